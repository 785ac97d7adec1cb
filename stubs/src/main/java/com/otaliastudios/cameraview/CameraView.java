/*
 * Stand-in for CameraView 1.x's CameraView (only 2.x, another API, is served). The camera is a
 * device, so recording is not rebuilt: a capture writes a placeholder file that names how long it
 * ran, and stopping hands that file to the listeners as the recorded video.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean started;
    private File videoFile;
    private long captureStart;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        listeners.clear();
    }

    public void startCapturingVideo(File file) {
        if (started) {
            videoFile = file;
            captureStart = SystemClock.uptimeMillis();
        }
    }

    public void stopCapturingVideo() {
        if (videoFile == null) {
            return;
        }
        File video = videoFile;
        videoFile = null;
        String content = "recording of " + (SystemClock.uptimeMillis() - captureStart) + " ms\n";
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        post(() -> {
            for (CameraListener listener : listeners) {
                listener.onVideoTaken(video);
            }
        });
    }
}

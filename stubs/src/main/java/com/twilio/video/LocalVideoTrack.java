/*
 * Stand-in for Twilio Video's LocalVideoTrack: the camera is a device, so the track carries no
 * frames to its renderers.
 */
package com.twilio.video;

import android.content.Context;

public class LocalVideoTrack {
    public static LocalVideoTrack create(Context context, boolean enabled, CameraCapturer capturer) {
        return new LocalVideoTrack();
    }

    public void addRenderer(VideoView renderer) {
    }

    public void release() {
    }
}

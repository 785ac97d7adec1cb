/*
 * Runs a Camera2 device for still photos. initCamera2 starts a background handler thread and, once
 * the TextureView's surface exists, opens the camera whose lens matches the chosen facing. One
 * session then feeds both the preview surface and a JPEG ImageReader. takePicture stops the
 * repeating preview and sends a single still capture to that reader; the reader's callback copies
 * out the bytes and posts them to the main thread. Each failure shown here, from a missing camera
 * to a capture error, is posted to OnCaptureFailed on the main thread. Camera callbacks run on the
 * camera thread and share the device, session and reader fields with the public methods.
 */
package jp.welvetra.metrocheckin.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.welvetra.metrocheckin.utils.Logger;

/**
 * Camera2 for the passport photo: the preview runs on the TextureView, and takePicture hands a
 * JPEG to OnImageCreated on the main thread. The camera opens on onResume (and on initCamera2)
 * and closes on onPause.
 */
public class CameraHelper {
    public static final int FACING_FRONT = CameraCharacteristics.LENS_FACING_FRONT;
    public static final int FACING_BACK = CameraCharacteristics.LENS_FACING_BACK;

    /**
     * Size of the still-image reader, the same for either lens.
     */
    private static final int JPEG_WIDTH = 1920;
    private static final int JPEG_HEIGHT = 1080;

    public interface OnImageCreated {
        /** bytes are the JPEG; buffer is the image plane they were read from. */
        void onImageCreated(byte[] bytes, ByteBuffer buffer);
    }

    public interface OnCaptureFailed {
        void onCaptureFailed();
    }

    private final TextureView textureView;
    private final Activity activity;
    private final WindowManager windowManager;
    private final OnImageCreated onImageCreated;
    private final OnCaptureFailed onCaptureFailed;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The front lens unless setFacing picks another; openCamera compares it against each camera's
     * LENS_FACING.
     */
    private int facing = FACING_FRONT;
    /**
     * Read from the chosen camera in openCamera; 0 when the camera reports none. Used by
     * jpegOrientation.
     */
    private int sensorOrientation;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private ImageReader imageReader;
    /**
     * Wraps the TextureView's surface. The session targets it for the preview and the reader's
     * surface for stills.
     */
    private Surface previewSurface;

    public CameraHelper(TextureView textureView, Activity activity, WindowManager windowManager,
                        OnImageCreated onImageCreated, OnCaptureFailed onCaptureFailed) {
        this.textureView = textureView;
        this.activity = activity;
        this.windowManager = windowManager;
        this.onImageCreated = onImageCreated;
        this.onCaptureFailed = onCaptureFailed;
    }

    public boolean isFacingFront() {
        return facing == FACING_FRONT;
    }

    /**
     * Closing first leaves session null, so initCamera2 takes the open path again for the new
     * lens, on the thread already running.
     */
    public void setFacing(int facing) {
        this.facing = facing;
        closeCamera();
        initCamera2();
    }

    /**
     * Opens the camera once the TextureView has its surface, or restarts the preview that a
     * picture stopped.
     */
    public void initCamera2() {
        // The thread is made once per resume; onPause quits it and clears it, so the next
        // initCamera2 starts a fresh one.
        if (cameraThread == null) {
            cameraThread = new HandlerThread("CameraHelper");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
        }
        // An existing session means the camera is still open and only takePicture stopped the
        // preview, so it is not reopened.
        if (session != null) {
            startPreview();
        } else if (textureView.isAvailable()) {
            openCamera(textureView.getSurfaceTexture());
        } else {
            // When the surface is not ready yet, the listener opens the camera once it is.
            // Returning true from onSurfaceTextureDestroyed lets the view release the
            // SurfaceTexture.
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    /** The preview stops while the picture is taken, until initCamera2 starts it again. */
    public void takePicture() {
        // With no session yet (camera still opening) or none any more, the caller hears a failure
        // instead of waiting.
        if (session == null) {
            failed();
            return;
        }
        try {
            CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(imageReader.getSurface());
            request.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation());
            // The preview is stopped so the still capture goes out alone. The preview image stays
            // frozen until initCamera2 starts it again.
            session.stopRepeating();
            // No capture callback is given; the photo arrives only through the reader's listener.
            session.capture(request.build(), null, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(this, "takePicture failed", e);
            failed();
        }
    }

    public void onPause() {
        closeCamera();
        if (cameraThread != null) {
            // quitSafely lets messages already queued finish before the thread ends.
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }

    public void onResume() {
        initCamera2();
    }

    @SuppressLint("MissingPermission")
    private void openCamera(SurfaceTexture surfaceTexture) {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            // The first id whose lens matches is chosen, and its sensor orientation is kept.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == facing) {
                    cameraId = id;
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation != null ? orientation : 0;
                    break;
                }
            }
            if (cameraId == null) {
                Logger.e(this, "no camera facing " + facing);
                failed();
                return;
            }
            previewSurface = new Surface(surfaceTexture);
            // The reader holds at most one image. onImageAvailable closes each image after copying
            // it, which makes room for the next capture.
            imageReader = ImageReader.newInstance(JPEG_WIDTH, JPEG_HEIGHT, ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(this::onImageAvailable, cameraHandler);
            // Opening completes asynchronously on the camera thread: onOpened leads to
            // createSession and then to startPreview. The caller must hold the camera permission;
            // a SecurityException is caught below.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;
                    createSession();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    Logger.e(CameraHelper.this, "camera error " + error);
                    camera.close();
                    cameraDevice = null;
                    failed();
                }
            }, cameraHandler);
        } catch (CameraAccessException | SecurityException e) {
            Logger.e(this, "openCamera failed", e);
            failed();
        }
    }

    private void createSession() {
        try {
            // Both surfaces are listed here so that the preview and the still requests may each
            // target theirs.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                            session = captureSession;
                            startPreview();
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) {
                            failed();
                        }
                    }, cameraHandler);
        } catch (CameraAccessException e) {
            Logger.e(this, "createCaptureSession failed", e);
            failed();
        }
    }

    private void startPreview() {
        try {
            CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(previewSurface);
            session.setRepeatingRequest(request.build(), null, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(this, "startPreview failed", e);
            failed();
        }
    }

    private void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        // A JPEG image has one plane holding the compressed bytes. They are copied out before
        // image.close, so the array stays valid once the image goes back to the reader.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        image.close();
        mainHandler.post(() -> onImageCreated.onImageCreated(bytes, buffer));
    }

    /** The JPEG is turned so that the photo stands as the screen does, for the lens facing used. */
    private int jpegOrientation() {
        // getRotation gives 0 to 3, so multiplying by 90 gives degrees. Front lens, sensor 270,
        // ROTATION_90: (270+90+360)%360 = 0. Back lens, sensor 90, ROTATION_270: (90-270+360)%360
        // = 180. Adding 360 keeps the result from going negative.
        int screenDegrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int sign = isFacingFront() ? 1 : -1;
        return (sensorOrientation + sign * screenDegrees + 360) % 360;
    }

    private void closeCamera() {
        // Each part is set to null after closing, so a later initCamera2 opens everything anew
        // instead of reusing closed objects.
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    private void failed() {
        // Failures arise on the camera thread as well as on the caller's thread, so the callback
        // is always posted to the main thread.
        mainHandler.post(onCaptureFailed::onCaptureFailed);
    }
}

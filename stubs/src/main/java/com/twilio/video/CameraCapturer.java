/*
 * Stand-in for Twilio Video's CameraCapturer. The camera is a device, not rebuilt here: nothing is
 * captured.
 */
package com.twilio.video;

import android.content.Context;

public class CameraCapturer {
    public enum CameraSource {
        FRONT_CAMERA
    }

    public CameraCapturer(Context context, CameraSource source) {
    }
}

/*
 * Stand-in for CameraView 1.x's CameraListener (only 2.x, another API, is served).
 */
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onVideoTaken(File video) {
    }
}

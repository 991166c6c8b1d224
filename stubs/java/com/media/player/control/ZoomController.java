package com.media.player.control;

import com.capture.client.camera.CameraManager;

/**
 * Stand-in for the media kit's zoom controller: the pinch on the QR preview zooms the open camera.
 */
public final class ZoomController {

    private static final ZoomController instance = new ZoomController();

    public static ZoomController getInstance() {
        return instance;
    }

    public void setZoom(int zoom) {
        if (CameraManager.get() != null) {
            CameraManager.get().setZoom(zoom);
        }
    }
}

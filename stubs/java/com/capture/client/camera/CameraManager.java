package com.capture.client.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the QR capture kit's camera manager: opens the back camera on the preview surface,
 * runs the preview, hands single preview frames to a callback and sets the zoom.
 */
public final class CameraManager {

    private static CameraManager instance;

    private Camera camera;

    private Point resolution;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("no camera");
        }
        opened.setPreviewDisplay(holder);
        Camera.Size size = opened.getParameters().getPreviewSize();
        resolution = new Point(size.width, size.height);
        camera = opened;
    }

    public Point getCameraResolution() {
        return resolution;
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * The next preview frame goes to the callback, once.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void setZoom(int zoom) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
                camera.setParameters(parameters);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}

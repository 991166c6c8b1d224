/*
 * Runs one frame request at a time: a frame with no code asks for the next, and a decoded text or
 * quitSynchronously ends the loop. The crop getters and processScanResult are found by reflection,
 * so they must be public.
 */
package com.zbar.lib.decode;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.capture.client.camera.CameraManager;
import com.capture.client.decode.PreviewHandler;
import com.talletia.xinghomecloud.xhcc.R;

/**
 * Stand-in for the zbar QR kit's capture handler: decodes preview frames within the activity's
 * crop (getCropLeft/Top/Width/Height) until a QR code is read, which goes to the activity's
 * processScanResult(String); restart_preview asks for frames again; quitSynchronously() stops.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

    private final Activity activity;

    private boolean running = true;

    public CaptureActivityHandler(Activity activity) {
        this.activity = activity;
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview && running) {
            CameraManager.get().requestPreviewFrame(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running || data == null) {
            return;
        }
        try {
            int left = (Integer) call("getCropLeft");
            int top = (Integer) call("getCropTop");
            Rect crop = new Rect(left, top, left + (Integer) call("getCropWidth"), top + (Integer) call("getCropHeight"));
            String text = PreviewHandler.decode(data, CameraManager.get().getCameraResolution().x,
                    CameraManager.get().getCameraResolution().y, crop);
            if (text != null) {
                activity.getClass().getMethod("processScanResult", String.class).invoke(activity, text);
            } else {
                CameraManager.get().requestPreviewFrame(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object call(String method) throws ReflectiveOperationException {
        return activity.getClass().getMethod(method).invoke(activity);
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        removeMessages(R.id.restart_preview);
    }
}

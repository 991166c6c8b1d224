package com.capture.client.decode;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.capture.client.camera.CameraManager;
import com.decode.core.DecodeResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talletia.xinghomecloud.xhcc.R;

/**
 * Stand-in for the QR capture kit's preview handler: starts the preview and decodes preview frames
 * (their luminance plane, within the activity's scan rectangle when it has one) with zxing until
 * a QR code is read, which goes to the activity's handleDecode(DecodeResult). restart_preview asks
 * for frames again. The activity's getScanRect() and handleDecode are found by name, as the kit
 * knows no app class.
 */
public final class PreviewHandler extends Handler implements Camera.PreviewCallback {

    private final Activity activity;

    private final CameraManager cameraManager;

    private boolean running = true;

    public PreviewHandler(Activity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview && running) {
            cameraManager.requestPreviewFrame(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running || data == null) {
            return;
        }
        try {
            String text = decode(data, cameraManager.getCameraResolution().x, cameraManager.getCameraResolution().y,
                    (Rect) activity.getClass().getMethod("getScanRect").invoke(activity));
            if (text != null) {
                activity.getClass().getMethod("handleDecode", DecodeResult.class).invoke(activity, new DecodeResult(text));
            } else {
                cameraManager.requestPreviewFrame(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the text of the QR code in the frame's luminance plane, or null
     */
    public static String decode(byte[] data, int width, int height, Rect rect) {
        Rect area = rect != null && rect.right <= width && rect.bottom <= height && !rect.isEmpty()
                ? rect : new Rect(0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, area.left, area.top, area.width(),
                            area.height(), false))));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        removeMessages(R.id.restart_preview);
    }
}

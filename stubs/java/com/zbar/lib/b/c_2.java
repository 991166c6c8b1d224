package com.zbar.lib.b;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

import com.capture.client.camera.CameraManager;

import java.io.IOException;

/**
 * Stand-in for the zbar QR kit's camera manager (obfuscated name): init a(Context), get a(),
 * openDriver a(SurfaceHolder), camera resolution b(), closeDriver c(), on the capture kit's camera.
 */
public final class c_2 {

    private static final c_2 instance = new c_2();

    public static void a(Context context) {
        CameraManager.init(context);
    }

    public static c_2 a() {
        return instance;
    }

    public void a(SurfaceHolder holder) throws IOException {
        if (!CameraManager.get().isOpen()) {
            CameraManager.get().openDriver(holder);
        }
    }

    public Point b() {
        return CameraManager.get().getCameraResolution();
    }

    public void c() {
        CameraManager.get().closeDriver();
    }
}

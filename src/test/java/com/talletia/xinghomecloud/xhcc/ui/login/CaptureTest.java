/*
 * Checks the ways a box is bound from the scan screen: a QR code held to the camera, a
 * six-character device code typed in, and a QR picture picked from the phone album through home.
 * The camera tests fire the preview surface's callbacks, reach the camera that CameraManager
 * opened, and feed it a frame drawn by frame() inside the screen's scan rectangle. Each test then
 * checks that SdkConfig.hc100Primary carries the box's hcid. The scan-screen tests also check that
 * the phone album backup screen starts next.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.capture.client.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.later;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.open;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /** The scan screen as the home screen's "scan to add a box" opens it, the camera allowed. */
    private static CaptureTestActivity scanScreen() throws Exception {
        // box() starts with no box bound, so the hcid checks can only pass once binding happens.
        AccountScreens.box();
        // With the camera granted first, the screen opens the camera instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return open(CaptureTestActivity.class);
    }

    /** A camera frame (its luminance plane) showing the QR code of the text in the scan area. */
    private static byte[] frame(String text, int width, int height, Rect area) throws Exception {
        // The code is a square whose side is the shorter edge of the scan area, or of the whole
        // frame when there is none; e.g. a 640x480 frame with no area gives side 480 drawn from
        // the top left corner.
        int side = area == null ? Math.min(width, height) : Math.min(area.width(), area.height());
        int left = area == null ? 0 : area.left, top = area == null ? 0 : area.top;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // width*height*3/2 is the size of a YUV 4:2:0 frame: a full luminance plane followed by
        // chroma at a quarter resolution; e.g. 640x480 gives 460800 bytes, the first 307200 of
        // them luminance.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling with 0xff makes everything outside the code white, which gives the code a light
        // margin.
        Arrays.fill(frame, (byte) 0xff);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Luminance is row major, so pixel (left+x, top+y) sits at (top+y)*width + left +
                // x; dark modules get 0. The area must lie inside the frame, or the index runs
                // past the luminance plane.
                frame[(top + y) * width + left + x] = qr.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }

    @Test
    public void aBoxQrCodeInFrontOfTheCameraBindsThatBox() throws Exception {
        CaptureTestActivity scan = scanScreen();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Callbacks are copied into an array first, so one that adds or removes a callback during
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            // The fake holder creates no surface by itself; calling surfaceCreated on each
            // registered callback plays the part of the surface appearing.
            callback.surfaceCreated(holder);
        }
        // CameraManager keeps the opened camera in its private field "camera"; reflection reads it
        // so its shadow can deliver a frame.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        // The frame is drawn at the camera's own preview size, so its layout matches what the
        // preview callback gets.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A header line, CRLF, then innerIp, hcid, port 18280 and HC100 separated by commas and
        // closed by ';'; the hcid comes from the box's store so it names the box that answers.
        shadowOf(camera).invokePreviewCallback(frame("XC\r\n127.0.0.1," + Box.store().optString("hcid") + ",18280,HC100;",
                size.width, size.height, scan.getScanRect()));
        // One second on the main looper for the decode and the binding to finish.
        later(1);
        // bound, the box's phone album backup is offered first
        assertEquals(PhoneAlbumBackupActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Box.store().optString("hcid"), SdkConfig.hc100Primary.hcId);
    }

    @Test
    public void aQrCodeWithASemicolonBeforeItsLineBreakStillBindsTheBox() throws Exception {
        CaptureTestActivity scan = scanScreen();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Same as the first test except for the header "XC;V2"; the ';' before the line break must
        // not end the parse.
        shadowOf(camera).invokePreviewCallback(frame("XC;V2\r\n127.0.0.1," + Box.store().optString("hcid") + ",18280,HC100;",
                size.width, size.height, scan.getScanRect()));
        later(1);
        assertEquals(PhoneAlbumBackupActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Box.store().optString("hcid"), SdkConfig.hc100Primary.hcId);
    }

    @Test
    public void theSixCharacterDeviceCodeLogsInToTheBox() throws Exception {
        CaptureTestActivity scan = scanScreen();
        // The device code from the box's store is typed, and login_qr submits it.
        type(scan, R.id.input_hcid, Box.store().optString("devicecode"));
        click(scan, R.id.login_qr);
        later(1);
        assertEquals(PhoneAlbumBackupActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Box.store().optString("hcid"), SdkConfig.hc100Primary.hcId);
    }

    @Test
    public void aQrPictureFromThePhoneAlbumBindsThatBoxAtHome() throws Exception {
        // Only its setup is used here; the scan screen checked is the one home opens below.
        scanScreen();
        MainActivity home = open(MainActivity.class);
        click(home, R.id.home_logo);
        CaptureTestActivity scan = next(home, CaptureTestActivity.class);
        // The title bar's right button opens the phone album.
        click(scan, R.id.titlebar_layout_right);
        Intent album = shadowOf(scan).getNextStartedActivity();
        assertEquals(PhoneAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album is told through FROM_TYPE which screen opened it; the scan screen sends 3.
        assertEquals(3, album.getIntExtra("FROM_TYPE", 0));
        // the box of the picture's QR code, as the album's viewer reads it and tells home (see LocalAlbumTest)
        Message read = Message.obtain();
        read.what = 606;
        read.obj = new Hc100();
        ((Hc100) read.obj).innerIp = "127.0.0.1";
        ((Hc100) read.obj).hcId = Box.store().optString("hcid");
        ((Hc100) read.obj).listenPort = 18280;
        ((Hc100) read.obj).name = "LivingRoom";
        // Sent to the screen registered as "MainActivity"; later(1) then lets home bind the box
        // and show it.
        AppUtils.dispatchMessage(read, "MainActivity");
        later(1);
        assertEquals(Box.store().optString("hcid"), SdkConfig.hc100Primary.hcId);
        // The name given in the message appears on home, so home used the Hc100 as sent.
        assertEquals("LivingRoom", ((TextView) home.findViewById(R.id.tx_stb_name)).getText().toString());
    }
}

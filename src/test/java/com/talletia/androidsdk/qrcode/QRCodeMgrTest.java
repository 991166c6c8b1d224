/*
 * Checks that the QR-code manager fetches an image for a set-top-box id from the local server,
 * shows it and hides the waiting view. It also checks that the image is refreshed on a timer and
 * that a bad request is reported through both the callback code and the failure view. The width of
 * the shown bitmap tells which PNG is currently displayed.
 */
package com.talletia.androidsdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.talletia.androidsdk.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class QRCodeMgrTest
{
    /**
     * Returns 0 until a bitmap drawable is set, so Await can poll it before any image has arrived.
     */
    private static int shownWidth(ImageView view)
    {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void imageOfTheReturnedUrlIsShownAndRefreshed() throws Exception
    {
        File png = LoopbackServer.start().file("qrcode/STB001.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        View waiting = new View(RuntimeEnvironment.getApplication());
        View failed = new View(RuntimeEnvironment.getApplication());
        WXQRCodeReq req = new WXQRCodeReq("STB001", image, waiting, failed);
        // A 300 ms update time makes the refreshed image appear soon after the file is rewritten.
        req.setQRCodeUpdateTime(300);
        List<String> codes = new CopyOnWriteArrayList<String>();

        QRCodeMgr.getInstance().getWXQRCode(req, (code, detail) -> codes.add(code));
        Await.until(() -> shownWidth(image) == 40);
        assertEquals("0", codes.get(0));
        assertEquals(View.GONE, waiting.getVisibility());

        // the timer asks again and shows the new code
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        Await.until(() -> shownWidth(image) == 60);
        // The manager is a singleton shared with the other test, so it is destroyed here once the
        // refresh has been seen.
        QRCodeMgr.getInstance().destroy();
    }

    @Test
    public void aRequestWithoutStbIdShowsTheFailure() throws Exception
    {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        View waiting = new View(RuntimeEnvironment.getApplication());
        View failed = new View(RuntimeEnvironment.getApplication());
        // The failure view starts hidden, so the later VISIBLE check proves that the manager
        // showed it.
        failed.setVisibility(View.GONE);
        List<String> codes = new CopyOnWriteArrayList<String>();

        QRCodeMgr.getInstance().getWXQRCode(new WXQRCodeReq("", image, waiting, failed), (code, detail) -> codes.add(code));
        // Runs the tasks queued on the main looper, where the result is expected to be delivered,
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1001]", codes.toString());
        assertEquals(View.VISIBLE, failed.getVisibility());
    }
}

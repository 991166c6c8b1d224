/*
 * Drives one screen built on BaseActivity through three framework services in turn: session-coded
 * messages sent through its handler, image loading through ImageDisplayMgr against the loopback
 * server, and logout through ActivityMgr. The steps share the singletons SessionMgr,
 * ImageDisplayMgr and ActivityMgr. The later steps rely on the screen created first, because it is
 * both the context the SDK is initialised with and the activity that logout must finish.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.talletia.androidsdk.Await;
import com.talletia.iptvclient.android.androidsdk.common.SessionMgr;
import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityFrameworkTest
{
    public static class ScreenActivity extends BaseActivity
    {
        /**
         * Session codes in the order they arrive. A duplicate reply would show up here as a second
         * entry, and the first assertion rules that out.
         */
        final List<String> received = new ArrayList<String>();

        @Override
        public void onRecvMsg(MessageData messageData)
        {
            received.add(messageData.getSessionCode());
        }
    }

    @Test
    public void screensGetTheirMessagesShowPicturesAndAreTracked() throws Exception
    {
        // setup() takes the activity through create, start and resume, so it is in its resumed
        // state before its handler gets any message.
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();

        // a reply for a live session arrives and ends the session; a second one for it is dropped
        String session = SessionMgr.getInstance().createSession(null, new SessionMgr.SessionData());
        MessageData data = new MessageData();
        data.setSessionCode(session);
        screen.getHandler().obtainMessage(1, data).sendToTarget();
        screen.getHandler().obtainMessage(1, data).sendToTarget();
        // Both messages wait in the main looper's queue until this call runs them. An assertion
        // made before it would see an empty list.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(session), screen.received);
        assertFalse(SessionMgr.getInstance().isSessionValid(session));

        // a picture from its URL, then once more from the disk cache after the server lost it
        AndroidSDKMgr.initSDK(screen, screen.getFilesDir() + "/log/");
        LoopbackServer server = LoopbackServer.start();
        File png = server.file("images/poster.png");
        // The poster is an 8 by 6 PNG, so the width of 8 checked at the end shows that the second
        // view decoded this same image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = LoopbackServer.base() + "/images/poster.png";
        ImageView first = new ImageView(screen);
        ImageView second = new ImageView(screen);
        ImageDisplayMgr.getInstance().showImageView(url, first);
        Await.until(() -> first.getDrawable() != null);
        // The first wait must finish before this delete, so the first fetch has completed before
        // the server's copy disappears.
        png.delete();
        ImageDisplayMgr.getInstance().showImageView(url, second);
        Await.until(() -> second.getDrawable() != null);
        assertEquals(8, second.getDrawable().getIntrinsicWidth());

        // logging out finishes every screen the manager tracks
        ActivityMgr.getActivityMgr().setLoginStatus(ActivityMgr.INT_STATUS_LOGIN_GUEST_LOGINED);
        ActivityMgr.getActivityMgr().logout();
        assertTrue(screen.isFinishing());
        assertEquals(ActivityMgr.INT_STATUS_LOGIN_LOGOUTING, ActivityMgr.getActivityMgr().getApplicationStatus());
    }
}

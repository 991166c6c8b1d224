package com.talletia.xinghomecloud.xhcc.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.BoxFixture.idle;
import static com.talletia.xinghomecloud.xhcc.BoxFixture.whats;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoxSessionTest {

    @Test
    public void findsBindsAndLogsInToTheBox() throws Exception {
        BoxFixture.box();
        List<Message> home = BoxFixture.screen("MainActivity");
        List<Message> scan = BoxFixture.screen("CaptureTestActivity");

        CloudUIInterface.startScan(AppUtils.prefixWithId("MainActivity"));
        idle();
        // If no such message arrived, indexOf returns -1, and get then fails with an index error
        // rather than an assertion failure.
        Message found = home.get(whats(home).indexOf(19));
        Hc100 box = ((List<Hc100>) found.obj).get(0);
        assertEquals("127.0.0.1", box.innerIp);

        // The bind's effect on SdkConfig.hc100Primary is asserted only after idle has let its
        // reply be handled on the main looper.
        SessionManager.bindDevice(box, AppUtils.prefixWithId("CaptureTestActivity"));
        idle();
        assertEquals(Box.store().optString("hcid"), SdkConfig.hc100Primary.hcId);
        assertTrue(whats(home).contains(12));
        assertTrue(whats(scan).contains(263));
    }

    @Test
    public void switchesToAnotherBoxOnTheLan() throws Exception {
        BoxFixture.box();
        assertEquals("HC100A0B1C2", BoxFixture.login().hcId);
        Box.store().put("hcid", "HC100SECOND").put("devicename", "Second box");
        Box.save();

        Hc100 second = BoxFixture.login();
        assertEquals("HC100SECOND", second.hcId);
        assertEquals("Second box", second.name);
    }

    @Test
    public void theHomeScreenLogsInToTheBoxAgainWhenTheNetworkComesBack() throws Exception {
        BoxFixture.box();
        BoxFixture.login();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(connectivity);
        // The current wifi info is kept so it can be restored below to bring the network back.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();

        net.setActiveNetworkInfo(null);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With no active network and wifi marked as disconnected, this broadcast, once idled,
        // leaves lastNetworkType at -1.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(-1, SdkConfig.lastNetworkType);
        net.setActiveNetworkInfo(wifi);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // Once wifi is back, lastNetworkType becomes 1 and the primary box is logged in again
        // after the second broadcast has been idled.
        assertEquals(1, SdkConfig.lastNetworkType);
        assertTrue(SdkConfig.hc100Primary.isLogin);
    }
}

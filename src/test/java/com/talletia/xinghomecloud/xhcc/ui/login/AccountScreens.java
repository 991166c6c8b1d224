package com.talletia.xinghomecloud.xhcc.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import stubs.box.Box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens as a user drives them: opened with the Intents the app sends, typed into and tapped, the
 * box stand-in and the platform answering in between. PHONE holds an account with PASSWORD.
 */
public final class AccountScreens {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "secret1";

    private AccountScreens() {
    }

    /**
     * A new start of the app (Robolectric keeps static state from one test to the next): the box
     * stand-in holds the given files, and no box or account is logged in or known yet.
     */
    public static void box(String... files) throws Exception {
        BoxFixture.box(files);
        SdkConfig.pendingState = -1;
        SdkConfig.lastNetworkType = -1;
        SdkConfig.lastNetworkState = -1;
        SdkConfig.cloudAccount = null;
        MyApplication.getInstance().getCache().getTaskCache().clear();
    }

    /** As box(files), and the platform holds the account PHONE / PASSWORD. */
    public static void account(String... files) throws Exception {
        box(files);
        CloudUiGateway.loginGetSms(PHONE);
        BoxFixture.idle();
        CloudUiGateway.registerPlat(PHONE, Box.smsCode(PHONE), PASSWORD);
        BoxFixture.idle();
    }

    /** The phone is on the box's Wi-Fi. */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        net.setActiveNetworkInfo(wifi);
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> cls) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        later(0);
        return a;
    }

    /** Lets the stand-ins answer and the screens' timers run for the given time. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The screen the last one started, built from the Intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(i, cls);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        later(0);
    }
}

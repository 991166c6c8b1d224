package com.talletia.xinghomecloud.xhcc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.box.Box;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test fixture: the box stand-in holding given files, screens listening under their names,
 * and the box found and logged in as the home screen does it.
 */
public final class BoxFixture {
    private BoxFixture() {
    }

    /**
     * The box stand-in holds just the given files (box-relative paths; each holds its own path).
     * Robolectric keeps static fields from one test's Application to the next, so the session
     * manager is made anew for this one, as in a new process.
     */
    public static void box(String... paths) throws Exception {
        Box.reset();
        for (String path : paths) {
            Box.put(path, path.getBytes(StandardCharsets.UTF_8));
        }
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SessionManager.getInstance();
        SdkConfig.hc100Primary = new Hc100();
        SdkConfig.hc100Backup = new Hc100();
        SdkConfig.lastNetworkState = -1;
        SdkConfig.pendingState = -1;
        SdkConfig.lastNetworkType = -1;
    }

    /** Listens under a screen's name, as the screens register their handlers; returns what arrives. */
    public static List<Message> screen(String name) {
        final List<Message> got = new ArrayList<>();
        new CloudUiGateway(name, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        return got;
    }

    /** The whats of the messages a screen received. */
    public static List<Integer> whats(List<Message> got) {
        List<Integer> whats = new ArrayList<>();
        for (Message m : got) {
            whats.add(m.what);
        }
        return whats;
    }

    /** Lets the SDK stand-in answer and the app handle the answers. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finds the box on the LAN and logs in to it as the home screen does; returns the current box. */
    public static Hc100 login() {
        CloudUIInterface.startScan(AppUtils.prefixWithId("MainActivity"));
        idle();
        Hc100 found = MyApplication.getInstance().getCache().getTaskCache().get(Box.store().optString("hcid"));
        SessionManager.login2Hc(found, AppUtils.prefixWithId("MainActivity"));
        idle();
        return SdkConfig.hc100Primary;
    }
}

package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.talletia.androidsdk.Await;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings as a user reaches them: the box stand-in holding the given files, found and logged
 * in, the home screen opened, and its box name tapped.
 */
final class SettingScreens {
    private SettingScreens() {
    }

    static SettingActivity settings(String... files) throws Exception {
        box(files);
        return home();
    }

    static void box(String... files) throws Exception {
        // the box is an HC100 (market code 99, operator 10), for which the config server shows the download entries
        Files.write(LoopbackServer.start().file("sysconfig.properties").toPath(),
                "BTDownloadShow4STBs=HC100,99,10\n".getBytes(StandardCharsets.UTF_8));
        BoxFixture.box(files);
    }

    /** Logs in to the box, opens the home screen and taps the box's name there. */
    static SettingActivity home() throws Exception {
        BoxFixture.login();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Await.until(() -> home.pause().resume().get().getSharedPreferences("setBTDownload", 0)
                .getBoolean("showBTDownLoad", false));
        return open(home.get(), R.id.tx_stb_name, SettingActivity.class);
    }

    /** Lets the box and the servers answer and the screens handle the answers. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Taps the view (shown on the screen) and opens the screen it started, from the Intent it sent. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
        shadowOf(from).clearNextStartedActivities();
        assertTrue(from.findViewById(id).isShown());
        from.findViewById(id).performClick();
        settle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }
}

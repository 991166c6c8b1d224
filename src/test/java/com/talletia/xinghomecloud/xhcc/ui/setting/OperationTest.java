/*
 * Exercises the operations screen, reached by four taps on the about picture. The screen shows the
 * box's MAC, starts and stops a debug log capture on the box, and stores the SDK version and the
 * config, cloud platform and update URLs in OperationPrefs. Setting the cloud platform URL starts
 * the splash screen, and setting the update URL finishes the operations screen, so that one is
 * typed last. The second test enters bad capture times and checks that a capture still starts and
 * stops.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.androidsdk.Await;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.login.SplashActivity;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.box.Box;
import stubs.server.LoopbackServer;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperationTest {
    /**
     * Every setting on the screen pairs an edit field with its own confirm button, so one helper
     * types the value and presses that button.
     */
    private static void type(OperationActivity o, int edit, String text, int button) {
        ((EditText) o.findViewById(edit)).setText(text);
        o.findViewById(button).performClick();
    }

    /** Opens the operations screen with four taps on the about screen's picture. */
    private static OperationActivity operations() throws Exception {
        AboutActivity about = open(settings(), R.id.setting_about, AboutActivity.class);
        // Four taps are needed. The started intent is then taken from the about screen and built
        // into the activity by hand, because Robolectric only records started activities.
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.about_img).performClick();
        }
        Intent i = shadowOf(about).getNextStartedActivity();
        OperationActivity o = Robolectric.buildActivity(OperationActivity.class, i).setup().get();
        settle();
        return o;
    }

    @Test
    public void fourTapsOnTheAboutPictureOpenTheOperationsWhichSetTheUrlsAndCaptureTheLogs() throws Exception {
        OperationActivity o = operations();
        assertEquals(Box.store().optString("devicemac"), ((TextView) o.findViewById(R.id.operation_stb_mac)).getText().toString());

        // The upload count before the capture is kept; stopping must add two files, the app's log
        // and the SDK's.
        File uploads = LoopbackServer.start().file("uploads/x").getParentFile();
        int before = uploads.list().length;
        o.findViewById(R.id.start_debug_log_btn).performClick();
        // The start is confirmed by the box's logging flag before stop is pressed, so stop acts on
        // a running capture.
        Await.until(() -> Box.store().optBoolean("logging"));
        o.findViewById(R.id.stop_debug_log_btn).performClick();
        // the app's log and the SDK's reach the log server
        Await.until(() -> uploads.list().length == before + 2);
        assertFalse(Box.store().optBoolean("logging"));

        OperationPrefs prefs = OperationPrefs.getInstance(o);
        type(o, R.id.app_sdk_version, "2", R.id.app_sdk_version_btn);
        assertEquals("2", prefs.getSdkLowestVersion());
        type(o, R.id.app_config_url, LoopbackServer.base() + "/xhsi/rest/getsysconfig?isAuthifno=2", R.id.app_config_url_btn);
        assertEquals(LoopbackServer.base() + "/xhsi/rest/getsysconfig?isAuthifno=2", prefs.getConfigUrl());
        type(o, R.id.app_cloud_platform_url_editText, LoopbackServer.base() + "/platform2", R.id.app_cloud_platform_url_sure_btn);
        assertEquals(LoopbackServer.base() + "/platform2", prefs.getCloudPlatformUrl());
        // Setting the platform URL also starts the splash screen, and this is checked before the
        // next setting is typed.
        assertEquals(SplashActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
        type(o, R.id.app_update_url_editText, LoopbackServer.base() + "/update/check2", R.id.app_update_url_sure_btn);
        assertEquals(LoopbackServer.base() + "/update/check2", prefs.getUpdate());
        // The screen is finishing only after the update URL has been confirmed.
        assertTrue(o.isFinishing());
    }

    @Test
    public void aDebugLogTimeThatIsNoMinuteCountKeepsTheCaptureTimeout() throws Exception {
        OperationActivity o = operations();
        // A value that is not a number is entered first, and the capture must still run
        // afterwards.
        type(o, R.id.app_debug_log_time_editText, "ten", R.id.app_debug_log_time_sure_btn);
        // 40000 minutes in milliseconds is more than an int holds
        type(o, R.id.app_debug_log_time_editText, "40000", R.id.app_debug_log_time_sure_btn);
        // 40000 minutes is 40000 × 60000 = 2,400,000,000 ms, above the int maximum of
        // 2,147,483,647. With both bad entries given, the capture still starts, and the stop
        // button ends it.
        o.findViewById(R.id.start_debug_log_btn).performClick();
        Await.until(() -> Box.store().optBoolean("logging"));
        o.findViewById(R.id.stop_debug_log_btn).performClick();
        Await.until(() -> !Box.store().optBoolean("logging"));
    }
}

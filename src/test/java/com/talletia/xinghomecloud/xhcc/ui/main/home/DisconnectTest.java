/*
 * Tests the disconnect pop-up, ToastDisConnectwindow, which the application starts on SDK notices.
 * Its "type" extra selects the case: 0 when the box drops off, 1 when a cloud drive's account
 * changes on the box, and 2 when the account is closed on the platform. popUp checks that the
 * application started the pop-up with the expected type and opens it from that Intent. wait sleeps
 * in real time so the pop-up's timer threads can run, then lets the main looper deliver their
 * toasts and screen starts.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.app.Dialog;
import android.content.Intent;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;
import stubs.box.ShadowCalvaNixInterface;

import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PASSWORD;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PHONE;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.later;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {

    /** The pop-up the application opened on the SDK's notice, opened as the app opens it. */
    private static ToastDisConnectwindow popUp(int type) {
        // later(0) runs the pending notice, so the application has already started the pop-up.
        later(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ToastDisConnectwindow.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as -1, which fails against any of the types 0, 1 or 2.
        assertEquals(type, intent.getIntExtra("type", -1));
        return open(intent, ToastDisConnectwindow.class);
    }

    /** Lets the pop-up's timer threads run for the given time, then its toasts and starts. */
    private static void wait(int ms) throws InterruptedException {
        // Sleeps in real time because the timers run on their own threads, not on the looper.
        Thread.sleep(ms);
        later(0);
    }

    @Test
    public void theBoxDroppingOffTellsSoAndGoesBackHome() throws Exception {
        AccountScreens.box();
        BoxFixture.login();
        Box.disconnect();
        ToastDisConnectwindow window = popUp(0);
        // After 1.3 s the disconnect toast is shown and the pop-up is finishing; two more seconds
        // later it has started the home screen.
        wait(1300);
        assertEquals(window.getString(R.string.login_disconnect_info), ShadowToast.getTextOfLatestToast());
        assertTrue(window.isFinishing());
        wait(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCloudDriveAccountChangedOnTheBoxShowsThatDrivesDialog() throws Exception {
        AccountScreens.box();
        BoxFixture.login();
        // An empty account for drive type "1" makes the box report a changed account, which opens
        // pop-up type 1.
        ShadowCalvaNixInterface.notice(6677, new JSONObject().put("returncode", "0").put("clouddrivetype", "1").put("account", ""));
        ToastDisConnectwindow window = popUp(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling that drive's dialog also finishes the pop-up.
        dialog.findViewById(R.id.btn_common_dialog_baidu_cancel).performClick();
        assertTrue(window.isFinishing());
    }

    @Test
    public void theAccountClosedOnThePlatformShowsTheAccountChangedDialogAtHome() throws Exception {
        AccountScreens.account();
        AppUtils.setLastLogin(PHONE);
        AppUtils.setLastPwd(PASSWORD);
        MainActivity home = open(MainActivity.class);
        later(1);
        Box.closeAccount(PHONE);
        ToastDisConnectwindow window = popUp(2);
        // Type 2 sends the user home at once, and later(0) lets the home screen show its
        // account-changed dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
        later(0);
        assertTrue(home.mStbChangeDialog.isShowing());
    }
}

/*
 * Drives the account screens end to end: register, reset a forgotten password, change it from the
 * account page, and log out. Each test starts from AccountScreens.box() or account(). It opens
 * screens through AccountScreens, so the Intent each screen sends is checked and then replayed,
 * and it ends on the screen reached and the login saved in AppUtils. Password results are checked
 * past the screens: loginAnswer asks the platform directly and reads the code it sends to the
 * login screen.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PASSWORD;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PHONE;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.open;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The platform's answer to a password login: 14032 logged in (no box bound yet), else the error. */
    private static Object loginAnswer(String password) {
        // Collecting starts before loginPlat so the answer is not missed; get(0) takes the first
        // message, and an empty list fails here with an index error.
        List<Message> got = BoxFixture.screen("LoginActivity");
        CloudUiGateway.loginPlat(PHONE, password);
        // Lets the request finish before the list is read.
        BoxFixture.idle();
        return got.get(0).obj;
    }

    /**
     * Taps the positive button of the latest dialog, then runs the main looper so what the tap
     * posts happens before the next step.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        AccountScreens.later(0);
    }

    @Test
    public void registerWithPhonePasswordAndSmsCodeOpensHome() throws Exception {
        AccountScreens.box();
        LoginActivity login = open(LoginActivity.class);
        // The title bar's right button leads to registration.
        click(login, R.id.titlebar_layout_right);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edit_register_account, PHONE);
        type(register, R.id.edit_register_pwd, PASSWORD);
        click(register, R.id.btn_register);
        // Registering shows a dialog that must be accepted before the code screen starts.
        confirm();
        RegisterCodeActivity code = next(register, RegisterCodeActivity.class);
        // Box.smsCode(PHONE) gives the code sent for this number, so the test never reads a
        // message.
        type(code, R.id.edit_validation_code, Box.smsCode(PHONE));
        click(code, R.id.register_finish_btn);
        next(code, MainActivity.class);
        assertEquals(PHONE, AppUtils.getLastLogin());
    }

    @Test
    public void forgotPasswordResetsItWithAnSmsCode() throws Exception {
        // account() creates PHONE with PASSWORD, so the reset has an existing account to change.
        AccountScreens.account();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_login_account, PHONE);
        click(login, R.id.froget_pwd);
        FrogetPwdActivity forgot = next(login, FrogetPwdActivity.class);
        click(forgot, R.id.get_validation);
        ResetPwdActivity reset = next(forgot, ResetPwdActivity.class);
        type(reset, R.id.set_validation_edittext, Box.smsCode(PHONE));
        type(reset, R.id.newpwd_edittext, "secret2");
        click(reset, R.id.set_newpwd_finish_btn);
        next(reset, MainActivity.class);
        // After the reset the new password answers "14032" and the old one "14021", so the reset
        // replaced the password rather than adding one.
        assertEquals("14032", loginAnswer("secret2"));
        assertEquals("14021", loginAnswer(PASSWORD));
    }

    /** Logged in as the home screen does it with the saved account, then its account entry tapped. */
    private static CalvanixAccountActivity accountPage() throws Exception {
        AccountScreens.account();
        // The saved login and password are what the home screen logs in with.
        AppUtils.setLastLogin(PHONE);
        AppUtils.setLastPwd(PASSWORD);
        MainActivity home = open(MainActivity.class);
        click(home, R.id.tx_account);
        return next(home, CalvanixAccountActivity.class);
    }

    @Test
    public void changePasswordFromTheAccountPage() throws Exception {
        CalvanixAccountActivity page = accountPage();
        click(page, R.id.setting_calvanix_account_modify_pwd);
        ModifyPwdActivity modify = next(page, ModifyPwdActivity.class);
        type(modify, R.id.set_old_password_edittext, PASSWORD);
        type(modify, R.id.newpwd_edittext, "secret3");
        click(modify, R.id.set_newpwd_finish_btn);
        // The change screen closes itself on success; the new password is then checked directly
        // with the platform.
        assertTrue(modify.isFinishing());
        assertEquals("14032", loginAnswer("secret3"));
    }

    @Test
    public void logOutGoesBackToTheSplash() throws Exception {
        CalvanixAccountActivity page = accountPage();
        // Logging out asks for confirmation, which confirm() accepts.
        click(page, R.id.setting_not_login_calvanix_account);
        confirm();
        // Only the Intent is checked; the splash is not built, so its own routing does not run.
        Intent splash = shadowOf(page).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Logging out leaves the saved login as "".
        assertEquals("", AppUtils.getLastLogin());
        // the splash offers the login screen again
        assertTrue(AppUtils.isFirstDialog());
    }
}

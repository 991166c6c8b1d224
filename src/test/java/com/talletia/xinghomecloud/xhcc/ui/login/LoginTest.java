/*
 * Covers the ways into the app from the login screen: number and password, an SMS code, the
 * same-LAN entry without an account, and a login from a phone the account does not know. Each test
 * prepares the platform with AccountScreens or a written platform.json. It then drives
 * LoginActivity and the screens it starts, and checks where it ends and what login AppUtils keeps.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PASSWORD;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PHONE;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.click;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.open;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginWithNumberAndPasswordShowsAWrongPasswordThenOpensHome() throws Exception {
        AccountScreens.account();
        LoginActivity login = open(LoginActivity.class);
        // "1380013800" has ten digits, one short of PHONE, and with a valid password typed the
        // login button stays disabled.
        type(login, R.id.edit_login_account, "1380013800");
        type(login, R.id.edit_login_pwd, PASSWORD);
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edit_login_account, PHONE);
        type(login, R.id.edit_login_pwd, "wrong1");
        click(login, R.id.btn_login);
        // The error toast ends with the code as "(#14021)", the same code a wrong password gets in
        // AccountTest; the toast text is the assert message, so a failure shows it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("(#14021)"));
        type(login, R.id.edit_login_pwd, PASSWORD);
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
        assertEquals(PHONE, AppUtils.getLastLogin());
    }

    @Test
    public void loginBySmsCodeOpensHome() throws Exception {
        AccountScreens.account();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_login_account, PHONE);
        // login_phone leads to logging in by code for the number typed first.
        click(login, R.id.login_phone);
        ValidateLoginActivity phone = next(login, ValidateLoginActivity.class);
        click(phone, R.id.get_validation);
        // Code login enters its code on ResetPwdActivity.
        ResetPwdActivity code = next(phone, ResetPwdActivity.class);
        type(code, R.id.set_validation_edittext, Box.smsCode(PHONE));
        click(code, R.id.set_newpwd_finish_btn);
        next(code, MainActivity.class);
        assertEquals(PHONE, AppUtils.getLastLogin());
    }

    @Test
    public void sameLanEntryOpensHomeWithoutAnAccount() throws Exception {
        AccountScreens.account();
        // A login is saved first, so the final check shows the same-LAN entry clears it to "".
        AppUtils.setLastLogin(PHONE);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login_same_net);
        next(login, MainActivity.class);
        assertEquals("", AppUtils.getLastLogin());
    }

    @Test
    public void aLoginFromANewPhoneIsConfirmedWithAnSmsCode() throws Exception {
        // box(), not account(): the account is written into platform.json below with another
        // terminal instead of being registered from this phone.
        AccountScreens.box();
        // the account was registered on another phone
        Files.write(new File(Box.dir().getParentFile(), "platform.json").toPath(), new JSONObject().put("accounts",
                new JSONObject().put(PHONE, new JSONObject().put("password", PASSWORD).put("terminal", "another-phone")
                        .put("boxes", new JSONArray()))).toString().getBytes(StandardCharsets.UTF_8));
        open(MainActivity.class);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_login_account, PHONE);
        type(login, R.id.edit_login_pwd, PASSWORD);
        click(login, R.id.btn_login);
        // A login from an unknown terminal shows a dialog; accepting it starts
        // RegisterCodeActivity for the SMS code.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        RegisterCodeActivity code = next(login, RegisterCodeActivity.class);
        type(code, R.id.edit_validation_code, Box.smsCode(PHONE));
        click(code, R.id.register_finish_btn);
        next(code, MainActivity.class);
        assertEquals(PHONE, AppUtils.getLastLogin());
    }
}

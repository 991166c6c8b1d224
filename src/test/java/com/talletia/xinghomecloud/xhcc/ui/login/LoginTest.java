package com.talletia.xinghomecloud.xhcc.ui.login;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        type(login, R.id.edit_login_account, "1380013800");
        type(login, R.id.edit_login_pwd, PASSWORD);
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edit_login_account, PHONE);
        type(login, R.id.edit_login_pwd, "wrong1");
        click(login, R.id.btn_login);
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
        click(login, R.id.login_phone);
        ValidateLoginActivity phone = next(login, ValidateLoginActivity.class);
        click(phone, R.id.get_validation);
        ResetPwdActivity code = next(phone, ResetPwdActivity.class);
        type(code, R.id.set_validation_edittext, Box.smsCode(PHONE));
        click(code, R.id.set_newpwd_finish_btn);
        next(code, MainActivity.class);
        assertEquals(PHONE, AppUtils.getLastLogin());
    }

    @Test
    public void sameLanEntryOpensHomeWithoutAnAccount() throws Exception {
        AccountScreens.account();
        AppUtils.setLastLogin(PHONE);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login_same_net);
        next(login, MainActivity.class);
        assertEquals("", AppUtils.getLastLogin());
    }
}

/*
 * Runs the cloud account calls one after another through CloudUiGateway and checks what each
 * listening screen received. Each screen registers under its name before any call, each call is
 * followed by idle() so its reply reaches the main looper's handlers, and the SMS code step must
 * come before registration, which uses that code.
 */
package com.talletia.xinghomecloud.xhcc.sdk;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.BoxFixture.idle;
import static com.talletia.xinghomecloud.xhcc.BoxFixture.whats;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformAccountTest {

    @Test
    public void accountCallsReachThePlatformAndTheirRepliesTheAskingScreens() throws Exception {
        // With no paths Box holds no files, and the session manager is made anew, so no earlier
        // test's state remains.
        BoxFixture.box();
        List<Message> register = BoxFixture.screen("RegisterCodeActivity");
        List<Message> login = BoxFixture.screen("LoginActivity");
        List<Message> modify = BoxFixture.screen("ModifyPwdActivity");

        CloudUiGateway.loginGetSms("13800138000");
        idle();
        // Box.smsCode reads the code issued by the preceding loginGetSms for this number.
        CloudUiGateway.registerPlat("13800138000", Box.smsCode("13800138000"), "secret1");
        idle();
        CloudUiGateway.loginPlat("13800138000", "secret1");
        idle();
        CloudUiGateway.modifyPassword("13800138000", "secret1", "secret2");
        idle();

        // containsAll only requires both whats among the messages, so extra messages or another
        // order still pass.
        assertTrue(whats(register).containsAll(Arrays.asList(16, 81)));
        // The platform knows the new account and holds no box for it yet.
        assertEquals("14032", login.get(0).obj);
        assertTrue(whats(modify).contains(91));
    }
}

package com.talletia.xinghomecloud.xhcc.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The box stand-in, empty, and the platform holding the account PHONE / PASSWORD. */
    public static void account() throws Exception {
        BoxFixture.box();
        CloudUiGateway.loginGetSms(PHONE);
        BoxFixture.idle();
        CloudUiGateway.registerPlat(PHONE, Box.smsCode(PHONE), PASSWORD);
        BoxFixture.idle();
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

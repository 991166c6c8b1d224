/*
 * Follows the app's launch Intent through the splash routing and the guide pages. next() builds
 * the screen an Intent names, runs its timers for two seconds and returns the Intent it started,
 * so chained calls walk from screen to screen. The first test relies on saved state changing
 * across launches of the same Intent: the guide first, then login, then home. A launch carrying a
 * box from TV passes that box on to home.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the screen of the intent and returns the one it opens after its timers ran. */
    private static Intent next(Intent intent) throws ClassNotFoundException {
        // The class comes from the Intent's component name, so any Intent a screen sends can be
        // replayed; the cast is unchecked because forName returns Class<?>.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Runs posts delayed up to two seconds; a longer delay would leave nothing started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null when the screen started nothing, and screen() then throws.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startRoutesToGuideThenLoginThenHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The same launch Intent goes to a different screen each time, because each run changes
        // what is saved.
        assertEquals(GuideActivity.class.getName(), screen(next(launch)));
        assertEquals(LoginActivity.class.getName(), screen(next(launch)));
        // After the login screen was offered once, or with a saved account, the home screen opens.
        assertEquals(MainActivity.class.getName(), screen(next(launch)));
        Hc100 box = new Hc100();
        box.hcId = "HC100-1";
        // The box from TV is an Hc100 extra under "tvHc100"; the splash passes the same one on to
        // home.
        Intent fromTv = new Intent(launch).putExtra("tvHc100", box);
        Intent home = next(fromTv);
        assertEquals(MainActivity.class.getName(), screen(home));
        assertEquals("HC100-1", ((Hc100) home.getParcelableExtra("tvHc100")).hcId);
        // The splash saves a nonzero time_from_tv_connect when launched with a box.
        assertNotEquals(0L, AppUtils.getDefaultPreferences().getLong("time_from_tv_connect", 0));
    }

    @Test
    public void guidePagesSwipeAndReturnToSplashWhichOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // On fresh state the first launch opens the guide.
        Intent guideIntent = next(launch);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.animate_view_pager);
        // Two pages; the first dot is selected at the start and the second after
        // setCurrentItem(1).
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(guide.findViewById(R.id.first_page_dot).isSelected());
        pager.setCurrentItem(1);
        assertTrue(guide.findViewById(R.id.thecond_page_dot).isSelected());
        // btn_main returns to the splash, which now goes to login because the guide was seen.
        guide.findViewById(R.id.btn_main).performClick();
        Intent splash = shadowOf(guide).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), screen(splash));
        assertEquals(LoginActivity.class.getName(), screen(next(splash)));
    }
}

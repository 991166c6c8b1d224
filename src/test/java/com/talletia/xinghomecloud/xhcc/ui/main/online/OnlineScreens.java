/*
 * Shared setup and helpers for the online tests. start writes CATALOGUE as JSON to the loopback
 * server's online/catalogue.json, creates and logs in a box, mounts external storage and registers
 * disk space for the storage root. The open methods build a screen through setup from an Intent,
 * and next follows the last Intent a screen started. until polls a condition while running the
 * main looper. texts flattens the visible text views under a view into one list, which most
 * assertions compare against.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video API's catalogue (two films, a three-episode series, a variety show, a cartoon) on the
 * loopback server, a logged-in box with room on its master disk, and the online screens opened
 * with the Intents the app sends.
 */
final class OnlineScreens {
    private OnlineScreens() {
    }

    /**
     * The catalogue is written with single quotes to fit in a Java string, so every writer must
     * turn them into double quotes. f1 carries every field the detail screen shows, and its
     * related list points at f2. s1's series count of '3' matches its three links.
     */
    static final String CATALOGUE = "{'resources':["
            + "{'resource_id':'f1','name':'Star Trip','video_class':1,'score':'9.1','size':'2048','year':'2020',"
            + "'country':'Nowhere','type':'Action','time':'120','director':'Ann Lee','actor':['Bo','Cy'],'site_name':'Site',"
            + "'intro':'A trip to the stars.','related':['f2'],'links':[{'name':'Star Trip','size':'2048','bt_link':'magnet:?xt=urn:btih:f1'}]},"
            + "{'resource_id':'f2','name':'Star Dust','video_class':1,'score':'8.0','size':'1024','links':[{'name':'Star Dust','bt_link':'magnet:?xt=urn:btih:f2'}]},"
            + "{'resource_id':'s1','name':'Star Academy','video_class':2,'score':'8.5','series':'3','links':["
            + "{'name':'Star Academy 1','bt_link':'magnet:?xt=urn:btih:s1e1'},{'name':'Star Academy 2','bt_link':'magnet:?xt=urn:btih:s1e2'},"
            + "{'name':'Star Academy 3','bt_link':'magnet:?xt=urn:btih:s1e3'}]},"
            + "{'resource_id':'v1','name':'Sing Along','video_class':3,'score':'7.0'},"
            + "{'resource_id':'a1','name':'Space Cat','video_class':4,'score':'7.5'}]}";

    static void start() throws Exception {
        // The quote replacement must happen on every write of this file, including tests that edit
        // the catalogue.
        Files.write(LoopbackServer.start().file("online/catalogue.json").toPath(),
                CATALOGUE.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        BoxFixture.box();
        BoxFixture.login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering 100000 blocks for the storage root lets the app's free-space checks pass.
        ShadowStatFs.registerStats(AppUtils.getStorageRoot(), 100000, 100000, 100000);
    }

    static <T extends Activity> T open(Intent intent, Class<T> cls) throws Exception {
        // Checking the component makes a wrong next screen fail here rather than at a cast or
        // lookup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
    }

    /** The screen the last one started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // getNextStartedActivity removes the Intent it returns, so each call follows the next
        // unread start. When none is left it returns null, and open then fails at getComponent.
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Lets the main looper and the request threads run until the condition holds (at most 10 s). */
    static void until(Callable<Boolean> done) throws Exception {
        // The loop runs at most 500 rounds of 20 ms, about 10 s. idle runs the main-looper tasks
        // queued so far, including callbacks that request threads have posted.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checking once more after the loop makes a timeout fail as an assertion.
        assertTrue(done.call());
    }

    /** The texts of the visible text views under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE gives an empty list, and its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // Any TextView subclass counts, buttons and edit fields included.
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth first in order, so list positions follow the view tree. Tests
        // rely on this when they use get(0) or subList.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.sdk.ecloud.netapi.request.LocalDrive;
import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud drives as a user reaches them: a logged-in box, the loopback server, each drive's
 * folder (clouddrive.dir/<type>: 0 Baidu, 1 Tianyi, 2 mCloud) holding the given files, and the
 * cloud list opened from the home screen's cloud tile.
 */
public final class CloudScreens {
    private CloudScreens() {
    }

    /** The drive's folder holding just the given files (paths ending in "/" are folders). */
    public static File drive(int type, String... paths) throws Exception {
        File dir = new File("target/clouddrive/" + type).getAbsoluteFile();
        if (dir.exists()) {
            LocalDrive.delete(dir);
        }
        for (String path : paths) {
            File f = new File(dir, path);
            if (path.endsWith("/")) {
                f.mkdirs();
            } else {
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), path.getBytes(StandardCharsets.UTF_8));
            }
        }
        dir.mkdirs();
        return dir;
    }

    /** A logged-in box and the cloud list as the home tile opens it. */
    public static CloudsActivity clouds() throws Exception {
        LoopbackServer.start();
        BoxFixture.box();
        BoxFixture.login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // install-time permissions the manifest asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudsActivity.class);
        CloudsActivity a = Robolectric.buildActivity(CloudsActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /** Lets the box, the server and the drives' worker threads answer and the screens handle it. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Settles until the condition holds (at most 10 s). */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            settle();
        }
        assertEquals(true, done.call());
    }

    /** The screen the last one started, built from the Intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    /** Hands a finished screen's result back to the one that started it. */
    public static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The texts a screen shows, "|" after each. */
    /** The names of a drive screen's listed entries, in order. */
    public static List<String> names(List<HcFile> files) {
        List<String> names = new ArrayList<>();
        for (HcFile f : files) {
            names.add(f.getFileName());
        }
        return names;
    }

    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}

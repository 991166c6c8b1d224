package com.talletia.xinghomecloud.xhcc.ui.main.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.phone.PhoneMedia;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's own media as the screens read it: files under the phone's storage, seen through the media
 * store stand-in, storage permissions granted, and a logged-in box holding the given files.
 */
public final class PhoneScreens {
    private PhoneScreens() {
    }

    /** A logged-in box holding boxFiles; the phone holds phoneFiles (paths under its storage). */
    public static void phone(String[] boxFiles, String... phoneFiles) throws Exception {
        BoxFixture.box(boxFiles);
        BoxFixture.login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppUtils.getStorageRoot(), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        long time = 1700000000000L;
        for (String rel : phoneFiles) {
            File f = file(rel);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), Arrays.copyOf(rel.getBytes(), 16000));
            f.setLastModified(time += 86400000L);
        }
    }

    public static File file(String rel) {
        return new File(Environment.getExternalStorageDirectory(), rel);
    }

    /** Opens a screen with the Intent the app sends. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        settle();
        return a;
    }

    /** Taps (or holds) the n-th cell of a recycler list, laid out as on a phone screen. */
    public static void tap(RecyclerView list, int n, boolean hold) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View cell = list.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.local_album_photo_img);
        if (hold) {
            cell.performLongClick();
        } else {
            cell.performClick();
        }
        settle();
    }

    public static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    /** Picks the box folder the folder screen opens in, for the screen that asked for a target. */
    public static void pickBoxFolder(Activity from) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        LocalFolderActivity folders = open(LocalFolderActivity.class, asked.intent);
        click(folders, R.id.btn_upload_current);
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        settle();
    }

    /** Lets the box answer and the loaders (on their own threads) deliver. */
    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }
}

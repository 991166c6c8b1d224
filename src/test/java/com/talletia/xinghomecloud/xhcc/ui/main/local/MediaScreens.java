package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The box's videos, music and files as a user reaches them: a logged-in box holding the given
 * files (box-relative paths), a phone with room for downloads, and the screens opened with the
 * Intents the app sends.
 */
final class MediaScreens {
    private MediaScreens() {
    }

    static void box(String... files) throws Exception {
        BoxFixture.box(files);
        BoxFixture.login();
        // the home screen notes the box's address when it goes to the back
        RuntimeEnvironment.getApplication().getSharedPreferences("ip", 0).edit()
                .putString("getIP", SdkConfig.hc100Primary.innerIp).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppUtils.getStorageRoot(), 100000, 100000, 100000);
    }

    /** Opens a screen as a home tile does. */
    static <T extends Activity> T open(Class<T> cls) throws Exception {
        T a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        AlbumScreens.settle();
        return a;
    }
}

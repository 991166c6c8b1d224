/*
 * Robolectric tests of the home screen. home() prepares a saved account, a box logged in under
 * that account and Wi-Fi, then builds MainActivity through create, start and resume and lets the
 * main thread run on. The tests then read the labels the screen filled in, follow the
 * storage-permission round trip of the album tile, and check which activity each tile, dialog
 * button and menu entry starts. The steps in home() run in a fixed order: account, login,
 * preference, cache, network, and the screen is built last.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.androidsdk.Await;
import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureTestActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import stubs.box.Box;
import stubs.server.LoopbackServer;

import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PASSWORD;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.PHONE;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The home screen opened anew (a new process) with the saved account, on the Wi-Fi of the box
     * it logged in to before, which holds the given files.
     */
    static ActivityController<MainActivity> home(String... files) throws Exception {
        // The account is given the listed files first, so the box the screen finds already holds
        // them when the counts are read.
        AccountScreens.account(files);
        AppUtils.setLastLogin(PHONE);
        AppUtils.setLastPwd(PASSWORD);
        // the box was logged in to while the account was: its login is saved under the account
        SdkConfig.pendingState = 1;
        SdkConfig.cloudAccount = new CloudAccount();
        SdkConfig.cloudAccount.setAccount(PHONE);
        BoxFixture.login();
        SdkConfig.pendingState = -1;
        // a download was added on the box since the transfers were last looked at
        AppUtils.getNamedPreferences(Box.store().optString("hcid")).edit().putBoolean("transfer_dot_isvisible", true).commit();
        // Empties the in-memory transfer task cache, so the screen starts with no cached tasks.
        MyApplication.getInstance().getCache().getTaskCache().clear();
        SdkConfig.lastNetworkType = -1;
        AccountScreens.onWifi();
        // setup() runs the activity through create, start and resume; later(5) then lets the box
        // lookup and login work go on before the controller is handed back.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        later(5);
        return home;
    }

    private static String text(MainActivity a, int id) {
        // The cast fails if the id is not a TextView; getText() is turned into a plain String for
        // assertEquals.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeFindsTheBoxLogsInAndShowsNameSpaceCountsAccountAndTransferDot() throws Exception {
        // Two photos, one video and one song, which the three count labels below must show.
        MainActivity home = home("photo/a.jpg", "photo/b.jpg", "video/v.mp4", "music/m.mp3").get();
        assertEquals("HC100", text(home, R.id.tx_stb_name));
        // The message is the label itself, so a failure shows what was shown; "Free: 12.5GB" and
        // "Free: 512B" both match.
        assertTrue(text(home, R.id.tx_free_space), text(home, R.id.tx_free_space).matches("Free: [0-9.]+[KMGT]?B"));
        assertEquals("2 photos", text(home, R.id.text_num_album));
        assertEquals("1 videos", text(home, R.id.text_num_video));
        assertEquals("1 songs", text(home, R.id.text_num_music));
        assertEquals(PHONE, text(home, R.id.tx_account));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_transfer_dot).getVisibility());
    }

    /** Taps a view and returns the class name of the screen it opened. */
    private static String opens(MainActivity home, View view) {
        // Drives the click, lets pending main-thread work run, then pops the oldest Intent still
        // queued; if nothing was started getNextStartedActivity() gives null and getComponent()
        // throws, failing the test.
        view.performClick();
        later(0);
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static String opens(MainActivity home, int id) {
        return opens(home, home.findViewById(id));
    }

    @Test
    public void allowingTheStorageAskedForByTheAlbumTileOpensTheAlbumOnce() throws Exception {
        MainActivity home = home().get();
        home.findViewById(R.id.layout_home_album).performClick();
        // The album tile asks for permissions instead of opening, and the request must name more
        // than one.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported as granted.
        int[] granted = new int[asked.length];
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, granted);
        later(0);
        int albums = 0;
        // Drains every queued started Intent and counts only those for the album; an album opened
        // both by the tap and by the permission result would count 2 and fail.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && LocalAlbumActivity.class.getName().equals(started.getComponent().getClassName())) {
                albums++;
            }
        }
        assertEquals(1, albums);
    }

    @Test
    public void tilesAndSettingsEntriesOpenTheirScreens() throws Exception {
        // the config server lists this box (model HC100, market 99, operator 10) for BT downloads
        Files.write(LoopbackServer.start().file("sysconfig.properties").toPath(), "BTDownloadShow4STBs=HC100,99,10\n".getBytes());
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        // its answer comes on its own thread; back on the home screen the download tile shows
        Await.until(() -> controller.pause().resume().get().findViewById(R.id.layout_home_download).isShown());
        // Storage and camera are granted before any tap, so each tile starts its screen directly
        // and opens() finds an Intent queued.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertEquals(LocalAlbumActivity.class.getName(), opens(home, R.id.layout_home_album));
        assertEquals(LocalVideoActivity.class.getName(), opens(home, R.id.layout_home_video));
        assertEquals(LocalMusicActivity.class.getName(), opens(home, R.id.layout_home_music));
        assertEquals(LocalFolderActivity.class.getName(), opens(home, R.id.layout_home_directory));
        assertEquals(PhoneFileActivity.class.getName(), opens(home, R.id.layout_home_phone_directory));
        assertEquals(CloudsActivity.class.getName(), opens(home, R.id.layout_home_cloud_directory));
        assertEquals(TransferActivity.class.getName(), opens(home, R.id.layout_transfer));
        // Opening the transfers screen hides the dot that home() made visible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_transfer_dot).getVisibility());
        // the BT download tile shows its declaration first
        home.findViewById(R.id.layout_home_download).performClick();
        // The first tap only shows the declaration dialog; opens() then taps the tile again and
        // expects DownloadActivity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DownloadActivity.class.getName(), opens(home, R.id.layout_home_download));

        // The two arrays are paired by index: button i of the upload dialog must start picker i.
        int[] uploads = {R.id.transfer_select_image, R.id.transfer_select_music, R.id.transfer_select_file};
        Class<?>[] pickers = {PhoneAlbumActivity.class, PhoneMusicActivity.class, PhoneDirectoryActivity.class};
        for (int i = 0; i < uploads.length; i++) {
            // The upload dialog is opened again on each pass, and its button is read from the
            // dialog shown last.
            home.findViewById(R.id.layout_home_upload).performClick();
            assertEquals(pickers[i].getName(), opens(home, ShadowDialog.getLatestDialog().findViewById(uploads[i])));
        }
        // The same pairing by index for the settings popup; the popup is reopened each pass and
        // taken as the latest popup window.
        int[] entries = {R.id.main_switch_box, R.id.main_scan_add_box, R.id.main_setting};
        Class<?>[] screens = {AddSTBActivity.class, CaptureTestActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(R.id.home_setting).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(screens[i].getName(), opens(home, menu.getContentView().findViewById(entries[i])));
        }
    }
}

/*
 * Robolectric tests for the About screen opened from settings, and for its update check against
 * the loopback server. publish writes the check response and a package file where that server
 * serves them. check clears earlier dialogs, taps the check button and waits for the update
 * dialog. The notification helpers inflate the update notification's content view to read its text
 * or click it. Covered cases include downloading and installing, a refused or missing package, a
 * version ignored at startup, log copying and a server that never answers.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.talletia.androidsdk.Await;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.updateofapp.UpdateOfAppOpt;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubs.server.LoopbackServer;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About and the update check, as the settings open them; the update server is the loopback server. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {
    /** The update server publishes version code 2 (1.0.1) with descriptions in French only, and its package. */
    private static String publish(String packageUrl) throws Exception {
        // Every field in the check response is a JSON array. Latest is 2 and VersionName is 1.0.1,
        // and the only description is in French. The package URL comes from the caller, so a test
        // can point it at a closed port or an unpublished file.
        Files.write(LoopbackServer.start().file("update/check").toPath(), ("{\"AppID\":[\"1\"],\"AppName\":[\"xhcc\"],"
                + "\"Lowest\":[\"0\"],\"Latest\":[\"2\"],\"VersionName\":[\"1.0.1\"],\"URL\":[\"" + packageUrl + "\"],"
                + "\"UpdateInfo\":[{\"Lang\":[\"fr\"],\"Desc\":[\"Plus rapide;Corrections\"]}]}").getBytes(StandardCharsets.UTF_8));
        // Only xhcc-2.apk is published, with the body "package 2". The install test reads that
        // body back, and xhcc-3.apk stays unserved.
        Files.write(LoopbackServer.start().file("update/xhcc-2.apk").toPath(), "package 2".getBytes(StandardCharsets.UTF_8));
        return packageUrl;
    }

    private static AboutActivity about() throws Exception {
        // Each call builds a fresh settings screen and opens About through its setting_about
        // entry.
        return open(settings(), R.id.setting_about, AboutActivity.class);
    }

    /** Taps the check button and waits for the update dialog. */
    private static Dialog check(AboutActivity about) throws Exception {
        // Clearing first means the wait below can only pass on a dialog raised by this tap.
        // Otherwise an earlier update dialog still showing, as in the ignored-version test, would
        // satisfy it.
        ShadowDialog.reset();
        about.findViewById(R.id.login_out_btn).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String notificationText() {
        // The notification's RemoteViews are inflated into real views to read progress_percentage,
        // such as "100%" or the download_fail text.
        return ((TextView) notification().contentView.apply(RuntimeEnvironment.getApplication(), null)
                .findViewById(R.id.progress_percentage)).getText().toString();
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the id UpdateOfAppOpt.NOTIFICATION_FLAG. The same id serves
        // progress, failure and finish.
        return shadowOf(nm).getNotification(UpdateOfAppOpt.NOTIFICATION_FLAG);
    }

    /** Taps the update's notification (its pending intent) and lets the receiver run. */
    private static void tapNotification() throws Exception {
        notification().contentView.apply(RuntimeEnvironment.getApplication(), null).performClick();
        settle();
    }

    @Test
    public void aNewerVersionShowsItsFeaturesDownloadsWithProgressAndOffersToInstall() throws Exception {
        publish(LoopbackServer.base() + "/update/xhcc-2.apk");
        AboutActivity about = about();
        // The installed version label shows 1.0.0, which is older than the published version code
        // 2.
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().contains("1.0.0"));
        Dialog dialog = check(about);
        // The title is "V" plus the published VersionName plus the new-feature string.
        assertEquals("V1.0.1" + about.getString(R.string.vu_new_feature),
                ((TextView) dialog.findViewById(R.id.vu_new_feature_textView)).getText().toString());
        // the device speaks English, which the update info lacks: its first description is shown
        assertEquals("1.Plus rapide;\n2.Corrections;",
                ((TextView) dialog.findViewById(R.id.update_version_content_text)).getText().toString());

        dialog.findViewById(R.id.update_btn_ok).performClick();
        Await.until(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a content address the installer may read: Android 7 and later refuse a plain file address
        assertEquals("content", install.getData().getScheme());
        // Without the read grant, the installer could not open the content address.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the app's content resolver must return exactly the published package
        // bytes.
        try (InputStream apk = about.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals("package 2".getBytes(StandardCharsets.UTF_8), apk.readAllBytes());
        }
        assertEquals("100%", notificationText());
        // the finished notification offers the same install
        tapNotification();
        // Tapping the finished notification starts an install for the same address as the
        // dialog's.
        assertEquals(install.getData(), shadowOf(about).getNextStartedActivity().getData());
    }

    @Test
    public void theSdkLogsIntoTheLogFolderWhereTappingTheAppNameCopiesTheTransferDatabases() throws Exception {
        AboutActivity about = about();
        // The log file is expected directly in the app directory.
        File log = new File(AppUtils.getAppDir());
        assertTrue(new File(log, LogEx.LOG_FILE_NAME).isFile());
        // the transfer databases the SDK keeps beside the app's own
        Files.write(new File(SdkConfig.databasePath, "hcupload.db").toPath(), "uploads".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(SdkConfig.databasePath, "hcdownload.db").toPath(), "downloads".getBytes(StandardCharsets.UTF_8));
        assertTrue(about.findViewById(R.id.about_name).isShown());
        about.findViewById(R.id.about_name).performClick();
        // Polls because the copy is not checked to finish within the click. read yields null while
        // a copy is absent, so the comparison stays false until both databases match.
        Await.until(() -> Arrays.equals("uploads".getBytes(StandardCharsets.UTF_8), read(new File(log, "hcupload.db")))
                && Arrays.equals("downloads".getBytes(StandardCharsets.UTF_8), read(new File(log, "hcdownload.db"))));
    }

    /**
     * Returns null on any read failure, such as a missing file, rather than throwing out of the
     * poll.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so the package URL points at a port where
        // nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        publish("http://127.0.0.1:" + closed + "/update/xhcc-2.apk");
        AboutActivity about = about();
        check(about).findViewById(R.id.update_btn_ok).performClick();
        Await.until(() -> about.getString(R.string.download_fail).equals(notificationText()));

        // tapping the failed notification sends the retry broadcast; without a network it says so
        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network means no connection. The saved info is put back later.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapNotification();
        // Read right after the tap without waiting, because the no-network text is expected as
        // soon as the tap is handled.
        assertEquals(about.getString(R.string.error_networkanormal), notificationText());
        // with the network back the download is tried again (and fails again, the host still being down)
        shadowOf(cm).setActiveNetworkInfo(network);
        tapNotification();
        // With the network back, the retry runs and fails again against the closed port.
        Await.until(() -> about.getString(R.string.download_fail).equals(notificationText()));
    }

    @Test
    public void aPackageTheServerDoesNotHaveFailsTheDownloadInsteadOfOfferingAnInstall() throws Exception {
        // The server has no xhcc-3.apk, so the download must fail and no install activity may
        // start.
        publish(LoopbackServer.base() + "/update/xhcc-3.apk");
        AboutActivity about = about();
        check(about).findViewById(R.id.update_btn_ok).performClick();
        Await.until(() -> about.getString(R.string.download_fail).equals(notificationText()));
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void anIgnoredVersionIsSkippedByTheStartupCheckButShownByTheAboutCheck() throws Exception {
        publish(LoopbackServer.base() + "/update/xhcc-2.apk");
        AboutActivity about = about();
        Dialog dialog = check(about);
        // Ticking the checkbox and then cancelling marks version 2 as ignored.
        dialog.findViewById(R.id.ignore_version_checkBox).performClick();
        dialog.findViewById(R.id.update_btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        // Starting MainActivity runs the startup check. The sleep and settle give its request time
        // to answer.
        Robolectric.buildActivity(com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity.class).setup();
        Thread.sleep(500);
        settle();
        // Any dialog raised at startup must lack the update dialog's OK button.
        assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.update_btn_ok));
        assertTrue(check(about).isShowing());
    }

    @Test
    public void anUpdateServerThatDoesNotAnswerInTimeGivesUpWithoutAToast() throws Exception {
        // The socket is bound and never accepted, so the check request gets no answer until it
        // times out.
        try (ServerSocket silent = new ServerSocket(0)) {
            AboutActivity about = about();
            // the update address the operations screen sets
            OperationPrefs.getInstance(about).setUpdateUrl("http://127.0.0.1:" + silent.getLocalPort() + "/update/check");
            about.findViewById(R.id.login_out_btn).performClick();
            // The check button is disabled while a check is running.
            assertFalse(about.findViewById(R.id.login_out_btn).isEnabled());
            // Each poll moves the main looper's clock on by a second, so the request's timeout can
            // pass without real waiting. The button is enabled again once the check gives up.
            Await.until(() -> { shadowOf(about.getMainLooper()).idleFor(Duration.ofSeconds(1)); return about.findViewById(R.id.login_out_btn).isEnabled(); });
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}

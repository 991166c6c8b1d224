/*
 * Robolectric tests that drive the Tianyi screens from the cloud list: signing in with a password,
 * then browsing, making folders, renaming, moving, copying, deleting and downloading. Each check
 * compares the list the activity holds with the directory that drive(...) returns. signIn and
 * files(n) chain the login screen into the file screen. tap, click and type call the activity's
 * own handlers and then wait with settle or until. Tests that look at files call drive before
 * signing in, so the listing has something to show.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.cn21.sdk.ecloud.netapi.request.LocalDrive;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.CloudScreens;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.talletia.xinghomecloud.xhcc.ui.main.baidu.CloudScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tianyi drive reached from the cloud list: password sign-in, then the files through the eCloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TianyiDriveTest {

    /**
     * Signs in with the good password "tianyi123" and waits until the login screen is finishing.
     * It then goes back to the cloud list and returns the TianFileActivity that the list starts
     * next.
     */
    static TianFileActivity signIn(CloudsActivity clouds) throws Exception {
        TianCloudActivity login = login(clouds, "tianyi123");
        until(login::isFinishing);
        back(login, clouds);
        return next(clouds, TianFileActivity.class);
    }

    /** Opens the login screen from the cloud list and sends the account with that password. */
    static TianCloudActivity login(CloudsActivity clouds, String password) throws Exception {
        // The cloud list's Tianyi entry opens the login screen. btn_login is pressed before the
        // account and password fields are filled, and login_bt then sends them.
        clouds.findViewById(R.id.clouds_tianyi_account).performClick();
        TianCloudActivity login = next(clouds, TianCloudActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.edit_tianyi_login_account)).setText("13900139000");
        ((EditText) login.findViewById(R.id.edit_tianyi_login_pwd)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        return login;
    }

    /**
     * Reads the activity's currentItems, so it reflects the list the activity holds, which may not
     * yet be drawn.
     */
    static List<String> names(TianFileActivity files) {
        return CloudScreens.names(files.currentItems);
    }

    /**
     * Signs in on a fresh cloud list and waits until exactly n rows are held. n must match the
     * top-level entries given to drive: drive(1, "docs/b.txt", "a.txt") yields docs and a.txt, so
     * n is 2.
     */
    static TianFileActivity files(int n) throws Exception {
        TianFileActivity files = signIn(clouds());
        until(() -> files.currentItems.size() == n);
        return files;
    }

    static void tap(TianFileActivity files, String name, boolean hold) throws Exception {
        // ListView positions count header views, so the name's index is shifted by the header
        // count. With one header, "docs" at index 0 becomes position 1. A missing name gives -1
        // plus the header count.
        int pos = names(files).indexOf(name) + files.fileListView.getHeaderViewsCount();
        if (hold) {
            // The activity's item listeners are called directly with a null view and id 0, so the
            // list never needs to be laid out.
            files.onItemLongClick(files.fileListView, null, pos, 0);
        } else {
            files.onItemClick(files.fileListView, null, pos, 0);
        }
        settle();
    }

    static void click(TianFileActivity files, int id) throws Exception {
        files.findViewById(id).performClick();
        settle();
    }

    /**
     * Needs a dialog holding et_common_bottom to be the latest one, such as the one raised by
     * mkdir or rename. Its text is filled and then confirmed.
     */
    static void type(String text) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_common_bottom)).setText(text);
        d.findViewById(R.id.comm_dialog_positive_button).performClick();
        settle();
    }

    @Test
    public void signsInWithThePasswordAndStoresTheToken() throws Exception {
        drive(1, "a.txt");
        TianFileActivity files = files(1);
        // The account is stored exactly as typed at login, and the screen uses the same token that
        // AppUtils saved.
        assertEquals("13900139000", AppUtils.getTianyiAccount());
        assertEquals(AppUtils.getTianyiToken(), files.accessToken);
        assertTrue(AppUtils.getTianyiExpiresIn() > 0);
    }

    @Test
    public void aWrongPasswordKeepsTheLoginOpenAndStoresNothing() throws Exception {
        TianCloudActivity login = login(clouds(), "wrong");
        // Polls until the latest toast carries this exact text. The login must still be open
        // afterwards, and the stored token must still be empty.
        until(() -> "\u8bf7\u6c42\u51fa\u9519".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertEquals("", AppUtils.getTianyiToken());
    }

    @Test
    public void theBrowserReturningToTheListDoesNotOpenAgain() throws Exception {
        drive(1, "a.txt");
        CloudsActivity clouds = clouds();
        TianFileActivity files = signIn(clouds);
        files.handler.sendEmptyMessage(613); // the box took a download: the browser hands back a result
        settle();
        files.finish();
        back(files, clouds);
        // Once the file screen finishes, the cloud list must not start it again. Its result
        // carries cloudtype 1.
        assertNull(shadowOf(clouds).getNextStartedActivity());
        assertEquals(1, shadowOf(clouds).getResultIntent().getIntExtra("cloudtype", -1));
    }

    @Test
    public void browsesMakesAFolderAndRenames() throws Exception {
        // A path with a folder part creates that folder on the drive, so the top level lists docs
        // and a.txt.
        File dir = drive(1, "docs/b.txt", "a.txt");
        TianFileActivity files = files(2);
        tap(files, "docs", false);
        until(() -> names(files).equals(Arrays.asList("b.txt")));
        click(files, R.id.tv_mk_dir);
        type("new");
        until(() -> names(files).contains("new"));
        assertTrue(new File(dir, "docs/new").isDirectory());

        // Holding a row selects it, so the rename that follows acts on b.txt.
        tap(files, "b.txt", true);
        click(files, R.id.tv_rename);
        type("c.txt");
        until(() -> names(files).contains("c.txt"));
        assertTrue(new File(dir, "docs/c.txt").isFile());
        files.onBackPressed(); // stops selecting
        // The second back leaves docs for the root, where a.txt is listed again.
        files.onBackPressed();
        until(() -> names(files).contains("a.txt"));
    }

    @Test
    public void renamesAfterACopyTheRowsShown() throws Exception {
        // A trailing slash gives an empty folder, as the empty listing checked later shows. The
        // top level therefore holds three rows.
        File dir = drive(1, "docs/", "a.txt", "b.txt");
        TianFileActivity files = files(3);
        tap(files, "b.txt", true);
        click(files, R.id.common_bottom_menu_copy);
        tap(files, "docs", false);
        until(() -> names(files).isEmpty());
        files.findViewById(R.id.btn_paste).performClick();
        View cancel = files.findViewById(R.id.btn_folderop_cancel);
        assertTrue(cancel.isShown());
        cancel.performClick(); // before the drive answers: the copy goes on there
        // The paste was cancelled on screen, but the file must still land on the drive.
        until(() -> new File(dir, "docs/b.txt").exists());
        // The list is not refreshed by the cancelled paste, so it is reloaded by hand before b.txt
        // can be held.
        files.onRefresh();
        until(() -> names(files).contains("b.txt"));
        tap(files, "b.txt", true);
        click(files, R.id.tv_rename);
        type("c.txt");
        until(() -> names(files).contains("c.txt"));
        assertTrue(new File(dir, "docs/c.txt").isFile());

        files.onBackPressed(); // stops selecting
        files.onBackPressed(); // the folder's last rows show until the fresh ones arrive; held at once
        // Held before the root's fresh listing arrives, the rename must still act on the root's
        // b.txt, since d.txt is checked at the drive's top level.
        tap(files, "b.txt", true);
        click(files, R.id.tv_rename);
        type("d.txt");
        until(() -> names(files).contains("d.txt"));
        assertTrue(new File(dir, "d.txt").isFile());
    }

    @Test
    public void movesCopiesDeletesAndDownloads() throws Exception {
        File dir = drive(1, "docs/", "a.txt", "b.txt", "c.txt");
        TianFileActivity files = files(4);
        tap(files, "a.txt", true);
        click(files, R.id.common_bottom_menu_move);
        tap(files, "docs", false);
        // docs starts empty, so an empty list shows that the folder is open before pasting.
        until(() -> names(files).isEmpty());
        click(files, R.id.btn_paste);
        until(() -> names(files).contains("a.txt"));
        // A move must take the file away from its old place.
        assertFalse(new File(dir, "a.txt").exists());

        files.onBackPressed();
        until(() -> names(files).contains("b.txt"));
        tap(files, "b.txt", true);
        click(files, R.id.common_bottom_menu_copy);
        tap(files, "docs", false);
        // Waits for the listing to show the moved a.txt, so the paste goes to a docs that is fully
        // listed.
        until(() -> names(files).contains("a.txt"));
        click(files, R.id.btn_paste);
        until(() -> new File(dir, "docs/b.txt").exists());
        // A copy keeps its source.
        assertTrue(new File(dir, "b.txt").exists());

        files.onBackPressed();
        until(() -> names(files).contains("c.txt"));
        tap(files, "c.txt", true);
        click(files, R.id.folder_common_bottom_menu_delete);
        // Delete asks for confirmation in a dialog. Its positive button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        until(() -> !names(files).contains("c.txt"));
        assertFalse(new File(dir, "c.txt").exists());

        tap(files, "b.txt", true);
        click(files, R.id.folder_common_bottom_menu_download);
        File phone = new File(Environment.getExternalStorageDirectory(), "XingCalvaNix/tianyi/b.txt");
        until(phone::exists);
        // Each file that drive writes holds its own name, so the downloaded b.txt must read
        // "b.txt".
        assertEquals("b.txt", new String(Files.readAllBytes(phone.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMoveOntoANameTakenThereSaysItFailed() throws Exception {
        // docs already holds an a.txt, so moving the root's a.txt there clashes on the name.
        File dir = drive(1, "docs/a.txt", "a.txt");
        TianFileActivity files = files(2);
        tap(files, "a.txt", true);
        click(files, R.id.common_bottom_menu_move);
        tap(files, "docs", false);
        until(() -> names(files).equals(Arrays.asList("a.txt")));
        click(files, R.id.btn_paste);
        until(() -> files.getString(R.string.text_move_failed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The failed move leaves the source where it was.
        assertTrue(new File(dir, "a.txt").isFile());
    }

    @Test
    public void aFolderThatCannotBeListedSaysSo() throws Exception {
        File dir = drive(1, "docs/b.txt", "a.txt");
        TianFileActivity files = files(2);
        // The folder is deleted on the drive only. The screen still lists it, so opening it fails.
        LocalDrive.delete(new File(dir, "docs")); // gone from the drive since it was listed
        tap(files, "docs", false);
        until(() -> files.getString(R.string.text_ope_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the error, the latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingTwoSegmentsOfThePathBarAtOnceOpensTheSecond() throws Exception {
        drive(1, "docs/sub/b.txt");
        TianFileActivity files = files(1);
        tap(files, "docs", false);
        until(() -> names(files).equals(Arrays.asList("sub")));
        tap(files, "sub", false);
        until(() -> names(files).equals(Arrays.asList("b.txt")));
        files.pathLayout.findViewWithTag("/").performClick();
        // Two path segments are tapped with no wait between them. The screen must end on the
        // second one, listing sub with currentPath "/docs".
        files.pathLayout.findViewWithTag("/docs").performClick(); // before the first tap's folder is listed
        until(() -> names(files).equals(Arrays.asList("sub")));
        assertEquals("/docs", files.currentPath);
    }
}

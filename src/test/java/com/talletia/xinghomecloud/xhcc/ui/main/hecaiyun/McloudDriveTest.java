/*
 * Runs the mCloud drive screens end to end under Robolectric. Each test lays out folder 2 with
 * CloudScreens.drive, opens the cloud list, signs in through the SMS screen and waits for the file
 * list to reach a known count. Steps then call the screen's own handlers and buttons, and each
 * check looks at both the names in mList and the real files under target/clouddrive/2. This way a
 * change on screen and a change on disk are tested together. Every wait goes through until(),
 * which keeps settling the main looper and fails once its rounds run out, so each step relies on
 * the previous one's worker threads having finished. Account state is read back from AppUtils and
 * Box.store().
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFloderDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.CloudScreens;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubs.box.Box;
import stubs.box.ShadowCalvaNixInterface;

import static com.talletia.xinghomecloud.xhcc.ui.main.baidu.CloudScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mCloud drive reached from the cloud list: SMS sign-in, then the files through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class McloudDriveTest {

    /** Asks for the SMS code, types the one "texted", signs in and opens the files. */
    static McloudFileActivity signIn(CloudsActivity clouds) throws Exception {
        // A null code makes login read the code from the texted file, so this path always uses the
        // correct code.
        HeCYSmsActivity sms = login(clouds, null);
        // Waits for the SMS screen to finish. Its result is then handed back to the cloud list,
        // which starts the file screen; next fails if any other screen was started.
        until(sms::isFinishing);
        back(sms, clouds);
        return next(clouds, McloudFileActivity.class);
    }

    /** Opens the SMS login from the cloud list, asks for a code and signs in with it (or with the given one). */
    static HeCYSmsActivity login(CloudsActivity clouds, String code) throws Exception {
        // next asserts that the mCloud row started HeCYSmsActivity and builds it from that Intent.
        clouds.findViewById(R.id.clouds_hecaiyun_account).performClick();
        HeCYSmsActivity sms = next(clouds, HeCYSmsActivity.class);
        ((EditText) sms.findViewById(R.id.edit_login_account)).setText("13800138000");
        // Asks for a code. The code arrives as the file target/clouddrive/2.sms, so the wait is on
        // that file existing, not on the screen.
        sms.findViewById(R.id.edit_login_time).performClick();
        File text = new File("target/clouddrive/2.sms");
        until(text::exists);
        ((EditText) sms.findViewById(R.id.edit_login_pwd)).setText(code != null ? code
                : new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
        // Returns without waiting for the outcome: signIn waits for the screen to finish, and the
        // wrong-code test waits for the error toast.
        sms.findViewById(R.id.btn_login).performClick();
        return sms;
    }

    /**
     * The listed names in the adapter's order, read from mList rather than from the views.
     */
    static List<String> names(McloudFileActivity files) {
        return CloudScreens.names(files.mList);
    }

    /**
     * n is the count the first load must reach, for example files(1) after drive(2, "a.txt").
     * Checking before that would see an empty or partial list.
     */
    static McloudFileActivity files(int n) throws Exception {
        McloudFileActivity files = signIn(clouds());
        until(() -> files.mList.size() == n);
        return files;
    }

    @Test
    public void signsInWithAnSmsCodeAndHandsTheAccountToTheBox() throws Exception {
        drive(2, "a.txt");
        McloudFileActivity files = files(1);
        // After sign-in the phone number is kept as the backup account, and the same token is
        // passed to the file screen as the "access_token" extra.
        assertEquals("13800138000", AppUtils.getBackupHeAccount());
        assertEquals(AppUtils.getBackupToken(), files.getIntent().getStringExtra("access_token"));
        // The box records the account under clouddrives, keyed by the drive type "2".
        assertEquals("13800138000", Box.store().getJSONObject("clouddrives").getJSONObject("2").getString("account"));
    }

    @Test
    public void anAccountChangeOfTheDriveIsStoredAsItsAccountNotBaidus() throws Exception {
        drive(2, "a.txt");
        McloudFileActivity files = files(1);
        // the box tells that the mCloud drive is now bound to another account
        ShadowCalvaNixInterface.notice(6677, new JSONObject().put("returncode", "0").put("clouddrivetype", "2")
                .put("account", "13900000009").put("accesstoken", "token-9"));
        // settle lets the notice reach the open file screen. That screen finishes, and only the
        // backup account and token change, while the Baidu values stay empty strings.
        settle();
        assertTrue(files.isFinishing());
        assertEquals("13900000009", AppUtils.getBackupHeAccount());
        assertEquals("token-9", AppUtils.getBackupToken());
        assertEquals("", AppUtils.getBaiduAccount());
        assertEquals("", AppUtils.getAccessToken());
    }

    /** Taps the named row: opens a folder, or (selecting) toggles it. */
    static void tap(McloudFileActivity files, String name) throws Exception {
        // The name must be listed; its index in names() is also its adapter position.
        int pos = names(files).indexOf(name);
        // Calls the handler directly with a row freshly built by the adapter, so no list layout or
        // touch is needed.
        files.onItemClick(files.mLvView, files.mAdapter.getView(pos, null, files.mLvView), pos, 0);
        settle();
    }

    /** Holds a row, which starts selecting with it selected. */
    static void select(McloudFileActivity files, String name) throws Exception {
        int pos = names(files).indexOf(name);
        // A long press starts selection with that row selected; the assert checks that it is first
        // in the selected list.
        files.onItemLongClick(files.mLvView, files.mAdapter.getView(pos, null, files.mLvView), pos, 0);
        assertEquals(name, files.mAdapter.getSelectedList().get(0).getFileName());
    }

    static void click(McloudFileActivity files, int id) throws Exception {
        files.findViewById(id).performClick();
        settle();
    }

    /**
     * Fills the latest dialog's bottom text field and confirms it; used to name a new folder and
     * to rename a file.
     */
    static void type(String text) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_common_bottom)).setText(text);
        d.findViewById(R.id.comm_dialog_positive_button).performClick();
        settle();
    }

    @Test
    public void aWrongCodeKeepsTheLoginOpenAndHandsNothingToTheBox() throws Exception {
        // A fixed wrong code is used instead of the texted one.
        HeCYSmsActivity sms = login(clouds(), "wrong");
        // String.valueOf turns a missing toast into "null", so the check just fails until the
        // error toast shows.
        until(() -> sms.getString(R.string.hecloud_login_code_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(sms.isFinishing());
        assertEquals("", AppUtils.getBackupHeAccount());
        // Passes when the store has no clouddrives object at all, or has one without key "2".
        assertFalse(Box.store().optJSONObject("clouddrives") != null && Box.store().getJSONObject("clouddrives").has("2"));
    }

    @Test
    public void browsesByNameAndByDatePagingOn() throws Exception {
        String[] paths = new String[150];
        for (int i = 0; i < paths.length; i++) {
            // The %03d padding keeps name order equal to number order, so f000.txt comes first by
            // name and f149.txt comes last.
            paths[i] = String.format("f%03d.txt", i);
        }
        File dir = drive(2, paths);
        // Setting f149.txt one minute ahead makes it the newest file, so it leads after
        // sortupload.
        new File(dir, "f149.txt").setLastModified(System.currentTimeMillis() + 60000);
        // The first load stops at 101 of the 150 files. onRefresh then brings the rest, which the
        // wait on 150 checks.
        McloudFileActivity files = files(101);
        assertEquals("f000.txt", names(files).get(0));
        files.onRefresh();
        until(() -> files.mList.size() == 150);

        files.sortupload();
        until(() -> names(files).get(0).equals("f149.txt"));
        files.sortfilename();
        until(() -> names(files).get(0).equals("f000.txt"));
    }

    @Test
    public void opensAFolderMakesAFolderAndRenames() throws Exception {
        // The root lists "docs" and "a.txt", hence two entries; docs holds b.txt and d.txt.
        File dir = drive(2, "docs/b.txt", "docs/d.txt", "a.txt");
        McloudFileActivity files = files(2);
        tap(files, "docs");
        until(() -> names(files).equals(Arrays.asList("b.txt", "d.txt")));
        click(files, R.id.tv_mk_dir);
        type("new");
        until(() -> names(files).contains("new"));
        // The new folder must exist on disk, not only as a row.
        assertTrue(new File(dir, "docs/new").isDirectory());

        select(files, "b.txt");
        click(files, R.id.tv_rename);
        type("c.txt");
        until(() -> new File(dir, "docs/c.txt").isFile());
        assertTrue(names(files).contains("c.txt"));

        // the renamed row, with no reload, is deleted
        select(files, "c.txt");
        click(files, R.id.folder_common_bottom_menu_delete);
        // Delete asks for confirmation; the positive button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        until(() -> !new File(dir, "docs/c.txt").exists() && !names(files).contains("c.txt"));

        // a renamed row, with no reload, is moved into the new folder
        select(files, "d.txt");
        click(files, R.id.tv_rename);
        type("e.txt");
        until(() -> new File(dir, "docs/e.txt").isFile());
        select(files, "e.txt");
        click(files, R.id.common_bottom_menu_move);
        // While moving, tapping "new" opens it as the target folder, and paste moves the file
        // there.
        tap(files, "new");
        click(files, R.id.btn_paste);
        until(() -> new File(dir, "docs/new/e.txt").isFile() && !new File(dir, "docs/e.txt").exists());
        assertEquals(files.getString(R.string.text_move_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movesCopiesAndDeletes() throws Exception {
        // "docs/" makes an empty folder, so the root lists four entries.
        File dir = drive(2, "docs/", "a.txt", "b.txt", "c.txt");
        McloudFileActivity files = files(4);
        select(files, "a.txt");
        click(files, R.id.common_bottom_menu_move);
        tap(files, "docs");
        click(files, R.id.btn_paste);
        // After the paste the screen shows docs, which now lists a.txt.
        until(() -> new File(dir, "docs/a.txt").exists() && names(files).contains("a.txt"));
        assertFalse(new File(dir, "a.txt").exists());

        files.onBackPressed();
        // Going back reloads the root. The check accepts this exact order or simply three entries.
        until(() -> names(files).equals(Arrays.asList("b.txt", "c.txt", "docs")) || names(files).size() == 3);
        select(files, "b.txt");
        click(files, R.id.common_bottom_menu_copy);
        tap(files, "docs");
        click(files, R.id.btn_paste);
        until(() -> new File(dir, "docs/b.txt").exists());
        // A copy leaves the source in place, unlike the move above.
        assertTrue(new File(dir, "b.txt").exists());

        files.onBackPressed();
        until(() -> names(files).contains("c.txt"));
        select(files, "c.txt");
        click(files, R.id.folder_common_bottom_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        until(() -> !new File(dir, "c.txt").exists() && !names(files).contains("c.txt"));
    }

    @Test
    public void downloadsToTheBoxAndShowsDetails() throws Exception {
        drive(2, "a.txt");
        McloudFileActivity files = files(1);
        select(files, "a.txt");
        click(files, R.id.common_bottom_download_to_box);
        // Download to box puts the file under the box's download folder.
        until(() -> new File(Box.dir(), "download/a.txt").exists());

        select(files, "a.txt");
        click(files, R.id.tv_detail);
        String shown = texts(next(files, BaiduFloderDetailActivity.class).getWindow().getDecorView());
        // "a.txt|" means one text view shows exactly the name, and "/a.txt" is its path.
        assertTrue(shown, shown.contains("a.txt|") && shown.contains("/a.txt"));
    }

    @Test
    public void sharesAnImageToWeChatAndToWeibo() throws Exception {
        // drive(2) with no paths leaves an empty folder, and the picture is written into it
        // afterwards.
        File dir = drive(2);
        Files.write(new File(dir, "a.jpg").toPath(), jpeg());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // With WeChat installed, the share dialog has a target for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        McloudFileActivity files = files(1);
        select(files, "a.jpg");
        click(files, R.id.tv_share);
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        settle();
        Intent toWeChat = shadowOf(files).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        // the picture goes along as a stream WeChat may open
        assertTrue((toWeChat.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stream extra must open through the content resolver, and the decoded width of 40
        // matches jpeg().
        try (InputStream picture = files.getContentResolver().openInputStream((Uri) toWeChat.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(40, BitmapFactory.decodeStream(picture).getWidth());
        }
        assertEquals(files.getString(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());

        // Weibo: the request goes to its app, whose answer (here: cancelled) comes back to the screen
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        select(files, "a.jpg");
        click(files, R.id.tv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_xinlang).performClick();
        Intent sent = shadowOf(files).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // Weibo's answer comes back through onNewIntent, and error code 1 is shown as a cancelled
        // share.
        files.onNewIntent(new Intent().putExtra("_weibo_resp_errcode", 1));
        assertEquals(files.getString(R.string.toast_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A black 40 by 30 RGB JPEG made with ImageIO; its width is what the WeChat check compares.
     */
    static byte[] jpeg() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}

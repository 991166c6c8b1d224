/*
 * Drives the Baidu drive screens from the cloud list: OAuth sign-in, then browsing, making
 * folders, renaming, moving, copying, deleting, downloading and showing details, each checked
 * against the drive's folder on disk. page() completes the OAuth form itself. It posts the account
 * to the form's address, reads the redirect from the Location header and hands it to the page's
 * WebViewClient, as a browser following it would. CloudScreens sets up the drive and the cloud
 * list, waits with until and settle, and follows Intents. hold, type and tap do the user's long
 * press, dialog input and button taps.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.baidu.CloudScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Baidu drive reached from the cloud list: sign-in, then the files over the PCS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaiduDriveTest {

    /** Signs in on the OAuth page shown by the sign-in screen as the user would, and opens the files. */
    static BaiduFileActivity signIn(CloudsActivity clouds) throws Exception {
        // Right password; once the sign-in screen closes, back returns to the cloud list, which
        // then starts the file screen.
        BaiduAccountActivity account = page(clouds, "baidu123");
        until(account::isFinishing);
        back(account, clouds);
        return next(clouds, BaiduFileActivity.class);
    }

    /** Opens the sign-in screen from the cloud list and sends its page the account with that password. */
    static BaiduAccountActivity page(CloudsActivity clouds, String password) throws Exception {
        clouds.findViewById(R.id.clouds_baidu_account).performClick();
        BaiduAccountActivity account = next(clouds, BaiduAccountActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog keeps its WebView in a private field "webView"; reflection reaches it for the
        // loaded URL and its client.
        Field field = dialog.getClass().getDeclaredField("webView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(dialog);
        String form = shadowOf(page).getLastLoadedUrl();
        // The query is cut off, and the form fields go in the POST body to the bare address.
        HttpURLConnection post = (HttpURLConnection) new URL(form.substring(0, form.indexOf('?'))).openConnection();
        // Redirects are not followed, so the Location header of the answer can be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // A wrong password here makes the sign-in fail, as
        // aRefusedSignInClosesThePageAndStoresNothing shows.
        post.getOutputStream().write(("redirect_uri=http://cbox.example&account=baiduuser&password=" + password)
                .getBytes(StandardCharsets.UTF_8));
        // Passing the Location to shouldOverrideUrlLoading is what the WebView does on a redirect;
        // the screen takes the sign-in result from that URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, post.getHeaderField("Location"));
        // Lets what the screen started finish before it is returned.
        settle();
        return account;
    }

    @Test
    public void signsInOnTheOAuthPageStoresTheTokenAndHandsItToTheBox() throws Exception {
        // The drive's entries sit under apps/hinas, which the file screen shows as its home
        // folder.
        drive(0, "apps/hinas/a.txt");
        CloudsActivity clouds = clouds();
        BaiduFileActivity files = signIn(clouds);
        assertEquals("baiduuser", AppUtils.getBaiduAccount());
        // The token kept on the phone is the one the box received under clouddrives "0".
        assertEquals(AppUtils.getAccessToken(), Box.store().getJSONObject("clouddrives").getJSONObject("0").getString("accesstoken"));
        assertEquals("baiduuser", ((TextView) clouds.findViewById(R.id.clouds_baidu_account_name)).getText().toString());
        until(() -> files.fileList.size() == 1);
    }

    static List<String> names(BaiduFileActivity files) {
        return CloudScreens.names(files.fileList);
    }

    /** Signed in, the files screen showing the home folder's n entries. */
    static BaiduFileActivity files(int n) throws Exception {
        BaiduFileActivity files = signIn(clouds());
        until(() -> files.fileList.size() == n);
        return files;
    }

    /** Holds the named entry, which starts selecting. */
    static void hold(BaiduFileActivity files, String name) {
        // Turns an entry's index in fileList into a ListView position by adding the header views;
        // e.g. with one header, the entry at index 0 is position 1.
        files.onItemLongClick(files.fileListView, null, names(files).indexOf(name) + files.fileListView.getHeaderViewsCount(), 0);
    }

    /** Types into the dialog shown last and confirms. */
    static void type(String text) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_common_bottom)).setText(text);
        // If the name is refused the dialog stays open, so a later type() goes to the same dialog.
        d.findViewById(R.id.comm_dialog_positive_button).performClick();
    }

    static void tap(BaiduFileActivity files, int id) throws Exception {
        files.findViewById(id).performClick();
        // Lets the drive requests the tap started finish.
        settle();
    }

    @Test
    public void aRefusedSignInClosesThePageAndStoresNothing() throws Exception {
        CloudsActivity clouds = clouds();
        BaiduAccountActivity account = page(clouds, "wrong");
        // A refused sign-in hides the page but leaves the sign-in screen open, and the token stays
        // "".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(account.isFinishing());
        assertEquals("", AppUtils.getAccessToken());
    }

    @Test
    public void browsesIntoAFolderAndBack() throws Exception {
        drive(0, "apps/hinas/docs/b.txt", "apps/hinas/a.txt");
        BaiduFileActivity files = files(2);
        assertEquals(Arrays.asList("docs", "a.txt"), names(files));
        // The first position after the headers is the first entry, here "docs".
        files.onItemClick(files.fileListView, null, files.fileListView.getHeaderViewsCount(), 0);
        until(() -> names(files).equals(Arrays.asList("b.txt")));
        files.onBackPressed();
        until(() -> names(files).equals(Arrays.asList("docs", "a.txt")));
    }

    @Test
    public void makesAFolderAndRenamesAFile() throws Exception {
        File dir = drive(0, "apps/hinas/a.txt");
        BaiduFileActivity files = files(1);
        tap(files, R.id.tv_mk_dir);
        // A '/' in the name is refused with a toast and the dialog stays open for the next name.
        type("a/b"); // refused: the dialog stays open
        assertEquals(files.getString(R.string.clouds_folder_name_toast), ShadowToast.getTextOfLatestToast());
        type("new");
        until(() -> names(files).contains("new"));
        assertTrue(new File(dir, "apps/hinas/new").isDirectory());
        // No "a" folder shows the refused name created nothing.
        assertFalse(new File(dir, "apps/hinas/a").exists());

        hold(files, "a.txt");
        tap(files, R.id.tv_rename);
        type("c.txt");
        until(() -> names(files).contains("c.txt"));
        assertTrue(new File(dir, "apps/hinas/c.txt").isFile());
    }

    @Test
    public void movesAndCopiesIntoAFolder() throws Exception {
        // The trailing '/' makes docs an empty folder.
        File dir = drive(0, "apps/hinas/docs/", "apps/hinas/a.txt", "apps/hinas/b.txt");
        BaiduFileActivity files = files(3);
        hold(files, "a.txt");
        tap(files, R.id.common_bottom_menu_move);
        // With move chosen, tapping docs opens it as the target.
        files.onItemClick(files.fileListView, null, files.fileListView.getHeaderViewsCount(), 0);
        until(() -> files.currentPath.endsWith("/docs"));
        tap(files, R.id.btn_paste);
        until(() -> new File(dir, "apps/hinas/docs/a.txt").exists());
        // Moved, so a.txt is gone from the home folder.
        assertFalse(new File(dir, "apps/hinas/a.txt").exists());

        files.onBackPressed();
        until(() -> names(files).equals(Arrays.asList("docs", "b.txt")));
        hold(files, "b.txt");
        tap(files, R.id.common_bottom_menu_copy);
        files.onItemClick(files.fileListView, null, files.fileListView.getHeaderViewsCount(), 0);
        until(() -> files.currentPath.endsWith("/docs"));
        tap(files, R.id.btn_paste);
        // Copied, so docs holds both files while b.txt also stays home.
        until(() -> names(files).equals(Arrays.asList("a.txt", "b.txt")));
        assertTrue(new File(dir, "apps/hinas/b.txt").exists());
    }

    @Test
    public void deletesTheChosenEntries() throws Exception {
        File dir = drive(0, "apps/hinas/docs/x.txt", "apps/hinas/a.txt", "apps/hinas/b.txt");
        BaiduFileActivity files = files(3);
        hold(files, "docs");
        // While selecting, a tap adds a.txt to the selection instead of opening it, so docs with
        // x.txt and a.txt are both deleted.
        files.onItemClick(files.fileListView, null, names(files).indexOf("a.txt") + files.fileListView.getHeaderViewsCount(), 0);
        tap(files, R.id.folder_common_bottom_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        until(() -> names(files).equals(Arrays.asList("b.txt")));
        // Only b.txt is left on disk.
        assertEquals(Arrays.asList("b.txt"), Arrays.asList(new File(dir, "apps/hinas").list()));
    }

    @Test
    public void downloadsToThePhoneAndToTheBox() throws Exception {
        drive(0, "apps/hinas/a.txt");
        BaiduFileActivity files = files(1);
        hold(files, "a.txt");
        tap(files, R.id.folder_common_bottom_menu_download);
        // Downloads to the phone land in XingCalvaNix/baidu under external storage.
        File phone = new File(Environment.getExternalStorageDirectory(), "XingCalvaNix/baidu/a.txt");
        until(phone::exists);
        // The test drive's files hold their own path as content.
        assertEquals("apps/hinas/a.txt", new String(Files.readAllBytes(phone.toPath()), StandardCharsets.UTF_8));

        hold(files, "a.txt");
        tap(files, R.id.common_bottom_download_to_box);
        // A download to the box lands in its download folder.
        until(() -> new File(Box.dir(), "download/a.txt").exists());
    }

    @Test
    public void showsAFilesDetails() throws Exception {
        drive(0, "apps/hinas/a.txt");
        BaiduFileActivity files = files(1);
        hold(files, "a.txt");
        tap(files, R.id.tv_detail);
        BaiduFloderDetailActivity detail = next(files, BaiduFloderDetailActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        // "16" is the size: "apps/hinas/a.txt" is 16 characters, which is the file's content.
        assertTrue(shown, shown.contains("a.txt") && shown.contains("hinas/a.txt") && shown.contains("16"));
    }
}

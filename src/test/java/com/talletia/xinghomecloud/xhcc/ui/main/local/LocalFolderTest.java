/*
 * Exercises the box's file-browser activity under Robolectric by calling its click handlers and
 * reading its fields, then checks the outcome on disk under Box.dir(), in the phone's download
 * folder or in the activity's result intent. The helpers look up a row by file name in fileList,
 * build that row's view through the adapter, hand it to onItemClick or onItemLongClick and then
 * call settle(). The breadcrumb helpers read the TextView children of layout_path in order. Every
 * test first fills the box through MediaScreens.box and then opens the activity, and the helpers
 * only work on names in the folder currently listed.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The box's file manager, as the home screen's folder tile opens it, and as other screens pick on it. */
@RunWith(RobolectricTestRunner.class)
public class LocalFolderTest {

    /**
     * Returns file names in fileList order, which is the order the rows appear, so list asserts
     * also check ordering.
     */
    static List<String> names(LocalFolderActivity f) {
        List<String> names = new ArrayList<>();
        for (HcFile h : f.fileList) {
            names.add(h.getFileName());
        }
        return names;
    }

    /**
     * Builds a fresh row view for position n through the adapter, with folderListView as parent,
     * so a click can be passed a real row without laying out the list.
     */
    static View row(LocalFolderActivity f, int n) {
        return f.adapter.getView(n, null, f.folderListView);
    }

    /** Taps the named row. */
    static void open(LocalFolderActivity f, String name) throws Exception {
        // The name must be in the current listing: the same index is used both for the row view
        // and for the position given to onItemClick.
        int n = names(f).indexOf(name);
        f.onItemClick(f.folderListView, row(f, n), n, 0);
        settle();
    }

    /** Holds the named row (select mode). */
    static void hold(LocalFolderActivity f, String name) throws Exception {
        // As in open, the long press is given the row's position and an id of 0; select mode then
        // acts on this row.
        int n = names(f).indexOf(name);
        f.onItemLongClick(f.folderListView, row(f, n), n, 0);
        settle();
    }

    /** The breadcrumb's folder names. */
    static List<String> crumbs(LocalFolderActivity f) {
        // Crumbs are the child TextViews of layout_path, read left to right, so the first one is
        // the root crumb.
        ViewGroup path = (ViewGroup) f.findViewById(R.id.layout_path);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < path.getChildCount(); i++) {
            names.add(((TextView) path.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Taps the named crumb of the breadcrumb. */
    static void crumb(LocalFolderActivity f, String name) throws Exception {
        ViewGroup path = (ViewGroup) f.findViewById(R.id.layout_path);
        // The crumb is found by its text's index among the children, so two crumbs with the same
        // name resolve to the first.
        View crumb = path.getChildAt(crumbs(f).indexOf(name));
        // A crumb that exists but is not shown fails here, before performClick could succeed on a
        // view the user cannot see.
        assertTrue(crumb.isShown());
        crumb.performClick();
        settle();
    }

    static void enter(String text) throws Exception {
        // Uses the dialog opened most recently, so it must directly follow the click that opens
        // the name prompt; confirm() then submits what was typed.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_common_bottom)).setText(text);
        confirm();
    }

    @Test
    public void browsesMakesRenamesCopiesMovesDownloadsAndDeletesOnTheBox() throws Exception {
        // The box holds two folders at its root; opening "docs" shows only its two files, listed
        // in name order.
        MediaScreens.box("docs/a.txt", "docs/b.txt", "old/c.txt");
        LocalFolderActivity f = MediaScreens.open(LocalFolderActivity.class);
        open(f, "docs");
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(f));

        // The new folder is created inside the folder being shown (docs), which is why the check
        // looks for docs/new.
        click(f, R.id.tv_mk_dir);
        enter("new");
        assertTrue(new File(Box.dir(), "docs/new").isDirectory());

        hold(f, "a.txt");
        click(f, R.id.tv_rename);
        enter("z.txt");
        assertTrue(new File(Box.dir(), "docs/z.txt").exists());

        // Copy picks the held file, then the user browses into the target folder and presses paste
        // there; the file must appear under docs/new.
        hold(f, "z.txt");
        click(f, R.id.common_bottom_menu_copy);
        open(f, "new");
        click(f, R.id.btn_paste);
        later(2);
        assertTrue(new File(Box.dir(), "docs/new/z.txt").exists());
        // The paste leaves the browser inside docs/new, so the breadcrumb is root, docs, new; back
        // then drops exactly one crumb.
        assertEquals(Arrays.asList(f.getString(R.string.home_cloud), "docs", "new"), crumbs(f));
        f.onBackPressed();
        settle();
        assertEquals(Arrays.asList(f.getString(R.string.home_cloud), "docs"), crumbs(f));

        // Back returned to docs, and opening "new" again makes it the paste target; a move must
        // leave no copy behind in docs.
        hold(f, "b.txt");
        click(f, R.id.common_bottom_menu_move);
        open(f, "new");
        click(f, R.id.btn_paste);
        later(2);
                assertTrue(new File(Box.dir(), "docs/new/b.txt").exists());
        assertFalse(new File(Box.dir(), "docs/b.txt").exists());

        // The browser is still inside docs/new, where b.txt now lives, so the held row is the
        // moved file; it is downloaded into AppUtils.getFileDir() and then deleted from the box.
        hold(f, "b.txt");
        f.download();
        later(3);
        assertTrue(new File(AppUtils.getFileDir(), "b.txt").exists());

        hold(f, "b.txt");
        f.delete();
        later(2);
        assertFalse(new File(Box.dir(), "docs/new/b.txt").exists());
    }

    @Test
    public void shareOnAFileThatIsNoPictureOnlyClosesTheMenu() throws Exception {
        // The name contains ".jpg" but ends in ".zip"; share stays enabled, and tapping it must
        // neither close the screen nor change the listing.
        MediaScreens.box("docs/holiday.jpg.zip");
        LocalFolderActivity f = MediaScreens.open(LocalFolderActivity.class);
        open(f, "docs");
        hold(f, "holiday.jpg.zip");
        click(f, R.id.common_bottom_menu_more);
        assertTrue(f.findViewById(R.id.tv_share).isEnabled());
        click(f, R.id.tv_share);
        assertFalse(f.isFinishing());
        assertEquals(Arrays.asList("holiday.jpg.zip"), names(f));
    }

    @Test
    public void eachBreadcrumbOpensItsFolder() throws Exception {
        // Three levels deep, so the test can jump back two levels with one crumb and then to the
        // root.
        MediaScreens.box("docs/2025/July/a.txt", "docs/b.txt");
        LocalFolderActivity f = MediaScreens.open(LocalFolderActivity.class);
        open(f, "docs");
        open(f, "2025");
        open(f, "July");
        String home = f.getString(R.string.home_cloud);
        assertEquals(Arrays.asList(home, "docs", "2025", "July"), crumbs(f));

        // Tapping an inner crumb lists that folder (sub-folder 2025 and b.txt) and trims every
        // crumb after it.
        crumb(f, "docs");
        assertEquals(Arrays.asList("2025", "b.txt"), names(f));
        assertEquals(Arrays.asList(home, "docs"), crumbs(f));
        crumb(f, home);
        assertEquals(Arrays.asList("docs"), names(f));
        assertEquals(Arrays.asList(home), crumbs(f));
    }

    @Test
    public void showsACopysProgressAndCancelStopsIt() throws Exception {
        MediaScreens.box("docs/a.txt", "docs/b.txt", "docs/c.txt", "docs/d.txt", "old/e.txt");
        LocalFolderActivity f = MediaScreens.open(LocalFolderActivity.class);
        // The whole docs folder (four files) is copied from the root into old, so it arrives as
        // old/docs.
        hold(f, "docs");
        click(f, R.id.common_bottom_menu_copy);
        open(f, "old");
        click(f, R.id.btn_paste);
        // Moves the main looper on 100 ms so the copy is caught partway; 25% matches one of the
        // four files copied.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(View.VISIBLE, f.findViewById(R.id.layout_operation).getVisibility());
        assertEquals("25%", f.operationProgress.getText().toString());

        click(f, R.id.btn_folderop_cancel);
        later(3);
        assertEquals(View.GONE, f.findViewById(R.id.layout_operation).getVisibility());
        // Cancel stops the copy after that first file: old/docs keeps exactly one entry.
        assertEquals(1, new File(Box.dir(), "old/docs").list().length);
    }

    @Test
    public void choosesTheDiskUploadsToACloudDriveAndOpensAFile() throws Exception {
        MediaScreens.box("docs/a.mp3", "docs/b.txt");
        // a Baidu drive is bound, so its upload row shows
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("access_token", "baidu-token").commit();
        LocalFolderActivity f = MediaScreens.open(LocalFolderActivity.class);
        // The device button shows the disk list; tapping row 0 picks the first disk, whose root
        // holds only docs.
        click(f, R.id.layout_select_device);
        ListView disks = (ListView) f.findViewById(R.id.folder_lv_select_disk);
        assertEquals(View.VISIBLE, disks.getVisibility());
        disks.performItemClick(null, 0, 0);
        settle();
        assertEquals(Arrays.asList("docs"), names(f));

        open(f, "docs");
        // Opening an mp3 from the browser starts LocalMusicPlayerActivity, read back from the
        // started-activity queue.
        open(f, "a.mp3");
        Intent play = shadowOf(f).getNextStartedActivity();
        assertEquals(LocalMusicPlayerActivity.class.getName(), play.getComponent().getClassName());

        // Removed first so that a file left by an earlier run cannot make the upload check pass.
        File uploaded = new File("target/clouddrive/0/b.txt");
        uploaded.delete();
        hold(f, "b.txt");
        click(f, R.id.tv_upload_to_baidu);
        later(2);
        assertTrue(uploaded.exists());
    }

    @Test
    public void picksBackupFoldersAndADownloadFolderForOtherScreens() throws Exception {
        MediaScreens.box("docs/a.txt", "old/c.txt");
        // the box backup screen asks for the folders to back up, the last choice preselected
        Intent backup = new Intent(RuntimeEnvironment.getApplication(), LocalFolderActivity.class).putExtra("FROM_TYPE", 3)
                .putExtra("backup_rang", new ArrayList<>(Arrays.asList(Box.MOUNT + "/old")));
        // FROM_TYPE 3 with backup_rang preselects old; tapping row 0 (docs) adds it, so the upload
        // cache should hold both folders, sorted before comparing since their order is not fixed.
        LocalFolderActivity f = Robolectric.buildActivity(LocalFolderActivity.class, backup).setup().get();
        settle();
        f.onItemClick(f.folderListView, row(f, 0), 0, 0);
        click(f, R.id.btn_select_ok);
        // Confirming sets a result intent whose back2mobile extra carries the same string as its
        // key.
        assertEquals("back2mobile", shadowOf(f).getResultIntent().getStringExtra("back2mobile"));
        List<String> picked = new ArrayList<>();
        for (Object h : MyApplication.getInstance().getCache().getUploadCache().getItems()) {
            picked.add(((HcFile) h).getFileName());
        }
        Collections.sort(picked);
        assertEquals(Arrays.asList("docs", "old"), picked);

        // a cloud drive's download asks for the box folder to download into
        Intent download = new Intent(RuntimeEnvironment.getApplication(), LocalFolderActivity.class).putExtra("FROM_TYPE", 6);
        LocalFolderActivity d = Robolectric.buildActivity(LocalFolderActivity.class, download).setup().get();
        settle();
        open(d, "docs");
        click(d, R.id.btn_upload_current);
        assertEquals(Box.MOUNT + "/docs", shadowOf(d).getResultIntent().getStringExtra("UPLOADPATH"));
    }
}

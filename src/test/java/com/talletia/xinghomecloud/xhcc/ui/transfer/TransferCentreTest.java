/*
 * Checks the transfer centre's pages of uploads and downloads, each grouped by state in an
 * expandable list. Tasks are created by sharing files or by calling BackupManager directly; the
 * screen is then opened with a from_download extra, and page finds the chosen fragment's list.
 * Tests expand a group, settle so the page fetches it, then read children through the adapter, tap
 * rows with tapRow, or use the title bar menu through menu. Each test checks what the adapter, the
 * box's folders or the logged requests hold afterwards.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.NameValue;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferTask;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.baidu.CloudScreens.drive;
import static com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens.*;
import static com.talletia.xinghomecloud.xhcc.ui.transfer.ShareToBoxTest.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferCentreTest {

    /** The expandable list of the transfer centre's page of the given kind. */
    static ExpandableListView page(TransferActivity a, Class<? extends Fragment> kind) {
        // The first attached fragment of the given class is used; if none is attached, the result
        // is null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                // Each page's fragment keeps its list under the same id, listview_upload.
                return (ExpandableListView) f.getView().findViewById(R.id.listview_upload);
            }
        }
        return null;
    }

    /** Taps the n-th row of an expanded group. */
    static void tapRow(ExpandableListView list, int group, int n) throws Exception {
        // Flat positions count group headers as well as the rows of open groups; with group 0
        // closed and group 1 open, child 0 of group 1 is at flat position 2.
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, n));
        // The group must already be expanded, and the row view passed is built fresh from the
        // adapter.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, n, false, null, list), pos, 0);
        settle();
    }

    /** Picks an item of the title bar's menu. */
    static void menu(TransferActivity a, int item) throws Exception {
        click(a, R.id.trans_titlebar_layout_right);
        // The menu is a popup window, so its item is found in the latest popup's content rather
        // than in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settle();
    }

    @Test
    public void uploadsAreListedByStateOpenedRetriedAndCleared() throws Exception {
        phone(new String[0], "DCIM/a.jpg");
        // a.jpg exists and uploads, while b.jpg is not on the phone yet, so its upload fails.
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("DCIM/a.jpg"))));
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("DCIM/b.jpg"))));
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 0));
        ExpandableListView up = page(a, TransferUpFragment.class);
        up.expandGroup(1);
        settle();
        // Group 1 holds the finished upload and group 2 the failed one, one child each.
        assertEquals(1, up.getExpandableListAdapter().getChildrenCount(1));
        tapRow(up, 1, 0);
        assertEquals(LocalAlbumBrowserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        up.expandGroup(2);
        settle();
        assertEquals(1, up.getExpandableListAdapter().getChildrenCount(2));
        // Writing b.jpg now lets the retry succeed.
        Files.write(file("DCIM/b.jpg").toPath(), new byte[10]);
        // Two suspend-all taps are used here to get the failed upload to run again.
        menu(a, R.id.layout_transfer_suspend_all);
        menu(a, R.id.layout_transfer_suspend_all);
        assertTrue(new File(Box.dir(), "photo/b.jpg").exists());

        up.expandGroup(1);
        settle();
        assertEquals(2, up.getExpandableListAdapter().getChildrenCount(1));
        // Clear-all asks for confirmation and empties group 1 only after the dialog's positive
        // button.
        menu(a, R.id.layout_transfer_clear_all);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        settle();
        assertEquals(0, up.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void aLargeUploadRunsPausesAndResumesWithAll() throws Exception {
        phone(new String[0], "DCIM/big.mp4");
        // The file is 1,300,000 bytes, large enough to be interrupted part way.
        Files.write(file("DCIM/big.mp4").toPath(), new byte[1300000]);
        BackupManager.uploadFile("", "3", new JSONArray().put("1"), new JSONArray().put(file("DCIM/big.mp4").getPath()), new JSONArray().put(""));
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 0));
        ExpandableListView up = page(a, TransferUpFragment.class);
        up.expandGroup(0);
        settle();
        // The running task shows the rate 20 while it is in group 0.
        assertEquals("20", ((TransferTask) up.getExpandableListAdapter().getChild(0, 0)).getRate());
        menu(a, R.id.layout_transfer_suspend_all);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals("3", ((TransferTask) up.getExpandableListAdapter().getChild(0, 0)).getStatus());
        // Paused, the box copy has 1 << 18 = 262,144 bytes of the 1,300,000.
        assertEquals(1 << 18, new File(Box.dir(), "video/big.mp4").length());
        menu(a, R.id.layout_transfer_suspend_all);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        up.expandGroup(1);
        settle();
        assertEquals("big.mp4", ((TransferTask) up.getExpandableListAdapter().getChild(1, 0)).getFileName());
        // Resumed, the task has moved to group 1 and the box copy has all 1,300,000 bytes.
        assertEquals(1300000, new File(Box.dir(), "video/big.mp4").length());
    }

    /** The n-th row of an expanded group as the list lays it out on a phone screen. */
    static View shownRow(ExpandableListView list, int group, int n) {
        // Exact specs give a phone-sized list, so the rows can be read as laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, n));
        // Children are counted from the first visible row, so the flat position is shifted by it.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    @Test
    public void aRunningUploadShowsItsProgressAfterTheDoneGroupWasOpen() throws Exception {
        phone(new String[0], "DCIM/a.jpg", "DCIM/big.mp4");
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("DCIM/a.jpg"))));
        Files.write(file("DCIM/big.mp4").toPath(), new byte[1300000]);
        BackupManager.uploadFile("", "3", new JSONArray().put("1"), new JSONArray().put(file("DCIM/big.mp4").getPath()), new JSONArray().put(""));
        ActivityController<TransferActivity> screen = Robolectric.buildActivity(TransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("from_download", 0)).setup();
        settle();
        ExpandableListView up = page(screen.get(), TransferUpFragment.class);
        up.expandGroup(1);
        settle();
        // The finished row, laid out first, hides its progress bar.
        assertEquals(View.GONE, shownRow(up, 1, 0).findViewById(R.id.linear_progress).getVisibility());
        up.expandGroup(0);
        settle();
        View running = shownRow(up, 0, 0);
        assertEquals("big.mp4", ((TextView) running.findViewById(R.id.transfer_item_name)).getText().toString());
        // The running row still shows its progress bar after the finished group was laid out
        // first.
        assertEquals(View.VISIBLE, running.findViewById(R.id.linear_progress).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void downloadsToThePhoneAreListedDoneAndFailed() throws Exception {
        phone(new String[] {"photo/a.jpg"});
        // a.jpg is on the box and gone.jpg is not, so one download finishes and one fails.
        BackupManager.downloadFilm(new JSONArray().put(Box.MOUNT + "/photo/a.jpg").put(Box.MOUNT + "/photo/gone.jpg"),
                new JSONArray().put("1").put("1"), AppUtils.getPhotoDir());
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 2));
        ExpandableListView down = page(a, TransferBaiduBackupFragment.class);
        down.expandGroup(1);
        settle();
        assertEquals("a.jpg", ((TransferTask) down.getExpandableListAdapter().getChild(1, 0)).getFileName());
        down.expandGroup(2);
        settle();
        assertEquals("gone.jpg", ((TransferTask) down.getExpandableListAdapter().getChild(2, 0)).getFileName());
    }

    @Test
    public void aFailedFolderUploadShowsItsFailedFiles() throws Exception {
        phone(new String[0]);
        // The folder Gone does not exist on the phone, so the folder upload fails.
        BackupManager.uploadFile("", "4", new JSONArray().put("2"), new JSONArray().put(file("Gone").getPath()), new JSONArray().put(""));
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 0));
        ExpandableListView up = page(a, TransferUpFragment.class);
        up.expandGroup(2);
        settle();
        tapRow(up, 2, 0);
        TransferDetailActivity detail = open(TransferDetailActivity.class, shadowOf(a).getNextStartedActivity());
        ListView files = (ListView) detail.findViewById(R.id.list);
        // The detail screen lists the failed entry by name as its first key.
        assertEquals("Gone", ((NameValue) files.getAdapter().getItem(0)).getKey());
    }

    @Test
    public void anOpenGroupFollowsTheBoxEveryFiveSeconds() throws Exception {
        phone(new String[0], "DCIM/a.jpg", "DCIM/b.jpg");
        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("DCIM/a.jpg"))));
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 0));
        ExpandableListView up = page(a, TransferUpFragment.class);
        up.expandGroup(1);
        settle();
        // This upload is added after the group is open, so only a later refresh can show it.
        BackupManager.uploadFile("", "3", new JSONArray().put("1"), new JSONArray().put(file("DCIM/b.jpg").getPath()), new JSONArray().put(""));
        settle();
        assertEquals(1, up.getExpandableListAdapter().getChildrenCount(1));
        // The test waits five real seconds before settling, and the open group then lists both
        // uploads.
        Thread.sleep(5000);
        settle();
        assertEquals(2, up.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void cloudDriveUploadsAndDownloadsAreListedOnTheirPagesAndCleared() throws Exception {
        phone(new String[] {"photo/a.jpg"});
        // The cloud drive holds apps/hinas/b.txt for the download task to fetch.
        drive(0, "apps/hinas/b.txt");
        // a.jpg is on the box and gone.jpg is not, so one cloud upload lands in group 4 and the
        // other in group 5.
        BackupManager.addUploadToCloudDrive(0, new JSONArray().put(Box.MOUNT + "/photo/a.jpg").put(Box.MOUNT + "/photo/gone.jpg"),
                new JSONArray().put(false).put(false), "");
        BackupManager.addCloudDriveDownloadTask(0, new JSONArray().put("/apps/hinas/b.txt"), new JSONArray().put("1"),
                new JSONArray().put("16"), new JSONArray().put(false), "");
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 0));
        ExpandableListView up = page(a, TransferUpFragment.class);
        up.expandGroup(4);
        settle();
        assertEquals("a.jpg", ((TransferTask) up.getExpandableListAdapter().getChild(4, 0)).getFileName());
        up.expandGroup(5);
        settle();
        assertEquals("gone.jpg", ((TransferTask) up.getExpandableListAdapter().getChild(5, 0)).getFileName());
        menu(a, R.id.layout_transfer_clear_all);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        settle();
        up.expandGroup(4);
        settle();
        // After clear-all, group 4 still has its upload and group 5 is empty.
        assertEquals(1, up.getExpandableListAdapter().getChildrenCount(4));
        up.expandGroup(5);
        settle();
        assertEquals(0, up.getExpandableListAdapter().getChildrenCount(5));

        TransferActivity d = open(TransferActivity.class, new Intent().putExtra("from_download", 1));
        ExpandableListView cloud = page(d, TransferDownFragment.class);
        cloud.expandGroup(1);
        settle();
        assertEquals("b.txt", ((TransferTask) cloud.getExpandableListAdapter().getChild(1, 0)).getFileName());
        // The cloud download is written into the box's download folder.
        assertTrue(new File(Box.dir(), "download/b.txt").exists());
    }

    @Test
    public void thePolledPageOfFailedCloudUploadsIsTheOneLoaded() throws Exception {
        phone(new String[0]);
        drive(0);
        JSONArray gone = new JSONArray(), dirs = new JSONArray();
        // 101 missing files give 101 failed uploads, more than one page of the failed group.
        for (int i = 0; i < 101; i++) {
            gone.put(Box.MOUNT + "/photo/gone" + i + ".jpg");
            dirs.put(false);
        }
        BackupManager.addUploadToCloudDrive(0, gone, dirs, "");
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 0));
        ExpandableListView up = page(a, TransferUpFragment.class);
        up.expandGroup(5);
        settle();
        up.getAdapter().getView(up.getAdapter().getCount() - 1, null, up).performClick(); // "load more"
        settle();
        Thread.sleep(5000);
        settle();
        String asked = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("calvanixSDK")) {
            // The last logged 5396 request wins; if none was logged, asked stays empty and the
            // substring below throws.
            asked = item.msg.startsWith("request 5396 ") ? item.msg : asked;
        }
        // After load more, the request sent when the list refreshes asks for page 2.
        assertEquals("2", new JSONObject(asked.substring("request 5396 ".length())).getString("pageno"));
    }
}

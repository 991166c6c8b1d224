/*
 * Checks the offline-download page of the transfer centre against the offline tasks recorded in
 * the box's store. Tasks are created through CloudUIInterface.startJDDownload before the page
 * opens, with the extra from_download set to 3. The test then finds the list of the
 * TransferBTDownFragment and uses the menu, row buttons, edit mode and a pull-down gesture. After
 * each action, states() reads the stored task states back in order, so every assertion compares
 * what the box recorded with what was tapped.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoPlayerActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONArray;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.box.Box;
import stubs.server.LoopbackServer;

import static com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens.*;
import static com.talletia.xinghomecloud.xhcc.ui.transfer.TransferCentreTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadsTest {

    /** The states of the box's offline tasks, in order. */
    static String states() {
        StringBuilder out = new StringBuilder();
        // optJSONArray gives null when there is no offline array, so this needs at least one task
        // to have been created.
        JSONArray tasks = Box.store().optJSONArray("offline");
        for (int i = 0; i < tasks.length(); i++) {
            // States are joined with commas in task order; two tasks in states 9 and 8 give "9,8".
            out.append(i == 0 ? "" : ",").append(tasks.optJSONObject(i).optInt("state"));
        }
        return out.toString();
    }

    /** The n-th row of the running group, as shown. */
    static View row(ExpandableListView list, int n) {
        // With a null convertView the adapter builds a fresh row for child n of group 0, so its
        // buttons can be clicked without laying the list out.
        return list.getExpandableListAdapter().getChildView(0, n, false, null, list);
    }

    @Test
    public void theBoxOfflineDownloadsArePausedResumedAndDeleted() throws Exception {
        phone(new String[0]);
        CloudUIInterface.startJDDownload("magnet:?xt=urn:btih:1", "sda1:/download/", "", "one.mkv", "1");
        CloudUIInterface.startJDDownload("magnet:?xt=urn:btih:2", "sda1:/download/", "", "two.mkv", "2");
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 3));
        ExpandableListView bt = page(a, TransferBTDownFragment.class);
        bt.expandGroup(0);
        settle();
        // Both tasks sit in group 0, the group this page expands first.
        assertEquals(2, bt.getExpandableListAdapter().getChildrenCount(0));
        menu(a, R.id.layout_transfer_suspend_all);
        // The first suspend-all moves both tasks to state 9; a second one moves them to 8.
        assertEquals("9,9", states());
        menu(a, R.id.layout_transfer_suspend_all);
        assertEquals("8,8", states());

        // The pause button of the first row changes only that task, so the states read 9,8.
        row(bt, 0).findViewById(R.id.img_transfer_pause).performClick();
        settle();
        assertEquals("9,8", states());

        menu(a, R.id.layout_transfer_edit);
        row(bt, 1).findViewById(R.id.img_select_layout).performClick();
        ((View) bt.getParent()).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
        settle();
        // Task 1 is deleted after the dialog is confirmed, leaving the first task with its state
        // 9.
        assertEquals("9", states());
        assertEquals(1, bt.getExpandableListAdapter().getChildrenCount(0));

        // edit mode is left, so the list can be pulled to refresh again
        pullDown(bt);
        // The header content becoming visible with the loading hint shows that the drag started a
        // refresh.
        assertEquals(View.VISIBLE, bt.findViewById(R.id.xlistview_header_content).getVisibility());
        assertEquals(a.getString(R.string.pull_refresh_loading),
                ((TextView) bt.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
    }

    /** Drags the list down by a finger and lets go. */
    static void pullDown(ExpandableListView list) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 20 and moves to y 360, a drag of 340 pixels, all at x 100.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 360, 0));
        // Idling the looper between the move and the lift lets the list handle the drag before the
        // finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 360, 0));
    }

    @Test
    public void aFinishedOfflineDownloadOpensInThePlayer() throws Exception {
        phone(new String[] {"movie/src.mkv"});
        LoopbackServer.start();
        // The task's source is a file the box serves through the loopback server, so the download
        // can run to its end.
        CloudUIInterface.startJDDownload(LoopbackServer.base() + "/box/movie/src.mkv", "sda1:/download/", "", "one.mkv", "1");
        TransferActivity a = open(TransferActivity.class, new Intent().putExtra("from_download", 3));
        ExpandableListView bt = page(a, TransferBTDownFragment.class);
        // Group 1 is where the test expects the finished task.
        bt.expandGroup(1);
        settle();
        tapRow(bt, 1, 0);
        // Tapping the finished row starts the local video player.
        assertEquals(LocalVideoPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks the detail screen of a resource against the catalogue that OnlineScreens.start puts on
 * the loopback server. The first test gets there as a user does, by tapping the first hot poster
 * on the download screen. It waits for the detail request to fill the views, sends the film to the
 * box, then follows its one related item into a second detail screen. The second test opens the
 * screen directly for an id the catalogue lacks and expects the failure toast and an empty
 * director field. Every step that waits on a reply goes through until, which runs the main looper
 * between checks.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.AutoScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.talletia.xinghomecloud.xhcc.ui.main.online.BTSearchActivityTest.boxTasks;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.texts;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A hot poster's detail: the resource's facts, its related resources, and the download to the box. */
@RunWith(RobolectricTestRunner.class)
public class BTDownloadDetailActivityTest {
    @Test
    public void aPosterShowsTheDetailWithRelatedResourcesAndDownloadsToTheBox() throws Exception {
        // This must come before any screen opens, because it writes the catalogue and logs in the
        // box that the requests go to.
        OnlineScreens.start();
        DownloadActivity download = OnlineScreens.open(DownloadActivity.class);
        final AutoScrollLayout hot = (AutoScrollLayout) download.findViewById(R.id.auto_scroll_layout);
        // The hot layout fills only after its request answers, and the catalogue holds resources
        // of four video_class values.
        until(() -> hot.getChildCount() == 4);
        // the hottest film's poster
        hot.getChildAt(0).findViewById(R.id.online_resource_image).performClick();
        // next takes the Intent the download screen started, asserts that it targets this class
        // and builds the screen from it.
        final BTDownloadDetailActivity detail = next(download, BTDownloadDetailActivity.class);

        final TextView director = (TextView) detail.findViewById(R.id.txtvew_info_director);
        // 'Ann Lee' is f1's director in CATALOGUE. Waiting for it proves the detail reply has
        // arrived before the other views are read.
        until(() -> "Ann Lee".equals(director.getText().toString()));
        // f1's actor array ['Bo','Cy'] is shown joined as "Bo / Cy".
        assertEquals("Bo / Cy", ((TextView) detail.findViewById(R.id.txtvew_info_actor)).getText().toString());
        assertEquals("A trip to the stars.", ((TextView) detail.findViewById(R.id.txtvew_intro)).getText().toString());
        GridView related = (GridView) detail.findViewById(R.id.gridvew_recommend);
        // f1's related list names only f2, so the grid has one cell.
        assertEquals(1, related.getAdapter().getCount());
        View star = related.getAdapter().getView(0, null, related);
        assertEquals(true, texts(star).contains("Star Dust"));

        detail.findViewById(R.id.btn_download2box).performClick();
        // The download sends f1's only link, whose bt_link ends in btih:f1, and boxTasks reads the
        // box's offline task list.
        until(() -> boxTasks().contains("btih:f1"));

        related.performItemClick(star, 0, 0);
        // Tapping the related cell opens a fresh detail screen for f2.
        BTDownloadDetailActivity other = next(detail, BTDownloadDetailActivity.class);
        TextView title = (TextView) other.findViewById(R.id.txtvew_titlebar_filmname);
        assertEquals("Star Dust", title.getText().toString());
        // The title must be visible and wider than the measured width of "Star Dust", so the name
        // fits on screen.
        assertTrue(title.isShown() && title.getWidth() > title.getPaint().measureText("Star Dust"));
    }

    @Test
    public void aResourceTheApiDoesNotKnowShowsTheFailureAndNoFacts() throws Exception {
        OnlineScreens.start();
        // The extras are the type, id and name the screen reads, and "gone" matches no resource_id
        // in CATALOGUE.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), BTDownloadDetailActivity.class)
                .putExtra("resource_type", 1).putExtra("resource_id", "gone").putExtra("resource_name", "Gone");
        BTDownloadDetailActivity detail = OnlineScreens.open(gone, BTDownloadDetailActivity.class);
        final String failed = detail.getString(R.string.btdownload_resourcedetail_fail_toast);
        until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The failed request leaves the facts unfilled, so the director text stays empty.
        assertEquals("", ((TextView) detail.findViewById(R.id.txtvew_info_director)).getText().toString());
    }
}

/*
 * Tests the switch-box screen. A scan lists the box set up by AccountScreens.box(), tapping its
 * row logs in to that box, and confirming a row's unbind removes it. The screen is opened with
 * AccountScreens.open and given one later(1) round so the scan can finish before rows are read.
 * The unbind tests also log in first with BoxFixture.login.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.later;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddSTBTest {

    /** The switch-box screen as the home screen's settings entry opens it, after its scan. */
    private static AddSTBActivity switchBox() {
        // later(1) lets the scan's results reach the list before any row is read.
        AddSTBActivity screen = open(AddSTBActivity.class);
        later(1);
        return screen;
    }

    /**
     * Builds the row at that position from the adapter itself, so no layout pass is needed.
     */
    private static View row(AddSTBActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.add_stb_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void scanListsTheBoxAndTappingItLogsIn() throws Exception {
        AccountScreens.box();
        AddSTBActivity screen = switchBox();
        ListView list = (ListView) screen.findViewById(R.id.add_stb_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(screen, 0);
        // The row label joins the box model and its address: HC100 on the loopback address
        // 127.0.0.1.
        assertEquals("HC100(IP:127.0.0.1)", ((TextView) row.findViewById(R.id.stb_name_ip)).getText().toString());
        list.performItemClick(row, 0, 0);
        later(1);
        // Logging in makes the box from the store the primary box in SdkConfig; the screen then
        // shows a success toast and finishes.
        assertEquals(Box.store().optString("hcid"), SdkConfig.hc100Primary.hcId);
        assertEquals(screen.getString(R.string.text_change_hc_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void slidingARowUnbindsItsBox() throws Exception {
        AccountScreens.box();
        BoxFixture.login();
        AddSTBActivity screen = switchBox();
        row(screen, 0).findViewById(R.id.add_stb_bind).performClick();
        // Unbinding needs a confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bubind_ok).performClick();
        later(1);
        assertEquals(screen.getString(R.string.unbind_stb_sucess), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.add_stb_list)).getAdapter().getCount());
        // After the unbind, lastNetworkType reads -1.
        assertEquals(-1, SdkConfig.lastNetworkType);
    }

    @Test
    public void unbindingTheOnlyBoxShowsTheEmptyListPicture() throws Exception {
        AccountScreens.box();
        BoxFixture.login();
        AddSTBActivity screen = switchBox();
        row(screen, 0).findViewById(R.id.add_stb_bind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bubind_ok).performClick();
        later(1);
        // With no boxes left, the list is hidden and the empty picture is shown in its place.
        assertEquals(View.GONE, screen.findViewById(R.id.add_stb_list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_stb_no_content_img).getVisibility());
    }
}

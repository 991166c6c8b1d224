/*
 * Drives a keyword search from the download screen's title bar into the results screen, then sends
 * results to the box. Typing "star" and firing the search action starts BTSearchActivity. The test
 * waits for three results, reads each row's first text and its section header, and checks that
 * both films share a section and the series has its own. Downloading a film adds its magnet link
 * to the box's offline tasks. Downloading the series opens an episode dialog, and only the checked
 * episodes are sent. Other tests in the package reuse boxTasks.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.MyGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.texts;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search from the BT download screen: sectioned results, a film and a series sent to the box. */
@RunWith(RobolectricTestRunner.class)
public class BTSearchActivityTest {
    @Before
    public void setUp() throws Exception {
        // Every test here needs the catalogue on the loopback server and a logged-in box.
        OnlineScreens.start();
    }

    /** What the box was asked to download. */
    static String boxTasks() {
        // optJSONArray gives null while the box has no "offline" array, and String.valueOf turns
        // that into the text "null". Contains checks then just stay false instead of throwing.
        return String.valueOf(Box.store().optJSONArray("offline"));
    }

    @Test
    public void searchShowsResultsByClassAFilmDownloadsAndASeriesOpensItsEpisodes() throws Exception {
        DownloadActivity download = OnlineScreens.open(DownloadActivity.class);
        EditText edit = (EditText) download.findViewById(R.id.edittext_search);
        // the title bar shows the search field at a usable width, and no search button that nothing handles
        assertTrue(edit.isShown() && edit.getWidth() > ((View) edit.getParent().getParent()).getWidth() / 3);
        assertFalse(download.findViewById(R.id.btn_search).isShown());
        edit.setText("star");
        shadowOf(download).setCurrentFocus(edit);
        // IME_ACTION_SEARCH is the action the keyboard's search key sends. Focus is put on the
        // field before it is fired.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BTSearchActivity search = next(download, BTSearchActivity.class);
        final StickyListHeadersListView list = (StickyListHeadersListView) search.findViewById(R.id.search_headlistview);
        final StickyListHeadersAdapter results = list.getAdapter();
        // Three of the five resources have "star" in their names: Star Trip, Star Dust and Star
        // Academy.
        until(() -> results.getCount() == 3);

        List<String> rows = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // names show in full-width letters
            rows.add(texts(results.getView(i, null, list.getWrappedList())).get(0));
            // Each section key is the trimmed header text followed by the header id. Two rows
            // count as one section only when both match, and the digits are stripped again for the
            // title check.
            sections.add(texts(results.getHeaderView(i, null, list.getWrappedList())).get(0).trim() + results.getHeaderId(i));
        }
        String[] titles = search.getResources().getStringArray(R.array.online_class_titles);
        // Rows are found by name, so the order of results does not matter. online_class_titles is
        // indexed here by video_class: both films (class 1) must be under titles[1] and the series
        // (class 2) under titles[2].
        assertEquals(Arrays.asList(titles[1], titles[1], titles[2]), Arrays.asList(sections.get(rows.indexOf(wide("Star Trip"))).replaceAll("\\d", ""),
                sections.get(rows.indexOf(wide("Star Dust"))).replaceAll("\\d", ""), sections.get(rows.indexOf(wide("Star Academy"))).replaceAll("\\d", "")));
        // The keys compared here still contain the header id, so the two films must sit under the
        // very same header, not just two headers with the same title.
        assertEquals(sections.get(rows.indexOf(wide("Star Trip"))), sections.get(rows.indexOf(wide("Star Dust"))));

        results.getView(rows.indexOf(wide("Star Trip")), null, list.getWrappedList()).findViewById(R.id.online_film_download_btn).performClick();
        // Star Trip is f1, so its magnet link btih:f1 must reach the box.
        until(() -> boxTasks().contains("btih:f1"));

        results.getView(rows.indexOf(wide("Star Academy")), null, list.getWrappedList()).findViewById(R.id.online_film_download_btn).performClick();
        // Unlike a film, the series button opens a dialog to choose episodes instead of
        // downloading at once.
        Dialog episodes = ShadowDialog.getLatestDialog();
        GridView grid = find(episodes.getWindow().getDecorView());
        // s1 has three links, one cell each.
        assertEquals(3, grid.getAdapter().getCount());
        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.online_detail_series_checkbox)).setChecked(true);
        ((CheckBox) grid.getAdapter().getView(2, null, grid).findViewById(R.id.online_detail_series_checkbox)).setChecked(true);
        // Only episodes 1 and 3 were checked, so only their links may be sent.
        episodes.findViewById(R.id.comm_dialog_positive_button).performClick();
        until(() -> boxTasks().contains("btih:s1e1") && boxTasks().contains("btih:s1e3"));
        // The unchecked second episode must not reach the box.
        assertFalse(boxTasks().contains("btih:s1e2"));
    }

    /**
     * Converts the name with AppUtils.toFullWidth and removes every U+3000 ideographic space from
     * the result, so it can be compared with the row texts.
     */
    static String wide(String name) {
        return AppUtils.toFullWidth(name).replace("\u3000", "");
    }

    /**
     * Searches the view tree depth first and returns the first MyGridView found, or null when
     * there is none.
     */
    static MyGridView find(View view) {
        if (view instanceof MyGridView) {
            return (MyGridView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            MyGridView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

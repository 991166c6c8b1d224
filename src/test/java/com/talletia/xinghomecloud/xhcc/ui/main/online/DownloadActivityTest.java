/*
 * Covers the BT download screen. The home screen reaches it through a declaration dialog. It
 * builds hot rows by class from the catalogue and offers search suggestions, and a hot row opens
 * an all-resources screen. It must also show a Chinese name and load a page that failed once on a
 * later scroll. Tests change what the API returns by rewriting online/catalogue.json on the
 * loopback server. They wait with until, because each list fills after a request on another
 * thread. list finds the RecyclerView of the tab that shows a given text.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.XRecyclerView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.AutoScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import stubs.server.LoopbackServer;

import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.texts;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The BT download screen as the home screen opens it: declaration, hot lists, suggestions. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Before
    public void setUp() throws Exception {
        OnlineScreens.start();
    }

    @Test
    public void firstUseShowsTheDeclarationThenHotListsByClassAndSuggestions() throws Exception {
        MainActivity home = OnlineScreens.open(MainActivity.class);
        home.findViewById(R.id.layout_home_download).performClick();
        // The first tap on the download tile shows the declaration dialog instead of the screen.
        Dialog declaration = ShadowDialog.getLatestDialog();
        assertTrue(texts(declaration.getWindow().getDecorView())
                .contains(home.getString(R.string.text_download_declaration)));
        // Tapping the dialog's btn_folderop_game_out button goes on to DownloadActivity.
        declaration.findViewById(R.id.btn_folderop_game_out).performClick();
        final DownloadActivity download = next(home, DownloadActivity.class);

        final AutoScrollLayout hot = (AutoScrollLayout) download.findViewById(R.id.auto_scroll_layout);
        until(() -> hot.getChildCount() == 4);
        // films first, the hottest first
        assertEquals(download.getString(R.string.text_online_movies), texts(hot.getChildAt(0)).get(0));
        // subList(2, 5) takes the row's texts at positions 2, 3 and 4: the top film's name, its
        // 9.1 score formatted by btdownload_score, and the next film's name.
        assertEquals(Arrays.asList("Star Trip", download.getString(R.string.btdownload_score, "9.1"), "Star Dust"),
                texts(hot.getChildAt(0)).subList(2, 5));
        // The series, variety show and cartoon names appear somewhere in the other rows.
        assertTrue(texts(hot).containsAll(Arrays.asList("Star Academy", "Sing Along", "Space Cat")));

        ((android.widget.EditText) download.findViewById(R.id.edittext_search)).setText("star");
        final ListView suggestions = (ListView) download.findViewById(R.id.content_search_list);
        // Typing alone brings up the suggestions, so the test waits for the list to be visible and
        // to have an adapter.
        until(() -> suggestions.isShown() && suggestions.getAdapter() != null);
        // Three catalogue names contain "star".
        assertEquals(3, suggestions.getAdapter().getCount());
    }

    @Test
    public void aHotRowOpensAllResourcesOfItsClassInFourTabs() throws Exception {
        DownloadActivity download = OnlineScreens.open(DownloadActivity.class);
        final AutoScrollLayout hot = (AutoScrollLayout) download.findViewById(R.id.auto_scroll_layout);
        until(() -> hot.getChildCount() == 4);
        // The second hot row opens TotalDownloadActivity on tab index 1, the same index as the
        // row.
        hot.getChildAt(1).performClick();
        TotalDownloadActivity total = next(download, TotalDownloadActivity.class);
        final CustomViewPager tabs = (CustomViewPager) total.findViewById(R.id.online_total_download_vPager);
        assertEquals(1, tabs.getCurrentItem());
        // The pager's visible pages together must show all five catalogue names.
        until(() -> texts(tabs).containsAll(Arrays.asList("Star Trip", "Star Dust", "Star Academy", "Sing Along", "Space Cat")));
        // Tapping the animation text moves to index 3, the last of the four tabs.
        total.findViewById(R.id.online_total_download_animation_text).performClick();
        assertEquals(3, tabs.getCurrentItem());
    }

    @Test
    public void aHotListShowsAChineseNameAsTheServerSendsIt() throws Exception {
        // This rewrites the file setUp already wrote, after converting quotes the same way, with
        // Star Trip renamed so the hot row must show the server's Chinese text unchanged.
        Files.write(LoopbackServer.start().file("online/catalogue.json").toPath(),
                OnlineScreens.CATALOGUE.replace("Star Trip", "星际旅行").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        DownloadActivity download = OnlineScreens.open(DownloadActivity.class);
        final AutoScrollLayout hot = (AutoScrollLayout) download.findViewById(R.id.auto_scroll_layout);
        until(() -> hot.getChildCount() == 4);
        // Position 2 of the films row is the top film's name, as in the first test.
        assertEquals("星际旅行", texts(hot.getChildAt(0)).get(2));
    }

    @Test
    public void aPageOfAClassTheServerFailsOnceComesOnTheNextScroll() throws Exception {
        // thirteen films: a first page of twelve, and one on the next
        StringBuilder films = new StringBuilder(OnlineScreens.CATALOGUE.substring(0, OnlineScreens.CATALOGUE.length() - 2));
        for (int i = 1; i <= 11; i++) {
            // The scores run from '0.98' for Film 1 down to '0.88' for Film 11, all below the
            // catalogue's own films. Film 11 ranks thirteenth of thirteen, the only film outside
            // the first twelve.
            films.append(",{'resource_id':'m" + i + "','name':'Film " + i + "','video_class':1,'score':'0." + (99 - i) + "'}");
        }
        // This closes the array and object again and turns the quotes into JSON double quotes.
        byte[] catalogue = films.append("]}").toString().replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        Path file = LoopbackServer.start().file("online/catalogue.json").toPath();
        Files.write(file, catalogue);
        DownloadActivity download = OnlineScreens.open(DownloadActivity.class);
        final AutoScrollLayout hot = (AutoScrollLayout) download.findViewById(R.id.auto_scroll_layout);
        until(() -> hot.getChildCount() == 4);
        // Row 0 is the films row, so the total screen opens on the films tab.
        hot.getChildAt(0).performClick();
        TotalDownloadActivity total = next(download, TotalDownloadActivity.class);
        final View tabs = total.findViewById(R.id.online_total_download_vPager);
        // The tab list is looked up by a text it shows, since the pager holds one list per class.
        until(() -> list(tabs, "Star Trip") != null);
        final XRecyclerView list = list(tabs, "Star Trip");

        // the server fails the next page once
        Files.write(file, "{".getBytes(StandardCharsets.UTF_8));
        // A long scroll asks for the next page, which meets the broken file.
        list.scrollBy(0, 10000);
        // The failed page is logged under BTDownloadMgr with err_code -1.
        until(() -> ShadowLog.getLogsForTag("BTDownloadMgr").stream().anyMatch(l -> l.msg.equals("hot_resource err_code:-1")));
        Files.write(file, catalogue);
        // After the file is restored, a small scroll up and back down asks for the page again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        // Thirteen items are the first page of twelve plus the one on the second page.
        until(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 10000);
        // Film 11 has the lowest score, 0.88, so it is the film that comes on the second page.
        until(() -> texts(list).contains("Film 11"));
    }

    /** The list of a tab that shows the text. */
    private static XRecyclerView list(View view, String text) {
        // Only an XRecyclerView whose visible texts include the text matches. Other views are
        // searched depth first, and null comes back when nothing matches.
        if (view instanceof XRecyclerView && texts(view).contains(text)) {
            return (XRecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            XRecyclerView found = list(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

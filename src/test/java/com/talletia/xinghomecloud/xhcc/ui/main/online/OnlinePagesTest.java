/*
 * Opens OnlineActivity directly, expects three tiles in its film grid and six in its series grid,
 * and follows the first tile of each into its paged screen. The film pages must show the
 * activity's title among their texts, and the series pages the episode numbers 1 and 6.
 * OnlineResourceActivity and SearchActivity are then opened directly to check their grid counts,
 * the hot search list and the focused search field. The test does not call OnlineScreens.start, so
 * it writes no catalogue.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.AutoGridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.texts;
import static com.talletia.xinghomecloud.xhcc.ui.main.online.OnlineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The online film and series pages (no screen of the app opens the first ones) and their lists. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePagesTest {
    @Test
    public void theOnlinePagesOpenAndShowTheirLists() throws Exception {
        OnlineActivity online = OnlineScreens.open(OnlineActivity.class);
        AutoGridLayout films = (AutoGridLayout) online.findViewById(R.id.auto_grid_film_layout);
        AutoGridLayout series = (AutoGridLayout) online.findViewById(R.id.auto_grid_layout);
        assertEquals(3, films.getChildCount());
        assertEquals(6, series.getChildCount());

        films.getChildAt(0).performClick();
        OnlineFilmActivity film = next(online, OnlineFilmActivity.class);
        final ViewPager filmPages = (ViewPager) film.findViewById(R.id.online_film_vPager);
        // The pager's child count reaches two once its first pages are built, so the test waits
        // for that.
        until(() -> filmPages.getChildCount() == 2);
        assertTrue(texts(filmPages).contains(String.valueOf(film.getTitle())));

        series.getChildAt(0).performClick();
        OnlineSeriesActivity episodes = next(online, OnlineSeriesActivity.class);
        final ViewPager seriesPages = (ViewPager) episodes.findViewById(R.id.online_vPager);
        until(() -> seriesPages.getChildCount() == 2);
        // The texts must include the first and the sixth episode numbers.
        assertTrue(texts(seriesPages).containsAll(java.util.Arrays.asList("1", "6")));

        OnlineResourceActivity resources = OnlineScreens.open(OnlineResourceActivity.class);
        assertEquals(3, ((GridView) resources.findViewById(R.id.online_movies_gridview)).getAdapter().getCount());
        // The grids match the home page's counts: three films and six series.
        assertEquals(6, ((GridView) resources.findViewById(R.id.online_series_gridview)).getAdapter().getCount());

        SearchActivity search = OnlineScreens.open(SearchActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.listview_hot_search).getVisibility());
        // The search field must have focus as soon as the screen opens.
        assertTrue(search.findViewById(R.id.edittext_search).isFocused());
    }
}

package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.preference.PreferenceManager;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The box's video library: films and series, sorting, a series' episodes and the edit actions. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    static List<String> names(List<Film> films) {
        List<String> names = new ArrayList<>();
        for (Film f : films) {
            names.add("1".equals(f.getSerialType()) ? f.getSerialName() : f.fileName);
        }
        return names;
    }

    @Test
    public void listsFilmsAndSeriesSortsByNameAndOpensASeries() throws Exception {
        MediaScreens.box("movie/Beta.mp4", "movie/Alpha.mp4", "tv/Show 01.mp4", "tv/Show 02.mp4");
        Box.series("Show", "tv/Show 01.mp4", "tv/Show 02.mp4");
        LocalVideoActivity videos = MediaScreens.open(LocalVideoActivity.class);
        assertEquals(3, videos.adapter.getCount());

        videos.sortfilename();
        settle();
        assertEquals(Arrays.asList("Alpha.mp4", "Beta.mp4", "Show"), names(videos.videoList));

        videos.onItemClick(videos.gridView, videos.adapter.getView(2, null, videos.gridView), 2, 0);
        LocalVideoSeriesEditActivity series = next(videos, LocalVideoSeriesEditActivity.class);
        assertEquals(Arrays.asList("Show 01.mp4", "Show 02.mp4"), names(series.films));
    }

    @Test
    public void playsOnTvDownloadsUploadsAndDeletesTheChosenFilm() throws Exception {
        MediaScreens.box("movie/Alpha.mp4", "movie/Beta.mp4");
        // a Baidu drive is bound, so its upload row shows
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("access_token", "baidu-token").commit();
        LocalVideoActivity videos = MediaScreens.open(LocalVideoActivity.class);
        int alpha = names(videos.videoList).indexOf("Alpha.mp4");

        videos.onItemLongClick(videos.gridView, null, alpha, 0);
        videos.send2Tv();
        settle();
        assertTrue(Box.store().optJSONArray("tv").toString().contains("movie\\/Alpha.mp4"));
        next(videos, LocalVedioSendActivity.class);

        videos.onItemLongClick(videos.gridView, null, alpha, 0);
        videos.download();
        settle();
        assertTrue(new File(AppUtils.getDownFilePath(), "Alpha.mp4").exists());

        videos.onItemLongClick(videos.gridView, null, alpha, 0);
        videos.findViewById(R.id.tv_upload_to_baidu).performClick();
        settle();
        assertTrue(new File("target/clouddrive/0/Alpha.mp4").exists());

        videos.onItemLongClick(videos.gridView, null, names(videos.videoList).indexOf("Beta.mp4"), 0);
        videos.delete();
        settle();
        assertFalse(new File(Box.dir(), "movie/Beta.mp4").exists());
        assertEquals(Arrays.asList("Alpha.mp4"), names(videos.videoList));
    }
}

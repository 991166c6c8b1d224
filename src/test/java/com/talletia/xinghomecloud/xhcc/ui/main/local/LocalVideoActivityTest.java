/*
 * Tests the box's video library, a series' episode screen and the video player under Robolectric,
 * checking lists, files on disk, the stub box's store and the player SDK's state. Videos come from
 * MediaScreens.box, and Box.series groups files into a series that appears as a single grid entry.
 * The series() helper opens that series from the library, and tapEpisode opens one of its episodes
 * or selects it, so the episode tests share one setup. Player gestures are sent straight to
 * onTouch through drag().
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.ZtePlayerSDK.MediaPlayer;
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

import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.assertRowsStacked;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.click;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.confirm;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.later;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.next;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.settle;
import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The box's video library: films and series, sorting, a series' episodes and the edit actions. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    /**
     * A series entry (serial type "1") is named by its series name, any other entry by its file
     * name.
     */
    static List<String> names(List<Film> films) {
        List<String> names = new ArrayList<>();
        for (Film f : films) {
            names.add("1".equals(f.getSerialType()) ? f.getSerialName() : f.fileName);
        }
        return names;
    }

    @Test
    public void listsFilmsAndSeriesSortsByNameAndOpensASeries() throws Exception {
        // Four files make three grid entries, because the two episodes form one series.
        MediaScreens.box("movie/Beta.mp4", "movie/Alpha.mp4", "tv/Show 01.mp4", "tv/Show 02.mp4");
        Box.series("Show", "tv/Show 01.mp4", "tv/Show 02.mp4");
        LocalVideoActivity videos = MediaScreens.open(LocalVideoActivity.class);
        assertEquals(3, videos.adapter.getCount());
        assertRowsStacked(videos.gridView);

        videos.sortfilename();
        settle();
        // The sort places both films before the series "Show", which is therefore at position 2.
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
        // No sort here, so Alpha's position is looked up rather than assumed.
        int alpha = names(videos.videoList).indexOf("Alpha.mp4");

        // Long-clicking with a null view selects the film, and send2Tv sends it; the box store
        // must then hold its path.
        videos.onItemLongClick(videos.gridView, null, alpha, 0);
        videos.send2Tv();
        settle();
        assertTrue(Box.store().optJSONArray("tv").toString().contains("movie\\/Alpha.mp4"));
        next(videos, LocalVedioSendActivity.class);

        // held, then the bottom bar's download: the film lands in the phone's video folder
        tap(videos.gridView, alpha, true);
        View download = videos.findViewById(R.id.common_bottom_menu_download);
        assertTrue(download.isShown() && download.isEnabled());
        download.performClick();
        settle();
        assertTrue(new File(AppUtils.getVideoDir(), "Alpha.mp4").exists());

        // The same selection feeds the upload row, whose file lands in the stub cloud drive
        // folder.
        videos.onItemLongClick(videos.gridView, null, alpha, 0);
        videos.findViewById(R.id.tv_upload_to_baidu).performClick();
        settle();
        assertTrue(new File("target/clouddrive/0/Alpha.mp4").exists());

        videos.onItemLongClick(videos.gridView, null, names(videos.videoList).indexOf("Beta.mp4"), 0);
        videos.delete();
        settle();
        assertFalse(new File(Box.dir(), "movie/Beta.mp4").exists());
        assertEquals(Arrays.asList("Alpha.mp4"), names(videos.videoList));

        // the detail, on a disk of a type the app has no name for: the path keeps its mount path
        Box.store().put("disktype", "9");
        // After Beta's deletion Alpha is the only film, at position 0.
        videos.onItemLongClick(videos.gridView, null, 0, 0);
        click(videos, R.id.local_album_detail_btn);
        LocalVedioDetailActivity d = next(videos, LocalVedioDetailActivity.class);
        assertEquals(Box.MOUNT + "/movie/Alpha.mp4", LocalAlbumTest.text(d, R.id.photo_path_value_tx));
    }

    @Test
    public void playsAnEpisodeUpToTheLicenceRefusalWithGesturesNextAndDownload() throws Exception {
        LocalVideoSeriesEditActivity series = series();
        tapEpisode(series, 0);
        LocalVideoPlayerActivity p = next(series, LocalVideoPlayerActivity.class);
        assertEquals("Show 01", LocalAlbumTest.text(p, R.id.video_player_info_name));
        // the player SDK opened the film's stream and refused it: it holds no licence
        MediaPlayer sdk = p.players[0].mediaPlayer;
        // Any port matches, and the space in "Show 01" is sent as "+".
        assertTrue(sdk.getMedia().getLocation().matches("http://127\\.0\\.0\\.1:\\d+/box/tv/Show\\+01\\.mp4"));
        assertEquals(MediaPlayer.STATE_ERROR, sdk.getPlayerState());

        // an upward drag on the right raises the volume; on the left edge, the brightness
        AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0 so that any rise from the drag shows.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // x 400 is on the right and the finger moves up from y 600 to 100; x 10 is on the left
        // edge.
        drag(p, 400, 600, 100);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        drag(p, 10, 600, 100);
        assertTrue(p.getWindow().getAttributes().screenBrightness > 0.01f);

        // Next episode reuses the same SDK player, now pointed at Show 02's stream.
        click(p, R.id.movie_player_play_next);
        assertEquals("Show 02", LocalAlbumTest.text(p, R.id.video_player_info_name));
        assertTrue(sdk.getMedia().getLocation().endsWith("/tv/Show+02.mp4"));
        click(p, R.id.video_player_play_download);
        later(3);
        assertTrue(new File(AppUtils.getVideoDir(), "Show 02.mp4").exists());
    }

    /** The series "Show" (two episodes), opened from the video library. */
    static LocalVideoSeriesEditActivity series() throws Exception {
        // Only the two episodes are on the box, so the series is the library's entry 0.
        MediaScreens.box("tv/Show 01.mp4", "tv/Show 02.mp4");
        Box.series("Show", "tv/Show 01.mp4", "tv/Show 02.mp4");
        LocalVideoActivity videos = MediaScreens.open(LocalVideoActivity.class);
        videos.onItemClick(videos.gridView, videos.adapter.getView(0, null, videos.gridView), 0, 0);
        return next(videos, LocalVideoSeriesEditActivity.class);
    }

    static void tapEpisode(LocalVideoSeriesEditActivity s, int n) throws Exception {
        s.onItemClick(s.gridView, s.adapter.getView(n, null, s.gridView), n, 0);
        settle();
    }

    @Test
    public void seriesEditDownloadsAndDeletesChosenEpisodes() throws Exception {
        LocalVideoSeriesEditActivity s = series();
        // The title bar's right button is pressed before each choice; the chosen episode is then
        // downloaded or deleted.
        click(s, R.id.titlebar_layout_right);
        tapEpisode(s, 0);
        click(s, R.id.common_bottom_menu_download);
        later(3);
        assertTrue(new File(AppUtils.getVideoDir(), "Show 01.mp4").exists());

        click(s, R.id.titlebar_layout_right);
        tapEpisode(s, 1);
        click(s, R.id.common_bottom_menu_delete);
        // Delete asks first; once confirmed, the file and its entry are gone and Show 01 is left.
        confirm();
        assertFalse(new File(Box.dir(), "tv/Show 02.mp4").exists());
        assertEquals(Arrays.asList("Show 01.mp4"), names(s.films));
    }

    /** A finger moving up the player's surface from (x, y0) to (x, y1). */
    static void drag(LocalVideoPlayerActivity p, float x, float y0, float y1) {
        // Down, two moves (halfway, then the end) and up, 50 ms apart, all with the same down time
        // t.
        long t = SystemClock.uptimeMillis();
        p.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        p.onTouch(null, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
        p.onTouch(null, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y1, 0));
        p.onTouch(null, MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y1, 0));
    }
}

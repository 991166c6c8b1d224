/*
 * Tests the box's music list and its player screens under Robolectric by calling their handlers
 * directly and checking the lists, shown texts, files on disk, the stub box's store and the
 * playing MediaPlayer. The music list is fed by MediaScreens.box, and tests sort it by file name
 * first so row positions are known. Songs are opened from the list, and the player or detail
 * screen is then reached through next() or from the started intent. Stream length comes from
 * ShadowMediaPlayer's info provider and lyrics from a file served by LoopbackServer, so each must
 * be set before the player starts.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.LoopbackServer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The box's music: the list, sorting, detail, download and delete; the player. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    /**
     * Song names in musicList order, which matches row positions.
     */
    static List<String> names(LocalMusicActivity m) {
        List<String> names = new ArrayList<>();
        for (Music s : m.musicList) {
            names.add(s.getMusicName());
        }
        return names;
    }

    /** Holds the n-th song (select mode), as a long press does. */
    static void hold(LocalMusicActivity m, int n) throws Exception {
        // The row view comes from the adapter; the long-click handler is given the list returned
        // by getWrappedList as its parent.
        View row = m.adapter.getView(n, null, m.listView);
        m.onItemLongClick(m.listView.getWrappedList(), row, n, 0);
        settle();
    }

    @Test
    public void listsSortsShowsDetailDownloadsAndDeletesTheBoxMusic() throws Exception {
        MediaScreens.box("music/Bravo.mp3", "music/Alpha.mp3");
        // Gives Alpha a known modified time so the detail screen's time field can be checked by
        // its date.
        new File(Box.dir(), "music/Alpha.mp3").setLastModified(Timestamp.valueOf("2024-03-02 10:00:00").getTime());
        LocalMusicActivity m = MediaScreens.open(LocalMusicActivity.class);
        // Sorted by file name, Alpha is row 0 and Bravo row 1 whatever order the box lists them
        // in.
        m.sortfilename();
        settle();
        assertEquals(Arrays.asList("Alpha.mp3", "Bravo.mp3"), names(m));

        hold(m, 0);
        click(m, R.id.local_album_detail_btn);
        LocalMusicDetailActivity d = next(m, LocalMusicDetailActivity.class);
        // On a disk type the app knows, the shown path begins with the home_cloud label rather
        // than the mount path.
        assertEquals(m.getString(R.string.home_cloud) + "/music/Alpha.mp3", LocalAlbumTest.text(d, R.id.photo_path_value_tx));
        assertTrue(LocalAlbumTest.text(d, R.id.photo_take_time_value_tx).startsWith("2024-03-02"));

        // Download acts on the song still selected from the detail step (Alpha) and lands in
        // AppUtils.getMusicDir().
        m.download();
        later(3);
        assertTrue(new File(AppUtils.getMusicDir(), "Alpha.mp3").exists());

        // Index 1 is Bravo; after deleting it both the box file and the list entry are gone.
        hold(m, 1);
        m.delete();
        settle();
        assertFalse(new File(Box.dir(), "music/Bravo.mp3").exists());
        assertEquals(Arrays.asList("Alpha.mp3"), names(m));

        // a disk of a type the app has no name for: the path keeps its mount path
        Box.store().put("disktype", "9");
        hold(m, 0);
        click(m, R.id.local_album_detail_btn);
        d = next(m, LocalMusicDetailActivity.class);
        assertEquals(Box.MOUNT + "/music/Alpha.mp3", LocalAlbumTest.text(d, R.id.photo_path_value_tx));
    }

    @Test
    public void afterASortTheNextPageExtendsTheList() throws Exception {
        // 1001 songs, one more than the first page holds, so the second page adds exactly one.
        String[] songs = new String[1001];
        for (int i = 0; i < songs.length; i++) {
            // Zero-padded to four digits so name order equals number order: s0999 sorts before
            // s1000, which ends up last at index 1000.
            songs[i] = String.format("music/s%04d.mp3", i);
        }
        MediaScreens.box(songs);
        LocalMusicActivity m = MediaScreens.open(LocalMusicActivity.class);
        m.sortfilename();
        settle();
        assertEquals(1000, m.musicList.size());
        // onRefresh loads the next page onto the sorted list rather than replacing it: 1000
        // becomes 1001.
        m.onRefresh();
        settle();
        assertEquals(1001, m.musicList.size());
        assertEquals("s1000.mp3", m.musicList.get(1000).getMusicName());
    }

    @Test
    public void playsTheTappedSongWithModesPlaylistLyricsCallPauseDownloadAndTv() throws Exception {
        MediaScreens.box("music/Alpha.mp3", "music/Bravo.mp3");
        // the phone's player knows every stream: three minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        // The lyric file is named title-artist, and the song has no artist tag, so the
        // unknown-artist text fills that part.
        String artist = RuntimeEnvironment.getApplication().getString(R.string.text_music_unknown);
        Files.write(LoopbackServer.start().file("lrc/Alpha-" + artist + ".lrc").toPath(),
                "[00:01.00]one\n[00:02.00]two\n[00:03.00]three\n".getBytes("UTF-8"));
        LocalMusicActivity list = MediaScreens.open(LocalMusicActivity.class);
        list.sortfilename();
        settle();
        // Row 0 after the sort is Alpha; the tap starts the player, which next() returns.
        list.onItemClick(list.listView.getWrappedList(), list.adapter.getView(0, null, list.listView), 0, 0);
        LocalMusicPlayerActivity p = next(list, LocalMusicPlayerActivity.class);
        later(2);
        assertEquals("Alpha", LocalAlbumTest.text(p, R.id.music_info_name));
        assertTrue(p.player.player.isPlaying());

        // The mode button moves to ordered playback and says so in a toast.
        click(p, R.id.music_player_mode);
        assertEquals(p.getString(R.string.text_music_order), ShadowToast.getTextOfLatestToast());
        click(p, R.id.music_player_next);
        assertEquals("Bravo", LocalAlbumTest.text(p, R.id.music_info_name));
        click(p, R.id.music_menu_list);
        ListView songs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.music_player_list);
        // The playlist dialog's row 0 is Alpha, so picking it switches back from Bravo.
        songs.performItemClick(null, 0, 0);
        later(2);
        assertEquals("Alpha", LocalAlbumTest.text(p, R.id.music_info_name));

        // a song the user paused stays paused when the phone reports it is idle
        click(p, R.id.music_player_play_state);
        // The song was paused by the user, so the phone going idle must not restart it; the second
        // play tap does.
        shadowOf((TelephonyManager) p.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(p.player.player.isPlaying());
        click(p, R.id.music_player_play_state);
        assertTrue(p.player.player.isPlaying());

        // A ringing call pauses the song that is now playing.
        shadowOf((TelephonyManager) p.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(p.player.player.isPlaying());

        // lyrics: dragging them seeks the song to the line dragged to
        click(p, R.id.img_music_info);
        View lrc = p.findViewById(R.id.lrc);
        // Gives the lyric view a size so touch coordinates fall inside it.
        lrc.layout(0, 0, 400, 400);
        later(1);
        // The finger moves up 40 px, from y 100 to 60, scrolling the lyrics forward.
        lrc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 60, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 60, 0));
        settle();
        // the paused song went to the dragged-to line (3 s), not on by itself (it was under 2 s)
        assertTrue(p.player.player.getCurrentPosition() / 100 == 30);

        click(p, R.id.music_player_download);
        later(3);
        assertTrue(new File(AppUtils.getMusicDir(), "Alpha.mp3").exists());

        // Pushing to the TV records the song's path in the store's "tv" array; JSON writes the
        // slash as \/, hence the escaped form matched.
        click(p, R.id.music_player_push);
        assertTrue(Box.store().optJSONArray("tv").toString().contains("music\\/Alpha.mp3"));
        assertEquals("Alpha", LocalAlbumTest.text(next(p, LocalMusicSendActivity.class), R.id.music_name));
    }

    @Test
    public void aCallAfterThePlayerWasLeftReachesNoPlayer() throws Exception {
        // The test passes if changing the call state after the player is torn down throws nothing.
        ActivityController<LocalMusicPlayerActivity> player = playingAlpha();
        TelephonyManager phone = player.get().getSystemService(TelephonyManager.class);
        click(player.get(), R.id.player_title_back);
        player.pause().stop().destroy();
        // the phone rings after the player is gone: no listener is left to reach the released player
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void aPlayerScreenTheSystemDestroysStopsItsSong() throws Exception {
        ActivityController<LocalMusicPlayerActivity> player = playingAlpha();
        // The MediaPlayer is kept before destroy so its state can still be read afterwards.
        MediaPlayer song = player.get().player.player;
        assertTrue(song.isPlaying());
        // gone without back or the title button, as on a rotation or when the system reclaims it
        player.pause().stop().destroy();
        // END is the shadow's state after release(), so the destroy path released the song.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
    }

    @Test
    public void nowPlayingOnTvScreensShowTheTitleAndBackSendsExit() throws Exception {
        MediaScreens.box();
        // Both send screens take the same source and name extras and should behave alike.
        for (Class<? extends Activity> screen : Arrays.asList(LocalMusicSendActivity.class, LocalVedioSendActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("source", 0).putExtra("name", "Alpha");
            Activity tv = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals("Alpha", LocalAlbumTest.text(tv, R.id.music_name));
            click(tv, R.id.btn_back_to_pre);
            assertTrue(tv.isFinishing());
        }
        // Counting pieces minus one gives how often "exit" occurs: one per screen, so two, e.g. "a
        // exit b exit ]" splits into three.
        assertEquals(2, Box.store().optJSONArray("tv").toString().split("exit").length - 1);
    }

    /** The player screen opened from the music list on its one song, playing. */
    private static ActivityController<LocalMusicPlayerActivity> playingAlpha() throws Exception {
        // A single song so row 0 is Alpha without sorting.
        MediaScreens.box("music/Alpha.mp3");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        LocalMusicActivity list = MediaScreens.open(LocalMusicActivity.class);
        list.onItemClick(list.listView.getWrappedList(), list.adapter.getView(0, null, list.listView), 0, 0);
        // Robolectric only records the started intent, so the player activity is built and set up
        // from it here.
        ActivityController<LocalMusicPlayerActivity> player = Robolectric.buildActivity(LocalMusicPlayerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        later(2);
        return player;
    }
}

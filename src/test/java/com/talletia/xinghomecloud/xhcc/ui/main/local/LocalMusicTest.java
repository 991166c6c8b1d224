package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.local.AlbumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The box's music: the list, sorting, detail, download and delete; the player. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    static List<String> names(LocalMusicActivity m) {
        List<String> names = new ArrayList<>();
        for (Music s : m.musicList) {
            names.add(s.getMusicName());
        }
        return names;
    }

    /** Holds the n-th song (select mode), as a long press does. */
    static void hold(LocalMusicActivity m, int n) throws Exception {
        View row = m.adapter.getView(n, null, m.listView);
        m.onItemLongClick(m.listView.getWrappedList(), row, n, 0);
        settle();
    }

    @Test
    public void listsSortsShowsDetailDownloadsAndDeletesTheBoxMusic() throws Exception {
        MediaScreens.box("music/Bravo.mp3", "music/Alpha.mp3");
        LocalMusicActivity m = MediaScreens.open(LocalMusicActivity.class);
        m.sortfilename();
        settle();
        assertEquals(Arrays.asList("Alpha.mp3", "Bravo.mp3"), names(m));

        hold(m, 0);
        click(m, R.id.local_album_detail_btn);
        LocalMusicDetailActivity d = next(m, LocalMusicDetailActivity.class);
        assertEquals(m.getString(R.string.home_cloud) + "/music/Alpha.mp3", LocalAlbumTest.text(d, R.id.photo_path_value_tx));

        m.download();
        later(3);
        assertTrue(new File(AppUtils.getMusicDir(), "Alpha.mp3").exists());

        hold(m, 1);
        m.delete();
        settle();
        assertFalse(new File(Box.dir(), "music/Bravo.mp3").exists());
        assertEquals(Arrays.asList("Alpha.mp3"), names(m));
    }
}

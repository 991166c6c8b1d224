/*
 * Checks the disk space screen's per-type sizes and the speed limit screen, both of which read the
 * stub box's store, and the speed screen also writes to it. The first test opens both screens from
 * one settings screen. The second starts from a box that already has a limit stored and unticks
 * it.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiskAndSpeedTest {
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void diskSpaceShowsTheBoxSpacePerTypeAndTheSpeedLimitIsSetOnTheBox() throws Exception {
        SettingActivity s = settings("photo/a.jpg", "photo/b.jpg", "video/v.mp4", "music/m.mp3", "doc/readme.txt");
        DiskSpaceActivity disk = open(s, R.id.setting_disk_check, DiskSpaceActivity.class);
        // Two photo files give 22B and one video gives 11B, so each seeded file counts 11 bytes;
        // the doc file has no size row checked.
        assertEquals("22B", text(disk, R.id.photo_size));
        assertEquals("11B", text(disk, R.id.video_size));
        assertEquals("11B", text(disk, R.id.music_size));
        // The message argument is the shown text, so a failure prints it. The expected total is
        // what the box directory's filesystem reports, formatted by the app's FileUtils.
        assertTrue(text(disk, R.id.disk_size), text(disk, R.id.disk_size).contains(
                com.talletia.xinghomecloud.xhcc.util.FileUtils.formatSize(Box.dir().getTotalSpace())));
        assertTrue(((ProgressBar) disk.findViewById(R.id.disk_progreebar)).getProgress() > 0);

        DownloadSpeedLimitActivity speed = open(s, R.id.setting_speed_limit, DownloadSpeedLimitActivity.class);
        ((CheckBox) speed.findViewById(R.id.setting_speed_limit_checkbox)).performClick();
        settle();
        assertEquals(10, Box.store().optInt("speed"));
        // Ticking the limit stored 10. setProgress followed by onStopTrackingTouch imitates a drag
        // and release, and progress 5 is then stored as 500 and shown as 500KB/s.
        SeekBar bar = (SeekBar) speed.findViewById(R.id.speed_limit_seekBar);
        bar.setProgress(5);
        speed.onStopTrackingTouch(bar); // the user lets go of the bar
        settle();
        assertEquals(500, Box.store().optInt("speed"));
        assertEquals("500KB/s", text(speed, R.id.setting_speed_limit_value));
    }

    @Test
    public void untickingTheLimitTurnsItOffOnTheBox() throws Exception {
        box();
        // A stored 500 makes the screen open with the limit ticked. Unticking it stores -1 on the
        // box.
        Box.store().put("speed", 500); // the box was limited to 500 KB/s earlier
        Box.save();
        DownloadSpeedLimitActivity speed = open(home(), R.id.setting_speed_limit, DownloadSpeedLimitActivity.class);
        CheckBox limit = (CheckBox) speed.findViewById(R.id.setting_speed_limit_checkbox);
        assertTrue(limit.isChecked());
        limit.performClick();
        settle();
        assertEquals(-1, Box.store().optInt("speed"));
    }
}

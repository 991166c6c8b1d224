/*
 * Tests the phone album backup screen in three steps: choosing folders through the
 * PhoneAlbumActivity picker, turning automatic backup on, and reading the state back when the
 * screen reopens. The picker is driven by hand. Its started intent is built into an activity, and
 * its result intent is handed back to the backup screen. The folder choice and the wifibackup
 * switch are checked in the box's records object. The second test covers the screen as started
 * with the splashback extra.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.androidsdk.Await;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneAlbumBackupTest {
    @Test
    public void theChosenPhoneFoldersAreBackedUpToTheBoxWhenAutomaticBackupIsOn() throws Exception {
        // Two photos sit in two different folders, so a choice of both folders gives a count of 2.
        PhoneScreens.phone(new String[0], "DCIM/Camera/p1.jpg", "Pictures/Shots/p2.jpg");
        SettingActivity s = settings();
        PhoneAlbumBackupActivity backup = open(s, R.id.setting_backup_restroe_layout, PhoneAlbumBackupActivity.class);

        backup.findViewById(R.id.setting_backup_range_layout).performClick();
        // The picker is started for result. Its intent is captured so the picker can be built from
        // it and its reply returned to the same request.
        ShadowActivity.IntentForResult asked = shadowOf(backup).getNextStartedActivityForResult();
        PhoneAlbumActivity pick = Robolectric.buildActivity(PhoneAlbumActivity.class, asked.intent).setup().get();
        Await.until(() -> pick.findViewById(R.id.titlebar_layout_right) != null);
        settle();
        // The right title bar button and then the confirm button leave both folders chosen, as the
        // count of 2 below shows.
        pick.findViewById(R.id.titlebar_layout_right).performClick();
        pick.doBtnAction(pick.findViewById(R.id.btn_select_ok));
        shadowOf(backup).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        settle();
        // The range text counts the chosen folders, and the choice is also stored in the box's
        // autobackup record, checked here by the DCIM path.
        assertEquals(backup.getString(R.string.text_backup_select, 2),
                ((TextView) backup.findViewById(R.id.setting_backup_range_manager_tx)).getText().toString());
        assertTrue(Box.store().getJSONObject("records").getJSONObject("autobackup").toString().contains("DCIM"));

        // Ticking automatic backup copies both photos into the box's photo folder and sets the
        // last-backup text to today. It also puts phonealbumback true on the result intent for the
        // screen that opened this one.
        backup.findViewById(R.id.setting_auto_backup_checkbox).performClick();
        settle();
        assertEquals(backup.getString(R.string.text_auto_backup_open_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Box.dir(), "photo/p1.jpg").isFile());
        assertTrue(new File(Box.dir(), "photo/p2.jpg").isFile());
        assertTrue(((TextView) backup.findViewById(R.id.setting_disk_album_backup_progress)).getText().toString()
                .startsWith(backup.getString(R.string.text_backup_last, backup.getString(R.string.text_today, ""))));
        assertTrue(shadowOf(backup).getResultIntent().getBooleanExtra("phonealbumback", false));

        // opened again, the screen shows the last backup and the watched folders from the box's settings
        PhoneAlbumBackupActivity again = open(s, R.id.setting_backup_restroe_layout, PhoneAlbumBackupActivity.class);
        assertTrue(((TextView) again.findViewById(R.id.setting_disk_album_backup_progress)).getText().toString()
                .startsWith(again.getString(R.string.text_backup_last, again.getString(R.string.text_today, ""))));
        assertEquals(again.getString(R.string.text_backup_select, 2),
                ((TextView) again.findViewById(R.id.setting_backup_range_manager_tx)).getText().toString());
        // an album gone from the phone is no longer counted
        assertTrue(PhoneScreens.file("Pictures/Shots/p2.jpg").delete() && PhoneScreens.file("Pictures/Shots").delete());
        // The file is deleted before its folder because File.delete fails on a directory that is
        // not empty. On reopening, only folders still on the phone are counted: 2 chosen minus 1
        // removed gives 1.
        PhoneAlbumBackupActivity third = open(s, R.id.setting_backup_restroe_layout, PhoneAlbumBackupActivity.class);
        assertEquals(third.getString(R.string.text_backup_select, 1),
                ((TextView) third.findViewById(R.id.setting_backup_range_manager_tx)).getText().toString());
    }

    @Test
    public void theFirstRunBackupScreenKeepsAutomaticBackupOnAndItsFinishButtonTurnsItOnOnTheBox() throws Exception {
        PhoneScreens.phone(new String[0], "DCIM/Camera/p1.jpg");
        settings();
        // the screen the app opens after the first sign-in to a box whose backup is off
        PhoneAlbumBackupActivity backup = Robolectric.buildActivity(PhoneAlbumBackupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneAlbumBackupActivity.class).putExtra("1", "splashback")).setup().get();
        settle();
        // On this path the checkbox starts ticked, and pressing the finish button writes enable
        // "1" into the box's wifibackup record.
        assertTrue(((CheckBox) backup.findViewById(R.id.setting_auto_backup_checkbox)).isChecked());
        backup.findViewById(R.id.setting_backup_btn).performClick();
        settle();
        assertEquals("1", Box.store().getJSONObject("records").getJSONObject("wifibackup").getString("enable"));
    }
}

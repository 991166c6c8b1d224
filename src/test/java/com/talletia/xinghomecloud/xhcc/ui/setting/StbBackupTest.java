/*
 * Drives the box-backup settings screens the way a user taps through them, then checks the backup
 * folders written to disk, the records the box stores as JSON, and the text the screens show. Each
 * test reaches the settings through SettingScreens and opens either the cloud-drive backup screen
 * or the disk backup screen. From there, forResult runs each sub-screen that hands back a result:
 * SMS sign-in, folder choice, target disk and schedule. After every tap the test calls settle, so
 * the box's answers and the screens' handlers have run before anything is asserted.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker.TimePicker;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;
import stubs.box.ShadowCalvaNixInterface;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StbBackupTest {
    /** Taps the row, runs the screen it opens for a result through the given steps, and hands the result back. */
    private static Activity forResult(Activity from, int row, Step step) throws Exception {
        assertTrue(from.findViewById(row).isShown());
        from.findViewById(row).performClick();
        // The tapped row must have started a screen for a result; the recorded Intent names that
        // screen's class and carries its extras.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Activity to = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName()),
                asked.intent).setup().get();
        // Settling first lets the new screen load its data from the box before the step starts
        // tapping.
        settle();
        step.run(to);
        // The step usually ends with a tap that sets the result and finishes; settling here lets
        // that run before the result is read.
        settle();
        Intent result = shadowOf(to).getResultIntent();
        // This hands the result code and Intent back to the caller as its onActivityResult, keyed
        // by the Intent it asked with.
        shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), result);
        settle();
        return to;
    }

    /**
     * A step gets the opened screen as a plain Activity and may throw, so lambdas can call settle
     * and other checked helpers.
     */
    interface Step {
        void run(Activity a) throws Exception;
    }

    @Test
    public void theBoxIsBackedUpToHecaiyunWithTheChosenAccountAndFolders() throws Exception {
        // The box holds two files in two folders, photo and music; the range check later counts
        // these two folders.
        SettingActivity s = settings("photo/a.jpg", "music/m.mp3");
        HESTBBackupActivity hestb = open(s, R.id.setting_stb_herestore, HESTBBackupActivity.class);
        forResult(hestb, R.id.setting_task_location_layout, sms -> {
            ((EditText) sms.findViewById(R.id.edit_login_account)).setText("13800000003");
            // This tap asks for an SMS code; settling lets that request complete, so Box.smsCode
            // has a code to return.
            sms.findViewById(R.id.edit_login_time).performClick();
            settle();
            String code = Box.smsCode("13800000003"); // what the SMS brought
            ((EditText) sms.findViewById(R.id.edit_login_pwd)).setText(code + "0");
            // The code with a 0 appended cannot match, so sign-in must fail with the account-error
            // toast and stay on this screen.
            sms.findViewById(R.id.btn_login).performClick();
            settle();
            assertEquals(sms.getString(R.string.text_setting_login_account_error), ShadowToast.getTextOfLatestToast());
            ((EditText) sms.findViewById(R.id.edit_login_pwd)).setText(code);
            // After the failed try the login button is still shown, so the correct code can be
            // sent from the same screen.
            assertTrue(sms.findViewById(R.id.btn_login).isShown());
            sms.findViewById(R.id.btn_login).performClick();
        });
        // The account is shown masked: the first three and last four digits are kept, so
        // 13800000003 reads 138****0003.
        assertEquals("138****0003", ((TextView) hestb.findViewById(R.id.setting_task_location_manager_tx)).getText().toString());
        assertEquals("13800000003", Box.store().getJSONObject("records").getJSONObject("mcloud").getString("username"));
        forResult(hestb, R.id.setting_stb_backup_disk_layout, folders -> {
            // The title bar's right action is expected to tick every folder, which is why the
            // range below reads 2.
            folders.findViewById(R.id.titlebar_layout_right).performClick();
            settle();
            folders.findViewById(R.id.btn_select_ok).performClick();
        });
        // The range text is the folder-count format filled with 2, one per top-level folder the
        // box holds.
        assertEquals(hestb.getString(R.string.text_backup_select, 2),
                ((TextView) hestb.findViewById(R.id.setting_stb_backup_disk_backup_range_manager_tx)).getText().toString());
        hestb.findViewById(R.id.setting_backup_btn).performClick();
        settle();
        // the box copied both folders to the mCloud drive and tells the two files it backed up
        File[] backups = new File(System.getProperty("clouddrive.dir", "target/clouddrive"), "2")
                .listFiles((d, n) -> n.startsWith("HCBackup-"));
        // Backup folders share the HCBackup- prefix; after sorting by name the test checks the
        // last one.
        Arrays.sort(backups);
        assertTrue(new File(backups[backups.length - 1], "photo/a.jpg").isFile());
        assertTrue(new File(backups[backups.length - 1], "music/m.mp3").isFile());
        String progress = ((TextView) hestb.findViewById(R.id.setting_stb_backup_disk_progress)).getText().toString();
        // The progress line must begin with the last-backup text for today and end with the count
        // of files backed up, here 2.
        assertTrue(progress, progress.startsWith(hestb.getString(R.string.text_backup_last, hestb.getString(R.string.text_today, "")))
                && progress.endsWith(hestb.getString(R.string.text_backup_he_files_num, "2")));
        // Once the backup is over, the button reads backup-now again.
        assertEquals(hestb.getString(R.string.text_backup_now), ((TextView) hestb.findViewById(R.id.setting_backup_btn)).getText().toString());

        // opened again, signed in: the space row tells used/total of the file system holding the mCloud drive's folder
        HESTBBackupActivity again = open(s, R.id.setting_stb_herestore, HESTBBackupActivity.class);
        File drive = new File(System.getProperty("clouddrive.dir", "target/clouddrive"), "2");
        // Sizes are cut to whole MiB before formatting: with 5,242,880 bytes total and 2,621,440
        // usable, total is 5, usable 2, so used is 3 MiB and the row reads formatSize(3
        // MiB)/formatSize(5 MiB).
        long mb = 1024 * 1024, total = drive.getTotalSpace() / mb;
        assertEquals(FileUtils.formatSize((total - drive.getUsableSpace() / mb) * mb) + "/" + FileUtils.formatSize(total * mb),
                ((TextView) again.findViewById(R.id.setting_task_space_size_tx)).getText().toString());
    }

    @Test
    public void theBoxIsBackedUpToAUsbDiskChosenAmongItsDisks() throws Exception {
        // The box is set up without the home screen, so the USB disk can be created before home()
        // logs in and the screens read the disks.
        box("photo/a.jpg", "music/m.mp3");
        Box.usb().mkdirs();
        STBBackupActivity stb = open(home(), R.id.setting_stb_restore, STBBackupActivity.class);
        forResult(stb, R.id.setting_stb_backup_disk_layout, folders -> {
            folders.findViewById(R.id.titlebar_layout_right).performClick();
            settle();
            folders.findViewById(R.id.btn_select_ok).performClick();
        });
        // the disks offered are those besides the master disk: the USB disk
        forResult(stb, R.id.setting_task_location_layout, disks -> {
            ListView list = (ListView) disks.findViewById(R.id.target_location_list);
            // Only the USB disk is offered, so the adapter holds exactly one entry.
            assertEquals(1, list.getAdapter().getCount());
            // A ListView creates no child rows until it is measured and laid out; getChildAt(0)
            // below needs that.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.performItemClick(list.getChildAt(0), 0, 0);
        });
        stb.findViewById(R.id.setting_backup_btn).performClick();
        settle();
        File[] backups = Box.usb().listFiles((d, n) -> n.startsWith("HCBackup-"));
        assertEquals(1, backups.length);
        assertTrue(new File(backups[0], "photo/a.jpg").isFile());
        assertTrue(new File(backups[0], "music/m.mp3").isFile());
        assertTrue(((TextView) stb.findViewById(R.id.setting_stb_backup_disk_progress)).getText().toString()
                .startsWith(stb.getString(R.string.text_backup_last, stb.getString(R.string.text_today, ""))));
        assertEquals(stb.getString(R.string.text_backup_now), ((TextView) stb.findViewById(R.id.setting_backup_btn)).getText().toString());

        // a schedule: at 02:30 on the first and third day of the week
        forResult(stb, R.id.setting_ontime_backup_layout, ontime -> {
            // The time row opens a dialog rather than a screen, so it is read from the latest
            // dialog instead of through forResult.
            ontime.findViewById(R.id.setting_time_layout).performClick();
            Dialog time = ShadowDialog.getLatestDialog();
            // The wheel's first two NumberPicker children are set to 2 and 30, which the box later
            // stores as 02:30.
            TimePicker picker = (TimePicker) time.findViewById(R.id.main_wheel_curved);
            ((NumberPicker) picker.getChildAt(0)).setValue(2);
            ((NumberPicker) picker.getChildAt(1)).setValue(30);
            time.findViewById(R.id.comm_dialog_positive_button).performClick();
            // The repeat screen is itself opened for a result from the schedule screen, so
            // forResult nests here.
            forResult(ontime, R.id.setting_repeat_layout, repeat -> {
                ListView days = (ListView) repeat.findViewById(R.id.repeat_list);
                days.measure(0, 0);
                days.layout(0, 0, 1080, 1920);
                // Rows 0 and 2 are ticked, so the stored day list has two entries.
                days.getChildAt(0).findViewById(R.id.target_location_disk_checkbox).performClick();
                days.getChildAt(2).findViewById(R.id.target_location_disk_checkbox).performClick();
            });
            // This toggles the schedule on; the back tap after it returns to the backup screen
            // with the result.
            ontime.findViewById(R.id.setting_time_backup_manager_tx).performClick();
            settle();
            ontime.findViewById(R.id.titlebar_layout_left).performClick();
        });
        // The schedule request is read back from the box's stored stb2disk record: time, switch
        // and chosen days.
        JSONObject asked = Box.store().getJSONObject("records").getJSONObject("stb2disk");
        assertEquals("02:30", asked.getString("timingbackup"));
        assertEquals("1", asked.getString("timingbackupstatus"));
        assertEquals(2, asked.getJSONArray("optionoftime").length());
        assertEquals(stb.getString(R.string.text_ontime_backup_on),
                ((TextView) stb.findViewById(R.id.setting_ontime_backup_manager_tx)).getText().toString());
    }

    @Test
    public void theScheduleStaysOffWhenNoFoldersAreChosen() throws Exception {
        // No folders are ever chosen in this test, so turning the schedule on has no backup range
        // to use.
        box("photo/a.jpg");
        Box.usb().mkdirs();
        STBBackupActivity stb = open(home(), R.id.setting_stb_restore, STBBackupActivity.class);
        forResult(stb, R.id.setting_ontime_backup_layout, ontime -> {
            CheckBox on = (CheckBox) ontime.findViewById(R.id.setting_time_backup_manager_tx);
            on.performClick();
            settle();
            // The toast asks for a backup range, and the checkbox must stay unticked.
            assertEquals(ontime.getString(R.string.text_select_backup_range), ShadowToast.getTextOfLatestToast());
            assertFalse(on.isChecked());
            ontime.findViewById(R.id.titlebar_layout_left).performClick();
        });
        assertEquals(stb.getString(R.string.text_ontime_backup_off),
                ((TextView) stb.findViewById(R.id.setting_ontime_backup_manager_tx)).getText().toString());
    }

    @Test
    public void aDiskListWithNoDisksEmptiesTheTargetList() throws Exception {
        // The helper leaves the list laid out with the USB disk as its one row.
        ListView list = targetsWithUsbDisk();
        assertEquals(1, list.getChildCount());
        // the box answers the disk list with none
        ShadowCalvaNixInterface.notice(4371, new JSONObject().put("returncode", "0").put("disklist", new JSONArray()));
        settle();
        // Laying out again makes the list rebuild its rows from the emptied adapter.
        list.layout(0, 0, 1080, 1920);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void theUsbDiskKeepsItsNumberWhenTheListBindsItsRowAgain() throws Exception {
        ListView list = targetsWithUsbDisk();
        // The name is the USB device label followed by the number 1, joined as plain string
        // concatenation.
        assertEquals(list.getContext().getString(R.string.text_usb_device) + 1,
                ((TextView) list.getChildAt(0).findViewById(R.id.target_location_disk_name)).getText().toString());
    }

    /** The disk-target screen of a box with a USB disk, its list laid out. */
    private static ListView targetsWithUsbDisk() throws Exception {
        box("photo/a.jpg");
        Box.usb().mkdirs();
        // The box has a USB disk before home() logs in and the backup screen opens.
        STBBackupActivity stb = open(home(), R.id.setting_stb_restore, STBBackupActivity.class);
        // The disk screen is opened through open, not forResult, so the test can keep it and read
        // its list.
        TargetLocationActivity disks = open(stb, R.id.setting_task_location_layout, TargetLocationActivity.class);
        ListView list = (ListView) disks.findViewById(R.id.target_location_list);
        // measure(0, 0) passes UNSPECIFIED specs, so the ListView binds its first row while
        // measuring and binds it again on layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}

/*
 * Checks the settings hub. Each row must start its own screen, and the Wi-Fi-only and samba
 * switches must write the box's cellular and samba values. Unticking Wi-Fi-only asks first through
 * a dialog, while ticking it writes at once. The second test starts with cellular already allowed
 * in the stored preferences and shows that the question is asked again.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingHubTest {
    @Test
    public void eachRowOpensItsScreenAndTheSwitchesChangeTheBox() throws Exception {
        SettingActivity s = settings();
        // rows and screens are parallel arrays: entry i of one names the screen for entry i of the
        // other, so both must keep the same order and length.
        int[] rows = {R.id.setting_my_baidu_count, R.id.setting_disk_check, R.id.setting_backup_restroe_layout,
                R.id.setting_speed_limit, R.id.setting_stb_restore, R.id.setting_stb_herestore, R.id.setting_help,
                R.id.setting_about};
        Class<?>[] screens = {CloudsActivity.class, DiskSpaceActivity.class, PhoneAlbumBackupActivity.class,
                DownloadSpeedLimitActivity.class, STBBackupActivity.class, HESTBBackupActivity.class,
                FeedBackAndHelpActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            // Each started intent is taken here, so the next pass sees only the intent from its
            // own row.
            assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }

        // cellular transfer: unchecking "Wi-Fi only" asks, and the positive button allows it on the box
        CheckBox wifiOnly = (CheckBox) s.findViewById(R.id.setting_transfer_manager_checkbox);
        // Only the dialog's positive button writes cellular 1. The second click ticks Wi-Fi-only
        // again and writes 0 with no dialog answered.
        wifiOnly.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.comm_dialog_positive_button).performClick();
        assertEquals(1, Box.store().optInt("cellular"));
        wifiOnly.performClick();
        assertEquals(0, Box.store().optInt("cellular"));

        // samba: shown on as the box has it, turned off and on again on the box, the share address shown
        CheckBox samba = (CheckBox) s.findViewById(R.id.setting_data_share_manager_tx);
        TextView address = (TextView) s.findViewById(R.id.setting_samba_tx);
        // Samba starts ticked because the box has it on. Turning it off writes "0" and shows the
        // plain support text, and turning it on writes "1" and shows the message with the share
        // path.
        assertTrue(samba.isChecked());
        samba.performClick();
        settle();
        assertEquals("0", Box.store().optString("samba"));
        assertEquals(s.getString(R.string.text_support_samba), address.getText().toString());
        samba.performClick();
        settle();
        assertEquals("1", Box.store().optString("samba"));
        assertTrue(samba.isChecked());
        assertEquals(s.getString(R.string.text_support_samba_msg, "127.0.0.1\\disk\\sda\\sda1"), address.getText().toString());
    }

    @Test
    public void withCellularAllowedUntickingWifiOnlyAgainAsksBeforeAllowingIt() throws Exception {
        box();
        // cellular transfer was allowed on an earlier visit
        RuntimeEnvironment.getApplication().getSharedPreferences("setNetWork", 0).edit().putBoolean("onlyWifi", false).commit();
        SettingActivity s = home();
        CheckBox wifiOnly = (CheckBox) s.findViewById(R.id.setting_transfer_manager_checkbox);
        // With onlyWifi stored false the box starts unticked, so the first click ticks it and
        // writes 0. The second click unticks it, and the dialog must appear before cellular
        // becomes 1.
        wifiOnly.performClick();
        assertEquals(0, Box.store().optInt("cellular"));
        wifiOnly.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        ask.findViewById(R.id.comm_dialog_positive_button).performClick();
        assertEquals(1, Box.store().optInt("cellular"));
    }
}

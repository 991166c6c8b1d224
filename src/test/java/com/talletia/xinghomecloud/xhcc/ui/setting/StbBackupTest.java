package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StbBackupTest {
    /** Taps the row, runs the screen it opens for a result through the given steps, and hands the result back. */
    private static Activity forResult(Activity from, int row, Step step) throws Exception {
        from.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Activity to = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName()),
                asked.intent).setup().get();
        settle();
        step.run(to);
        settle();
        Intent result = shadowOf(to).getResultIntent();
        shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), result);
        settle();
        return to;
    }

    interface Step {
        void run(Activity a) throws Exception;
    }

    @Test
    public void theBoxIsBackedUpToHecaiyunWithTheChosenAccountAndFolders() throws Exception {
        SettingActivity s = settings("photo/a.jpg", "music/m.mp3");
        HESTBBackupActivity hestb = open(s, R.id.setting_stb_herestore, HESTBBackupActivity.class);
        forResult(hestb, R.id.setting_task_location_layout, sms -> {
            ((EditText) sms.findViewById(R.id.edit_login_account)).setText("13800000003");
            sms.findViewById(R.id.edit_login_time).performClick();
            settle();
            ((EditText) sms.findViewById(R.id.edit_login_pwd)).setText("246810"); // the code the SMS brought
            sms.findViewById(R.id.btn_login).performClick();
        });
        assertEquals("138****0003", ((TextView) hestb.findViewById(R.id.setting_task_location_manager_tx)).getText().toString());
        assertEquals("13800000003", Box.store().getJSONObject("records").getJSONObject("mcloud").getString("username"));
        forResult(hestb, R.id.setting_stb_backup_disk_layout, folders -> {
            folders.findViewById(R.id.titlebar_layout_right).performClick();
            settle();
            folders.findViewById(R.id.btn_select_ok).performClick();
        });
        assertEquals(hestb.getString(R.string.text_backup_select, 2),
                ((TextView) hestb.findViewById(R.id.setting_stb_backup_disk_backup_range_manager_tx)).getText().toString());
        hestb.findViewById(R.id.setting_backup_btn).performClick();
        settle();
        assertEquals("[\"" + Box.MOUNT + "/music\",\"" + Box.MOUNT + "/photo\"]",
                Box.store().getJSONObject("records").getJSONObject("stb2cloud").getJSONArray("srcpathname").toString().replace("\\/", "/"));
        assertTrue(((TextView) hestb.findViewById(R.id.setting_stb_backup_disk_progress)).getText().toString()
                .startsWith(hestb.getString(R.string.text_backup_last, hestb.getString(R.string.text_today, ""))));
    }
}

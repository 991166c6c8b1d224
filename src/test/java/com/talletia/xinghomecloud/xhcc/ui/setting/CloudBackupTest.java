/*
 * Drives the cloud backup screen end to end under Robolectric. A Hecaiyun drive is bound to the
 * box, automatic backup copies the box's photo into the directory kept for drive type 2, and the
 * restore button brings the photo back after it is deleted from the box. The first test then
 * unbinds the account through the cloud accounts list and checks that the backup token and the
 * box's drive entry are cleared. The second test feeds a box notice that rebinds the shown drive
 * and checks which stored account fields take the new values. Binding and settle() come before
 * open(), and the account text is asserted right after opening.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.widget.TextView;

import com.talletia.androidsdk.Await;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.box.Box;
import stubs.box.ShadowCalvaNixInterface;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    @Test
    public void theBoxIsBackedUpToTheBoundDriveAndRecoveredFromIt() throws Exception {
        SettingActivity s = settings("photo/a.jpg");
        // The drive directory comes from the clouddrive.dir system property, falling back to
        // target/clouddrive, and its subfolder 2 matches the drive type 2 passed to
        // setCloudriveAuth below.
        File drive = new File(System.getProperty("clouddrive.dir", "target/clouddrive"), "2").getAbsoluteFile();
        // Removing any copy left by an earlier run means the wait below can pass only on a fresh
        // backup.
        new File(drive, "backup/photo/a.jpg").delete();
        // Hecaiyun bound through the box, as its SMS login does; no folders chosen, so the box backs up its own files
        AppUtils.setBackupHeAccount("13800000002");
        AppUtils.setBackupToken("token-2");
        BackupManager.setCloudriveAuth("13800000002", 0, "token-2", "", 2, AppUtils.prefixWithId("HeCYSmsActivity"));
        settle();

        CloudBackupAndRestoreActivity c = open(s, R.id.setting_clound_restroe, CloudBackupAndRestoreActivity.class);
        assertEquals("13800000002", ((TextView) c.findViewById(R.id.cloud_backup_account_tx)).getText().toString());
        assertTrue(c.findViewById(R.id.setting_auto_backup_checkbox).isShown());
        c.findViewById(R.id.setting_auto_backup_checkbox).performClick();
        // Two waits are needed: the file must land on the drive, and the progress text must report
        // the single seeded file as "1 of 1".
        Await.until(() -> new File(drive, "backup/photo/a.jpg").isFile());
        Await.until(() -> ((TextView) c.findViewById(R.id.cloud_backup_progress_tx)).getText().toString().endsWith(": 1 of 1 files"));

        // Deleting the box copy makes the restore observable, since the wait below passes only
        // once the file is written back.
        File onBox = new File(Box.dir(), "photo/a.jpg");
        assertTrue(onBox.delete());
        assertTrue(c.findViewById(R.id.cloud_restore_btn).isShown());
        c.findViewById(R.id.cloud_restore_btn).performClick();
        Await.until(onBox::isFile);
        // The button label returning to the start-recovery text marks the end of the restore, and
        // only then is the last-restore summary read.
        Await.until(() -> ((TextView) c.findViewById(R.id.cloud_restore_btn)).getText().toString()
                .equals(c.getString(R.string.baidu_cloud_start_recovery)));
        assertTrue(((TextView) c.findViewById(R.id.cloud_restore_progress_tx)).getText().toString().startsWith("Last restore"));

        // the cloud accounts list shows the drive's account, which can be unbound from the box
        CloudsActivity clouds = open(s, R.id.setting_my_baidu_count, CloudsActivity.class);
        CloudAccountActivity account = open(clouds, R.id.clouds_hecaiyun_account, CloudAccountActivity.class);
        assertTrue(((TextView) account.findViewById(R.id.baidu_cloud_account_tx)).getText().toString().contains("13800000002"));
        // Unbinding goes through the confirm dialog; afterwards the stored backup token is empty
        // and the box's clouddrives object no longer holds key 2.
        account.findViewById(R.id.baidu_cloud_unbind_account_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bubind_ok).performClick();
        settle();
        assertEquals("", AppUtils.getBackupToken());
        assertTrue(Box.store().getJSONObject("clouddrives").optJSONObject("2") == null);
    }

    @Test
    public void anAccountChangeOfTheShownDriveIsStoredAsThatDrivesAccount() throws Exception {
        SettingActivity s = settings();
        AppUtils.setBackupHeAccount("13800000002");
        AppUtils.setBackupToken("token-2");
        BackupManager.setCloudriveAuth("13800000002", 0, "token-2", "", 2, AppUtils.prefixWithId("HeCYSmsActivity"));
        settle();
        CloudBackupAndRestoreActivity c = open(s, R.id.setting_clound_restroe, CloudBackupAndRestoreActivity.class);

        // the box tells that the Hecaiyun drive is now bound to another account
        ShadowCalvaNixInterface.notice(6677, new JSONObject().put("returncode", "0").put("clouddrivetype", "2")
                .put("account", "13900000009").put("accesstoken", "token-9"));
        settle();
        // The notice's account replaces the shown one and is stored as the Hecaiyun backup account
        // and token. The Baidu account and access token stay empty, so the change lands only on
        // the drive that is shown.
        assertEquals("13900000009", ((TextView) c.findViewById(R.id.cloud_backup_account_tx)).getText().toString());
        assertEquals("13900000009", AppUtils.getBackupHeAccount());
        assertEquals("token-9", AppUtils.getBackupToken());
        assertEquals("", AppUtils.getBaiduAccount());
        assertEquals("", AppUtils.getAccessToken());
    }
}

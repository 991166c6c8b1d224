/*
 * Shows which cloud drive account is bound and lets the user switch automatic backup on or off and
 * start or stop a recovery, while the box does the copying. onCreate wires the views and a
 * BackupManager, then asks for the drive info. Replies land in processBaiduCloudInfo,
 * dealBackupNotify and dealRecoveryNotify, which enable or disable the controls, update the texts
 * and start or stop the dots. Backup and recovery share one Timer: startDots always cancels the
 * previous one first, so only one animation runs at a time. When a run finishes, the drive info is
 * queried again to refresh the last-run lines.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.Timer;

/**
 * Backup of the box to one cloud drive (extra "type": 0 Baidu, 1 Tianyi, 2 Hecaiyun) and recovery
 * from it. The box does the work; this screen turns automatic backup on or off, starts or stops a
 * recovery, and shows the box's progress with the dots running forward (backup) or backward
 * (recovery). Replies come through CloudBackupHandler, dot ticks through CloudBackupDotHandler.
 */
public class CloudBackupAndRestoreActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = CloudBackupAndRestoreActivity.class.getSimpleName();

    /**
     * Read once from the intent extra and passed unchanged to every BackupManager call, so queries
     * and commands all address the same drive.
     */
    int mtype;

    String mstrAccesstoken;

    BackupManager mainManager;

    CloudBackupDotHandler mhandlerBackup;

    CheckBox mchbAutoBackup;

    TextView mtvAccountInfo;

    private TextView mtvBackupInfo;

    private TextView mtvRestoreInfo;

    private Button mbtnRestore;

    /**
     * The four dots in layout order; initDot indexes into this array, so only indices 0 to 3 are
     * valid.
     */
    View[] mviewDots;

    int miBackuplocation = 0;

    int miRestorelocation = 0;

    /**
     * True from startRecovery until stopRecovery; onClick reads it to decide whether the restore
     * button sends stop or start.
     */
    private boolean recovering = false;

    /**
     * The one timer behind the dot animation; null while no animation runs.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cloud_backup);
        setImmerse(this);
        // A missing extra gives 0; any value other than 1 or 2, including 0, gets the third title
        // string.
        mtype = getIntent().getIntExtra("type", 0);
        setTitle(mtype == 1 ? R.string.clouds_tianyi_account : mtype == 2 ? R.string.clouds_hecaiyun_account
                : R.string.text_setting_baiducloud_account);
        initBackButton(true, null);
        mtvAccountInfo = (TextView) findViewById(R.id.cloud_backup_account_tx);
        mchbAutoBackup = (CheckBox) findViewById(R.id.setting_auto_backup_checkbox);
        mchbAutoBackup.setOnClickListener(this);
        mtvBackupInfo = (TextView) findViewById(R.id.cloud_backup_progress_tx);
        mtvRestoreInfo = (TextView) findViewById(R.id.cloud_restore_progress_tx);
        mbtnRestore = (Button) findViewById(R.id.cloud_restore_btn);
        mbtnRestore.setOnClickListener(this);
        mviewDots = new View[] { findViewById(R.id.cloud_backup_dot1), findViewById(R.id.cloud_backup_dot2),
                findViewById(R.id.cloud_backup_dot3), findViewById(R.id.cloud_backup_dot4) };
        // The drive info is requested only after the views and the manager exist, because its
        // reply fills those views.
        mhandlerBackup = new CloudBackupDotHandler(this);
        mainManager = new BackupManager(TAG, new CloudBackupHandler(this));
        BackupManager.queryCloudDriveCloudInfo(mtype, AppUtils.prefixWithId(TAG));
    }

    @Override
    public void onClick(View v) {
        // Only the checkbox and the restore button register this listener, so any other id here is
        // the restore button.
        if (v.getId() == R.id.setting_auto_backup_checkbox) {
            // The box answers 678 or 679; a backup that the switch starts reports through 681.
            BackupManager.setCloudDriveSwitch(mtype, mchbAutoBackup.isChecked() ? 1 : 0, AppUtils.prefixWithId(TAG));
            // isChecked already holds the new state when the click is handled; only switching on
            // shows the backup text and starts the forward dots, which stop when a backup notify
            // reports failure or completion.
            if (mchbAutoBackup.isChecked()) {
                mtvBackupInfo.setText(R.string.baidu_cloud_backup_now);
                startDots(new BackupTimerTask(this));
            }
        } else if (recovering) {
            BackupManager.stopCloudDriveRecovery(mtype, AppUtils.prefixWithId(TAG));
        } else {
            // Sending start does not change the screen by itself; the button and text switch only
            // when startRecovery runs.
            BackupManager.startCloudDriveRecovery(mtype, AppUtils.prefixWithId(TAG));
        }
    }

    /**
     * Shows the drive's account and the box's last backup and recovery (reply 674).
     */
    final void processBaiduCloudInfo(FileQuery info) {
        mstrAccesstoken = info.getUserId();
        // An empty name means no account is bound, so the controls are disabled and the rest of
        // the info is ignored.
        if (TextUtils.isEmpty(info.getName())) {
            setBackupdisable();
            return;
        }
        setBackupenable();
        mtvAccountInfo.setText(info.getName());
        // Only the value "1" checks the box; any other value, null included, unchecks it.
        mchbAutoBackup.setChecked("1".equals(info.getPath()));
        if (!TextUtils.isEmpty(info.getKeyword())) {
            // An empty keyword leaves the last-backup text as it was; otherwise keyword, hcId and
            // parentPath fill the string's three placeholders in that order.
            mtvBackupInfo.setText(String.format(getString(R.string.baidu_cloud_backup_last), info.getKeyword(),
                    info.getHcId(), info.getParentPath()));
        }
        if (!TextUtils.isEmpty(info.getPageToken())) {
            mtvRestoreInfo.setText(String.format(getString(R.string.baidu_cloud_restore_last), info.getPageToken()));
        }
        // A cursor of "1" puts the screen into recovery mode, so a recovery the box is already
        // running shows when the screen opens.
        if ("1".equals(info.getCursor())) {
            startRecovery();
        }
    }

    final void setBackupenable() {
        mchbAutoBackup.setEnabled(true);
        mbtnRestore.setEnabled(true);
    }

    final void setBackupdisable() {
        // Stops any dots and unchecks the switch as well as disabling it, so the unbound state
        // shows nothing running.
        stopDots();
        mtvAccountInfo.setText(R.string.clouds_unbind);
        mchbAutoBackup.setChecked(false);
        mchbAutoBackup.setEnabled(false);
        mbtnRestore.setEnabled(false);
    }

    final void startRecovery() {
        // Calling this while recovery dots already run starts them over, because startDots cancels
        // the old timer first.
        recovering = true;
        mbtnRestore.setText(R.string.baidu_cloud_stop_recovery);
        mtvRestoreInfo.setText(R.string.baidu_cloud_recovery_now);
        startDots(new CloudBackupDotTask(this));
    }

    final void stopRecovery() {
        // The restore text is left for the caller to set, with the failure count or with the
        // refreshed info.
        recovering = false;
        stopDots();
        mbtnRestore.setText(R.string.baidu_cloud_start_recovery);
    }

    /**
     * A backup progress page (681, success true) or failure (680). Status "1" means the box is
     * still copying.
     */
    final void dealBackupNotify(DirectoryPage page, boolean success) {
        // Failure stops the dots and shows the failed-file count; any status other than "1" counts
        // as finished, so the dots stop and the info is queried again for the new last-backup
        // line.
        if (!success) {
            stopDots();
            mtvBackupInfo.setText(String.format(getString(R.string.text_backup_error_count), page.getFailFileCount()));
        } else if ("1".equals(page.getStatus())) {
            // With 3 of 10 files copied, the string gets 3, 10 and the current file name as its
            // arguments.
            mtvBackupInfo.setText(String.format(getString(R.string.baidu_cloud_backup_progress), page.getSuccessFileCount(),
                    page.getBackupFileCount(), page.getCurrentFileName()));
        } else {
            stopDots();
            BackupManager.queryCloudDriveCloudInfo(mtype, AppUtils.prefixWithId(TAG));
        }
    }

    /**
     * A recovery progress page (686, success true) or failure (687), read like the backup pages.
     */
    final void dealRecoveryNotify(DirectoryPage page, boolean success) {
        LogEx.d(TAG, "recovery status:" + page.getStatus());
        if (!success) {
            // stopRecovery runs before the text is set, so the button goes back to its start label
            // and the dots stop.
            stopRecovery();
            mtvRestoreInfo.setText(String.format(getString(R.string.text_backup_error_count), page.getFailFileCount()));
        } else if ("1".equals(page.getStatus())) {
            // Recovery progress reuses the backup progress string with the same three arguments.
            mtvRestoreInfo.setText(String.format(getString(R.string.baidu_cloud_backup_progress), page.getSuccessFileCount(),
                    page.getBackupFileCount(), page.getCurrentFileName()));
        } else {
            stopRecovery();
            BackupManager.queryCloudDriveCloudInfo(mtype, AppUtils.prefixWithId(TAG));
        }
    }

    /**
     * Selects only the dot at index (0 to 3).
     */
    final void initDot(int index) {
        // Clearing every dot first leaves exactly one selected; an index outside 0 to 3 throws
        // only after all dots are cleared.
        for (View dot : mviewDots) {
            dot.setSelected(false);
        }
        mviewDots[index].setSelected(true);
    }

    private void startDots(java.util.TimerTask task) {
        // A cancelled java.util.Timer cannot be scheduled again, so a new one is made; the task
        // first runs after 500 ms and then every 500 ms on the timer's own thread.
        stopDots();
        timer = new Timer();
        timer.schedule(task, 500, 500);
    }

    private void stopDots() {
        // Works with no timer running and still deselects every dot.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        for (View dot : mviewDots) {
            dot.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer ends its thread, so no ticks follow the screen's destruction.
        stopDots();
        mainManager.release();
    }
}

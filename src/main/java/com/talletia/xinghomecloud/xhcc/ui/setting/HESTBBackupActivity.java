/*
 * Drives a backup of selected paths to a cloud account through static BackupManager calls, and
 * keeps the screen in step with the replies. onCreate wires the views, registers
 * HestbBackupHandler with a BackupManager instance and asks for the current backup folder and disk
 * info. The user binds an account (request codes 4 and 5), picks paths (request code 1), then
 * starts or stops a run with one button whose tag switches between "startbackup" and "endbackup".
 * The static helpers take the activity as their first argument and rewrite its fields and views
 * from a ShareInfo. They share backupRunning, selectedFiles, backupAccount and the button tag.
 * While a run is shown, a Timer fires a HestbBackupDotTask every periodMillis, and stopTimer
 * clears the five progress dots.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ShareInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class HESTBBackupActivity extends BaseActivity implements View.OnClickListener {

    static final String logTag = HESTBBackupActivity.class.getSimpleName();

    /**
     * Bound account name, copied from backupInfo by processBackupData and shown masked in
     * locationText.
     */
    String account;

    /**
     * Password from the login screen result (request code 4); it is also stored in backupAccount.
     */
    private String pwd;

    String backupPwd;

    /**
     * Credentials used for start and update calls; null until processBackupData or a login result
     * creates it, and set back to null when the account is switched (request code 5).
     */
    CloudAccount backupAccount;

    /**
     * Position of the lit progress dot; resetDotIndex sets it back to 0.
     */
    int dotIndex = 0;

    /**
     * Holds the queried backup record; processBackupData reads its user name, password, paths,
     * title and status from it.
     */
    ShareInfo backupInfo = new ShareInfo();

    private String ontimeBackupStatus;

    private String repeatTimeCycle;

    /**
     * Filled from the record's owner name in processBackupData or from the "repeattime" result
     * extra.
     */
    String repeatTime;

    RelativeLayout spaceLayout;

    RelativeLayout locationLayout;

    RelativeLayout diskLayout;

    private RelativeLayout ontimeBackupLayout;

    private BackupManager backupManager;

    private HestbBackupHandler taskCallback;

    /**
     * Created in onCreate; stopTimer cancels it and sets it to null, so startTimer has to build a
     * new one before scheduling.
     */
    private Timer timer;

    private HestbBackupDotTask timerTask;

    /**
     * Used as both the first delay and the repeat period of the dot task, so the first tick comes
     * half a second after the start.
     */
    private int periodMillis = 500;

    private SimpleDateFormat dateFormat;

    HestbBackupDotHandler dataHandler;

    /**
     * Application-wide cache; its upload cache supplies the chosen paths after the folder picker
     * returns.
     */
    private SdkConfig cache;

    /**
     * The five progress dots, in layout order; indexes 0 to 4 are the only valid values for
     * selectDot.
     */
    View[] dotViews;

    TextView locationText;

    TextView spaceSizeText;

    TextView backupRangeText;

    TextView progressText;

    private TextView ontimeBackupText;

    Button backupButton;

    TextView speedText;

    /**
     * Paths chosen for backup; processBackupData and the folder-picker result each clear and
     * refill it, and a start is refused while it is empty.
     */
    List<String> selectedFiles = new ArrayList<String>();

    /**
     * Paths parsed from the record's title JSON array in processBackupData.
     */
    List<String> backupFileList = new ArrayList<String>();

    private ArrayList<DiskSpaceInfo> fileItems = new ArrayList<DiskSpaceInfo>();

    private HashMap<String, String> pathMap = new HashMap<String, String>();

    private boolean stopped = false;

    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean paused = false;

    /**
     * True while a run is shown as active; while it is set, the account, range and space rows only
     * show a toast instead of opening their screens.
     */
    boolean backupRunning = false;

    /**
     * 手机号账号掩码显示
     *
     * @param account 账号
     */
    static String maskAccount(String account) {
        // Returns the input unchanged unless AppUtils accepts it as a phone number. An accepted
        // number keeps characters 0–2, replaces 3–6 with four asterisks and keeps everything from
        // index 7 on, e.g. 12345678901 becomes 123****8901.
        String maskAccount = account;
        if (AppUtils.isValidPhoneNumber(account)) {
            maskAccount = account.substring(0, 3) + "****" + account.substring(7, account.length());
        }
        return maskAccount;
    }

    /**
     * 备份历史显示
     */
    final void showLastBackupTime(String lastbackuptime, String backupCount) {
        // Picks the most specific label in order: today, yesterday, the day before, same year
        // (month and day only), otherwise the full date. For the first three it wraps
        // DateUtil.timePart in the day string, then puts the result into the text_backup_last
        // format.
        String text = "";
        try {
            // A value of "0" means there is no previous backup; the "no backup" text is shown and
            // the count is ignored.
            if (lastbackuptime.equals("0")) {
                progressText.setText(getResources().getString(R.string.text_no_backup_time));
                return;
            } else if (DateUtil.isToday(lastbackuptime)) {
                LogEx.d(logTag, "today");
                text = String.format(getResources().getString(R.string.text_backup_last),
                    String.format(getResources().getString(R.string.text_today),
                        DateUtil.timePart(lastbackuptime)));
            } else if (DateUtil.isYesterday(lastbackuptime)) {
                LogEx.d(logTag, "yesterday");
                text = String.format(getResources().getString(R.string.text_backup_last),
                    String.format(getResources().getString(R.string.text_yesterday),
                        DateUtil.timePart(lastbackuptime)));
            } else if (DateUtil.isDayBeforeYesterday(lastbackuptime)) {
                LogEx.d(logTag, "LastYesterday");
                text = String.format(getResources().getString(R.string.text_backup_last),
                    String.format(getResources().getString(R.string.text_beforeyesterday),
                        DateUtil.timePart(lastbackuptime)));
            } else if (DateUtil.isSameYear(lastbackuptime)) {
                LogEx.d(logTag, "SameYear");
                text = String.format(getResources()
                        .getString(R.string.text_backup_last),
                    DateUtil.monthDay(lastbackuptime));
            } else {
                text = String.format(getResources()
                        .getString(R.string.text_backup_last),
                    DateUtil.datePart(lastbackuptime));
            }

            String lastbackupText = text;

            // The file count is appended only when it is non-empty, e.g. the "last backup" text
            // plus a space plus the formatted count "12".
            if (!TextUtils.isEmpty(backupCount)) {
                lastbackupText =
                    text + " " + String.format(getString(R.string.text_backup_he_files_num),
                        backupCount);
            }
            // If a DateUtil call or the string formatting throws a RuntimeException, control skips
            // this line and progressText keeps whatever it showed before.
            progressText.setText(lastbackupText);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置到备份初始状态
     */
    final void resetBackupState() {
        // Returns the screen to idle. It clears the speed, stops the dot timer (which also
        // deselects the dots), sets the button back to "startbackup" and unlocks the three rows,
        // then asks BackupManager to search the backup folder again so the record can be
        // refreshed.
        backupRunning = false;
        speedText.setText("");
        stopTimer();
        backupButton.setTag("startbackup");
        backupButton.setText(getResources().getString(R.string.text_backup_now));
        diskLayout.setClickable(true);
        locationLayout.setClickable(true);
        spaceLayout.setClickable(true);
        BackupManager.searchSTB2CloudBackupFolder();
    }

    /**
     * Reuses the existing Timer when one is present, but always cancels any previous task and
     * schedules a new one. A java.util.TimerTask cannot be scheduled twice, and this also keeps
     * only one dot task ticking.
     */
    final void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new HestbBackupDotTask(this);
        timer.schedule(timerTask, periodMillis, periodMillis);
    }

    /**
     * Only acts when a timer exists; it deselects every dot before cancelling, so no dot stays
     * lit, then nulls the timer so the next startTimer creates a new one.
     */
    final void stopTimer() {
        if (timer != null) {
            LogEx.d(logTag, "cancel timer");
            for (View dot : dotViews) {
                dot.setSelected(false);
            }
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 只选中指定位置的进度点
     */
    static void selectDot(HESTBBackupActivity activity, int index) {
        // Clears all dots first, so exactly one is lit afterwards; an index outside 0–4 throws
        // ArrayIndexOutOfBoundsException after the dots are already cleared.
        for (View dot : activity.dotViews) {
            dot.setSelected(false);
        }
        activity.dotViews[index].setSelected(true);
    }

    /**
     * Resets the shared counter and returns the new value, so a caller can reset and use the index
     * in one expression.
     */
    static int resetDotIndex(HESTBBackupActivity activity) {
        activity.dotIndex = 0;
        return 0;
    }

    /**
     * 根据查询到的备份信息刷新界面
     */
    static void processBackupData(HESTBBackupActivity activity) {
        // Both lists are cleared first, so repeated queries replace the paths instead of adding to
        // them.
        activity.selectedFiles.clear();
        activity.backupFileList.clear();
        activity.account = activity.backupInfo.getUserName();
        activity.backupPwd = activity.backupInfo.getPassword();
        // The account object is created once and then only has its fields overwritten, so it stays
        // the same object across queries.
        if (activity.backupAccount == null) {
            activity.backupAccount = new CloudAccount();
        }
        activity.backupAccount.setPassword(activity.backupPwd);
        activity.backupAccount.setAccount(activity.account);
        // An empty user name means no account is bound. Only the account row stays clickable and
        // the start button is disabled, so the user must bind an account before choosing paths or
        // starting.
        if (TextUtils.isEmpty(activity.backupInfo.getUserName())) {
            activity.diskLayout.setClickable(false);
            activity.locationLayout.setClickable(true);
            activity.spaceLayout.setClickable(false);
            activity.backupButton.setEnabled(false);
            activity.findViewById(R.id.setting_stb_backup_disk_backup_range_tx).setEnabled(false);
            activity.findViewById(R.id.setting_task_location_tx).setEnabled(false);
            activity.findViewById(R.id.setting_task_space_tx).setEnabled(false);
        } else {
            LogEx.w(logTag, "currenttime:" + activity.backupInfo.getPrevBackupTime());
            // The last-backup line is built only when both the time and the success count are
            // present; otherwise the "no backup" text is shown.
            if (!TextUtils.isEmpty(activity.backupInfo.getPrevBackupTime())
                    && !TextUtils.isEmpty(activity.backupInfo.getPrevSuccessCount())) {
                activity.showLastBackupTime(activity.backupInfo.getPrevBackupTime(),
                        activity.backupInfo.getPrevSuccessCount());
            } else {
                activity.progressText.setText(activity.getResources().getString(R.string.text_no_backup_time));
            }
            activity.locationText.setText(maskAccount(activity.account));
            activity.repeatTime = activity.backupInfo.getOwnerName();
            // The source paths are a JSON array of strings, e.g. ["/a","/b"] gives two selected
            // files and the "2 selected" range text.
            if (TextUtils.isEmpty(activity.backupInfo.getSrcPathName())) {
                activity.backupRangeText.setText(activity.getResources().getString(R.string.text_backup_rang_unselect));
            } else {
                try {
                    JSONArray array = new JSONArray(activity.backupInfo.getSrcPathName());
                    LogEx.d(logTag, "已选文件：" + activity.backupInfo.getSrcPathName());
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        String path = array.getString(i);
                        activity.selectedFiles.add(path);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (activity.selectedFiles.size() > 0) {
                    activity.backupRangeText.setText(String.format(
                            activity.getResources().getString(R.string.text_backup_select),
                            activity.selectedFiles.size()));
                } else {
                    activity.backupRangeText.setText(activity.getResources().getString(R.string.text_backup_rang_unselect));
                }
            }
            // The title field is parsed the same way into backupFileList. Any exception is only
            // printed, leaving the list with whatever was added before the failure.
            try {
                JSONArray array = new JSONArray(activity.backupInfo.getTitle());
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String path = array.getString(i);
                    activity.backupFileList.add(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Status "0" restores the running state, with dots ticking, the cancel button and
            // "backing up" text, e.g. when the screen is reopened during a run. "1" and "2" only
            // stop the dots. "3" unlocks the rows and shows the error text. Any other value or an
            // empty status leaves the controls as they are.
            String status = activity.backupInfo.getStatus();
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    activity.backupRunning = true;
                    activity.startTimer();
                    activity.backupButton.setTag("endbackup");
                    activity.backupButton.setText(R.string.text_cancel_backup);
                    activity.progressText.setText(activity.getResources().getString(R.string.text_stb_backup_now));
                } else if (status.equals("1") || status.equals("2")) {
                    LogEx.d(logTag, "processdata backup stop now");
                    activity.stopTimer();
                } else if (status.equals("3")) {
                    activity.stopTimer();
                    activity.backupRunning = false;
                    activity.diskLayout.setClickable(true);
                    activity.locationLayout.setClickable(true);
                    activity.spaceLayout.setClickable(true);
                    activity.progressText.setText(activity.getResources().getString(R.string.text_backup_error));
                }
            }
        }
    }

    /**
     * 备份失败时恢复界面
     */
    static void showBackupError(HESTBBackupActivity activity) {
        // Shows the error text and puts the button back to "startbackup" with the rows unlocked.
        // Unlike resetBackupState, it leaves the timer and backupRunning as they are.
        activity.progressText.setText(activity.getResources().getString(R.string.text_backup_error));
        activity.diskLayout.setClickable(true);
        activity.locationLayout.setClickable(true);
        activity.spaceLayout.setClickable(true);
        activity.backupButton.setTag("startbackup");
        activity.backupButton.setText(activity.getResources().getString(R.string.text_backup_now));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogEx.d(logTag, "HESTBBackupActivity oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_stb_backupto_cloud);
        setImmerse(this);
        setTitle(R.string.text_stb_data_he_restore);
        initBackButton(true, null);
        // The timer exists from the start, so a stopTimer before any start still cancels it and
        // clears the dots.
        timer = new Timer();

        // The array order fixes which dot each index lights.
        dotViews = new View[] { findViewById(R.id.setting_stb_backup_disk_dot1),
                findViewById(R.id.setting_stb_backup_disk_dot2),
                findViewById(R.id.setting_stb_backup_disk_dot3),
                findViewById(R.id.setting_stb_backup_disk_dot4),
                findViewById(R.id.setting_stb_backup_disk_dot5) };

        diskLayout = (RelativeLayout)findViewById(R.id.setting_stb_backup_disk_layout);
        diskLayout.setOnClickListener(this);
        locationLayout = (RelativeLayout)findViewById(R.id.setting_task_location_layout);
        locationLayout.setOnClickListener(this);
        spaceLayout = (RelativeLayout)findViewById(R.id.setting_task_space_layout);
        spaceLayout.setOnClickListener(this);
        ontimeBackupLayout = (RelativeLayout)findViewById(R.id.setting_ontime_backup_layout);
        ontimeBackupLayout.setOnClickListener(this);
        // The scheduled-backup row is not clickable and its labels are disabled from the start, so
        // its screen cannot be opened here.
        ontimeBackupLayout.setClickable(false);
        findViewById(R.id.setting_ontime_backup_tx).setEnabled(false);
        findViewById(R.id.setting_auto_backup_manager_tx).setClickable(false);
        findViewById(R.id.setting_auto_backup_tx).setEnabled(false);
        backupRangeText = (TextView)findViewById(
            R.id.setting_stb_backup_disk_backup_range_manager_tx);
        backupRangeText.setText("");
        locationText = (TextView)findViewById(R.id.setting_task_location_manager_tx);
        locationText.setText("");
        progressText = (TextView)findViewById(R.id.setting_stb_backup_disk_progress);
        progressText.setText("");
        speedText = (TextView)findViewById(R.id.setting_stb_backup_speed);
        ontimeBackupText = (TextView)findViewById(R.id.setting_ontime_backup_manager_tx);
        spaceSizeText = (TextView)findViewById(R.id.setting_task_space_size_tx);
        backupButton = (Button)findViewById(R.id.setting_backup_btn);
        // The tag, not the button text, decides in onClick whether a press starts or stops a run.
        backupButton.setTag("startbackup");
        backupButton.setOnClickListener(this);
        diskLayout.setClickable(true);
        locationLayout.setClickable(true);
        spaceLayout.setClickable(true);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        cache = MyApplication.getInstance().getCache();
        dataHandler = new HestbBackupDotHandler(this);
        taskCallback = new HestbBackupHandler(this);
        // This instance carries the callback handler for the replies; onDestroy releases it.
        backupManager = new BackupManager(HESTBBackupActivity.class.getSimpleName(), taskCallback);

        // Starts the two queries that fill the screen; until their results come back, the texts
        // stay empty.
        BackupManager.searchSTB2CloudBackupFolder();
        BackupManager.queryMasterHecaiyunDisk();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //备份目标所在云盘
            case R.id.setting_task_location_layout:
                // Changing the account during a run is refused with a toast.
                if (backupRunning) {
                    ToastUtil.showToast(R.string.text_setting_not_account);
                } else {
                    // With a bound account, the record screen opens (request code 5). Without one,
                    // the login screen opens (request code 4). onActivityResult handles the two
                    // codes differently.
                    if (backupAccount != null && backupAccount.getAccount() != null && !backupAccount.getAccount().isEmpty()) {
                        Intent intent = new Intent(this,BaiduRecordActivity.class);
                        intent.putExtra("account", backupAccount.getAccount());
                        startActivityForResult(intent,5);
                    } else {
                        startActivityForResult(new Intent(this, BaiduCountSmsActivity.class), 4);
                    }
                }
                break;

            //选择备份目录
            case R.id.setting_stb_backup_disk_layout:
                if (backupRunning) {
                    ToastUtil.showToast(R.string.text_setting_not_account);
                } else {
                    Intent intent = new Intent(this, LocalFolderActivity.class);
                    // Passes the current selection so the picker can start from it; the cast works
                    // because the field is an ArrayList.
                    intent.putExtra("FROM_TYPE", 3);
                    intent.putExtra("backup_rang", (Serializable) selectedFiles);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.setting_task_space_layout:
                if (backupRunning) {
                    ToastUtil.showToast(R.string.text_setting_not_account);
                } else {
                    startActivity(new Intent(this, ExpandActivity.class));
                }
                break;

            //开始备份  停止备份
            case R.id.setting_backup_btn:
                // Start or stop is allowed only when a primary device is known and the last
                // network type is not -1; otherwise a "not connected" toast is shown.
                if (!(SdkConfig.hc100Primary != null && SdkConfig.lastNetworkType != -1)) {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                } else {
                    // The button tag decides the action. processBackupData and
                    // updateBackupProgress switch it to "endbackup", and resetBackupState and
                    // showBackupError switch it back.
                    if (backupButton.getTag().equals("startbackup")) {
                        if (selectedFiles.size() > 0) {
                            startTimer();
                            LogEx.d(logTag, "targetMountPath:" + pwd);
                            progressText.setText(R.string.text_backup_init);
                            List<String> list = new ArrayList<String>();
                            // Sends the paths, their count as a string, the account credentials
                            // and the current time formatted as yyyy-MM-dd HH:mm:ss. The button
                            // stays on "startbackup" until a status reply switches it.
                            BackupManager.setHESTBBackup2Disk(selectedFiles, String.valueOf(selectedFiles.size()), backupAccount.getAccount(), backupAccount.getPassword(), DateUtil.formatNow(dateFormat));
                        } else {
                            ToastUtil.showToast(R.string.text_select_backup_range);
                        }
                    } else if (backupButton.getTag().equals("endbackup")) {
                        // Stopping only halts the dots and sends the request; the button, rows and
                        // backupRunning are left for a later status reply to reset.
                        stopTimer();
                        BackupManager.stopHESTBBackup2Disk("0");
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(logTag, "data:" + data);
        LogEx.d(logTag, "requescode:" + requestCode);
        // A null result, for example when the user backs out, is ignored for every request code.
        if (data != null) {
            switch (requestCode) {

                //选择备份目录
                case 1:
                    // The new selection is taken from the upload cache, not from the intent, and
                    // only when the "back2mobile" extra is non-empty.
                    if ((!TextUtils
                            .isEmpty(data.getStringExtra("back2mobile")))) {
                        List<String> list = new ArrayList<String>();
                        selectedFiles.clear();
                        List<HcFile> cacheData = cache.getUploadCache().getItems();
                        for (int i = 0; i < cacheData.size(); i++) {
                            selectedFiles.add(cacheData.get(i).getPathName());
                        }
                        // An empty selection only updates the label and returns early, so
                        // BackupManager is not told about it.
                        if(selectedFiles.size() == 0){
                            backupRangeText.setText(R.string.text_backup_rang_unselect);
                            return;
                        }
                        backupRangeText.setText(String
                                .format(getResources().getString(R.string.text_backup_select),
                                        selectedFiles.size()));
                        // Pushes the new selection and credentials to the device without starting
                        // a run.
                        BackupManager
                                .updateHESTBBackup2DiskInfo(selectedFiles,
                                        String.valueOf(selectedFiles.size()),
                                        backupAccount.getAccount(), backupAccount.getPassword());
                    }
                    break;
                //自动备份
                case 2:
                    if (!TextUtils.isEmpty(data.getStringExtra("ontimebackustatus"))) {
                        ontimeBackupStatus = data.getStringExtra("ontimebackustatus");
                        // Only "0" and "1" change the label; other values are stored but leave the
                        // text unchanged.
                        if (ontimeBackupStatus.equals("0")) {
                            ontimeBackupText
                                    .setText(getResources().getString(R.string.text_ontime_backup_off));
                        } else if (ontimeBackupStatus.equals("1")) {
                            ontimeBackupText
                                    .setText(getResources().getString(R.string.text_ontime_backup_on));
                        }
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("repeattime"))) {
                        repeatTime = data.getStringExtra("repeattime");
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("repeattimecycle"))) {
                        repeatTimeCycle = data.getStringExtra("repeattimecycle");
                    }
                    break;

                case 4:
                    LogEx.d(logTag, "diskname:" + data.getStringExtra("diskname"));
                    LogEx.d(logTag, "mountpath:" + data.getStringExtra("mountpath"));
                    // Each credential is replaced only when the result carries a non-empty value,
                    // so a missing extra keeps the earlier one.
                    if (backupAccount == null){
                        backupAccount = new CloudAccount();
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("account"))){
                        String account = data.getStringExtra("account");
                        backupAccount.setAccount(account);
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("pwd"))) {
                        pwd = data.getStringExtra("pwd");
                        backupAccount.setPassword(pwd);
                    }
                    // A bound account unlocks the rows, the start button and the labels that
                    // processBackupData disabled when no user name was set.
                    diskLayout.setClickable(true);
                    locationLayout.setClickable(true);
                    spaceLayout.setClickable(true);
                    backupButton.setEnabled(true);
                    locationText.setText(maskAccount(backupAccount.getAccount()));
                    findViewById(R.id.setting_stb_backup_disk_backup_range_tx).setEnabled(true);
                    findViewById(R.id.setting_task_location_tx).setEnabled(true);
                    findViewById(R.id.setting_task_space_tx).setEnabled(true);
                    // Searches for the backup folder again so the record and status for the new
                    // account are queried.
                    BackupManager.searchSTB2CloudBackupFolder();
                    break;
                case 5:
                    // Switching accounts first clears the binding and disables the controls, then
                    // opens the login screen with request code 4, so the flow continues in the
                    // case above.
                    backupAccount = null;
                    diskLayout.setClickable(false);
                    backupButton.setEnabled(false);
                    locationText.setText("");
                    progressText.setText("");
                    spaceSizeText.setText("");
                    findViewById(R.id.setting_stb_backup_disk_backup_range_tx).setEnabled(false);
                    findViewById(R.id.setting_stb_backup_disk_backup_range_manager_tx).setEnabled(false);
                    findViewById(R.id.setting_task_location_tx).setEnabled(false);
                    findViewById(R.id.setting_task_space_tx).setEnabled(false);
                    Intent intent = new Intent(this, BaiduCountSmsActivity.class);
                    startActivityForResult(intent,4);
                    break;
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // Set and cleared in the lifecycle callbacks; no other code in this class reads it.
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the dot task from firing after the screen is gone.
        if (timer != null) {
            LogEx.d(logTag, "timer 不为空");
            timer.cancel();
            timer = null;
        }
        if (backupManager != null) {
            backupManager.release();
        }
    }

    /**
     * 根据备份进度刷新界面
     */
    static void updateBackupProgress(HESTBBackupActivity activity, ShareInfo info) {
        // Maps a progress reply onto the screen; a null or empty status changes nothing.
        String status = info.getStatus();
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("0")) {
                // Each running reply restarts the dot task, re-sets the cancel button and marks
                // the run as active.
                activity.startTimer();
                activity.backupButton.setTag("endbackup");
                activity.backupButton.setText(activity.getString(R.string.text_cancel_backup));
                activity.backupRunning = true;
                // The formatted prefix gets the current count, then the total and a closing
                // full-width parenthesis are appended, e.g. current "3" and sum "10" give the
                // prefix for 3 followed by "10）".
                activity.progressText.setText(String.format(
                        activity.getResources().getString(R.string.text_backup_progress),
                        info.getCurrentNum()) + info.getSum() + "）");
                // A speed that is not a number throws NumberFormatException out of this method
                // after the progress text is already set.
                long speed = Long.parseLong(info.getCurBackupSpeed());
                activity.speedText.setText(FileUtils.formatSize(speed));
                // The counts are compared as strings; when "10" equals "10", the run is treated as
                // finished, and the screen is reset and the disk info queried again.
                if (info.getCurrentNum().equals(info.getSum())) {
                    LogEx.d(logTag, "backup end");
                    activity.speedText.setText("");
                    activity.resetBackupState();
                    BackupManager.queryMasterHecaiyunDisk();
                }
            } else if (status.equals("1")) {
                LogEx.d(logTag, "backup stop now");
                activity.resetBackupState();
                BackupManager.queryMasterHecaiyunDisk();
            } else if (status.equals("2")) {
                LogEx.d(logTag, "backup task changed");
                BackupManager.queryMasterHecaiyunDisk();
            } else if (status.equals("4")) {
                LogEx.d(logTag, "backup fail");
                activity.resetBackupState();
                BackupManager.queryMasterHecaiyunDisk();
                // The error text is set after resetBackupState, which does not touch progressText,
                // so the error stays visible.
                activity.progressText.setText(activity.getResources().getString(R.string.text_backup_error));
            }
        }
    }
}

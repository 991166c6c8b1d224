/*
 * Screen for backing up set-top-box data to an attached disk. onCreate wires the views and creates
 * a BackupManager with a StbBackupHandler, then asks for the master disk name. Static helpers that
 * receive the activity apply the responses: updateDeviceList filters the usable disks and then
 * requests backup info, showBackupInfo fills in the range, target and timed-backup settings from a
 * ShareInfo, and updateBackupProgress drives the progress text and the button. Each row opens a
 * picker; onActivityResult stores what it returns and pushes range and target changes back through
 * BackupManager.updateSTBBackup2DiskInfo. The button's tag, "startbackup" or "endbackup", decides
 * whether a click starts or cancels a backup, while a Timer runs STBBackupTimerTask during a
 * backup.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ShareInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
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

/**
 * <p>Title: STBBackupActivity.java</p>
 * <p>Description: 完成机顶盒数据备份到外接磁盘的功能</p>
 */
public class STBBackupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag, the statistics label and the base of the broadcast message type built
     * in onCreate.
     */
    static final String TAG = STBBackupActivity.class.getSimpleName();

    /**
     * Backup-range row; it is made unclickable while a backup runs, so the range cannot change
     * mid-backup.
     */
    RelativeLayout backupDiskLayout;

    /**
     * Target-disk row; it is locked and unlocked together with backupDiskLayout.
     */
    RelativeLayout taskLocationLayout;

    /**
     * Timed-backup row; only showNoUDiskState makes it unclickable.
     */
    private RelativeLayout ontimeBackupLayout;

    /**
     * Shows either the count of selectedPaths or the "unselected" text.
     */
    TextView backupRangeText;

    /**
     * Shows the target disk label built by showBackupTarget, or the disk name returned by
     * TargetLocationActivity.
     */
    TextView taskLocationText;

    /**
     * Shared by the last-backup time, the progress, the init text and the error text; whichever
     * wrote last wins.
     */
    TextView progressText;

    /**
     * Shows on or off for timed backup, following ontimeStatus.
     */
    TextView ontimeBackupText;

    /**
     * 循环点视图.
     */
    View[] dotViews;

    /**
     * Its tag is compared in onClick to choose between starting and cancelling, so every state
     * change must set the tag and the text together.
     */
    Button backupButton;

    /**
     * Built with stbCallback in onCreate and released in onDestroy.
     */
    BackupManager stbController;

    private StbBackupHandler stbCallback;

    /**
     * Source of the files picked in LocalFolderActivity: onActivityResult reads them from its
     * upload cache.
     */
    private SdkConfig cacheManager;

    /**
     * Created in onCreate with this activity as its target.
     */
    STBBackupProgressHandler resultListener;
    /**
     * 备份过程中使用的定时器
     */
    private Timer backupTimer;

    /**
     * The task currently scheduled, kept so that startProgressTimer can cancel it before
     * scheduling a new one.
     */
    private STBBackupTimerTask backupTimerTask;

    /**
     * 定义定时器轮询间隔
     */
    private int timerPeriod = 500;

    /**
     * 计数
     */
    int pollCount = 0;
    /**
     * 备份执行状态
     */
    ShareInfo backupStatus = new ShareInfo();
    /**
     * 获取选中备份文件目录
     */
    List<String> selectedPaths = new ArrayList<>();
    /**
     * 定义定时备份时间数组
     */
    List<String> backupOptionTimes = new ArrayList<>();
    /**
     * 待选择的磁盘列表
     */
    ArrayList<DiskSpaceInfo> devices = new ArrayList<>();
    /**
     * 磁盘uuid与磁盘类型的对应关系
     */
    HashMap<String, String> deviceTypes = new HashMap<>();

    /**
     * 未发现U盘设备或移动磁盘时跳过一次状态刷新
     */
    boolean skipStatusUpdate = false;
    /**
     * Activity是否已经暂停
     */
    boolean paused = false;
    /**
     * 不作为备份目标的磁盘名
     */
    String currentDeviceName;
    /**
     * 当前选择的备份目标磁盘路径
     */
    String targetMountPath;
    /**
     * 定时备份状态
     */
    String ontimeStatus;
    /**
     * 定时备份时间
     */
    String ontimeTime;
    /**
     * 定时备份周期
     */
    String ontimeCycle;
    /**
     * 备份开始时间的格式
     */
    private SimpleDateFormat dateFormat;

    /**
     * 只选中指定位置的循环点
     */
    static void selectDot(STBBackupActivity activity, int index) {
        // Every dot is cleared first, so exactly one stays selected; index must be 0 to 4 because
        // onCreate builds five dots.
        View[] dots = activity.dotViews;
        for (View view : dots) {
            view.setSelected(false);
        }
        activity.dotViews[index].setSelected(true);
    }

    /**
     * 筛选可作为备份目标的磁盘
     */
    static void updateDeviceList(STBBackupActivity activity, ArrayList list) {
        // Both collections are cleared so that disks from an earlier list do not survive a new
        // one.
        activity.devices.clear();
        activity.deviceTypes.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DiskSpaceInfo device = (DiskSpaceInfo) list.get(i);
            String type = device.getDeviceType();
            String name = device.getMountPath();
            // The getTrashSpace value is the key in deviceTypes; showBackupInfo and
            // showBackupTarget match the last target against it.
            String uuid = device.getTrashSpace();
            // A disk is kept only if its type and mount path are non-empty, its mount path differs
            // from currentDeviceName (when that is set), and its type is "1", "2", "3" or "9". For
            // example, type "2" at "/mnt/usb1" is kept, while type "5" or an empty path is
            // dropped.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)
                    && (TextUtils.isEmpty(activity.currentDeviceName) || !activity.currentDeviceName.equals(name))
                    && ("2".equals(type) || "1".equals(type) || "3".equals(type) || "9".equals(type))) {
                activity.devices.add(device);
                activity.deviceTypes.put(uuid, type);
            }
        }
        // With no usable disk, showNoUDiskState locks the page and sets skipStatusUpdate, so the
        // next showBackupInfo only shows the last backup time.
        if (activity.devices.isEmpty()) {
            activity.showNoUDiskState();
        }
        // Backup info is requested only after deviceTypes is rebuilt, because showBackupInfo shows
        // the last target only if its uuid is a key in that map.
        BackupManager.searchSTBBackup2DiskInfo();
    }

    /**
     * Returns 0 as well as storing it, so a caller can reset and use the value in one expression.
     */
    static int resetPollCount(STBBackupActivity activity) {
        activity.pollCount = 0;
        return 0;
    }

    /**
     * 根据备份信息刷新页面
     */
    static void showBackupInfo(STBBackupActivity activity) {
        // The lists are cleared before re-parsing; otherwise repeated info updates would append
        // duplicate paths and times.
        activity.selectedPaths.clear();
        activity.backupOptionTimes.clear();
        // An empty create time means no backup yet; showLastBackupTime also treats the value "0"
        // the same way.
        if (TextUtils.isEmpty(activity.backupStatus.getCreateTime())) {
            activity.progressText.setText(activity.getResources().getString(R.string.text_no_backup_time));
        } else {
            activity.showLastBackupTime(activity.backupStatus.getCreateTime());
        }
        // One-shot skip: after showNoUDiskState this call shows only the time and clears the flag,
        // so the next call processes everything.
        if (activity.skipStatusUpdate) {
            activity.skipStatusUpdate = false;
        } else {
            // The status, time and cycle are carried in folderName, fileType and ownerName, and
            // are later forwarded as extras to OntimeBackupActivity.
            activity.ontimeStatus = activity.backupStatus.getFolderName();
            activity.ontimeTime = activity.backupStatus.getFileType();
            activity.ontimeCycle = activity.backupStatus.getOwnerName();
            LogEx.d(TAG, "backupstatus:" + activity.ontimeStatus);
            // "0" and "-1" show off, "1" shows on, and any other value leaves the current text
            // unchanged.
            if (!activity.ontimeStatus.equals("0") && !activity.ontimeStatus.equals("-1")) {
                if (activity.ontimeStatus.equals("1")) {
                    activity.ontimeBackupText.setText(activity.getResources().getString(R.string.text_ontime_backup_on));
                }
            } else {
                activity.ontimeBackupText.setText(activity.getResources().getString(R.string.text_ontime_backup_off));
            }
            // The title holds a JSON array of the selected paths. For example, ["/a","/b"] yields
            // two paths, and 2 is formatted into text_backup_select.
            if (TextUtils.isEmpty(activity.backupStatus.getTitle())) {
                activity.backupRangeText.setText(activity.getResources().getString(R.string.text_backup_rang_unselect));
            } else {
                try {
                    JSONArray array = new JSONArray(activity.backupStatus.getTitle());
                    LogEx.d(TAG, "已选文件：" + activity.backupStatus.getTitle());
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        String path = array.getString(i);
                        activity.selectedPaths.add(path);
                    }
                } catch (JSONException e) {
                    // On a parse error, the paths read so far stay in the list, and the count
                    // below reflects only those.
                    e.printStackTrace();
                }
                if (activity.selectedPaths.size() > 0) {
                    activity.backupRangeText.setText(String.format(activity.getResources().getString(R.string.text_backup_select),
                            Integer.valueOf(activity.selectedPaths.size())));
                } else {
                    activity.backupRangeText.setText(activity.getResources().getString(R.string.text_backup_rang_unselect));
                }
            }
            // folderId holds a JSON array of timed-backup times; any exception, including one from
            // a missing value, is printed and leaves the list as parsed so far.
            try {
                JSONArray array = new JSONArray(activity.backupStatus.getFolderId());
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String time = array.getString(i);
                    activity.backupOptionTimes.add(time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The last target's path comes from description and its uuid from pathName; the target
            // is shown only when that uuid is among the current devices, otherwise the label is
            // cleared.
            String lastPath = activity.backupStatus.getDescription();
            String lastUuid = activity.backupStatus.getPathName();
            if (!TextUtils.isEmpty(lastPath) && !TextUtils.isEmpty(lastUuid) && activity.deviceTypes.containsKey(lastUuid)) {
                if (activity.deviceTypes.containsKey(lastUuid)) {
                    LogEx.d(TAG, "last backup uuid: " + lastUuid + "path: " + lastPath);
                    // The backup folder suffix is cut off to get the mount path; for example,
                    // "/mnt/usb1/HCBackup-x" becomes "/mnt/usb1".
                    if (lastPath.contains("/HCBackup-")) {
                        activity.targetMountPath = lastPath.substring(0, lastPath.indexOf("/HCBackup-"));
                    } else {
                        activity.targetMountPath = lastPath;
                    }
                    LogEx.d(TAG, "mstrtargetMountPath:" + activity.targetMountPath);
                    // The device type is looked up by uuid, so showBackupTarget receives both the
                    // type and the uuid to match.
                    activity.showBackupTarget(activity.deviceTypes.get(lastUuid), lastUuid);
                }
            } else {
                activity.taskLocationText.setText("");
            }
            // The state is in coverUrl. "0" means a backup is running: the timer starts, both rows
            // lock, and the button becomes cancel. "1" or "2" only stops the timer. "4" stops the
            // timer and shows the error. Any other value changes nothing.
            String state = activity.backupStatus.getCoverUrl();
            if (!TextUtils.isEmpty(state)) {
                if (state.equals("0")) {
                    activity.startProgressTimer();
                    activity.backupDiskLayout.setClickable(false);
                    activity.taskLocationLayout.setClickable(false);
                    activity.backupButton.setTag("endbackup");
                    activity.backupButton.setText(R.string.text_cancel_backup);
                    activity.progressText.setText(activity.getResources().getString(R.string.text_stb_backup_now));
                } else if (!state.equals("1") && !state.equals("2")) {
                    if (state.equals("4")) {
                        activity.stopProgressTimer();
                        activity.progressText.setText(activity.getResources().getString(R.string.text_backup_error));
                    }
                } else {
                    LogEx.d(TAG, "processdata backup stop now");
                    activity.stopProgressTimer();
                }
            }
        }
    }

    /**
     * 显示备份失败并恢复按钮状态
     */
    static void showBackupError(STBBackupActivity activity) {
        // Restores the start state like resetBackupButton, but leaves the timer as it is.
        activity.progressText.setText(activity.getResources().getString(R.string.text_backup_error));
        activity.backupDiskLayout.setClickable(true);
        activity.taskLocationLayout.setClickable(true);
        activity.backupButton.setTag("startbackup");
        activity.backupButton.setText(activity.getResources().getString(R.string.text_backup_now));
    }

    /**
     * 定义onCreate方法.
     *
     * @param savedInstanceState Bundle：UI层数据缓存对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogEx.d(TAG, "STBBackupActivity oncreate");
        super.onCreate(savedInstanceState);
        // 设置当前Activity的布局
        setContentView(R.layout.activity_setting_stb_backupto_disk);
        // 沉浸模式
        setImmerse(this);
        // 设置页面名称
        setTitle(R.string.text_stb_data_restore);
        // 显式启动返回键无回调函数
        initBackButton(true, null);
        // Created up front; startProgressTimer builds a new one whenever stopProgressTimer has
        // cancelled and cleared this one.
        backupTimer = new Timer();

        // Exactly five dots, which bounds the index that selectDot accepts.
        dotViews = new View[]{
                findViewById(R.id.setting_stb_backup_disk_dot1), findViewById(R.id.setting_stb_backup_disk_dot2), findViewById(R.id.setting_stb_backup_disk_dot3),
                findViewById(R.id.setting_stb_backup_disk_dot4), findViewById(R.id.setting_stb_backup_disk_dot5)};
        //备份范围
        backupDiskLayout = (RelativeLayout) findViewById(R.id.setting_stb_backup_disk_layout);
        // All three rows and the button route to onClick, which dispatches on the view id.
        backupDiskLayout.setOnClickListener(this);
        //任务位置
        taskLocationLayout = (RelativeLayout) findViewById(R.id.setting_task_location_layout);
        taskLocationLayout.setOnClickListener(this);
        //设置定时备份
        ontimeBackupLayout = (RelativeLayout) findViewById(R.id.setting_ontime_backup_layout);
        ontimeBackupLayout.setOnClickListener(this);
        backupRangeText = (TextView) findViewById(R.id.setting_stb_backup_disk_backup_range_manager_tx);
        //设置初始值为空
        backupRangeText.setText("");
        taskLocationText = (TextView) findViewById(R.id.setting_task_location_manager_tx);
        //设置初始值为空
        taskLocationText.setText("");
        progressText = (TextView) findViewById(R.id.setting_stb_backup_disk_progress);
        progressText.setText("");
        ontimeBackupText = (TextView) findViewById(R.id.setting_ontime_backup_manager_tx);

        backupButton = (Button) findViewById(R.id.setting_backup_btn);
        // The page starts in the "start backup" state until showBackupInfo or updateBackupProgress
        // reports a running backup.
        backupButton.setTag("startbackup");
        backupButton.setOnClickListener(this);
        // Formats the start time sent to setSTBBackup2Disk as, for example, "2000-01-01 08:30:00"
        // in the device locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//时间格式
        cacheManager = MyApplication.getInstance().getCache();

        resultListener = new STBBackupProgressHandler(this);
        stbCallback = new StbBackupHandler(this);

        // The controller is given stbCallback, so its replies reach this activity through that
        // handler.
        stbController = new BackupManager(STBBackupActivity.class.getSimpleName(), stbCallback);
        // The message type is built from TAG by AppUtils.prefixWithId and sent with the disk-name
        // query.
        String broadcastMessageType = AppUtils.prefixWithId(TAG);
        //请求设备列表
        BackupManager.queryMasterDiskName(broadcastMessageType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_backup_btn:
                //统计备份点击事件
                StatService.onEvent(this, "Backup_MobileHDD", TAG);
                // Without a primary device, or with lastNetworkType at -1, a toast is shown and
                // nothing else happens; this check also blocks cancelling.
                if (SdkConfig.hc100Primary == null || SdkConfig.lastNetworkType == -1) {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    return;
                }
                // Starting needs at least one selected path and a non-empty targetMountPath; each
                // missing piece gets its own toast.
                if (backupButton.getTag().equals("startbackup")) {
                    if (selectedPaths.size() > 0) {
                        if (!StringUtil.isEmptyString(targetMountPath)) {
                            // The timer starts before the request is sent, so the dots animate
                            // while the backup initialises.
                            startProgressTimer();
                            LogEx.d(TAG, "targetMountPath:" + targetMountPath);
                            progressText.setText(R.string.text_backup_init);
                            ArrayList<String> exclude = new ArrayList<String>();
                            // Sends the paths, their count as a string, the target mount path and
                            // the current time, with an empty exclude list and empty strings for
                            // the remaining arguments.
                            BackupManager.setSTBBackup2Disk(selectedPaths, String.valueOf(selectedPaths.size()), targetMountPath, DateUtil.formatNow(dateFormat), "", "", exclude, "", "");
                        } else {
                            ToastUtil.showToast(R.string.text_select_disk);
                        }
                    } else {
                        ToastUtil.showToast(R.string.text_select_backup_range);
                    }
                } else if (backupButton.getTag().equals("endbackup")) {
                    // Cancelling stops the local timer at once and sends stop with "0"; this
                    // branch keeps the button tag, which resetBackupButton restores once
                    // updateBackupProgress receives state "1".
                    stopProgressTimer();
                    BackupManager.stopSTBBackup2Disk("0");
                }
                break;
            case R.id.setting_stb_backup_disk_layout:
                // Request code 1 opens the range picker in mode 3 with the current paths; case 1
                // of onActivityResult reads the new choice from the upload cache.
                Intent backintent = new Intent(this, LocalFolderActivity.class);
                backintent.putExtra("FROM_TYPE", 3);
                backintent.putExtra("backup_rang", (Serializable) selectedPaths);
                startActivityForResult(backintent, 1);

                break;
            // 选择任务位置
            case R.id.setting_task_location_layout:
                // Request code 0 passes only the disks that passed the filter in updateDeviceList.
                Intent location = new Intent(this, TargetLocationActivity.class);
                location.putExtra("backup_target", devices);
                startActivityForResult(location, 0);
                break;
            case R.id.setting_ontime_backup_layout:
                // Request code 2 passes the current timed-backup settings; the option times are
                // added only when folderId is non-empty, so the picker gets no list when none was
                // reported.
                Intent repeatIntent = new Intent(this, OntimeBackupActivity.class);
                repeatIntent.putExtra("pathlist", (Serializable) selectedPaths);//备份范围返回路径
                repeatIntent.putExtra("targetMountPath", targetMountPath);
                repeatIntent.putExtra("backupstatus", ontimeStatus);
                repeatIntent.putExtra("backuptime", ontimeTime);
                repeatIntent.putExtra("backuptimecycle", ontimeCycle);
                if (!TextUtils.isEmpty(backupStatus.getFolderId()))
                    repeatIntent.putExtra("backupoptiontime", (Serializable) backupOptionTimes);
                startActivityForResult(repeatIntent, 2);
                break;
            default:
                break;
        }
    }

    final void showLastBackupTime(String lastBackupTime) {
        // "0" means there has been no backup; any other value goes to DateUtil.
        if (lastBackupTime.equals("0")) {
            progressText.setText(getResources().getString(R.string.text_no_backup_time));
        } else {
            try {
                // The checks run from the most recent case down. Order matters: a time from today
                // is also in the same year and would otherwise be shown as a month and day.
                if (DateUtil.isToday(lastBackupTime)) {//是否是当天
                    LogEx.d(TAG, "today");
                    progressText.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_today), DateUtil.timePart(lastBackupTime))));
                } else if (DateUtil.isYesterday(lastBackupTime)) {//是否为昨天
                    LogEx.d(TAG, "yesterday");
                    progressText.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_yesterday), DateUtil.timePart(lastBackupTime))));
                } else if (DateUtil.isDayBeforeYesterday(lastBackupTime)) {//是否为前天
                    LogEx.d(TAG, "LastYesterday");
                    progressText.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_beforeyesterday), DateUtil.timePart(lastBackupTime))));
                } else if (DateUtil.isSameYear(lastBackupTime)) {//同一年
                    LogEx.d(TAG, "SameYear");
                    progressText.setText(String.format(getResources().getString(R.string.text_backup_last), DateUtil.monthDay(lastBackupTime)));
                } else {//其他
                    progressText.setText(String.format(getResources().getString(R.string.text_backup_last), DateUtil.datePart(lastBackupTime)));
                }
            } catch (RuntimeException e) {
                // A RuntimeException from DateUtil is printed, and progressText keeps its previous
                // text.
                e.printStackTrace();
            }
        }
    }

    final void showNoUDiskState() {
        // The flag makes the next showBackupInfo skip its settings part, which would otherwise
        // fill in range and target labels for an unusable page.
        skipStatusUpdate = true;
        LogEx.d(TAG, "没有发现u盘设备");
        backupDiskLayout.setClickable(false);
        taskLocationLayout.setClickable(false);
        ontimeBackupLayout.setClickable(false);
        // Disabling the button, not just the rows, blocks both starting and cancelling.
        backupButton.setEnabled(false);
        findViewById(R.id.setting_stb_backup_disk_backup_range_tx).setEnabled(false);
        findViewById(R.id.setting_task_location_tx).setEnabled(false);
        findViewById(R.id.setting_ontime_backup_tx).setEnabled(false);
        // Half alpha dims the value texts to match the disabled labels.
        backupRangeText.setAlpha(0.5f);
        taskLocationText.setAlpha(0.5f);
        taskLocationText.setText("");
        ontimeBackupText.setAlpha(0.5f);
        ToastUtil.showToast(R.string.text_have_no_u_disk);
    }


    /**
     * 状态恢复，按钮可点击
     */
    final void resetBackupButton() {
        // Returns to the start state: the timer stops, the tag and text are reset and the rows
        // unlock. The timed-backup row is not touched here.
        stopProgressTimer();
        backupButton.setTag("startbackup");
        backupButton.setText(getResources().getString(R.string.text_backup_now));
        backupDiskLayout.setClickable(true);
        taskLocationLayout.setClickable(true);
    }

    /**
     * targetname is a uuid, matched against each device's getTrashSpace value; an empty type logs
     * an error and changes nothing.
     */
    final void showBackupTarget(String targettype, String targetname) {
        if (TextUtils.isEmpty(targettype)) {
            LogEx.e(TAG, "targettype null");
            return;
        } else {
            // The registry is reset so that disk and partition numbering starts over on each call.
            CountRegistry.getInstance().reset();
            // usb numbers type "2" devices in list order. For example, with two such devices where
            // the second is the target, usb reaches 2 and the label ends in "2".
            int usb = 0;
            for (int i = 0; i < devices.size(); i++) {
                DiskSpaceInfo moblebackup = devices.get(i);
                String type = moblebackup.getDeviceType();
                String ip = moblebackup.getTrashSpace();
                if (type.equals("2")) {
                    usb = usb + 1;
                    if (ip.equals(targetname)) {
                        taskLocationText.setText(getResources().getString(R.string.text_usb_device) + String.valueOf(usb));
                    } else {
                        // The loop does not return after labelling a USB device, so later devices
                        // are still checked and may overwrite the label.
                        continue;
                    }
                }
                if (type.equals("3") || type.equals("9")) {
                    String extraSpace = moblebackup.getExtraSpace();
                    String spaceTotal = moblebackup.getBackupSpace();
                    // A type "3" or "9" device without both values is skipped and gets no number.
                    if (TextUtils.isEmpty(extraSpace) || TextUtils.isEmpty(spaceTotal))
                        continue;
                    if (!ip.equals(targetname)) {
                        // Other disks are registered and counted by spaceTotal, so later entries
                        // with the same spaceTotal receive later counts.
                        CountRegistry.getInstance().getOrAssignId(spaceTotal);
                        CountRegistry.getInstance().incrementCount(spaceTotal);
                        continue;
                    }
                    // "0" labels the target with its disk id alone; "1" also appends a part number
                    // from incrementCount on the same key. Any other value falls through and the
                    // loop continues.
                    if (extraSpace.equals("0")) {
                        taskLocationText.setText(getResources().getString(R.string.text_mobile_disk) + CountRegistry.getInstance().getOrAssignId(spaceTotal));
                        return;
                    } else if (extraSpace.equals("1")) {
                        taskLocationText.setText(getResources().getString(R.string.text_mobile_disk) + CountRegistry.getInstance().getOrAssignId(spaceTotal)
                                + getResources().getString(R.string.text_mobile_disk_part) + CountRegistry.getInstance().incrementCount(spaceTotal));
                        return;
                    }
                }
            }
            // Type "1" gets the SD label only after the loop finds no USB, disk or partition label
            // for the target.
            if (targettype.equals("1")) {
                taskLocationText.setText(getResources().getString(R.string.text_sd));
            }
        }
    }


    /**
     * 新建计时器任务
     */
    final void startProgressTimer() {
        // A cancelled java.util.Timer cannot schedule again, so a new one is made after
        // stopProgressTimer has nulled the field.
        if (backupTimer == null) {
            backupTimer = new Timer();
        }

        // The previous task is cancelled first; updateBackupProgress calls this on every "0"
        // update, and tasks would otherwise pile up on the timer.
        if (backupTimerTask != null) {
            backupTimerTask.cancel();
        }
        backupTimerTask = new STBBackupTimerTask(this);
        // The first run is after 500 ms, then runs repeat every 500 ms.
        backupTimer.schedule(backupTimerTask, timerPeriod, timerPeriod);
    }

    final void stopProgressTimer() {
        // Clears the dots, then cancels the whole timer and every task on it. Nulling the field
        // lets the next start build a new timer, and a second stop does nothing.
        if (backupTimer != null) {
            LogEx.d(TAG, "cancel timer");
            for (View dot : dotViews) {
                dot.setSelected(false);
            }
            backupTimer.cancel();
            backupTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(TAG, "data:" + data);
        LogEx.d(TAG, "requescode:" + requestCode);
        // A null intent, as when a picker finishes without setting a result, is ignored for every
        // request code.
        if (data == null)
            return;
        switch (requestCode) {
            case 1:
                // Only a non-empty "back2mobile" signals a new range; selectedPaths is then
                // rebuilt from the path names of the cached upload items.
                if (!TextUtils.isEmpty(data.getStringExtra("back2mobile"))) {
                    List<String> backupRagnePaths = new ArrayList<>();
                    selectedPaths.clear();
                    List<HcFile> SelectedFiles = cacheManager.getUploadCache().getItems();
                    for (int i = 0; i < SelectedFiles.size(); i++) {
                        selectedPaths.add(SelectedFiles.get(i).getPathName());
                    }
                    // An empty choice only updates the label; the update is sent only when at
                    // least one path is selected.
                    if (selectedPaths.size() == 0) {
                        backupRangeText.setText(R.string.text_backup_rang_unselect);
                    } else {
                        backupRangeText.setText(String.format(getResources().getString(R.string.text_backup_select), selectedPaths.size()));
                        BackupManager.updateSTBBackup2DiskInfo(selectedPaths, String.valueOf(selectedPaths.size()), targetMountPath);
                    }
                }
                break;
            case 0:
                LogEx.d(TAG, "diskname:" + data.getStringExtra("diskname"));
                LogEx.d(TAG, "mountpath:" + data.getStringExtra("mountpath"));
                // The disk name and the mount path are read separately, so either can change
                // without the other.
                if (!TextUtils.isEmpty(data.getStringExtra("diskname"))) {
                    String diskname = data.getStringExtra("diskname");
                    taskLocationText.setText(diskname);
                }
                if (!TextUtils.isEmpty(data.getStringExtra("mountpath"))) {
                    targetMountPath = data.getStringExtra("mountpath");
                    // A new target is sent together with the current paths and their count.
                    BackupManager.updateSTBBackup2DiskInfo(selectedPaths, String.valueOf(selectedPaths.size()), targetMountPath);
                }
                break;
            case 2:
                // Status "0" or "1" updates the on/off text; other values are stored without
                // changing the text.
                if (!TextUtils.isEmpty(data.getStringExtra("ontimebackustatus"))) {
                    ontimeStatus = data.getStringExtra("ontimebackustatus");
                    if (ontimeStatus.equals("0")) {
                        ontimeBackupText.setText(getResources().getString(R.string.text_ontime_backup_off));
                    } else if (ontimeStatus.equals("1")) {
                        ontimeBackupText.setText(getResources().getString(R.string.text_ontime_backup_on));
                    }
                }
                // The time and cycle are overwritten only by non-empty values, so an empty reply
                // keeps the old settings for the next launch of OntimeBackupActivity.
                if (!TextUtils.isEmpty(data.getStringExtra("repeattime"))) {
                    ontimeTime = data.getStringExtra("repeattime");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("repeattimecycle"))) {
                    ontimeCycle = data.getStringExtra("repeattimecycle");
                }
                LogEx.w(TAG, "0 BACKUP_ONTIME:" + backupOptionTimes);
                if (data.getSerializableExtra("repeatcycle") != null) {
                    // Replaces the list object itself; it is sent with the next
                    // OntimeBackupActivity launch only when folderId is non-empty.
                    backupOptionTimes = (List<String>) data.getSerializableExtra("repeatcycle");
                    LogEx.w(TAG, "1 BACKUP_ONTIME:" + backupOptionTimes);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused follows the lifecycle: it is set in onPause and cleared here.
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
        // Cancelling the timer keeps scheduled tasks from running against a destroyed activity.
        if (backupTimer != null) {
            LogEx.d(TAG, "timer 不为空");
            backupTimer.cancel();
            backupTimer = null;
        }

        if (stbController != null) {
            // Releases the controller that was created with stbCallback in onCreate.
            stbController.release();
        }
    }

    /**
     * 根据备份进度刷新页面
     */
    static void updateBackupProgress(STBBackupActivity activity, ShareInfo info) {
        // The state is in coverUrl. "0" is progress, "1" is stopped, "2" is a changed task and "4"
        // is failure; "1" and "4" reset the button, and all four ask for fresh backup info once
        // the backup is no longer simply in progress.
        String state = info.getCoverUrl();
        if (!TextUtils.isEmpty(state)) {
            if (state.equals("0")) {
                // Restarting on each update replaces the previous task, so only one task stays
                // scheduled.
                activity.startProgressTimer();
                activity.backupButton.setTag("endbackup");
                activity.backupButton.setText(activity.getString(R.string.text_cancel_backup));
                activity.backupDiskLayout.setClickable(false);
                activity.taskLocationLayout.setClickable(false);
                // The done count (duration) is formatted into text_backup_progress, then the total
                // (fileSize) and a closing bracket are appended; for example, "3" and "10" give
                // the formatted text followed by "10）".
                activity.progressText.setText(String.format(activity.getResources().getString(R.string.text_backup_progress),
                        info.getDuration()) + info.getFileSize() + "）");
                // The backup counts as finished when the two strings are equal, for example "10"
                // and "10"; the page then resets and refreshes its backup info.
                if (info.getDuration().equals(info.getFileSize())) {
                    LogEx.d(TAG, "backup end");
                    activity.resetBackupButton();
                    BackupManager.searchSTBBackup2DiskInfo();
                }
            } else if (state.equals("1")) {
                LogEx.d(TAG, "backup stop now");
                activity.resetBackupButton();
                BackupManager.searchSTBBackup2DiskInfo();
            } else if (state.equals("2")) {
                LogEx.d(TAG, "backup task changed");
                // A changed task only triggers a refresh; the button and timer are left for
                // showBackupInfo to set.
                BackupManager.searchSTBBackup2DiskInfo();
            } else if (state.equals("4")) {
                LogEx.d(TAG, "backup fail");
                activity.resetBackupButton();
                BackupManager.searchSTBBackup2DiskInfo();
                // The error text is written after resetBackupButton, so it replaces whatever
                // progress text was showing.
                activity.progressText.setText(activity.getResources().getString(R.string.text_backup_error));
            }
        }
    }
}

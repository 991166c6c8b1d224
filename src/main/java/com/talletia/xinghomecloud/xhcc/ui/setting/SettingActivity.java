/*
 * Builds the settings screen, decides which rows to show, opens the screen each row leads to, and
 * keeps the Wi-Fi-only transfer preference. onCreate creates a SettingHandler over this activity
 * and gives it to a BackupManager as its callback. It then fires a batch of BackupManager and
 * CloudUIInterface queries, shows or hides rows from ClientConfig flags, SdkConfig state and a
 * stored preference, and registers this activity as the click listener. The static helpers take
 * the activity and turn query data held in its package-private fields (speed limit, samba state,
 * disk info, device list, settings page) into view text or derived numbers. onClick then passes
 * those fields to other screens as extras. Most rows first require SdkConfig.hc100Primary to be
 * set and SdkConfig.lastNetworkType not to be -1. onDestroy releases the BackupManager and
 * dismisses both dialogs.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferInfo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.login.CalvanixAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.LocalMediaLoadTask;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Log tag, also the base of the id-prefixed tag passed to the master-disk and cloud-drive
     * queries in onCreate.
     */
    static final String TAG = SettingActivity.class.getSimpleName();

    private RelativeLayout aboutLayout;

    private RelativeLayout deviceLayout;

    private RelativeLayout diskCheckLayout;

    private RelativeLayout helpLayout;

    private RelativeLayout backupRestoreLayout;

    private RelativeLayout stbRestoreLayout;

    private RelativeLayout stbHereRestoreLayout;

    private RelativeLayout cloudRestoreLayout;

    private RelativeLayout transferManagerLayout;

    private RelativeLayout baiduCountLayout;

    private RelativeLayout openOffLayout;

    CheckBox dataShareCheckBox;

    CheckBox transferCheckBox;

    /**
     * Read only by updateSambaState; only a path under /storage/external_storage is turned into a
     * samba share suffix.
     */
    String storagePath;

    private TextView accountText;

    private TextView accountCountText;

    private TextView baiduAccountCountText;

    private TextView myDeviceText;

    private TextView transferManagerText;

    private TextView aboutManagerText;

    TextView deviceCountText;

    TextView speedLimitText;

    TextView sambaText;

    /**
     * Sent unchanged as the "limitspeed" extra when the speed-limit row opens
     * DownloadSpeedLimitActivity.
     */
    int limitSpeed;

    /**
     * In updateSambaState, 1 unchecks the share box, 0 checks it, and any other value leaves both
     * views as they are.
     */
    int sambaState;

    /**
     * Set true by checkAutoBackupStatus, overwritten by the album-backup result (request 1001),
     * and sent as the "autobackupstatus" extra.
     */
    boolean phoneAlbumBackupStatus;

    /**
     * Despite the name, holds the formatted free size from parseDiskSpace, sent as the
     * "freespacepercent" extra.
     */
    String freeSpacePercent;

    String totalSpacePercent;

    /**
     * Created empty so the static helpers can read these holders before any query result has
     * filled them.
     */
    DiskSpaceInfo diskInfo = new DiskSpaceInfo();

    List<TransferInfo> deviceList = new ArrayList<TransferInfo>();

    DirectoryPage settingsInfo = new DirectoryPage();

    /**
     * Byte counts parsed by parseDiskSpace; each keeps its old value when its own parse, or an
     * earlier one, fails.
     */
    long freeSpace = 0;

    long totalSpace = 0;

    long videoSpace = 0;

    long picSpace = 0;

    long musicSpace = 0;

    long otherSpace = 0;

    /**
     * Used fraction of the disk, 0 to 1 for sane input, sent as the "progress" extra.
     */
    float usedProgress = 0;

    CommonDialog masterDiskChangeDialog;

    /**
     * Static, so the value outlives this activity; onResume replaces it only with a non-empty
     * account, otherwise the old value stays.
     */
    static String accountCache = "";

    private CommonDialog unbindDialog;

    private String accountName;

    private SettingHandler callback;

    BackupManager syncClient;

    /**
     * The "setNetWork" preference file; its "onlyWifi" key defaults to true and backs
     * transferCheckBox.
     */
    SharedPreferences networkPrefs;

    CommonDialog transferDialog;

    /**
     * Decides whether unchecking transferCheckBox opens transferDialog; loaded from networkPrefs
     * and set true when the box is checked.
     */
    private Boolean onlyWifi;

    /**
     * Both contacts permissions must be granted before ContactsBackupAndRestoreActivity opens.
     */
    private String[] permissions = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };

    /**
     * Cleared and rebuilt on each checkContactsPermission call, so only the permissions still
     * missing are requested.
     */
    List<String> deniedPermissions = new ArrayList<String>();

    String cachedText = "";

    /**
     * A speed of -1 shows the no-limit text. A positive speed is multiplied by 1024 before
     * formatSize, so 512 becomes 524288 and the result gets "/s" appended. Zero or any other
     * negative leaves the text empty. The int product wraps for speeds above 2097151.
     */
    static void updateSpeedLimitText(SettingActivity activity, int speed)
    {
        String text = "";
        if (speed == -1)
        {
            text = activity.getString(R.string.text_setting_no_speed);
        }
        else if (speed > 0)
        {
            text = String.format(activity.getString(R.string.text_setting_speed_value),
                    FileUtils.formatSize(speed * 1024) + "/s");
        }
        activity.speedLimitText.setText(text);
    }

    /**
     * Sets the share checkbox and samba text from sambaState. setChecked here does not reach
     * onClick, so it sends no samba request.
     */
    static void updateSambaState(SettingActivity activity)
    {
        if (activity.sambaState == 1)
        {
            activity.dataShareCheckBox.setChecked(false);
            activity.sambaText.setText(activity.getString(R.string.text_support_samba));
        }
        else if (activity.sambaState == 0)
        {
            activity.dataShareCheckBox.setChecked(true);
            // The share address needs the primary device's inner IP; without it the text is
            // cleared even though the box is checked.
            if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.innerIp))
            {
                // Only box type 0 with an external-storage path gets a share suffix; any other
                // type shows the bare IP.
                int diskType = AppUtils.getLastBoxType();
                String sharePath = "";
                // 将外置存储路径转换为 samba 共享路径
                if (diskType == 0 && activity.storagePath != null
                        && activity.storagePath.startsWith("/storage/external_storage"))
                {
                    // The 25 characters of "/storage/external_storage" are dropped and the rest is
                    // split on "/". For "/storage/external_storage/sda1/movies" the parts are "",
                    // "sda1" and "movies". The loop starts at 1 to skip the leading empty part,
                    // giving "\disk\sda1\movies". A path equal to the prefix gives just "\disk".
                    String[] parts = activity.storagePath.substring(25).split("/");
                    StringBuilder builder = new StringBuilder();
                    builder.append("\\disk");
                    for (int i = 1; i < parts.length; i++)
                    {
                        builder.append("\\").append(parts[i]);
                    }
                    sharePath = builder.toString();
                }
                activity.sambaText.setText(String.format(activity.getString(R.string.text_support_samba_msg),
                        SdkConfig.hc100Primary.innerIp + sharePath));
            }
            else
            {
                activity.sambaText.setText("");
            }
        }
    }

    /**
     * Sets the flag true only when the first entry of the settings page's file paths is exactly
     * "1". It never sets the flag false, so an earlier true survives, and it returns the field as
     * it then stands.
     */
    static boolean checkAutoBackupStatus(SettingActivity activity)
    {
        if (activity.settingsInfo.getFilePaths() != null && activity.settingsInfo.getFilePaths().size() > 0)
        {
            String status = activity.settingsInfo.getFilePaths().get(0);
            if (!TextUtils.isEmpty(status) && status.equals("1"))
            {
                activity.phoneAlbumBackupStatus = true;
            }
        }
        return activity.phoneAlbumBackupStatus;
    }

    /**
     * The fields are parsed in order. A NumberFormatException, which Long.valueOf also throws for
     * null, stops the sequence: fields parsed before it take new values and later ones keep their
     * old values. The formatted sizes and the progress are computed from whatever values result.
     */
    static void parseDiskSpace(SettingActivity activity)
    {
        String free = activity.diskInfo.getDiskFreeSpace();
        String total = activity.diskInfo.getDiskTotalSpace();
        try
        {
            activity.freeSpace = Long.valueOf(free);
            activity.totalSpace = Long.valueOf(total);
            activity.videoSpace = Long.valueOf(activity.diskInfo.getVideoSpace());
            activity.picSpace = Long.valueOf(activity.diskInfo.getPicSpace());
            activity.musicSpace = Long.valueOf(activity.diskInfo.getMusicSpace());
            LogEx.d(TAG, "otherspace:" + activity.diskInfo.getOtherSpace());
            activity.otherSpace = Long.valueOf(activity.diskInfo.getOtherSpace());
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        activity.freeSpacePercent = FileUtils.formatSize(activity.freeSpace);
        activity.totalSpacePercent = FileUtils.formatSize(activity.totalSpace);
        // The cast applies to the difference, so the division is done in float. Total 1000 and
        // free 250 give 0.75. A total of 0 with free 0 gives NaN, and with free above 0 it gives
        // negative infinity.
        activity.usedProgress = (float) (activity.totalSpace - activity.freeSpace) / activity.totalSpace;
    }

    /**
     * An empty list leaves the count text as it was rather than showing zero.
     */
    static void updateDeviceCount(SettingActivity activity)
    {
        if (activity.deviceList.size() > 0)
        {
            activity.deviceCountText.setText(String.valueOf(activity.deviceList.size()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setImmerse(this);
        setTitle(R.string.setting);
        initBackButton(true, null);
        // The handler and BackupManager are created before the queries below are sent.
        callback = new SettingHandler(this, SettingActivity.this);
        syncClient = new BackupManager(SettingActivity.class.getSimpleName(), callback);
        // The album auto-backup query is sent only when the primary device has a non-empty hcId.
        if (null != SdkConfig.hc100Primary && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId))
        {
            BackupManager.queryPhoneAlbumAutoBackupInfo(SdkConfig.hc100Primary.hcId);
        }
        CloudUIInterface.queryAllBindDevice();
        BackupManager.queryDiskSambaStatus();
        BackupManager.queryDiskInfo();
        BackupManager.queryMasterDiskName(AppUtils.prefixWithId(TAG));
        BackupManager.queryDownloadSpeedLimit();
        // The cloud drives 0, 1 and 2 are all asked under the same id-prefixed tag.
        BackupManager.queryCloudDriveCloudInfo(0, AppUtils.prefixWithId(TAG));
        BackupManager.queryCloudDriveCloudInfo(1, AppUtils.prefixWithId(TAG));
        BackupManager.queryCloudDriveCloudInfo(2, AppUtils.prefixWithId(TAG));

        //是否展示下载限速的入口
        SharedPreferences speedPref = getSharedPreferences("setBTDownload", Context.MODE_PRIVATE);
        Boolean showBtDownload = speedPref.getBoolean("showBTDownLoad", true);

        if (showBtDownload.booleanValue())
        {
            findViewById(R.id.setting_speed_limit).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_speed_limit).setOnClickListener(this);
        }
        else
        {
            findViewById(R.id.setting_speed_limit).setVisibility(View.GONE);
        }

        myDeviceText = (TextView) findViewById(R.id.setting_my_device_tx);

        // “我的设备”文字显示
        if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.name) && SdkConfig.lastNetworkType == 1)
        {
            myDeviceText.setText(SdkConfig.hc100Primary.name);
        }
        else
        {
            myDeviceText.setText(getResources().getString(R.string.text_my_device));
        }

        aboutManagerText = (TextView) findViewById(R.id.setting_about_manager_tx);
        aboutManagerText.setText(String.format(getResources().getString(R.string.text_current_version),
                SdkConfig.versionName));

        deviceCountText = (TextView) findViewById(R.id.setting_my_device_count_tx);

        speedLimitText = (TextView) findViewById(R.id.setting_speed_limit_detail_arrow);

        String secondScreen = ClientConfig.getSecondScreenFlag();
        boolean isClientVision = ClientConfig.isTypeThree();
        LogEx.d(TAG, "iscustomversion:" + secondScreen + "ishow: " + isClientVision);

        baiduCountLayout = (RelativeLayout) findViewById(R.id.setting_my_baidu_count);
        baiduCountLayout.setOnClickListener(this);

        // The account row and its heading are hidden for the second-screen flag "1" or a
        // type-three client. Only the visible row gets a click listener.
        if (("1".equals(secondScreen) ) || isClientVision)
        {
            findViewById(R.id.setting_account_manager_tx).setVisibility(View.GONE);
            findViewById(R.id.setting_my_account).setVisibility(View.GONE);

        }
        else
        {
            findViewById(R.id.setting_my_account).setOnClickListener(this);
        }

        // With the second-screen flag the cloud-restore, speed-limit and Baidu rows are hidden.
        // Their click listeners stay attached.
        if ("1".equals(secondScreen))
        {
            findViewById(R.id.setting_clound_restroe).setVisibility(View.GONE);
            findViewById(R.id.setting_speed_limit).setVisibility(View.GONE);
            baiduCountLayout.setVisibility(View.GONE);
        }

        accountText = (TextView) findViewById(R.id.setting_my_account_tx);
        accountCountText = (TextView) findViewById(R.id.setting_my_account_count_tx);
        baiduAccountCountText = (TextView) findViewById(R.id.setting_my_baidu_account_count_tx);
        baiduAccountCountText.setText("");

        deviceLayout = (RelativeLayout) findViewById(R.id.setting_my_device);
        deviceLayout.setOnClickListener(this);

        // The contacts backup row and its divider are shown, and made clickable, only when
        // pendingState is 1 and the second-screen flag is not set.
        if (SdkConfig.pendingState == 1 && !"1".equals(secondScreen))
        {
            findViewById(R.id.setting_contacts_backup_restroe_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_contacts_backup_restroe_driver).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_contacts_backup_restroe_layout).setOnClickListener(this);
        }
        else
        {
            findViewById(R.id.setting_contacts_backup_restroe_layout).setVisibility(View.GONE);
            findViewById(R.id.setting_contacts_backup_restroe_driver).setVisibility(View.GONE);
        }

        diskCheckLayout = (RelativeLayout) findViewById(R.id.setting_disk_check);
        diskCheckLayout.setOnClickListener(this);

        helpLayout = (RelativeLayout) findViewById(R.id.setting_help);
        helpLayout.setOnClickListener(this);

        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
        aboutLayout.setOnClickListener(this);

        cloudRestoreLayout = (RelativeLayout) findViewById(R.id.setting_clound_restroe);
        cloudRestoreLayout.setOnClickListener(this);

        openOffLayout = (RelativeLayout) findViewById(R.id.setting_open_off);
        openOffLayout.setOnClickListener(this);

        transferManagerLayout = (RelativeLayout) findViewById(R.id.setting_transfer_manager);
        transferManagerText = (TextView) findViewById(R.id.setting_transfer_manager_tx);

        // 隐藏传输管理功能。
        if ("1".equals(secondScreen))
        {
            transferManagerLayout.setVisibility(View.GONE);
            transferManagerText.setVisibility(View.GONE);
            findViewById(R.id.setting_transfer_manager_driver).setVisibility(View.GONE);
            findViewById(R.id.setting_speed_limit_driver).setVisibility(View.GONE);

        }

        // A click listener rather than a checked-change listener, so only a user tap, which has
        // already toggled the box, sends a samba request.
        dataShareCheckBox = (CheckBox) findViewById(R.id.setting_data_share_manager_tx);
        dataShareCheckBox.setOnClickListener(this);

        // A checked-change listener, so the programmatic setChecked calls at 434, 456 and 460 also
        // run onCheckedChanged whenever they change the state.
        transferCheckBox = (CheckBox) findViewById(R.id.setting_transfer_manager_checkbox);
        transferCheckBox.setOnCheckedChangeListener(this);

        sambaText = (TextView) findViewById(R.id.setting_samba_tx);

        backupRestoreLayout = (RelativeLayout) findViewById(R.id.setting_backup_restroe_layout);
        backupRestoreLayout.setOnClickListener(this);

        stbRestoreLayout = (RelativeLayout) findViewById(R.id.setting_stb_restore);
        stbRestoreLayout.setOnClickListener(this);

        findViewById(R.id.setting_no_interruppt).setOnClickListener(this);
        findViewById(R.id.setting_see_hide_message).setOnClickListener(this);

        stbHereRestoreLayout = (RelativeLayout) findViewById(R.id.setting_stb_herestore);
        stbHereRestoreLayout.setOnClickListener(this);

        networkPrefs = getSharedPreferences("setNetWork", Context.MODE_PRIVATE);
        // Wi-Fi-only is the default when the key has never been stored.
        onlyWifi = networkPrefs.getBoolean("onlyWifi", true);

        masterDiskChangeDialog = new CommonDialog(this);
        transferDialog = new CommonDialog(this);

        masterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        masterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this spacing varies with screen density.
        contentParams.setMargins(0, 40, 0, 40);
        masterDiskChangeDialog.getContentView().setLayoutParams(contentParams);
        masterDiskChangeDialog.setCanceledOnTouchOutside(false);
        masterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // Confirming the master-disk change leaves settings for MainActivity and finishes this
        // activity.
        masterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        transferDialog.setTitle(R.string.text_tranfer_title);
        transferDialog.setMessage(R.string.text_transfer_content);
        LinearLayout.LayoutParams contentParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams1.setMargins(0, 40, 0, 40);
        transferDialog.getContentView().setLayoutParams(contentParams1);

        transferDialog.setCanceledOnTouchOutside(true);

        // Declining re-checks the box. Through onCheckedChanged this stores onlyWifi=true again
        // and turns cellular transfer back off.
        transferDialog.setNegativeButtonClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                transferCheckBox.setChecked(true);
                transferDialog.dismiss();
            }
        });

        // Accepting stores onlyWifi=false and turns cellular transfer on, leaving the box
        // unchecked.
        transferDialog.setPositiveButtonClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                SharedPreferences.Editor edit = networkPrefs.edit();
                edit.putBoolean("onlyWifi", false);
                edit.commit();
                transferDialog.dismiss();
                LogEx.w(TAG, "SetCellularDataTranferStatus  0 = ");
                BackupManager.setCellularDataTransferStatus(true);
            }
        });

        transferDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                transferCheckBox.setChecked(true);
            }
        });

        // When this changes the box to checked, onCheckedChanged re-stores the preference and
        // sends the cellular-off request during onCreate.
        transferCheckBox.setChecked(onlyWifi);

        unbindDialog = new CommonDialog(this);
        unbindDialog.setTitle(R.string.badiu_unbind_);
        unbindDialog.setContentView(R.layout.view_common_dialog_editview);
        unbindDialog.setMessage(R.string.badiu_unbind_content, 15);

        unbindDialog.setBottomButton(R.layout.view_stb_unbind_bottom);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Checking always stores onlyWifi=true, sets that field and turns cellular transfer off.
        // Unchecking opens transferDialog only when onlyWifi is true.
        if (isChecked)
        {
            SharedPreferences.Editor edit = networkPrefs.edit();
            edit.putBoolean("onlyWifi", true);
            edit.commit();
            onlyWifi = true;
            LogEx.w(TAG, "SetCellularDataTranferStatus  1 = ");
            BackupManager.setCellularDataTransferStatus(false);
        }
        else if (onlyWifi)
        {
            // The box stays unchecked while the dialog is open, and only the dialog's buttons or a
            // cancel decide the outcome.
            transferDialog.showAtBottom();
        }

    }

    /**
     * Routes a view through the same id switch as onClick, so a caller holding any of these views
     * gets identical handling.
     */
    public void doBtnAction(View view)
    {
        onClick(view);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.setting_my_account:
            {
                // With pendingState 1 the account screen opens. Otherwise the login screen opens
                // with "isIntoBySetting" set to true.
                if (SdkConfig.pendingState == 1)
                {
                    Intent myAccountintent = new Intent(SettingActivity.this, CalvanixAccountActivity.class);
                    startActivity(myAccountintent);
                }
                else
                {
                    Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
                    loginIntent.putExtra("isIntoBySetting", true);
                    startActivity(loginIntent);
                }
                break;
            }
            case R.id.setting_my_baidu_count:
            {
                // A lastNetworkType of -1 is treated as not connected. Request code 22 is not
                // handled in onActivityResult, so its result is ignored.
                if (SdkConfig.lastNetworkType == -1)
                {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                }
                else
                {
                    Intent intentaccount = new Intent(SettingActivity.this, CloudsActivity.class);
                    intentaccount.putExtra("source", 1);
                    startActivityForResult(intentaccount, 22);
                }
                break;
            }
            case R.id.setting_my_device:
            {
                ToastUtil.showToast(R.string.toast_friendly_remind);
                break;
            }

            case R.id.setting_backup_restroe_layout:
                if (SdkConfig.hc100Primary != null && SdkConfig.lastNetworkType != -1)
                {
                    // The local media load is started before the album backup screen opens. Its
                    // result returns under request code 1001.
                    new LocalMediaLoadTask().execute();
                    Intent albumIntent1 = new Intent(SettingActivity.this, PhoneAlbumBackupActivity.class);
                    albumIntent1.putExtra("autobackupstatus", phoneAlbumBackupStatus);
                    startActivityForResult(albumIntent1, 1001);
                }
                else
                {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                }
                break;

            case R.id.setting_contacts_backup_restroe_layout:
                // Instead of opening the screen directly, permission handling may first ask the
                // user and finish in onRequestPermissionsResult.
                if (SdkConfig.hc100Primary != null && SdkConfig.lastNetworkType != -1)
                    checkContactsPermission();
                else
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                break;

            case R.id.setting_speed_limit:
                if (SdkConfig.hc100Primary == null || SdkConfig.lastNetworkType == -1)
                {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                }
                else
                {
                    Intent speedintent = new Intent(SettingActivity.this, DownloadSpeedLimitActivity.class);
                    speedintent.putExtra("limitspeed", limitSpeed);
                    startActivity(speedintent);
                }
                break;
            case R.id.setting_stb_restore:
                if (SdkConfig.hc100Primary != null && SdkConfig.lastNetworkType != -1)
                {
                    Intent intent1 = new Intent(SettingActivity.this, STBBackupActivity.class);
                    startActivity(intent1);

                }
                else
                {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                }
                break;
            case R.id.setting_stb_herestore:
                if (SdkConfig.hc100Primary != null && SdkConfig.lastNetworkType != -1)
                {
                    Intent intent1 = new Intent(SettingActivity.this, HESTBBackupActivity.class);
                    startActivity(intent1);

                }
                else
                {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                }
                break;
            case R.id.setting_clound_restroe:
                if (SdkConfig.hc100Primary != null && SdkConfig.lastNetworkType != -1)
                {
                    // Each non-empty token counts as one bound cloud. No bound cloud shows a
                    // toast. Two or more open CloudsActivity with source 2 under request 23, whose
                    // result is ignored. With exactly one, the type extra follows the token's
                    // kind: access token 0, backup token 2, tianyi token 1. For example, only a
                    // backup token gives a count of 1 and type 2.
                    String accessTokenString = AppUtils.getAccessToken();
                    String backupTokenString = AppUtils.getBackupToken();
                    String tianyiTokenString = AppUtils.getTianyiToken();
                    int accBind = 0;
                    int backBind = 0;
                    int tianyiBind = 0;
                    int cloundCount = 0;
                    if (!TextUtils.isEmpty(accessTokenString))
                    {
                        cloundCount++;
                        accBind = 1;
                    }
                    if (!TextUtils.isEmpty(backupTokenString))
                    {
                        cloundCount++;
                        backBind = 1;
                    }
                    if (!TextUtils.isEmpty(tianyiTokenString))
                    {
                        cloundCount++;
                        tianyiBind = 1;
                    }

                    if (0 == cloundCount)
                    {
                        ToastUtil.showToast(R.string.clouds_unbind);
                    }
                    else if (1 == cloundCount)
                    {
                        if (1 == accBind)
                        {
                            Intent intent1 = new Intent(SettingActivity.this, CloudBackupAndRestoreActivity.class);
                            intent1.putExtra("type", 0);
                            startActivity(intent1);
                        }
                        else if (1 == backBind)
                        {
                            Intent intent1 = new Intent(SettingActivity.this, CloudBackupAndRestoreActivity.class);
                            intent1.putExtra("type", 2);
                            startActivity(intent1);
                        }
                        else if (1 == tianyiBind)
                        {
                            Intent intent1 = new Intent(SettingActivity.this, CloudBackupAndRestoreActivity.class);
                            intent1.putExtra("type", 1);
                            startActivity(intent1);
                        }
                    }
                    else
                    {
                        Intent intentaccount = new Intent(SettingActivity.this, CloudsActivity.class);
                        intentaccount.putExtra("source", 2);
                        startActivityForResult(intentaccount, 23);
                    }
                }
                else
                {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                }

                break;

            case R.id.setting_disk_check:
                if (SdkConfig.hc100Primary != null && SdkConfig.lastNetworkType != -1)
                {
                    // The two string extras carry formatted sizes, not percentages. The progress
                    // is the float fraction from parseDiskSpace, and the four category sizes are
                    // raw byte counts.
                    Intent diskIntent = new Intent(SettingActivity.this, DiskSpaceActivity.class);
                    diskIntent.putExtra("freespacepercent", freeSpacePercent);
                    diskIntent.putExtra("totalspacepercent", totalSpacePercent);
                    diskIntent.putExtra("progress", usedProgress);
                    diskIntent.putExtra("lVideoSpace", videoSpace);
                    diskIntent.putExtra("lPicSpace", picSpace);
                    diskIntent.putExtra("lMusicSpace", musicSpace);
                    diskIntent.putExtra("lOtherSpace", otherSpace);
                    startActivity(diskIntent);
                }
                else
                {
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                }
                break;
            case R.id.setting_data_share_manager_tx:
                // With no reachable device, the toggle the tap just made is undone when it was a
                // check, a toast is shown, and the method returns.
                if (SdkConfig.hc100Primary == null || SdkConfig.lastNetworkType == -1)
                {
                    if (dataShareCheckBox.isChecked())
                    {
                        dataShareCheckBox.setChecked(false);
                    }
                    ToastUtil.showToast(R.string.text_stb_not_connect);
                    return;
                }
                // When online, the new checked state is sent as "1" or "0". When offline, only the
                // samba text changes and the box keeps its toggled state.
                if (NetworkUtils.isNetworkAvailable(this.getApplicationContext()))
                {
                    if (dataShareCheckBox.isChecked())
                    {
                        BackupManager.setDiskSambaStatus("1");
                    }
                    else
                    {
                        BackupManager.setDiskSambaStatus("0");
                    }
                }
                else
                {
                    if (dataShareCheckBox.isChecked())
                    {
                        sambaText.setText("");
                    }
                    else
                    {
                        sambaText.setText(getString(R.string.text_support_samba));
                    }
                }
                
                break;
            // These three rows only show the friendly-reminder toast.
            case R.id.setting_see_hide_message:
                ToastUtil.showToast(R.string.toast_friendly_remind);
                break;
            case R.id.setting_no_interruppt:
                ToastUtil.showToast(R.string.toast_friendly_remind);
                break;
            case R.id.setting_open_off:
                ToastUtil.showToast(R.string.toast_friendly_remind);
                break;
            case R.id.setting_help:
                startActivity(new Intent(SettingActivity.this, FeedBackAndHelpActivity.class));
                break;
            case R.id.setting_about:
                Intent aboutIntent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(aboutIntent);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result with no data intent, such as a plain back press, returns before any request
        // code is examined.
        if ((null == data))
        {
            return;
        }
        switch (requestCode)
        {
        case 1001:
            if (data.getExtras() != null)
            {
                LogEx.d(TAG, "phonealbumbackupstatus:" + data.getExtras().getBoolean("phonealbumback"));
                // A missing "phonealbumback" key reads as false, which clears the backup flag.
                if (data.getExtras().getBoolean("phonealbumback"))
                {
                    phoneAlbumBackupStatus = true;
                }
                else
                {
                    phoneAlbumBackupStatus = false;
                }

            }

            break;

        default:
            break;
        }

    }

    @Override
    protected void onResume()
    {
        LogEx.d(TAG, "onResume");
        super.onResume();

        // Bound devices are queried again on every resume, in addition to the query sent in
        // onCreate.
        CloudUIInterface.queryAllBindDevice();
        accountName = AppUtils.getLastLogin();
        // A pendingState of -1 shows the login prompt and clears the account text. Any other state
        // with an empty last login leaves both views unchanged.
        if (SdkConfig.pendingState == -1)
        {
            accountText.setText(getResources().getString(R.string.text_login_account));
            accountCountText.setText("");

        }
        else if (!TextUtils.isEmpty(accountName))
        {
            accountText.setText(getResources().getString(R.string.text_calvanix_account));
            accountCountText.setText(accountName);
        }
        if (!TextUtils.isEmpty(AppUtils.getBaiduAccount()))
        {
            accountCache = AppUtils.getBaiduAccount();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the BackupManager made in onCreate and dismisses the two dialogs built there,
        // so neither stays attached to a finished activity.
        super.onDestroy();
        if (syncClient != null)
        {
            syncClient.release();
        }

        if (masterDiskChangeDialog != null)
        {
            masterDiskChangeDialog.dismiss();
        }

        if (transferDialog != null)
        {
            transferDialog.dismiss();
        }
    }

    private void checkContactsPermission()
    {
        LogEx.w(TAG, "checkPermission:");
        // Below Android M, permissions are granted at install time, so the contacts screen opens
        // without any runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            startActivity(new Intent(SettingActivity.this, ContactsBackupAndRestoreActivity.class));
        }
        else
        {
            deniedPermissions.clear();
            for (int i = 0; i < permissions.length; i++)
            {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.isEmpty())
            {
                startActivity(new Intent(SettingActivity.this, ContactsBackupAndRestoreActivity.class));
                LogEx.w(TAG, "checkPermission:已经授权");
            }
            else
            {
                // Only the missing permissions are requested, under request code 3, which
                // onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 3);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
        case 3:
            // An empty grantResults, as when the request is interrupted, does nothing. If every
            // permission is granted, the contacts screen opens; any denial shows one warning.
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++)
            {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    allGranted = false;
                    ToastUtil.showToast(R.string.toast_permissions_warning);
                    break;
                }
            }
            if (allGranted)
            {
                startActivity(new Intent(SettingActivity.this, ContactsBackupAndRestoreActivity.class));
            }
            break;
        }
        // The superclass call runs for every request code, including 3.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

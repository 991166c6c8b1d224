/*
 * Runs a maintenance screen where an operator edits stored service settings, toggles a cloud
 * platform flag and captures debug logs. onCreate loads each setting from OperationPrefs, falling
 * back when the update or config URL is empty, and fills the edit fields. It also points SDKLogMgr
 * at the log server chosen by AppConfig.versionType and prepares an SDK log folder. onClick
 * handles each button by view id, and most save buttons write only when the loaded value is
 * non-empty and the edit differs. Stopping a capture starts two uploads whose listeners post their
 * results to messageHandler, which shows one toast per upload.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.calvanix.CalvaNixInterface;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr;
import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.login.SplashActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import java.io.File;

public class OperationActivity extends Activity implements View.OnClickListener{
    private EditText updateUrlEditText;
    private Button startDebugLogButton;
    private Button stopDebugLogButton;
    private Button updateUrlSureButton;
    private Button cloudPlatButton;
    private EditText cloudPlatformUrlEditText;
    private Button cloudPlatformUrlSureButton;
    private EditText sdkVersionEditText;
    private Button sdkVersionButton;
    private EditText configUrlEditText;
    private Button configUrlButton;
    private EditText debugLogTimeEditText;
    private Button debugLogTimeSureButton;
    TextView stbMacTextView;
    private TextView titleTextView;
    private CalvaNixInterface calvaNixInterface;
    /**
     * These hold the values loaded in onCreate. The save buttons compare edits against them and
     * never refresh them, so a second press after a save still compares with the old value.
     */
    private String updateUrl;
    private String cloudPlatformUrl;
    private String sdkVersion;
    private String configUrl;
    private String debugLogPath;
    private OperationPrefs settingsStore;
    private SharedPreferences appPreferences;
    private OperationHandler operationCallback;
    private BackupManager sdkDebugLogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);

        settingsStore = OperationPrefs.getInstance(this);
        updateUrl = settingsStore.getUpdate();
        // An empty stored update URL falls back to getUpdateUrlOrDefault, so the field starts
        // filled.
        if(TextUtils.isEmpty(updateUrl)){
            updateUrl = settingsStore.getUpdateUrlOrDefault();
        }
        cloudPlatformUrl = settingsStore.getCloudPlatformUrl();
        sdkVersion = settingsStore.getSdkLowestVersion();
        appPreferences = AppUtils.getDefaultPreferences();
        configUrl = settingsStore.getConfigUrl();
        // An empty stored config URL takes the one DynaConfigMgr holds. When that value is
        // non-empty, the config save button can act even though nothing was stored.
        if(TextUtils.isEmpty(configUrl)){
            configUrl = DynaConfigMgr.getInstance().getConfigUrl();
        }


        updateUrlEditText = (EditText) findViewById(R.id.app_update_url_editText);
        startDebugLogButton = (Button) findViewById(R.id.start_debug_log_btn);
        stopDebugLogButton = (Button) findViewById(R.id.stop_debug_log_btn);
        updateUrlSureButton = (Button) findViewById(R.id.app_update_url_sure_btn);
        cloudPlatButton = (Button) findViewById(R.id.cloud_plat_btn);
        cloudPlatformUrlEditText = (EditText) findViewById(R.id.app_cloud_platform_url_editText);
        cloudPlatformUrlSureButton = (Button) findViewById(R.id.app_cloud_platform_url_sure_btn);
        stbMacTextView = (TextView) findViewById(R.id.operation_stb_mac);
        titleTextView = (TextView) findViewById(R.id.operation_title);
        sdkVersionEditText = (EditText) findViewById(R.id.app_sdk_version);
        sdkVersionButton = (Button) findViewById(R.id.app_sdk_version_btn);
        configUrlEditText = (EditText) findViewById(R.id.app_config_url);
        configUrlButton = (Button) findViewById(R.id.app_config_url_btn);
        debugLogTimeEditText = (EditText) findViewById(R.id.app_debug_log_time_editText);
        debugLogTimeSureButton = (Button) findViewById(R.id.app_debug_log_time_sure_btn);

        // The preference defaults to true, so on a first run the button offers to close. The
        // button's own label is the state that onClick reads back.
        if(appPreferences.getBoolean("cloud_plat_open", true)){
            cloudPlatButton.setText(getResources().getString(R.string.text_close_cloud_plat));
        }else{
            cloudPlatButton.setText(getResources().getString(R.string.text_open_cloud_plat));
        }
        updateUrlEditText.setText(updateUrl);
        startDebugLogButton.setOnClickListener(this);
        stopDebugLogButton.setOnClickListener(this);
        updateUrlSureButton.setOnClickListener(this);
        cloudPlatButton.setOnClickListener(this);
        cloudPlatformUrlEditText.setText(cloudPlatformUrl);
        cloudPlatformUrlSureButton.setOnClickListener(this);
        sdkVersionEditText.setText(sdkVersion);
        sdkVersionButton.setOnClickListener(this);

        configUrlEditText.setText(configUrl);
        configUrlButton.setOnClickListener(this);
        debugLogTimeSureButton.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        // versionType indexes serverAddresses, so it must stay inside that array. The entry is
        // split on ':' and only an exact host and port pair reaches SDKLogMgr; any other shape
        // leaves SDKLogMgr with whatever server it already had.
        String str_log_server = AppConfig.serverAddresses[AppConfig.versionType];
        LogEx.w("OperationActivity", "Log_Server_Address = " + str_log_server);
        String[] ipAndPort = str_log_server.split(":");
        if (ipAndPort != null && ipAndPort.length == 2) {
            SDKLogMgr.createInstance().setSeverAndPort(ipAndPort[0],ipAndPort[1]);
        }

        if (calvaNixInterface == null) {
            calvaNixInterface = new CalvaNixInterface();
        }

        debugLogPath = ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath);
        // String.replace swaps every "APP/" for "SDK/", so a path ending in APP/log/ becomes one
        // ending in SDK/log/.
        if(debugLogPath.contains("APP/")){
            debugLogPath = debugLogPath.replace("APP/", "SDK/");
        }
        LogEx.d("OperationActivity", "sdkdebugpath = "+debugLogPath);
        // The same path is also given as the file path of the SDK upload when the stop button is
        // pressed.
        SdkConfig.cloudIp = debugLogPath;
        File file = new File(debugLogPath);
        // A failed mkdirs is only logged, and setup continues with the path either way.
        if (!file.exists()) {
            // 建立文件夹
            if(file.mkdirs()){
                LogEx.d("OperationActivity", "file.mkdir successfully.");
            }else{
                LogEx.d("OperationActivity", "file.mkdir failed.");
            }

        }

        // The folder is set before any start press can call HCLogStartWrite.
        calvaNixInterface.HCLogSetOpt(debugLogPath, 4);
        // The BackupManager gets this screen's tag and handler; queryBoxMac runs once each time
        // the screen is created.
        operationCallback = new OperationHandler(this);
        sdkDebugLogHelper = new BackupManager("OperationActivity", operationCallback);
        BackupManager.queryBoxMac();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_debug_log_btn:
                // A second start during a capture only shows a toast. The timer and the three log
                // writers are therefore started once per capture.
                if(SDKLogMgr.createInstance().isCatchingDebugLog()){
                    ToastUtil.showToast(R.string.operation_debug_log_now);
                }else{
                    ToastUtil.showToast(R.string.start_debug_log_begin);
                    ListenerHolder.getListener().startTimeoutTimer();
                    SDKLogMgr.createInstance().startDebugLog();
                    calvaNixInterface.HCLogStartWrite();
                    BackupManager.startBoxLog();
                }
                break;
            // Stop runs even when no capture is active. Both uploads follow: the app log as
            // "aphone" and the SDK folder as "homecloudsdk". Their results come back through
            // AppLogUploadListener and SdkLogUploadListener.
            case R.id.stop_debug_log_btn:
                ToastUtil.showToast(R.string.stop_debug_log_begin);
                ListenerHolder.getListener().stopTimeoutTimer();

                // Every writer started in the start branch is stopped before the uploads are
                // queued.
                SDKLogMgr.createInstance().stopDebugLog();
                calvaNixInterface.HCLogStopWrite();
                BackupManager.uploadBoxLog();
                // The app request sets no file path, unlike the SDK request below, which points at
                // debugLogPath.
                DebugLogReq request = new DebugLogReq();
                request.setTerminalType("aphone");
                request.setAppName(getApplicationContext().getResources()
                        .getString(R.string.app_name));
                request.setAppVersion(getAppVersion());
                SDKLogMgr.createInstance().uploadDebugLog(request, new AppLogUploadListener(this));

                DebugLogReq sdkRequest = new DebugLogReq();
                sdkRequest.setTerminalType("homecloudsdk");
                sdkRequest.setAppName(getApplicationContext().getResources()
                        .getString(R.string.app_name));
                sdkRequest.setAppVersion(getAppVersion());
                sdkRequest.setLogFilePath(debugLogPath);
                SDKLogMgr.createInstance().uploadDebugLog(sdkRequest, new SdkLogUploadListener(this));
                break;

            case R.id.app_update_url_sure_btn:
                // The text is saved as typed, with no check for empty or unchanged input.
                String updateurl = updateUrlEditText.getText().toString();
                LogEx.d("OperationActivity", "edit url:"+updateurl);
                settingsStore.setUpdateUrl(updateurl);
                // saving the update URL also closes the screen
            case R.id.operation_title:

                // Tapping the title closes the screen.
                finish();
                break;
            case R.id.app_debug_log_time_sure_btn:
                String time = debugLogTimeEditText.getText().toString();
                // Minutes are converted to milliseconds, e.g. 5 gives 5*60*1000 = 300000.
                // Text that is no minute count, a negative one, or one above 35791 minutes (which
                // no int millisecond count holds) leaves the timeout as it was.
                if(!TextUtils.isEmpty(time)){
                    try {
                        int timeoutMs = Math.multiplyExact(Integer.parseInt(time), 60*1000);
                        if (timeoutMs >= 0) {
                            ListenerHolder.getListener().setTimeoutMs(timeoutMs);
                        }
                    } catch (NumberFormatException | ArithmeticException e) {
                        // the timeout stays as it was
                    }
                }
                break;
            case R.id.app_cloud_platform_url_sure_btn:
                // This acts only when a URL was stored and the edit differs; with nothing stored
                // the button does nothing.
                if(!TextUtils.isEmpty(cloudPlatformUrl)&&
                        !cloudPlatformUrl.equals(cloudPlatformUrlEditText.getText().toString())){
                    SdkConfig.pendingState = 0xFFFFFFFF;
                    // Login and cloud state are cleared and the last user's account row is deleted
                    // before logout. The new URL is saved ahead of the restart.
                    AppUtils.resetLoginState();
                    AppUtils.resetCloudState();
                    String userId = AppUtils.getLastLogin();
                    MyApplication.getInstance().getDatabaseProxy().deleteAccount(userId);
                    CloudUIInterface.Logout();
                    settingsStore.setCloudPlatformUrl(cloudPlatformUrlEditText.getText().toString());
                    // makeRestartActivityTask clears the task and launches SplashActivity. The
                    // process is then killed, so the app starts over with fresh in-memory state.
                    startActivity(Intent.makeRestartActivityTask(
                            new ComponentName(this, SplashActivity.class)));
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                break;
            case R.id.cloud_plat_btn:
                // If the label reads "open", the platform is switched on; any other label switches
                // it off. commit writes synchronously before the branch ends.
                if(cloudPlatButton.getText().equals(getResources().getString(R.string.text_open_cloud_plat))){
                    cloudPlatButton.setText(getResources().getString(R.string.text_close_cloud_plat));
                    appPreferences.edit().putBoolean("cloud_plat_open", true).commit();
                }else{
                    cloudPlatButton.setText(getResources().getString(R.string.text_open_cloud_plat));
                    appPreferences.edit().putBoolean("cloud_plat_open", false).commit();
                }
                break;
            case R.id.app_sdk_version_btn:
                LogEx.d("OperationActivity", "edit sdk version:"+sdkVersionEditText.getText().toString());
                // This follows the same rule as the URLs: an empty loaded version blocks saving.
                if(!TextUtils.isEmpty(sdkVersion)&&
                        !sdkVersion.equals(sdkVersionEditText.getText().toString())){
                    settingsStore.setSdkLowestVersion(sdkVersionEditText.getText().toString());
                }
                break;
            case R.id.app_config_url_btn:
                // configUrl already took the DynaConfigMgr fallback, so this compares against that
                // fallback when nothing was stored.
                if(!TextUtils.isEmpty(configUrl)&&
                        !configUrl.equals(configUrlEditText.getText().toString())){
                    settingsStore.setConfigUrl(configUrlEditText.getText().toString());
                }
                break;
        }
    }

    /**
     * Reads versionName from the package manager. Any failure is printed and yields an empty
     * string.
     */
    private String getAppVersion() {
        String appVersion = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }



    /**
     * This is built while the activity is constructed, which happens on the main thread. The
     * no-argument Handler therefore binds to the main looper, so upload callbacks from any thread
     * show their toasts there.
     */
    Handler messageHandler = new UploadResultHandler(this);

    @Override
    protected void onResume() {
        super.onResume();
        // The resume and pause calls are paired so the stats library can time this page.
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Turns upload results into toasts. what 0 is the app log and 1 the SDK log, and obj carries
     * the return code, where only "0" counts as success. Any other what value is ignored.
     */
    static final class UploadResultHandler extends Handler {
        final OperationActivity activity;

        UploadResultHandler(OperationActivity operationActivity) {
            super();
            activity = operationActivity;
        }

        @Override
        public final void handleMessage(Message msg) {
            String arg0 = (String)msg.obj;
            LogEx.d("OperationActivity", (new StringBuilder("returncode = ")).append(arg0).toString());
            switch (msg.what) {
                case 0:
                    if(StringUtil.isSameString("0", arg0)){
                        ToastUtil.showToast(activity.getString(R.string.upload_debug_log_success, "app debug"));
                    }else{
                        ToastUtil.showToast(activity.getString(R.string.upload_debug_log_fail, "app debug"));
                    }
                    break;
                case 1:
                    if(StringUtil.isSameString("0", arg0)){
                        ToastUtil.showToast(activity.getString(R.string.upload_debug_log_success, "sdk debug"));
                    }else{
                        ToastUtil.showToast(activity.getString(R.string.upload_debug_log_fail, "sdk debug"));
                    }
                    break;
            }
        }
    }

    /**
     * Forwards the app log result as a what=0 message. Only the first argument is passed on and
     * the second is dropped.
     */
    static final class AppLogUploadListener implements com.talletia.iptvclient.android.androidsdk.SDKLogMgr.OnDebugLogUploadReturnListener {
        final OperationActivity activity;

        AppLogUploadListener(OperationActivity operationActivity) {
            super();
            activity = operationActivity;
        }

        @Override
        public final void OnDebugLogUploadReturn(String arg0, String arg1) {
            LogEx.d("OperationActivity", (new StringBuilder("OnDebugLogUploadReturn arg0 = ")).append(arg0).toString());
            // obtainMessage takes a pooled Message already targeted at messageHandler.
            Message msg = activity.messageHandler.obtainMessage();
            msg.what = 0;
            msg.obj = arg0;
            activity.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Works like AppLogUploadListener but tags the result what=1 for the SDK log.
     */
    static final class SdkLogUploadListener implements com.talletia.iptvclient.android.androidsdk.SDKLogMgr.OnDebugLogUploadReturnListener {
        final OperationActivity activity;

        SdkLogUploadListener(OperationActivity operationActivity) {
            super();
            activity = operationActivity;
        }

        @Override
        public final void OnDebugLogUploadReturn(String arg0, String arg1) {
            LogEx.d("OperationActivity", (new StringBuilder("OnDebugLogUploadReturn arg0 = ")).append(arg0).toString());
            Message msg = activity.messageHandler.obtainMessage();
            msg.what = 1;
            msg.obj = arg0;
            activity.messageHandler.sendMessage(msg);
        }
    }
}

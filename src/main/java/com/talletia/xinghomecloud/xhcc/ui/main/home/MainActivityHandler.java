/*
 * Turns the main screen's asynchronous results into MainActivity updates: platform and box login,
 * box model lookup, network loss and recovery, disk space, media counts and linked cloud-drive
 * accounts. Cases read and write MainActivity fields directly. Flags set by one case steer later
 * ones: logintime, fromimage, mstatus and isLANLogin on the activity, and pendingState and
 * lastNetworkType on SdkConfig. Messages that arrive while the activity is finishing are ignored.
 * Linked-drive credentials are saved through AppUtils setters and, for one drive type, also into
 * McsConfig.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mcs.base.config.McsConfig;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaNum;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Dispatches main-screen messages to MainActivity on this handler's thread. Each message reads the
 * activity through a weak reference; no strong reference to the activity is kept.
 */
final class MainActivityHandler extends Handler {
    private WeakReference<MainActivity> activityRef;

    /**
     * The first argument is not held and the second is held only weakly. Callers may
     * pass the same activity for both.
     */
    public MainActivityHandler(MainActivity actvity, MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        MainActivity act = activityRef.get();
        // Finishing activities are skipped as well as collected ones, so no case touches the views
        // of a screen being torn down.
        if (act == null || act.isFinishing()) {
            LogEx.d(MainActivity.tag, "mainActivity finished");
            return;
        }
        LogEx.d(MainActivity.tag, "msg what:" + msg.what);
        switch (msg.what) {
            case 290:
                LogEx.e(MainActivity.tag, "MSG_JD_DOWNLOAD_SET_SPEED_LIMIT_ERROR");
                // msg.obj must be the operation name String; it fills the placeholder in the
                // speed-limit failure text.
                String opName = (String) msg.obj;
                String tip = String.format(act.getResources().getString
                        (R.string.toast_set_speed_limit_fail), opName);
                ToastUtil.showToast(tip);
                break;
            case 605:
                // Starts the activity's timer task; cases 12, -1 and the countdown's own timeout
                // cancel it.
                act.startTimeTask();
                break;
            case 9:
                act.getDynaConfig();
                break;
            case 239:
                act.getInfo();
                break;
            case 19:
                LogEx.w(MainActivity.tag, "MSG_LOGIN_DEVICE_SEEK_SUCCESS 0");
                // Scan outcomes share one method: 19 passes true for success and 1 passes false
                // for a timeout.
                act.processScanResult(true);
                break;
            case 1:
                LogEx.w(MainActivity.tag, "MSG_SCAN_TIME_OUT");
                act.processScanResult(false);
                break;
            case 14:
                LogEx.d(MainActivity.tag, "MSG_LOGIN_PLAT_SUCCESS");
                // After a platform login, the LAN prompt is closed and the last-login account is
                // rebuilt with a fresh timestamp. It is published as SdkConfig.cloudAccount before
                // the box is rescanned.
                if (act.mLANLoginDialog.isShowing()) {
                    act.mLANLoginDialog.dismiss();
                }
                SdkConfig.pendingState = 1;
                act.cloudAccount.setAccount(AppUtils.getLastLogin());
                String pwd = AppUtils.getDecryptedLastPwd();
                // With no decrypted password stored, the saved last-login account's password is
                // used instead and written back with setLastPwd. If both are empty, the account
                // gets the value getDecryptedLastPwd returned.
                if (TextUtils.isEmpty(pwd)) {
                    CloudAccount tmpAccount = AppUtils.getLastLoginAccount();
                    if (!TextUtils.isEmpty(AppUtils.getLastLogin()) && tmpAccount != null) {
                        pwd = tmpAccount.getPassword();
                        if (!TextUtils.isEmpty(pwd)) {
                            AppUtils.setLastPwd(pwd);
                        }
                    }
                }
                act.cloudAccount.setPassword(pwd);
                act.cloudAccount.setTime(String.valueOf(System.currentTimeMillis()));
                SdkConfig.cloudAccount = act.cloudAccount;
                // Clears the retry counter that the failure case increments.
                act.logintime = 0;
                act.setAccount();
                act.scanAagin();
                break;
            case 13:
                LogEx.d(MainActivity.tag, "MSG_LOGIN_PLAT_FAIL");
                // A failure whose code string is 14032 is handled like a success, except that no
                // password fallback is tried; msg.obj must be a String.
                if (((String) msg.obj).equals("14032")) {
                    SdkConfig.pendingState = 1;
                    act.cloudAccount.setAccount(AppUtils.getLastLogin());
                    String pwd2 = AppUtils.getDecryptedLastPwd();
                    act.cloudAccount.setPassword(pwd2);
                    act.cloudAccount.setTime(String.valueOf(System.currentTimeMillis()));
                    SdkConfig.cloudAccount = act.cloudAccount;
                    act.logintime = 0;
                    act.setAccount();
                    act.scanAagin();
                } else {
                    // Other failures set pendingState to -1 and still refresh and rescan; a
                    // platform retry happens only when both userid and password are non-empty.
                    SdkConfig.pendingState = -1;
                    act.setAccount();
                    act.scanAagin();
                    if (!TextUtils.isEmpty(act.userid) && !TextUtils.isEmpty(act.password)) {
                        act.logintime++;
                        act.isCloudLoginEnd = false;
                        // Retries stop on the fourth failure: logintime values 1 to 3 re-login,
                        // and 4 lands here. On network type 1 a toast is shown. Otherwise the
                        // cloud side is marked finished, and the LAN login dialog opens only if
                        // the box side also finished and LAN boxes exist.
                        if (act.logintime > 3) {
                            if (SdkConfig.lastNetworkType == 1) {
                                ToastUtil.showToast(R.string.text_cloud_fail_net_login);
                            } else {
                                act.isCloudLoginEnd = true;
                                if (act.isBoxLoginEnd && act.isCloudLoginEnd) {
                                    if (act.getLANBoxes().size() > 0 && !act.mLANLoginDialog.isShowing()) {
                                        act.mLANLoginDialog.showAtBottom();
                                    }
                                }
                            }
                            break;
                        }
                        act.getAccount();
                        act.reLoginPlat(act.userid, act.password);
                        break;
                    }
                }
                break;
            case 553:
                ToastUtil.showToast(R.string.remote_sdk_upgrard);
                break;
            case -1:
                LogEx.w(MainActivity.tag, "Bind_Failed");
                // A failed bind records lastNetworkState -1 and toasts the message for the code in
                // arg1. It also stops the timer task and replaces the countdown with the
                // bind-timeout title.
                SdkConfig.lastNetworkState = -1;
                String errorMsg = AppUtils
                        .getLoginErrorMessage(msg.arg1, true);
                ToastUtil.showToast(errorMsg);
                act.cancelTimeTask();
                act.mTvHcName.setText(R.string.login_bind_timeout_title);
                act.mFreeSpace.setText("");
                break;
            case 11:
                LogEx.d(MainActivity.tag, "MainActivity Login fail");
                // msg.obj must be the Hc100 whose login failed.
                Hc100 hc100 = (Hc100) msg.obj;
                LogEx.d(MainActivity.tag, "failHc100:" + hc100.toString());
                act.processLoginFail(hc100);
                break;
            case 264:
                LogEx.d(MainActivity.tag, "get box model fail");
                // A failed model lookup still completes the login flow. It also clears fromimage,
                // so a login started from a scanned image does not go on to album backup.
                act.mblogin = false;
                act.fromimage = false;
                if (act.isLANLogin) {
                    act.isLANLogin = false;
                }
                act.processMebox2Update();
                act.prcessLoginSuccess();
                break;
            case 263:
                act.mblogin = false;
                if (act.isLANLogin) {
                    act.isLANLogin = false;
                }
                LogEx.w(MainActivity.tag, "MSG_GET_BOX_MODEL_SUCCESS:");
                act.processMebox2Update();
                act.prcessLoginSuccess();
                // The model details arrive in reused FileItem fields: title is the box model and
                // is stored lowercased, path is stored as MarketModel and hcId as OperatorModel.
                FileItem fileItem = (FileItem) msg.obj;
                String box = fileItem.getTitle();
                String factory = box.toLowerCase().toLowerCase
                        (Locale.getDefault());
                String operator = fileItem.getPath();
                String version = fileItem.getHcId();
                SharedPreferences sharedPreference =
                        act.getSharedPreferences("BoxData",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putString("BoxModel", factory);
                editor.putString("MarketModel", operator);
                editor.putString("OperatorModel", version);
                // commit() writes synchronously on this thread, and its result is not checked.
                editor.commit();
                // fromimage is set by case 606. In that case the file and transfer caches are
                // cleared, and PhoneAlbumBackupActivity opens with extra "1" = "splashback" unless
                // the item is marked selected; fromimage is then reset.
                if (act.fromimage) {
                    MyApplication.getInstance().getCache().getFileCache().getItems().clear();
                    MyApplication.getInstance().getCache().getFileCache().getTransferItems().clear();
                    if (msg.obj != null) {
                        if (!Boolean.TRUE.equals(fileItem.getSelected())) {
                            act.processData();
                            Intent i = new Intent(act, PhoneAlbumBackupActivity.class);
                            i.putExtra("1", "splashback");
                            act.startActivity(i);
                        }
                        act.fromimage = false;
                    }
                }
                break;
            case 12:
                LogEx.w(MainActivity.tag, "MSG_LOGIN_SUCCESS:" + SdkConfig.hc100Primary.name);
                // Setting lastNetworkType to 1 makes case 503 skip the box re-login, and makes
                // case 13 toast instead of offering the LAN dialog after repeated failures.
                act.mTvHcName.setText(SdkConfig.hc100Primary.name);
                if (act.mstatus) {
                    ToastUtil.showToast(R.string.text_setting_bind_sucess);
                }
                SdkConfig.lastNetworkType = 1;
                SdkConfig.cacheEnabled = true;
                act.cancelTimeTask();
                break;
            case 7:
                // A model-lookup timeout finishes login like case 264 but leaves mblogin and
                // fromimage unchanged.
                LogEx.w(MainActivity.tag, "MSG_GET_BOX_MODEL_TIME_OUT");
                if (act.isLANLogin) {
                    act.isLANLogin = false;
                }
                act.processMebox2Update();
                act.prcessLoginSuccess();
                break;
            case 501:
                LogEx.w(MainActivity.tag, "net disconnect");
                LogEx.p(MainActivity.tag, "device disconnect", "P_31002");
                // Before processHc100DisConnect gets the String in msg.obj, the Mebox2 dialog is
                // closed, linkCount is reset and mstatus is cleared, so a later response timeout
                // can be shown.
                if (act.isMebox2DialogShowing()) {
                    act.dismissMebox2Dialog();
                }
                act.linkCount = 0;
                String macIp = (String) msg.obj;
                act.mstatus = false;
                act.processHc100DisConnect(macIp);
                break;
            case 503:
                LogEx.w(MainActivity.tag, "net recovery");
                // Recovery resets the display and the retry counter. Without both userid and
                // password, only the box login is retried, and only when lastNetworkType is -1.
                // Otherwise the platform login is retried, plus the box login under the same
                // condition.
                act.linkCount = 0;
                act.mFreeSpace.setText("");
                act.mAccount.setText(act.getResources().getString(R.string.text_click_login));
                act.logintime = 0;
                act.getAccount();
                act.getLastHcid();
                if (TextUtils.isEmpty(act.userid) || TextUtils.isEmpty(act.password)) {
                    if (SdkConfig.lastNetworkType == -1) {
                        act.loginHC100();
                    }
                    break;
                }
                act.reLoginPlat(act.userid, act.password);
                if (SdkConfig.lastNetworkType == -1) {
                    LogEx.w(MainActivity.tag, "MSG_NET_RECOVERY");
                    act.loginHC100();
                }
                break;
            case 601:
                act.processMebox2Update();
                break;
            case 47:
                // If arg1 is -1000, the user is asked to log in to the device again. If it is
                // -1001, lastNetworkType is set to -1001 and a storage message is shown in the
                // free-space field. Other codes do nothing.
                if (msg.arg1 == -1000) {
                    ToastUtil.showToast(R.string.toast_device_relogin_please);
                } else if (msg.arg1 == -1001) {
                    SdkConfig.lastNetworkType = -1001;
                    // box types 1, 3 and 4 report a missing external storage instead of an unformatted disk
                    if (AppUtils.getLastBoxType() == 1
                            || AppUtils.getLastBoxType() == 3
                            || AppUtils.getLastBoxType() == 4) {
                        act.mFreeSpace.setText(act.getString(R.string.toast_not_external_storage));
                    } else {
                        act.mFreeSpace.setText(act.getString(R.string.text_ope_error_disk_not_format));
                    }
                }
                break;
            case 604:
                LogEx.w(MainActivity.tag, "MSG_UPLOAD_LOG_TIME_OUT");
                act.uploadLog();
                break;
            case 606:
                if (msg.obj != null) {
                    LogEx.w(MainActivity.tag, "MSG_LOGIN_SCAN_IMAGE");
                    // fromimage is set before the login so that the later model result (case 263)
                    // knows to clear caches and open album backup.
                    act.fromimage = true;
                    act.loginHc100((Hc100) msg.obj);
                }
                break;
            case 242:
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
            case 243:
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;
            case 244:
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 245:
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            case 266:
                // 266 reports a failed disk-space query, and 265 passes a non-null DiskSpaceInfo
                // on for display.
                act.setfreespaceFail();
                break;
            case 265:
                if (msg.obj != null) {
                    LogEx.w(MainActivity.tag, "query disk space success");
                    DiskSpaceInfo diskSpaceInfo = (DiskSpaceInfo) msg.obj;
                    LogEx.d(MainActivity.tag, "space info = " + diskSpaceInfo.toString());
                    act.prcessDiskInfo(diskSpaceInfo);
                }
                break;
            case 4:
                LogEx.w(MainActivity.tag, "MSG_RESPONSE_TIME_OUT ");
                // The timeout message appears only when not bound (mstatus false), the last
                // network type is -1 and the device still has a network. For example, with no
                // network at all, nothing is shown.
                if (!act.mstatus && SdkConfig.lastNetworkType == -1 && NetworkUtils.isNetworkAvailable(act.getApplicationContext())) {
                    LogEx.w(MainActivity.tag, "MSG_RESPONSE_TIME_OUT 1 ");
                    act.timeoutShow();
                }
                break;
            case 600:
                // onResume is re-run only when mbisOnresume is false, so a screen that is already
                // resumed is not logged in twice.
                if (!act.mbisOnresume) {
                    LogEx.w(MainActivity.tag, "from back to top, need relogin");
                    act.onResume();
                }
                break;
            case 46:
                MediaNum mediaNum = (MediaNum) msg.obj;
                // A non-null media count also counts as proof of connectivity, setting
                // lastNetworkType to 1.
                if (mediaNum != null) {
                    SdkConfig.lastNetworkType = 1;
                    act.updateMediuNum(mediaNum);
                }
                break;
            case 304:
                AppUtils.setAccessToken("");
                AppUtils.setBaiduAccount("");
                break;
            case 627:
                LogEx.w(MainActivity.tag, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
                // Here name holds the account and userId the token. With a non-empty account, both
                // are saved only if the account differs from the saved one, and the case ends. A
                // null query or an empty account clears both saved values; for an empty account,
                // mAccesstoken takes the token first.
                FileQuery query = (FileQuery) msg.obj;
                if (query != null) {
                    String account = query.getName();
                    String token = query.getUserId();
                    if (!TextUtils.isEmpty(account)) {
                        if (!TextUtils.isEmpty(account)) {
                            if (!account.equals(AppUtils.getBaiduAccount())) {
                                act.mAccesstoken = token;
                                AppUtils.setAccessToken(act.mAccesstoken);
                                AppUtils.setBaiduAccount(account);
                            }
                        }
                        break;
                    } else {
                        act.mAccesstoken = token;
                    }
                }
                AppUtils.setAccessToken("");
                AppUtils.setBaiduAccount("");
                break;
            case 628:
                SdkConfig.retryCount = 0;
                // retryCount is reset to 0 before mStbChangeDialog is shown.
                act.mStbChangeDialog.showAtBottom();
                break;
            case 674:
                FileQuery fileQuery = (FileQuery) msg.obj;
                LogEx.w(MainActivity.tag, "MSG_CLOUDDRIVE_ACCOUNT_RESULT_SUCESS:" + fileQuery);
                // A null result clears the saved account and token of all three linked drives.
                if (fileQuery == null) {
                    AppUtils.setAccessToken("");
                    AppUtils.setBaiduAccount("");
                    AppUtils.setTianyiAccount("");
                    AppUtils.setTianyiToken("");
                    AppUtils.setBackupHeAccount("");
                    AppUtils.setBackupToken("");
                    break;
                } else {
                    String mcloudAccount = fileQuery.getName();
                    String mcloudAccessToken = fileQuery.getUserId();
                    // name, userId and token carry the account, access token and type. Type 0
                    // saves through setAccessToken/setBaiduAccount, 1 through the Tianyi setters
                    // and 2 through the backup setters. An empty or other type saves nothing.
                    String mcloudAccountType = fileQuery.getToken();
                    LogEx.w(MainActivity.tag, "MSG_SETTING_QUERY_BAIDU_CLOUD_INFO_SUCCESS account:" + mcloudAccount);
                    LogEx.w(MainActivity.tag, "MSG_SETTING_QUERY_BAIDU_CLOUD_INFO_SUCCESS type:" + mcloudAccountType);
                    // Only whether the token is empty is logged, never the token itself.
                    LogEx.w(MainActivity.tag, "MSG_SETTING_QUERY_BAIDU_CLOUD_INFO_SUCCESS accesstoken:"
                            + (TextUtils.isEmpty(mcloudAccessToken) ? "empty" : "***"));
                    if (TextUtils.isEmpty(mcloudAccountType)) {
                        break;
                    } else if (mcloudAccountType.equals("0")) {
                        AppUtils.setAccessToken(mcloudAccessToken);
                        AppUtils.setBaiduAccount(mcloudAccount);
                        break;
                    } else if (mcloudAccountType.equals("1")) {
                        AppUtils.setTianyiAccount(mcloudAccount);
                        AppUtils.setTianyiToken(mcloudAccessToken);
                        break;
                    } else if (mcloudAccountType.equals("2")) {
                        AppUtils.setBackupHeAccount(mcloudAccount);
                        AppUtils.setBackupToken(mcloudAccessToken);
                        // Each value is set on McsConfig one by one and also collected into the
                        // map passed to McsConfig.save. The login id is the account name.
                        Map<String, String> apiConfigMap = new HashMap<>();
                        McsConfig.setString("user_account", mcloudAccount);
                        apiConfigMap.put("user_account", mcloudAccount);
                        McsConfig.setString("user_token", mcloudAccessToken);
                        apiConfigMap.put("user_token", mcloudAccessToken);
                        McsConfig.setString("user_loginid", mcloudAccount);
                        apiConfigMap.put("user_loginid", mcloudAccount);
                        McsConfig.save(apiConfigMap);
                        break;
                    } else {
                        break;
                    }
                }
            default:
                break;
        }
    }
}

/*
 * Turns session and binding results posted to this Handler into login steps and routes them to the
 * screens waiting on them. A bind success (what 0) leads to login2Hc, and a login success (12)
 * queries the box model. The box-model result (263, 264) or its time-out (7) saves the login
 * record and dispatches to screens, while a bind failure (-1, 11) dispatches the failure.
 * SdkConfig.lastNetworkType and sessionManager.loginFlag carry state between messages, so 12 must
 * come before 263 for the flag to reach the item. Target screens come from the tag left by
 * AppUtils.stripIdPrefix, or from fixed activity names when that tag is empty.
 */
package com.talletia.xinghomecloud.xhcc.sdk.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureTestActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.McloudFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.CloudBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

/**
 * Its only state is the SessionManager; timers, config and screens are reached through static
 * calls.
 */
@SuppressLint("ShowToast")
final class LoginHandler extends Handler{

	/**
	 * A null manager is accepted here, and handleMessage then logs and drops every message.
	 */
	public LoginHandler(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Provides loginFlag, context resources, onDeviceLogin and saveLoginRecord.
	 */
	private SessionManager sessionManager;
	/**
	 * Each case casts msg.obj to the type it expects (FileQuery, Hc100 or FileItem), so a sender
	 * must attach that type for its what value.
	 */
	@Override
	public final void handleMessage(Message msg) {
		Hc100 hc;
		String handlerTag = null;
		int returncode = 0;
		FileItem item;
		FileQuery fileQuery;
		if(sessionManager == null){
			LogEx.e(SessionManager.SESSION_TAG, "loginmanager is null");
			return;
		}
		switch (msg.what) {
		case 700:
			LogEx.w(SessionManager.SESSION_TAG, "MSG_BAIDUN_CHANGE_NOTIFY_SUCCESS ");
			fileQuery = (FileQuery)msg.obj;
			if(fileQuery != null){
				String cloudType = fileQuery.getToken();
				String item1 = fileQuery.getName(); 
				if(!TextUtils.isEmpty(cloudType)){
					// The token selects the cloud: "0", "1" or "2"; any other value does nothing.
					// An empty name starts a new connection for that cloud type instead of
					// dispatching; only type 0 also notifies CloudsActivity, and only type 2
					// notifies McloudFileActivity.
					if(cloudType.equals("0")){
						if(TextUtils.isEmpty(item1)){
							MyApplication.getInstance().startCloudDriveConncet(0);
						}else{
							AppUtils.dispatchMessage(msg,CloudBackupAndRestoreActivity.class.getSimpleName(),MainActivity.class.getSimpleName(),BaiduFileActivity.class.getSimpleName(),CloudsActivity.class.getSimpleName());
						}
					}else if(cloudType.equals("1")){
						if(TextUtils.isEmpty(item1)){
							MyApplication.getInstance().startCloudDriveConncet(1);
						}else{
							AppUtils.dispatchMessage(msg,CloudBackupAndRestoreActivity.class.getSimpleName(),MainActivity.class.getSimpleName(),BaiduFileActivity.class.getSimpleName());
						}
					}else if(cloudType.equals("2")){
						if(TextUtils.isEmpty(item1)){
							MyApplication.getInstance().startCloudDriveConncet(2);
						}else{
							AppUtils.dispatchMessage(msg,CloudBackupAndRestoreActivity.class.getSimpleName(),MainActivity.class.getSimpleName(),BaiduFileActivity.class.getSimpleName(),McloudFileActivity.class.getSimpleName());
						}
					}
				}
				
			}
			break;
		case -1:
		case 11:
			LogEx.d(SessionManager.SESSION_TAG, "Bind_Failed");
			// Setting -1 means a later login success cannot set loginFlag, which requires the
			// previous value to be 1.
			SdkConfig.lastNetworkType = -1;
			ListenerHolder.getListener().stopResponseTimer();
			hc = (Hc100) msg.obj;
			String remark = hc.remark;
			// An empty tag after stripping falls back to the fixed CaptureTestActivity and
			// MainActivity targets.
			handlerTag = AppUtils.stripIdPrefix(remark);
			LogEx.w(SessionManager.SESSION_TAG, "handlertag:" + handlerTag);
			if (!TextUtils.isEmpty(handlerTag)) {
				AppUtils.dispatchMessage(msg, handlerTag,MainActivity.class.getSimpleName());
			}else{
				AppUtils.dispatchMessage(msg, new String[] {
						CaptureTestActivity.class.getSimpleName(),
						MainActivity.class.getSimpleName() });
			}
			break;
		case 12:
			LogEx.w(SessionManager.SESSION_TAG, "MSG_LOGIN_SUCCESS");
			hc = (Hc100) msg.obj;
			// loginFlag is set only on a repeat login to the same box: the previous type must be 1
			// and the primary box's hcId must equal the new one. After a failure left -1, the flag
			// stays as it was.
			if( 1 == SdkConfig.lastNetworkType && null != SdkConfig.hc100Primary){
				if( SdkConfig.hc100Primary.hcId.equals(hc.hcId)){
					sessionManager.loginFlag = true;
				}
			}
			// The type is updated only after the check above, so the check sees the previous
			// value.
			SdkConfig.cacheEnabled = false;
			SdkConfig.lastNetworkType = 1;
			sessionManager.onDeviceLogin(hc);
			AppUtils.dispatchMessage(msg, MainActivity.class.getSimpleName());
			ListenerHolder.getListener().stopResponseTimer();
			// The retry timer runs from here until 263 or 264 stops it; the time-out case 7 does
			// not stop it.
			ListenerHolder.getListener().startRetryTimer();
			remark = hc.remark;
			// The tag is passed to queryBoxModel so the model reply returns to the same screen,
			// with CaptureTestActivity used when the tag is empty.
			handlerTag = AppUtils.stripIdPrefix(remark);
			LogEx.w(SessionManager.SESSION_TAG, "handlertag:" + handlerTag);
			if (!TextUtils.isEmpty(handlerTag)) {
				SessionManager.queryBoxModel(handlerTag);
			}else{
				LogEx.w(SessionManager.SESSION_TAG, "login device id success");
				SessionManager.queryBoxModel(CaptureTestActivity.class.getSimpleName());
			}
			break;

		case 263:
			LogEx.w(SessionManager.SESSION_TAG, "MSG_GET_BOX_MODEL_SUCCESS");
			ListenerHolder.getListener().stopRetryTimer();
			SdkConfig.lastNetworkType = 1;
			sessionManager.saveLoginRecord(SessionManager.getSessionAccount().toContentValues());
			
			
			item = (FileItem) msg.obj;
			// Copies the flag set at login into the item, then clears it so it applies to one
			// box-model reply only.
			item.setSelected(sessionManager.loginFlag);
			msg.obj = item;
			sessionManager.loginFlag = false;
			AppUtils.setLastBoxType(AppUtils.detectBoxType(item));
			
			remark = item.getName();
			handlerTag = AppUtils.stripIdPrefix(remark);
			if(!TextUtils.isEmpty(handlerTag)){
				AppUtils.dispatchMessage(msg, handlerTag,MainActivity.class.getSimpleName());
			}
			break;
		case 264:
			LogEx.d(SessionManager.SESSION_TAG, "MSG_GET_BOX_MODEL_FAIL");
			LogEx.p(SessionManager.SESSION_TAG, "get box model fail", "P_30009");
			ListenerHolder.getListener().stopRetryTimer();
			SdkConfig.lastNetworkType = 1;
			sessionManager.saveLoginRecord(SessionManager.getSessionAccount().toContentValues());
			// Unlike 263, only the tag's screen is notified, not MainActivity, and nothing is sent
			// when the tag is empty.
			item = (FileItem) msg.obj;
			remark = item.getName();
			handlerTag = AppUtils.stripIdPrefix(remark);
			if(!TextUtils.isEmpty(handlerTag)){
				AppUtils.dispatchMessage(msg, handlerTag);
			}
			break;
		case 7:
			LogEx.d(SessionManager.SESSION_TAG, "MSG_GET_BOX_MODEL_TIME_OUT");
			LogEx.p(SessionManager.SESSION_TAG, "get box model time out", "P_30010");
			SdkConfig.lastNetworkType = 1;
			sessionManager.saveLoginRecord(SessionManager.getSessionAccount().toContentValues());
			// No tag is read here; three fixed screens are always notified.
			AppUtils.dispatchMessage(msg,CaptureTestActivity.class.getSimpleName(),MainActivity.class.getSimpleName(),AddSTBActivity.class.getSimpleName());
			break;
		case 0:
			LogEx.d(SessionManager.SESSION_TAG, "Bind_Success");
			Hc100 hc100 = (Hc100)msg.obj;
			returncode = msg.arg1;
			LogEx.d(SessionManager.SESSION_TAG, "returncode:" + returncode);
			remark = hc100.remark;
			// A return code of 1000 shows a bind-failure toast formatted with the code, yet
			// login2Hc still runs below.
			if(1000 == returncode){
				Toast.makeText(MyApplication.getInstance(), 
						String.format(sessionManager.context.getResources().getString(R.string.toast_cloud_bind_fail), returncode)
						, Toast.LENGTH_LONG).show();
			}
			// Example: if nextSequence returns 5 and the stripped tag is "MainActivity", login2Hc
			// receives "5,MainActivity".
			String item1 = AppUtils.stripIdPrefix(remark);
            // Prefixes the stripped tag with a fresh sequence number, like AppUtils.prefixWithId.
            SessionManager.login2Hc(hc100,SessionManager.nextSequence()+","+item1);
			break;
		case 628:
			// Starts the Baidu connection with true and dispatches nothing.
			MyApplication.getInstance().startBaiduConncet(true);
			break;
		}
	}

}

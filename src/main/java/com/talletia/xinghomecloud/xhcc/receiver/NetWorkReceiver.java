/*
 * Handles two broadcasts. The first is a smart-home action that creates a BackupManager once and
 * passes the intent's smarthomectrl extra to BackupManager.startZchatTransfer. The second is a
 * connectivity change, which is compared with the last network state cached in SdkConfig.
 * checkNetworkAvailable probes the active network and writes newNetworkFlag, networkIp and
 * localIp. onReceive then compares newNetworkFlag with curNetworkFlag and, on a transition, copies
 * the new flag and IP into the cur fields and reports it through
 * CloudUIInterface.notifyNetworkState. In the foreground it also dispatches a message with what
 * set to 503; in the background it sets needRefresh instead. refreshNetworkState does the same
 * probe and copy without notifying anyone.
 */
package com.talletia.xinghomecloud.xhcc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;

public class NetWorkReceiver extends BroadcastReceiver {
	private static final String logTag = NetWorkReceiver.class.getSimpleName();
	private BackupManager sdkClient;
	private Handler handler;
	private String smartHomeCtrl;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogEx.w(logTag, "network recevier = " + intent.getAction());
		if (intent.getAction().equals("com.talletia.smarthome")) {
			// The BackupManager and its Handler are built once per receiver instance, and later
			// smart-home broadcasts on the same instance reuse them.
			if (null == sdkClient) {
				handler = new Handler() {
					@Override
					public final void handleMessage(Message msg) {
						switch (msg.what) {
							default:
								break;
						}
					}
				};
				sdkClient = new BackupManager("NetWorkReceiver", handler);
			}

			// getStringExtra yields null when the extra is absent, and that null is passed on
			// unchanged.
			smartHomeCtrl = intent.getStringExtra("smarthomectrl");
			BackupManager.startZchatTransfer(smartHomeCtrl);
		}

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Must run before the flag comparison below, because it rewrites newNetworkFlag and,
			// when connected, networkIp and localIp, which the branches read.
			checkNetworkAvailable();

			// Foreground state decides, in each notifying branch, between an immediate message and
			// the deferred needRefresh flag.
			boolean isForeground = !MyApplication.getInstance().isBackground(MyApplication.getInstance());
			LogEx.w(logTag, "isforguard =" + isForeground);

			// 读取缓存中上次获取的有效网络连接状态
			if (SdkConfig.curNetworkFlag == 1
					&& SdkConfig.newNetworkFlag == 2) { // 有效网络到无效网络 AVA_TO_NOT
				LogEx.d(logTag, "AVA_TO_NOT !!!" + "");
				// 缓存此次网络连接状态
				SdkConfig.curNetworkFlag = SdkConfig.newNetworkFlag;
				// checkNetworkAvailable leaves networkIp untouched when no network is connected,
				// so the last connected IP is what gets cached here.
				SdkConfig.curNetworkIp = SdkConfig.networkIp;

				CloudUIInterface.notifyNetworkState(1, 0, "");
			} else if (SdkConfig.curNetworkFlag == 1
					&& SdkConfig.newNetworkFlag == 1) { // 有效网络到有效网络
				// AVA_TO_AVA
				if (TextUtils.isEmpty(SdkConfig.localIp)) {
					// An empty localIp means the probe produced no address, so this
					// available-to-available case is only logged and the cached state stays as it
					// was.
					LogEx.d(logTag, "localip is null");
				} else {
					LogEx.d(logTag, "curNetworkFlag:" + SdkConfig.curNetworkFlag);
					LogEx.d(logTag, "curNetworkIP:" + SdkConfig.curNetworkIp + "localIP:" + SdkConfig.localIp);
					if (SdkConfig.curNetworkFlag == 1
							&& SdkConfig.curNetworkIp.equals(SdkConfig.localIp)) {
					} else {
						LogEx.d(logTag, "AVA_TO_AVA ");
						// 或当前网络连接状态
						SdkConfig.curNetworkFlag = SdkConfig.newNetworkFlag;
						SdkConfig.curNetworkIp = SdkConfig.networkIp;

						int netType = NetworkUtils.getNetworkType(MyApplication.getInstance());
						LogEx.w(logTag, "current ip =" + SdkConfig.curNetworkIp + "; net type = " + netType);

						// The first argument to notifyNetworkState is 1 when NetworkUtils reports
						// type 1 and 2 for any other type. The second argument is 1 here and 0 in
						// the available-to-unavailable branch.
						if (netType == 1) {
							CloudUIInterface.notifyNetworkState(1, 1, "");

							// 前台向前消息提示用户网络切换， 后台设置刷新标记
							if (isForeground) {
								Message msg = Message.obtain();
								msg.what = 503;
								AppUtils.dispatchMessage(msg, new String[0]);
							} else {
								SdkConfig.needRefresh = true;
							}
						} else {
							CloudUIInterface.notifyNetworkState(2, 1, "");

							// 前台向前消息提示用户网络切换， 后台设置刷新标记
							if (isForeground) {
								Message msg = Message.obtain();
								msg.what = 503;
								AppUtils.dispatchMessage(msg, new String[0]);
							} else {
								SdkConfig.needRefresh = true;
							}
						}
					}
				}
			} else if (SdkConfig.curNetworkFlag == 2
					&& SdkConfig.newNetworkFlag == 1) { // 无效网络到有效网络
				// NOT_TO_AVA !!!
				LogEx.d(logTag, "NOT_TO_AVA !!!");
				// 或当前网络连接状态
				SdkConfig.curNetworkFlag = SdkConfig.newNetworkFlag;
				SdkConfig.curNetworkIp = SdkConfig.networkIp;

				int netType = NetworkUtils.getNetworkType(MyApplication.getInstance());
				LogEx.w(logTag, "current ip =" + SdkConfig.curNetworkIp + "; net type = " + netType);

				// Same dispatch as the available-to-available change above, reached when the
				// cached flag was 2. A change from 2 to 2 matches no branch and is ignored.
				if (netType == 1) {
					CloudUIInterface.notifyNetworkState(1, 1, "");

					// 前台向前消息提示用户网络切换， 后台设置刷新标记
					if (isForeground) {
						Message msg = Message.obtain();
						msg.what = 503;
						AppUtils.dispatchMessage(msg, new String[0]);
					} else {
						SdkConfig.needRefresh = true;
					}
				} else {
					CloudUIInterface.notifyNetworkState(2, 1, "");

					// 前台向前消息提示用户网络切换， 后台设置刷新标记
					if (isForeground) {
						Message msg = Message.obtain();
						msg.what = 503;
						AppUtils.dispatchMessage(msg, new String[0]);
					} else {
						SdkConfig.needRefresh = true;
					}
				}
			}
		}
	}

	/**
	 * Copies the probe result into the cached fields unconditionally and sends no notification.
	 * onReceive only acts when curNetworkFlag is 1 or 2, so the initial 0 from SdkConfig stays
	 * until this runs. Returns true when a connected network was found.
	 */
	public static boolean refreshNetworkState() {
		checkNetworkAvailable();
		// 或当前网络连接状态
		SdkConfig.curNetworkFlag = SdkConfig.newNetworkFlag;
		SdkConfig.curNetworkIp = SdkConfig.networkIp;
		return SdkConfig.curNetworkFlag == 1;
	}

	private static boolean checkNetworkAvailable() {
		// Defaults to unavailable, so a null or disconnected active network leaves the flag at 2
		// and both IP fields unchanged.
		SdkConfig.newNetworkFlag = 2;

		NetworkInfo networkInfo = ((ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		LogEx.d(logTag, "checkNetworkAvailable");

		if (networkInfo != null) {
			LogEx.d(logTag, "checkNetworkAvailable != null");
			if (networkInfo.isAvailable() && networkInfo.isConnected()) {
				LogEx.d(logTag, "checkNetworkAvailable is available and connected");
				SdkConfig.newNetworkFlag = 1;

				SdkConfig.networkIp = NetworkUtils.getLocalIpAddress(MyApplication.getInstance());
				// localIp mirrors the new IP, and onReceive compares it with curNetworkIp to
				// detect an address change between two available states.
				SdkConfig.localIp = SdkConfig.networkIp;
			}
		}

		return SdkConfig.newNetworkFlag == 1;
	}
}

/*
 * Starts an OAuth 2.0 authorization-code login by building an authorize URL and showing it in an
 * AuthDialog. The server base comes from the BaiduOAuthServer config property, buildQuery encodes
 * the client id together with the fixed parameters, and the caller's AuthListener receives the
 * redirect parameters once a code arrives.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.b;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.net.URLEncoder;

public final class BaiduOAuth {
	private AuthDialog dialog;
	private String clientId;

	/**
	 * 构造函数。
	 * 
	 * @param clientId
	 *            授权时需要的 API KEY
	 * @param context
	 *            当前的 Context(Context)。
	 */
	public BaiduOAuth(String clientId, Context context) {
		this.clientId = clientId;
		// A missing network-state permission only logs a warning; construction still succeeds.
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
			LogEx.w("BaiduAuth", "App miss permission android.permission.ACCESS_NETWORK_STATE! Some mobile's WebView don't display page!");
		}
	}

	/**
	 * 授权函数
	 * 
	 * @param activity
	 *            当前的 Activity(Activity)。
	 * @param authListener
	 *            注册的监听器(AuthListener)。
	 */
	public final void authorize(final Activity activity, final AuthListener authListener) {
		AuthListener listener1 = new AuthListener() {
			@Override
			public final void onComplete(Bundle values) {
				authListener.onComplete(values);
			}
		};

		Bundle subParams = new Bundle();
		subParams.putString("client_id", clientId);
		subParams.putString("redirect_uri", "http://cbox.example");
		subParams.putString("response_type", "code");
		subParams.putString("display", "mobile");
		subParams.putString("confirm_login", "1");
		subParams.putString("scope", "basic netdisk");
		String str0 = ConfigMgr.readPropertie("BaiduOAuthServer") + "/oauth/2.0/authorize?";
		String url = str0 + buildQuery(subParams);
		// Without the INTERNET permission no dialog is shown and the listener is never called.
		if (activity.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED) {
			dialog = new AuthDialog(activity, url, listener1);
			dialog.show();
		}
	}

	/**
	 * Joins string values into key=value pairs separated by '&', URL-encoding both sides and
	 * skipping null values; the order follows the Bundle's key set. For example
	 * {response_type=code, display=mobile} can give "response_type=code&display=mobile". A null or
	 * empty Bundle returns null, and a Bundle whose values are all null returns an empty string.
	 */
	public static String buildQuery(Bundle bundle) {
		String query;
		if (bundle != null && !bundle.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			// non-zero until the first parameter has been written
			int first = 1;
			for (String key : bundle.keySet()) {
				String value = bundle.getString(key);
				if (value == null)
					continue;
				if (first != 0) {
					first = 0;
				} else {
					builder.append("&");
				}
				builder.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value));
			}
			query = builder.toString();
		} else {
			query = null;
		}
		return query;
	}
}

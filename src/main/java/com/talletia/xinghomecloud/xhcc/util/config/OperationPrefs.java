/*
 * Stores operation URLs and a version value in the "operation" SharedPreferences file and
 * reconciles them with build-time defaults from ClientConfig. Callers get one shared instance
 * through getInstance(Context). The setters each write one key and commit it.
 * getCloudPlatformUrl(), getUpdateUrlOrDefault() and getSdkLowestVersion() remember the last
 * default they saw under a "_default" key. When that default changes, the new default replaces any
 * value a setter saved; while it stays the same, the saved value is returned.
 */
package com.talletia.xinghomecloud.xhcc.util.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.AppConfig;

public final class OperationPrefs
{
	/**
	 * Holds the instance created by the first getInstance call, together with that call's Context.
	 */
	private static volatile OperationPrefs instance = null;
	private Context context = null;
	private SharedPreferences prefs = null;

	@SuppressLint({"WorldWriteableFiles", "WorldReadableFiles"})
	@SuppressWarnings("deprecation")
	private OperationPrefs(Context context) {
		this.context = context;
		// MODE_PRIVATE limits the file to this app. MODE_MULTI_PROCESS asks Android to reload it
		// when another process has written to it.
		prefs = context.getSharedPreferences("operation", Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Once the instance exists, later calls ignore their context argument.
	 */
	public static OperationPrefs getInstance(Context context) {
		if (null == instance) {
			instance = new OperationPrefs(context);
		}
		return instance;
	}

	/**
	 * update url
	 * 
	 * @param content
	 */
	public void setUpdateUrl(String content) {
		// setUpdateUrl and setOperationUpdateUrl both write the "update" key, so whichever runs
		// last wins. getUpdate() and getUpdateUrlOrDefault() read that key.
		LogEx.d("OperationSharePre", "setUpdateUrl update=" + content);
		Editor editor = prefs.edit();
		editor.putString("update", content);
		// commit() writes synchronously and blocks until the file is saved.
		editor.commit();
	}

	/**
	 * config url
	 * 
	 * @param content
	 */
	public void setConfigUrl(String content) {
		LogEx.d("OperationSharePre", "setConfigUrl url=" + content);
		Editor editor = prefs.edit();
		editor.putString("config_url", content);
		editor.commit();
	}

	public void setUpgradeUrl(String content) {
		Editor editor = prefs.edit();
		editor.putString("upgrade_url", content);
		editor.commit();
	}

	public void setDynaConfigPlatformUrl(String content) {
		Editor editor = prefs.edit();
		editor.putString("dyna_config_platform_url", content);
		editor.commit();
	}

	/**
	 * Written only by getUpdateUrlOrDefault() to remember the last default it saw.
	 */
	private void setUpdateDefault(String content) {
		Editor editor = prefs.edit();
		editor.putString("update_default", content);
		editor.commit();
	}

	public void setSdkLowestVersion(String content) {
		LogEx.d("OperationSharePre", "setSDKVersion =" + content);
		Editor editor = prefs.edit();
		editor.putString("sdk_lowest_version", content);
		editor.commit();
	}

	private void setSdkLowestVersionDefault(String content) {
		Editor editor = prefs.edit();
		editor.putString("sdk_lowest_version_default", content);
		editor.commit();
	}

	public void setCloudPlatformUrl(String content) {
		LogEx.d("OperationSharePre", "setCloudPlatformUrl url=" + content);
		Editor editor = prefs.edit();
		editor.putString("cloud_platform_url", content);
		editor.commit();
	}

	private void setCloudPlatformUrlDefault(String content) {
		Editor editor = prefs.edit();
		editor.putString("cloud_platform_url_default", content);
		editor.commit();
	}

	public String getUpgradeUrl() {
		// Falls back to ClientConfig's upgrade URL, which is empty until ClientConfig.init() has
		// run.
		return prefs.getString("upgrade_url", ClientConfig.getUpgradeServerIpPort());
	}

	public String getDynaConfigPlatformUrl() {
		// Falls back to ClientConfig's cloud platform URL, which is also empty before
		// ClientConfig.init().
		return prefs.getString("dyna_config_platform_url", ClientConfig.getCloudPlatformUrl());
	}

	public String getConfigUrl() {
		return prefs.getString("config_url", "http://" + AppConfig.server + "/xhsi/rest/getsysconfig?isAuthifno=1");
	}

	/**
	 * @return cloud platform url
	 */
	public String getCloudPlatformUrl() {
		// The dynamic URL, a stored setter value or a built-in fallback, acts as the current
		// default here.
		String strTempUrl = getDynaConfigPlatformUrl();
		String strDefaultCloudPlatformUrl = prefs.getString("cloud_platform_url_default", "");
		String strCurrentCloudPlatformUrl = prefs.getString("cloud_platform_url", strTempUrl);
		LogEx.d("OperationSharePre", "content=" + strCurrentCloudPlatformUrl + ",updateUrl=" + strTempUrl);
		// Example: with a current default of "B" and a stored default of "A", the stored default
		// becomes "B" and "B" is returned even if "cloud_platform_url" holds a saved value. If the
		// stored default already equals "B", the saved value is returned. On the first call the
		// stored default is empty, so "B" is only recorded and the saved value, or "B", is
		// returned.
		if (TextUtils.isEmpty(strDefaultCloudPlatformUrl)) {
			setCloudPlatformUrlDefault(strTempUrl);
		} else {
			if (!strTempUrl.equals(strDefaultCloudPlatformUrl)) {
				setCloudPlatformUrlDefault(strTempUrl);
				strCurrentCloudPlatformUrl = strTempUrl;
			}
		}
		return strCurrentCloudPlatformUrl;
	}

	/**
	 * update
	 * 
	 * @return url
	 */
	public String getUpdate() {
		return prefs.getString("update", "");
	}

	public void setOperationUpdateUrl(String content) {
		LogEx.d("OperationSharePre", "setUpdateUrl operation=" + content);
		Editor editor = prefs.edit();
		editor.putString("update", content);
		editor.commit();
	}

	/**
	 * 
	 * @return update url or default
	 */
	public String getUpdateUrlOrDefault() {
		// Uses the same reconciliation as getCloudPlatformUrl(), keyed on "update_default" and
		// "update", with getUpgradeUrl() as the current default.
		String updateUrl = getUpgradeUrl();

		String updateDefault = prefs.getString("update_default", "");

		String content = prefs.getString("update", updateUrl);
		LogEx.d("OperationSharePre", "content=" + content + ",updateUrl=" + updateUrl);
		if (TextUtils.isEmpty(updateDefault)) {
			setUpdateDefault(updateUrl);
		} else {
			if (!updateUrl.equals(updateDefault)) {
				setUpdateDefault(updateUrl);
				content = updateUrl;
			}
		}

		return content;
	}

	/**
	 * return sdk lowest version
	 * 
	 * @return get the sdk lowest version
	 */
	public String getSdkLowestVersion() {
		// The reference is ClientConfig.getServerAddress(), the AppConfig.appIds entry at
		// versionType. It is compared against "sdk_lowest_version_default", so a new build value
		// replaces any version saved through setSdkLowestVersion().
		String strTempVersion = ClientConfig.getServerAddress();

		String strDefaultVersion = prefs.getString("sdk_lowest_version_default", "");

		String strCurrentVersion = prefs.getString("sdk_lowest_version", strTempVersion);
		LogEx.d("OperationSharePre", "content=" + strCurrentVersion + ",sdkversion=" + strTempVersion);
		if (TextUtils.isEmpty(strDefaultVersion)) {
			setSdkLowestVersionDefault(strTempVersion);
		} else {
			if (!strTempVersion.equals(strDefaultVersion)) {
				setSdkLowestVersionDefault(strTempVersion);
				strCurrentVersion = strTempVersion;
			}
		}
		return strCurrentVersion;
	}
}

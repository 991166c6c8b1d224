/*
 * Plain data holder for an app update description, where every field except the update notes is a
 * list of strings and the notes are a list of UpdateInfoBeen. Setters store the list reference
 * they are given and getters hand the same reference back, so changes made through either side are
 * seen by the other. toString prints each list's own string form, giving readable logs.
 */
package com.talletia.updateofapp.been;

import java.util.List;

public class UpdateAppBeen {

	private List<String> AppID;
	private List<String> AppName;
	private List<String> Lowest;
	private List<String> Latest;
	private List<String> VersionName;
	private List<String> URL;
	private List<UpdateInfoBeen> UpdateInfo;

	public List<String> getAppID() {
		return AppID;
	}

	public void setAppID(List<String> appID) {
		AppID = appID;
	}

	public List<String> getAppName() {
		return AppName;
	}

	public void setAppName(List<String> appName) {
		AppName = appName;
	}

	public List<String> getLowest() {
		return Lowest;
	}

	public void setLowest(List<String> lowest) {
		Lowest = lowest;
	}

	public List<String> getLatest() {
		return Latest;
	}

	public void setLatest(List<String> latest) {
		Latest = latest;
	}

	public List<String> getVersionName() {
		return VersionName;
	}

	public void setVersionName(List<String> versionName) {
		VersionName = versionName;
	}

	public List<String> getURL() {
		return URL;
	}

	public void setURL(List<String> uRL) {
		URL = uRL;
	}

	public List<UpdateInfoBeen> getUpdateInfo() {
		return UpdateInfo;
	}

	public void setUpdateInfo(List<UpdateInfoBeen> updateInfo) {
		UpdateInfo = updateInfo;
	}

	@Override
	public String toString() {
		return "UpdateAppBeen [AppID=" + AppID + ", AppName=" + AppName
				+ ", Lowest=" + Lowest + ", Latest=" + Latest
				+ ", VersionName=" + VersionName + ", URL=" + URL
				+ ", UpdateInfo=" + UpdateInfo + "]";
	}
}

/*
 * Receives the SDK's debug-log upload result and ignores both returned strings, keeping only the
 * MainActivity it was built with.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;

final class AppLogUploadListener implements SDKLogMgr.OnDebugLogUploadReturnListener {
	final MainActivity activity;
	
	AppLogUploadListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void OnDebugLogUploadReturn(final String s, final String s1) {
	}
}

/*
 * Handles the dynamic-config reply. Only when the code is "0" and configs exist, it scans them for
 * key "BTDownloadShow4STBs" and copies that value into MainActivity.btDownloadShow4STBs. Any other
 * reply leaves the field untouched.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfig;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class BTDownloadConfigListener implements DynaConfigMgr.IDynaConfig {
	final MainActivity activity;
	
	BTDownloadConfigListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDynaConfigReturn(final String errorCode, final String errorMsg) {
		if ("0".equals(errorCode) && DynaConfigMgr.getInstance().getDynaConfigs().size() > 0) {
			for (final DynaConfig dynaConfig : DynaConfigMgr.getInstance().getDynaConfigs()) {
				// Null entries are skipped. If the key appears more than once, the last value read
				// wins.
				if (dynaConfig != null && "BTDownloadShow4STBs".equals(dynaConfig.getKey())) {
					LogEx.i(MainActivity.tag, "BTDownloadShow4STBs= " + errorCode + " value= " + dynaConfig.getValue());
					this.activity.btDownloadShow4STBs = dynaConfig.getValue();
				}
			}
		}
	}
}

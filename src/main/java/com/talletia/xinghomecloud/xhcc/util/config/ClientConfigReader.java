/*
 * Looks up a named setting through ConfigMgr.readPropertie. When StringUtil.isEmptyString judges
 * the name empty, it skips the lookup, logs a warning and returns "".
 */
package com.talletia.xinghomecloud.xhcc.util.config;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

public final class ClientConfigReader
{

	/**
	 * @param strConfigName
	 *            配置名
	 * @return 根据配置名返回结果
	 */
	public static String readConfig(final String strConfigName) {

		String strConfigValue = "";
		if (StringUtil.isEmptyString(strConfigName)) {
			LogEx.w("BaseClientUtil", "strConfigName is null");
		} else {
			// For a non-empty name the result is whatever ConfigMgr returns. Some ClientConfig
			// callers check it with isEmptyString before using it and others do not.
			strConfigValue = ConfigMgr.readPropertie(strConfigName);
		}
		return strConfigValue;
	}
}

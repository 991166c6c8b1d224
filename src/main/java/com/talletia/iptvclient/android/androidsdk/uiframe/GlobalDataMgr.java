/*
 * One shared instance holds a thread-safe map. getData returns null for an unknown key, and a null
 * key throws.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide values looked up by name.
 */
public class GlobalDataMgr
{
	private static final GlobalDataMgr sInstance = new GlobalDataMgr();
	private final Map<String, Object> mData = new ConcurrentHashMap<String, Object>();

	public static GlobalDataMgr getInstance()
	{
		return sInstance;
	}

	public Object getData(String strKey)
	{
		return mData.get(strKey);
	}
}

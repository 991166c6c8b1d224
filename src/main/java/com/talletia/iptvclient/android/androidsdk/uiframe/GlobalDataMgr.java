package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared across the SDK by name, e.g. "userLogin" and "terminalType".
 */
public class GlobalDataMgr
{
    private static final GlobalDataMgr mInstance = new GlobalDataMgr();

    private final Map<String, Object> mData = new HashMap<String, Object>();

    public static GlobalDataMgr getInstance()
    {
        return mInstance;
    }

    /**
     * @return the value, null if none is set
     */
    public synchronized Object getData(String strKey)
    {
        return mData.get(strKey);
    }
}

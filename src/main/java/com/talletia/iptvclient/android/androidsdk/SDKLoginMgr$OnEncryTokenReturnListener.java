package com.talletia.iptvclient.android.androidsdk;

import java.util.Map;

    /**
     * On success the map carries the parsed reply. Failures pass null.
     */
    public interface SDKLoginMgr$OnEncryTokenReturnListener {
        void onEncryTokenReturn(String ret ,String desc,Map<String ,String> map)  ;
    }

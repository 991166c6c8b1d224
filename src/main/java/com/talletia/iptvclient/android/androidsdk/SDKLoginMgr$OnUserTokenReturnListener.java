package com.talletia.iptvclient.android.androidsdk;

import java.util.Map;

 /**
  * On success the map carries the parsed reply. Every failure passes null.
  */
 public  interface SDKLoginMgr$OnUserTokenReturnListener {
        void onUserTokenReturn(String ret ,String desc,Map<String ,String> map )  ;
    }

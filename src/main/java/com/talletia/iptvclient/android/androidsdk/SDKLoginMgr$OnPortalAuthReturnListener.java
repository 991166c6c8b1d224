package com.talletia.iptvclient.android.androidsdk;

import java.util.Map;

 /**
  * On success this is called before the properties download and the heartbeat start.
  */
 public  interface SDKLoginMgr$OnPortalAuthReturnListener {
        void onPortalAuthReturn(String ret ,String desc,Map<String ,String> map )  ;
    }

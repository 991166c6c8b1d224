package com.talletia.iptvclient.android.androidsdk;

import java.util.Map;

 /**
  * The map holds the lowercase-keyed reply on success. Otherwise it is null.
  */
 public  interface SDKLoginMgr$OnLoadBalanceReturnListener {
        void onLoadBalanceReturn(String ret ,String desc,Map<String ,String> map)  ;
    }

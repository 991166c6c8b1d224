package com.talletia.iptvclient.android.androidsdk;

import java.util.Map;

  /**
   * Uses the same (ret, desc, map) shape as the other reply listeners.
   */
  public   interface SDKLoginMgr$OnLoginCheckReturnListener {
        void onLoginCheckReturn(String ret ,String desc,Map<String ,String> map )  ;
    }

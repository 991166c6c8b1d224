package com.talletia.iptvclient.android.androidsdk;

 /**
  * Parameters are positional, so each caller must keep this exact order.
  */
 public  interface SDKLoginMgr$UserTokenUpdateListener {
        void TokenOndata(boolean flag ,String s1,String s2, String s3,String s4,Object obj )  ;
    }

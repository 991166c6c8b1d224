package com.talletia.iptvclient.android.androidsdk;

/**
 * Session callbacks. The first three take string codes, and the last two take an int code plus
 * data.
 */
public interface SDKLoginMgr$ISDKLoginReturnListener {
    void onLoginReturn(String ret, String error) ;


    void onHeartbeatReturn(String ret, String error);

    void onLogoutReturn(String ret, String error) ;

    void onOtherRecvReturn(int ret, String error,String data);
    void onRefreshUserTokeReturn(int ret, String error,String data) ;
    }

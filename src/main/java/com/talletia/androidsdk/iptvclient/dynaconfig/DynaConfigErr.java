package com.talletia.androidsdk.iptvclient.dynaconfig;

/**
 * 动态配置请求失败: the error code ("-1" of DynaConfigMgr as a number).
 */
public class DynaConfigErr {
    public final int errorCode;

    public DynaConfigErr(int errorCode) {
        this.errorCode = errorCode;
    }
}

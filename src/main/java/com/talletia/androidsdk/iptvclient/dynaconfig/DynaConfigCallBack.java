package com.talletia.androidsdk.iptvclient.dynaconfig;

/**
 * 动态配置请求结果回调, with the whole reply
 */
public interface DynaConfigCallBack {
    void dynaConfigRequestSuccess(DynaConfigRsp rsp);

    void dynaConfigRequestFailed(DynaConfigErr err);
}

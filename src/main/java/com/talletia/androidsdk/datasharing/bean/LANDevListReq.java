package com.talletia.androidsdk.datasharing.bean;

/**
 * Query of the LAN device list (/devs/querydevlist).
 */
public class LANDevListReq extends BaseReq {
}

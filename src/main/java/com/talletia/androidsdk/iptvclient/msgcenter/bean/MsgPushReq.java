package com.talletia.androidsdk.iptvclient.msgcenter.bean;

/**
 * A pushed message as MsgPushParser reads it from XML.
 */
public class MsgPushReq
{
}

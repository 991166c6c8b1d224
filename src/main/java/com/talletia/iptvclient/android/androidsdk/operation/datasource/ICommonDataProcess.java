package com.talletia.iptvclient.android.androidsdk.operation.datasource;

import android.os.Message;

/**
 * Works up a data reply on a worker thread before it is shown: msg.obj holds the MessageData.
 */
public interface ICommonDataProcess
{
    /**
     * @return what the UI handler gets as the message object
     */
    Object ProcessRspMsg(Message msg);
}

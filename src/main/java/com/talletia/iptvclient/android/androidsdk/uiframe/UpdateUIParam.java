package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.operation.common.MessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * What a loader hands its UI handler after a reply: message code, error code and message, the
 * session and page it belongs to, the item codes and positions to refresh and the reply itself.
 */
public class UpdateUIParam
{
    private int miMsgCode;
    private int miErrorCode;
    private String mstrErrorMsg;
    private String mstrSessionCode;
    private int miPageNum;
    private List<String> mlistItemCodes = new ArrayList<String>();
    private List<Integer> mlistItemPostions = new ArrayList<Integer>();
    private MessageData mMessageData;

    public UpdateUIParam(int iMsgCode, int iErrorCode, String strErrorMsg)
    {
        miMsgCode = iMsgCode;
        miErrorCode = iErrorCode;
        mstrErrorMsg = strErrorMsg;
    }

    public int getMsgCode()
    {
        return miMsgCode;
    }

    public void setMsgCode(int iMsgCode)
    {
        miMsgCode = iMsgCode;
    }

    public int getErrorCode()
    {
        return miErrorCode;
    }

    public void setErrorCode(int iErrorCode)
    {
        miErrorCode = iErrorCode;
    }

    public String getErrorMsg()
    {
        return mstrErrorMsg;
    }

    public void setErrorMsg(String strErrorMsg)
    {
        mstrErrorMsg = strErrorMsg;
    }

    public String getSessionCode()
    {
        return mstrSessionCode;
    }

    public void setSessionCode(String strSessionCode)
    {
        mstrSessionCode = strSessionCode;
    }

    public int getPageNum()
    {
        return miPageNum;
    }

    public void setPageNum(int iPageNum)
    {
        miPageNum = iPageNum;
    }

    public List<String> getItemCodesList()
    {
        return mlistItemCodes;
    }

    public void setItemCodesList(List<String> listItemCodes)
    {
        mlistItemCodes = listItemCodes;
    }

    public List<Integer> getItemPostionsList()
    {
        return mlistItemPostions;
    }

    public void setItemPostionsList(List<Integer> listItemPostions)
    {
        mlistItemPostions = listItemPostions;
    }

    public MessageData getMessageData()
    {
        return mMessageData;
    }

    public void setMessageData(MessageData messageData)
    {
        mMessageData = messageData;
    }
}

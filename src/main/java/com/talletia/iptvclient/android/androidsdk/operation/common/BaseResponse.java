package com.talletia.iptvclient.android.androidsdk.operation.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data reply: result code (0 or an HTTP status), error message, the rows (a raw reply is one row
 * under "RawData") and the reply's head fields.
 */
public class BaseResponse
{
    private int miResultCode;
    private String mstrErrorMsg;
    private List<Map<String, Object>> mResponseDataList;
    private Map<String, Object> mResponseHeadData = new HashMap<String, Object>();

    public int getResultCode()
    {
        return miResultCode;
    }

    public void setResultCode(int iResultCode)
    {
        miResultCode = iResultCode;
    }

    public String getErrorMsg()
    {
        return mstrErrorMsg;
    }

    public void setErrorMsg(String strErrorMsg)
    {
        mstrErrorMsg = strErrorMsg;
    }

    public List<Map<String, Object>> getResponseDataList()
    {
        return mResponseDataList;
    }

    public void setResponseDataList(List<Map<String, Object>> listResponseData)
    {
        mResponseDataList = listResponseData;
    }

    public Map<String, Object> getResponseHeadData()
    {
        return mResponseHeadData;
    }

    public void setResponseHeadData(Map<String, Object> mapHeadData)
    {
        mResponseHeadData = mapHeadData;
    }
}

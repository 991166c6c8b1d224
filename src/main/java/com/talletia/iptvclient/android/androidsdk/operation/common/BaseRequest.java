package com.talletia.iptvclient.android.androidsdk.operation.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data request: its message code (the request config id, unless a request code is given), the
 * params (with "HttpURL" and "Method" it goes to that URL instead of a configured one), headers,
 * paging and the session it belongs to.
 */
public class BaseRequest
{
    private int miMsgCode;
    private String mstrRequestCode;
    private final Map<String, String> mRequestParamsMap = new HashMap<String, String>();
    private final Map<String, String> mHeaderMap = new HashMap<String, String>();
    private String mstrSessionId;
    private int miPageNum;
    private int miRecordNumPerPage;
    private int miTimeoutInterval;
    private boolean mbShutdownState;
    private boolean mbAutoRedirect = true;
    private final List<Integer> mOtherSucessResultCodes = new ArrayList<Integer>();

    public int getMsgCode()
    {
        return miMsgCode;
    }

    public void setMsgCode(int iMsgCode)
    {
        miMsgCode = iMsgCode;
    }

    /**
     * @return the request config id, null to use the message code
     */
    public String getRequestCode()
    {
        return mstrRequestCode;
    }

    public Map<String, String> getRequestParamsMap()
    {
        return mRequestParamsMap;
    }

    public Map<String, String> getHeaderMap()
    {
        return mHeaderMap;
    }

    public String getSessionId()
    {
        return mstrSessionId;
    }

    public void setSessionId(String strSessionId)
    {
        mstrSessionId = strSessionId;
    }

    public int getPageNum()
    {
        return miPageNum;
    }

    public void setPageNum(int iPageNum)
    {
        miPageNum = iPageNum;
    }

    /**
     * @return the page size, 0 for the accesser's last one, -1 for all
     */
    public int getRecordNumPerPage()
    {
        return miRecordNumPerPage;
    }

    public void setRecordNumPerPage(int iRecordNumPerPage)
    {
        miRecordNumPerPage = iRecordNumPerPage;
    }

    /**
     * @return the session timeout in ms, 0 or less for SessionMgr's default
     */
    public int getTimeoutInterval()
    {
        return miTimeoutInterval;
    }

    public void setTimeoutInterval(int iTimeoutInterval)
    {
        miTimeoutInterval = iTimeoutInterval;
    }

    /**
     * @return true to close the HTTP connections after each request
     */
    public boolean getShutdownState()
    {
        return mbShutdownState;
    }

    public boolean isAutoRedirect()
    {
        return mbAutoRedirect;
    }

    /**
     * HTTP statuses besides 200 that count as success.
     */
    public List<Integer> getOtherSucessResultCodes()
    {
        return mOtherSucessResultCodes;
    }

    /**
     * @return true if the request names a config id or a URL
     */
    public boolean isValidateReq()
    {
        return 0 != miMsgCode || null != mstrRequestCode || mRequestParamsMap.containsKey("HttpURL");
    }
}

package com.talletia.iptvclient.android.androidsdk.uiframe;

import java.util.List;
import java.util.Map;

/**
 * A loader's reading of a raw reply: result code (0 success), error message, the rows to show and
 * the total count.
 */
public class ResponseParseResult
{
    private final int miResultCode;
    private final String mstrErrorMsg;
    private final List<Map<String, Object>> mlistResults;
    private final int miCount;

    public ResponseParseResult(int iResultCode, String strErrorMsg, List<Map<String, Object>> listResults, int iCount)
    {
        miResultCode = iResultCode;
        mstrErrorMsg = strErrorMsg;
        mlistResults = listResults;
        miCount = iCount;
    }

    public int getResultCode()
    {
        return miResultCode;
    }

    public String getErrorMsg()
    {
        return mstrErrorMsg;
    }

    public List<Map<String, Object>> getResults()
    {
        return mlistResults;
    }

    public int getCount()
    {
        return miCount;
    }
}

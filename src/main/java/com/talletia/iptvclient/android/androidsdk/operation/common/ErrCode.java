package com.talletia.iptvclient.android.androidsdk.operation.common;

/**
 * Error codes handed to listeners: the request (message) code times 1000 plus the sub code, e.g.
 * request 1060 with HTTP status 404 gives 1060404; request 0 gives the sub code alone. The module
 * form puts the module number in front: module 180, request 8600, sub code 2 gives 1808600002.
 */
public class ErrCode
{
    public static int getErrCode(int iRequestCode, int iSubCode)
    {
        return iRequestCode * 1000 + iSubCode;
    }

    public static int getErrCode(int iModule, int iRequestCode, int iSubCode)
    {
        return iModule * 10000000 + getErrCode(iRequestCode, iSubCode);
    }
}

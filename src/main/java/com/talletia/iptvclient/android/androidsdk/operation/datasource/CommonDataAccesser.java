/*
 * Puts two accessers built on the same Handler behind one ICommonDataAccesser, so a loader need
 * not know which kind of request it sends. The configuration setters, destroy and reset loop over
 * both, so whichever accesser a later request lands on is already set up alike. query and requery
 * choose the target and record it in mCurrent, and the data reads, OnData, downloadImage,
 * setPageNum and the getters use that record alone. A caller should therefore configure, then
 * query, then read the results before another query switches the target.
 */
package com.talletia.iptvclient.android.androidsdk.operation.datasource;

import android.os.Handler;

import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;

import java.util.List;
import java.util.Map;

/**
 * The accesser the loaders use: a request with an "HttpURL" param goes to HttpDataAccesser, any
 * other to IPTVDataAccesser (request config by id). Settings reach both; reads come from the one
 * that took the last request.
 */
public class CommonDataAccesser implements ICommonDataAccesser
{
    private final IPTVDataAccesser mIPTVDataAccesser;
    private final HttpDataAccesser mHttpDataAccesser;
    /**
     * Both accessers in a fixed order, IPTV first; every fan-out loop walks this array, so an
     * accesser added here gets each setting, destroy and reset.
     */
    private final ICommonDataAccesser[] mAccessers;
    /**
     * Target of the last query or requery; it starts as the IPTV accesser, so reads made before
     * any query go there.
     */
    private ICommonDataAccesser mCurrent;

    public CommonDataAccesser(Handler handler)
    {
        mIPTVDataAccesser = new IPTVDataAccesser(handler);
        mHttpDataAccesser = new HttpDataAccesser(handler);
        mAccessers = new ICommonDataAccesser[] {mIPTVDataAccesser, mHttpDataAccesser};
        mCurrent = mIPTVDataAccesser;
    }

    /**
     * @param iCacheFileLive life of cached replies; replies are not cached, so it is not used
     */
    public CommonDataAccesser(Handler handler, int iCacheFileLive)
    {
        this(handler);
    }

    private ICommonDataAccesser pick(BaseRequest req)
    {
        // Only the key's presence counts, not its value: params holding "HttpURL" with "Method"
        // switch mCurrent to mHttpDataAccesser, and the next request without that key switches it
        // back.
        mCurrent = req.getRequestParamsMap().containsKey("HttpURL") ? mHttpDataAccesser : mIPTVDataAccesser;
        return mCurrent;
    }

    @Override
    public int query(BaseRequest req, List<String> listResultFields)
    {
        return pick(req).query(req, listResultFields);
    }

    @Override
    public int requery(BaseRequest req, int iPageNum)
    {
        // Routed by the request passed in, not by the previous target, so a requery with a
        // different request can change accesser.
        return pick(req).requery(req, iPageNum);
    }

    @Override
    public void setResposeHeadFields(List<String> listHeadFields)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setResposeHeadFields(listHeadFields);
        }
    }

    @Override
    public void setRawMode(boolean bIsRawMode)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setRawMode(bIsRawMode);
        }
    }

    @Override
    public boolean getRawMode()
    {
        // Reports the current accesser's flag only.
        return mCurrent.getRawMode();
    }

    @Override
    public boolean isRawMode()
    {
        return mCurrent.isRawMode();
    }

    @Override
    public void setErrorCodeKey(String strKey)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setErrorCodeKey(strKey);
        }
    }

    @Override
    public void setErrorMsgKey(String strKey)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setErrorMsgKey(strKey);
        }
    }

    @Override
    public void setRequestCodeKey(String strKey)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setRequestCodeKey(strKey);
        }
    }

    @Override
    public void setErrorCodeOK(int iErrorCodeOK)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setErrorCodeOK(iErrorCodeOK);
        }
    }

    @Override
    public void addOtherSuccessResultCode(int iCode)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.addOtherSuccessResultCode(iCode);
        }
    }

    @Override
    public String getNotNullMarkKeyWord()
    {
        return mCurrent.getNotNullMarkKeyWord();
    }

    @Override
    public void setNotNullMarkKeyWord(String strKeyWord)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setNotNullMarkKeyWord(strKeyWord);
        }
    }

    @Override
    public void setJBaseDSParamNeedSetFlag(boolean bFlag)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setJBaseDSParamNeedSetFlag(bFlag);
        }
    }

    @Override
    public void setGetAllResult(boolean bGetAll)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.setGetAllResult(bGetAll);
        }
    }

    @Override
    public void destroy()
    {
        // Both accessers are torn down, including the one the last request did not use.
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.destroy();
        }
    }

    @Override
    public void reset()
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            accesser.reset();
        }
    }

    @Override
    public void OnData(long lSeq, String strMsg, int iSize, String strFields)
    {
        // A data callback goes to whichever accesser is current when it arrives; if another query
        // switched the target in between, the new accesser receives it.
        mCurrent.OnData(lSeq, strMsg, iSize, strFields);
    }

    @Override
    public Map<String, Object> getData(int iPosition, String strKey)
    {
        return mCurrent.getData(iPosition, strKey);
    }

    @Override
    public List<Map<String, Object>> getDatas(int iStart, int iCount, String strKey)
    {
        return mCurrent.getDatas(iStart, iCount, strKey);
    }

    @Override
    public int downloadImage(String strUrl)
    {
        return mCurrent.downloadImage(strUrl);
    }

    @Override
    public void setPageNum(int iPageNum)
    {
        // Unlike the settings, paging changes only the current accesser.
        mCurrent.setPageNum(iPageNum);
    }

    @Override
    public void setICommonDataAccesser(ICommonDataProcess instance)
    {
        for (ICommonDataAccesser accesser : mAccessers)
        {
            // Both accessers get the same ICommonDataProcess, so replies from either are worked up
            // by it.
            accesser.setICommonDataAccesser(instance);
        }
    }
}

package com.talletia.iptvclient.android.androidsdk.operation.datasource;

import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;

import java.util.List;
import java.util.Map;

/**
 * A data source the loaders query: a request goes out, its reply comes back through the handler
 * the accesser was made with, worked up by the ICommonDataProcess.
 */
public interface ICommonDataAccesser
{
    void setResposeHeadFields(List<String> listHeadFields);

    void setRawMode(boolean bIsRawMode);

    boolean getRawMode();

    boolean isRawMode();

    void setErrorCodeKey(String strKey);

    void setErrorMsgKey(String strKey);

    void setRequestCodeKey(String strKey);

    void setErrorCodeOK(int iErrorCodeOK);

    void addOtherSuccessResultCode(int iCode);

    String getNotNullMarkKeyWord();

    void setNotNullMarkKeyWord(String strKeyWord);

    void setJBaseDSParamNeedSetFlag(boolean bFlag);

    void setGetAllResult(boolean bGetAll);

    void destroy();

    void reset();

    void OnData(long lSeq, String strMsg, int iSize, String strFields);

    Map<String, Object> getData(int iPosition, String strKey);

    List<Map<String, Object>> getDatas(int iStart, int iCount, String strKey);

    int downloadImage(String strUrl);

    void setPageNum(int iPageNum);

    /**
     * @return 0 when the request went out, else an error
     */
    int query(BaseRequest req, List<String> listResultFields);

    int requery(BaseRequest req, int iPageNum);

    void setICommonDataAccesser(ICommonDataProcess instance);
}

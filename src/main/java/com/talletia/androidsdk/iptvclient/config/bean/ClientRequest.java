package com.talletia.androidsdk.iptvclient.config.bean;

/**
 * One request of a request config (CRList/ClientRequest): where and how it is sent and how its
 * reply is read.
 */
public class ClientRequest
{
    /** id of the request, e.g. "1060" */
    private String requestID;
    /** URL template, e.g. "http://{ipadd:port}/iptvepg/{frame}/x.jsp" */
    private String serverUrl;
    /** "Get" or "Post" */
    private String requestMethod;
    /** connect timeout in seconds */
    private int connectTimeout;
    /** read timeout in seconds */
    private int socketTimeout;
    /** request body type: XML or JSON */
    private String requestType;
    /** bean class the body is built from */
    private String requestClass;
    /** reply type: SimpleJSON (default), XML or JSON */
    private String responseType;
    /** bean class the reply is read into */
    private String responseClass;
    /** "Object" when the reply is one bean */
    private String responseValue;
    /** DataDownload merge mode */
    private int mergeMode;
    /** requests of the merge group */
    private int concurrentNum;
    /** reply handed back as it came */
    private boolean returnRawData;
    /** where the data comes from */
    private String dataFrom;
    /** request key of the page number */
    private String requestPageNoKey;
    /** request key of the page size */
    private String requestNumPerPageKey;
    /** reply key of the return code */
    private String responseReturnCodeKey;
    /** reply key of the error message */
    private String responseErrorMsgKey;
    /** reply key of the total count */
    private String responseTotalCountKey;
    /** reply key marking list items */
    private String responseMarkFieldKey;

    public String getRequestID()
    {
        return requestID;
    }

    public void setRequestID(String requestID)
    {
        this.requestID = requestID;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    public String getRequestMethod()
    {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod)
    {
        this.requestMethod = requestMethod;
    }

    public int getConnectTimeout()
    {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout()
    {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout)
    {
        this.socketTimeout = socketTimeout;
    }

    public String getRequestType()
    {
        return requestType;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    public String getRequestClass()
    {
        return requestClass;
    }

    public void setRequestClass(String requestClass)
    {
        this.requestClass = requestClass;
    }

    public String getResponseType()
    {
        return responseType;
    }

    public void setResponseType(String responseType)
    {
        this.responseType = responseType;
    }

    public String getResponseClass()
    {
        return responseClass;
    }

    public void setResponseClass(String responseClass)
    {
        this.responseClass = responseClass;
    }

    public String getResponseValue()
    {
        return responseValue;
    }

    public void setResponseValue(String responseValue)
    {
        this.responseValue = responseValue;
    }

    public int getMergeMode()
    {
        return mergeMode;
    }

    public void setMergeMode(int mergeMode)
    {
        this.mergeMode = mergeMode;
    }

    public int getConcurrentNum()
    {
        return concurrentNum;
    }

    public void setConcurrentNum(int concurrentNum)
    {
        this.concurrentNum = concurrentNum;
    }

    public boolean isReturnRawData()
    {
        return returnRawData;
    }

    public void setReturnRawData(boolean returnRawData)
    {
        this.returnRawData = returnRawData;
    }

    public String getDataFrom()
    {
        return dataFrom;
    }

    public void setDataFrom(String dataFrom)
    {
        this.dataFrom = dataFrom;
    }

    public String getRequestPageNoKey()
    {
        return requestPageNoKey;
    }

    public void setRequestPageNoKey(String requestPageNoKey)
    {
        this.requestPageNoKey = requestPageNoKey;
    }

    public String getRequestNumPerPageKey()
    {
        return requestNumPerPageKey;
    }

    public void setRequestNumPerPageKey(String requestNumPerPageKey)
    {
        this.requestNumPerPageKey = requestNumPerPageKey;
    }

    public String getResponseReturnCodeKey()
    {
        return responseReturnCodeKey;
    }

    public void setResponseReturnCodeKey(String responseReturnCodeKey)
    {
        this.responseReturnCodeKey = responseReturnCodeKey;
    }

    public String getResponseErrorMsgKey()
    {
        return responseErrorMsgKey;
    }

    public void setResponseErrorMsgKey(String responseErrorMsgKey)
    {
        this.responseErrorMsgKey = responseErrorMsgKey;
    }

    public String getResponseTotalCountKey()
    {
        return responseTotalCountKey;
    }

    public void setResponseTotalCountKey(String responseTotalCountKey)
    {
        this.responseTotalCountKey = responseTotalCountKey;
    }

    public String getResponseMarkFieldKey()
    {
        return responseMarkFieldKey;
    }

    public void setResponseMarkFieldKey(String responseMarkFieldKey)
    {
        this.responseMarkFieldKey = responseMarkFieldKey;
    }
}

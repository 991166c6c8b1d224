/*
 * Bundles a request, its response and a session code, with equality and hashing taken from the
 * request alone. Two instances whose requests are equal count as the same in hash sets and maps,
 * whatever their responses or session codes.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

/**
 * 消息数据类，
 * 成员包括BaseRequest，BaseResponse
 */
public class MessageData
{
    /**
     * 请求
     */
    private BaseRequest m_request;
    
    /**
     * 回应
     */
    private BaseResponse m_response;
    
    /**
     * SessionCode
     */
    private String m_strSessionCode = null;
    
    /**
     * @return 请求
     */
    public BaseRequest getRequest()
    {
        return m_request;
    }
    
    /**
     * @param request 请求
     */
    public void setRequest(BaseRequest request)
    {
        this.m_request = request;
    }
    
    /**
     * @return 回应
     */
    public BaseResponse getResponse()
    {
        return m_response;
    }
    
    /**
     * @param response 回应
     */
    public void setResponse(BaseResponse response)
    {
        this.m_response = response;
    }
    
    /**
     * @return SessionCode
     */
    public String getSessionCode()
    {
        return m_strSessionCode;
    }
    
    /**
     * @param sessionCode SessionCode
     */
    public void setSessionCode(String sessionCode)
    {
        this.m_strSessionCode = sessionCode;
    }
    
    /**
     * m_request must be set first, since a null request makes hashCode throw NullPointerException;
     * calling setRequest while the object sits in a hash collection changes its hash.
     */
    @Override
    public int hashCode()
    {
        // 采用请求。
        
        return m_request.hashCode();
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof MessageData)
        {
            MessageData messageData = (MessageData)o;
            
            // Responses and session codes play no part here, and a null m_request on this instance
            // throws.
            return m_request.equals(messageData.m_request);
        }

        return false;
    }
}

package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/***
 * 查询资源详细信息 请求的json 报文
 */
public class BTDownloadResourceDetailReq extends BTDownloadBaseReq
{

    /**
     * Adds no fields; only the request type is passed to the base request.
     */
    public BTDownloadResourceDetailReq(String request_type)
    {
        super(request_type);
    }

}

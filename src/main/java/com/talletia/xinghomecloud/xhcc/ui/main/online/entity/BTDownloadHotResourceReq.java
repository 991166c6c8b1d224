/*
 * Request body carrying only the request type given to its base class.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/***
 * 查询热点资源列表 请求的json 报文
 */
public class BTDownloadHotResourceReq extends BTDownloadBaseReq
{
    public BTDownloadHotResourceReq(String request_type)
    {
        super(request_type);
    }
}

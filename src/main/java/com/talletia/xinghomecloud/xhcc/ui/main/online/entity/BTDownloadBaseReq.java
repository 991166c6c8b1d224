package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/***
 * 请求的json 报文的公共部分: the value each request is built with (a request type, or the id of
 * the resource it asks about).
 */
public class BTDownloadBaseReq
{
    private String request_type;

    public BTDownloadBaseReq(String request_type)
    {
        this.request_type = request_type;
    }

    public String getRequest_type()
    {
        return request_type;
    }
}

package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/***
 * 返回的json 报文的公共部分: the text of a refused request.
 */
public class BTDownloadBaseRsp
{
    private String err_msg = "";

    public String getErr_msg()
    {
        return err_msg;
    }
}

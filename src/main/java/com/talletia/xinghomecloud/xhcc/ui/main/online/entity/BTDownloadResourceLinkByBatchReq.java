package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/***
 * 根据资源id 批量查询资源的链接信息 请求的json 报文: the resource id, then the first link and the
 * number of links asked for.
 */
public class BTDownloadResourceLinkByBatchReq extends BTDownloadBaseReq
{
    private int index;

    private int count;

    public BTDownloadResourceLinkByBatchReq(String resource_id)
    {
        super(resource_id);
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}

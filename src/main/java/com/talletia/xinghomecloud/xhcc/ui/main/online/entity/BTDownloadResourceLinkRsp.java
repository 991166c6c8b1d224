/*
 * Reply body holding a count and a raw Gson JsonArray of links. The two are set separately, and
 * nothing here checks that count matches the array's size.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import com.google.gson.JsonArray;

/***
 * 根据资源id 批量查询资源的链接信息 返回的json 报文
 */
public class BTDownloadResourceLinkRsp extends BTDownloadBaseRsp
{
    private int count;
    /**
     * Kept as an unparsed JsonArray, so callers must convert the elements themselves.
     */
    private JsonArray links;

    public BTDownloadResourceLinkRsp()
    {
    }

    public String toString()
    {
        return "BTDownloadResourceLinkByBatchRsp [count=" + count + ", links=" + links + "]";
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public JsonArray getLinks()
    {
        return links;
    }

    public void setLinks(JsonArray links)
    {
        this.links = links;
    }
}

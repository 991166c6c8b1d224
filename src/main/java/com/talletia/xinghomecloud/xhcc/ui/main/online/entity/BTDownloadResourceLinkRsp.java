package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import com.a.a.j;

/***
 * 根据资源id 批量查询资源的链接信息 返回的json 报文
 */
public class BTDownloadResourceLinkRsp extends BTDownloadBaseRsp
{
    /**
     * count is stored separately from links, and nothing here checks it against the number of
     * entries in links.
     */
    private int count;
    private j links;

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

    public j getLinks()
    {
        return links;
    }

    public void setLinks(j links)
    {
        this.links = links;
    }
}

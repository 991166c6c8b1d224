package com.talletia.androidsdk.download.bean;

import com.talletia.androidsdk.download.DataDownload;

/**
 * How DataDownload merges a request with others of the same unique key (DataDownload.FLAG_MERGE_MODE_*);
 * the concurrent number bounds a stack-mode group.
 */
public class DataAttribute
{
    private String mUniqueKey;
    private int mMergeMode = DataDownload.FLAG_MERGE_MODE_DEFAULT;
    private int mConcurrentNum;

    public String getUniqueKey()
    {
        return mUniqueKey;
    }

    public void setUniqueKey(String uniqueKey)
    {
        mUniqueKey = uniqueKey;
    }

    public int getMergeMode()
    {
        return mMergeMode;
    }

    public void setMergeMode(int mergeMode)
    {
        mMergeMode = mergeMode;
    }

    public int getConcurrentNum()
    {
        return mConcurrentNum;
    }

    public void setConcurrentNum(int concurrentNum)
    {
        mConcurrentNum = concurrentNum;
    }
}

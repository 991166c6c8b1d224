package com.talletia.iptvclient.android.androidsdk.common;

public class CacheMgr extends BaseObject
{
    private int m_iMaxSize = 30;

    /**
     * setMaxSize, sizes of 10 or less are raised to 10
     */
    public void setMaxSize(int iSize)
    {
        // For example, 5 becomes 10 and 11 stays 11. The default of 30 applies until this is
        // called.
        if (iSize <= 10)
        {
            m_iMaxSize = 10;
        }
        else
        {
            m_iMaxSize = iSize;
        }
    }

    /**
     * getMaxSize
     * @return int
     */
    public int getMaxSize()
    {
        return m_iMaxSize;
    }
}

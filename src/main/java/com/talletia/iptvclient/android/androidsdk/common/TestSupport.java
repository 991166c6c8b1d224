package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Base class holding the test result of ITestSupport.
 */
public class TestSupport implements ITestSupport
{
    private int m_iTestResult = 0;

    @Override
    public int getTestResult()
    {
        return m_iTestResult;
    }

    @Override
    public void setTestResult(int iResult)
    {
        m_iTestResult = iResult;
    }
}

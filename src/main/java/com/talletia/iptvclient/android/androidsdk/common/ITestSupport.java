package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Result of the last operation, read by tests: 0 success, other values failure.
 */
public interface ITestSupport
{
    int getTestResult();

    void setTestResult(int iResult);
}

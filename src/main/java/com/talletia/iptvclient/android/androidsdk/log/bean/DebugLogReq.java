package com.talletia.iptvclient.android.androidsdk.log.bean;

/**
 * What a debug log upload says about the client, and the log file or folder to send (the captured
 * debug log when not set).
 */
public class DebugLogReq
{
    private String terminalType;
    private String appName;
    private String appVersion;
    private String logFilePath;

    public String getTerminalType()
    {
        return terminalType;
    }

    public void setTerminalType(String terminalType)
    {
        this.terminalType = terminalType;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    public String getLogFilePath()
    {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath)
    {
        this.logFilePath = logFilePath;
    }
}

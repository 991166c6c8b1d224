package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log: writes to logcat and, once a file is set, to the log file. Works before initData with
 * the DEBUG level and logcat only. While a debug log is captured (SDKLogMgr) every line also goes
 * to the capture file.
 */
public class LogEx
{
    public final static String LOG_TAG = "LogEx";
    public final static String LOG_FILE_NAME = "sdk.log";

    private static int miLogLevel = Log.DEBUG;
    private static String mstrLogFile = null;
    private static String mstrCaptureFile = null;

    /**
     * Sets the log file.
     * @param strLogPath folder (or file) of the log file; empty keeps logcat only
     */
    public static void initData(Context context, String strLogPath)
    {
        if (!StringUtil.isEmptyString(strLogPath))
        {
            File file = new File(strLogPath);
            mstrLogFile = (strLogPath.endsWith("/") || file.isDirectory())
                    ? new File(file, LOG_FILE_NAME).getPath() : strLogPath;
        }
    }

    public static int getLogLevel()
    {
        return miLogLevel;
    }

    /**
     * Starts (path) or stops (null) copying every line to a capture file.
     */
    public static void setCaptureFile(String strPath)
    {
        mstrCaptureFile = strPath;
    }

    public static void d(String strTag, String strMsg)
    {
        write(Log.DEBUG, strTag, strMsg);
    }

    public static void i(String strTag, String strMsg)
    {
        write(Log.INFO, strTag, strMsg);
    }

    public static void w(String strTag, String strMsg)
    {
        write(Log.WARN, strTag, strMsg);
    }

    public static void e(String strTag, String strMsg)
    {
        write(Log.ERROR, strTag, strMsg);
    }

    /**
     * Logs a problem point: the message with its point code.
     */
    public static void p(String strTag, String strMsg, String strPointCode)
    {
        write(Log.ERROR, strTag, "[" + strPointCode + "] " + strMsg);
    }

    public static void exception(Throwable e)
    {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        write(Log.ERROR, LOG_TAG, writer.toString());
    }

    private static void write(int iLevel, String strTag, String strMsg)
    {
        String strCaptureFile = mstrCaptureFile;
        boolean bCapture = (null != strCaptureFile);
        if (iLevel < miLogLevel && !bCapture)
        {
            return;
        }
        Log.println(iLevel, strTag, String.valueOf(strMsg));
        if (null == mstrLogFile && !bCapture)
        {
            return;
        }
        String strLine = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " "
                + "VVDIWE".charAt(Math.min(iLevel, 6) - 1) + "/" + strTag + ": " + strMsg + "\n";
        synchronized (LogEx.class)
        {
            if (null != mstrLogFile && iLevel >= miLogLevel)
            {
                append(mstrLogFile, strLine);
            }
            if (bCapture)
            {
                append(strCaptureFile, strLine);
            }
        }
    }

    private static void append(String strPath, String strLine)
    {
        File file = new File(strPath);
        File dir = file.getParentFile();
        if (null != dir && !dir.exists())
        {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true))
        {
            writer.write(strLine);
        }
        catch (IOException e)
        {
            Log.w(LOG_TAG, "write log file failed: " + e.getMessage());
        }
    }
}

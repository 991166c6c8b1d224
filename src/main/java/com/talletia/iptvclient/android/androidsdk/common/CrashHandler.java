/*
 * Records each uncaught exception as a crash file, then hands it to the listener and, unless the
 * listener reports it handled, to the handler that was the default before init. getInstance keeps
 * one shared instance, and its crash folder comes from the first call. init must run before
 * uncaughtException is reached as the default handler. The listener is read at crash time, so it
 * can be set before or after init.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes each uncaught exception to a file in the crash folder, then lets the listener handle it;
 * if the listener does not, the previous default handler gets it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    public final static String LOG_TAG = "CrashHandler";

    private static CrashHandler m_instance = null;

    private final File m_dirCrash;
    private ICrashHandler m_listener;
    private Thread.UncaughtExceptionHandler m_defaultHandler;

    public static interface ICrashHandler
    {
        /**
         * @return true if the exception has been handled
         */
        public boolean onUncaughtExceptionOccured(Thread thread, Throwable ex);
    }

    private CrashHandler(String strCrashPath)
    {
        m_dirCrash = new File(strCrashPath);
    }

    /**
     * @param strCrashPath crash folder, used by the first call only
     */
    public static synchronized CrashHandler getInstance(String strCrashPath)
    {
        if (null == m_instance)
        {
            m_instance = new CrashHandler(strCrashPath);
        }
        return m_instance;
    }

    public void setICrashHandlerListener(ICrashHandler listener)
    {
        m_listener = listener;
    }

    /**
     * Becomes the default uncaught exception handler.
     */
    public void init(Context context)
    {
        // Without this check a second init would store this handler as its own previous handler,
        // and uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this)
        {
            m_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public File getCrashDir()
    {
        return m_dirCrash;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        LogEx.exception(ex);
        StringWriter writer = new StringWriter();
        writer.append("time=").append(TimeUtil.format(TimeUtil.getNow(), "yyyy-MM-dd HH:mm:ss"))
                .append("\nthread=").append(thread.getName())
                .append("\nmodel=").append(Build.MODEL)
                .append("\nsdk=").append(String.valueOf(Build.VERSION.SDK_INT)).append("\n\n");
        ex.printStackTrace(new PrintWriter(writer));
        // The name carries the time down to milliseconds, so crashes in different milliseconds get
        // separate files. Two in the same millisecond are appended to one file.
        String strFile = new File(m_dirCrash, "crash-" + TimeUtil.format(TimeUtil.getNow(), "yyyyMMddHHmmssSSS")
                + ".log").getPath();
        try
        {
            FileUtil.appendContent2File(strFile, writer.toString());
        }
        catch (IOException e)
        {
            // A failed write is only logged, so the listener and the previous handler are still
            // called.
            LogEx.w(LOG_TAG, "write crash file failed: " + e.getMessage());
        }
        // A null listener counts as not handled.
        boolean bHandled = null != m_listener && m_listener.onUncaughtExceptionOccured(thread, ex);
        if (!bHandled && null != m_defaultHandler)
        {
            m_defaultHandler.uncaughtException(thread, ex);
        }
    }
}

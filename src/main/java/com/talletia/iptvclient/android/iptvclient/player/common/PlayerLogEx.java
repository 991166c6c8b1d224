/*
 * Filters Android log output by a process-wide level and prefixes each message with the local time
 * and the calling file, line and method. Each of d, w, i and e checks the static level, rejects
 * empty names or messages, then creates a Throwable so getLineInfo can read the caller's stack
 * frame. formatDateString then joins the timestamp, that location and the message, and the result
 * goes to android.util.Log under the module name.
 */
package com.talletia.iptvclient.android.iptvclient.player.common;

import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

public class PlayerLogEx {

    /**日志关键字*/
    private static final String LOG_TAG = "PlayerLogEx";
    /**默认.java后缀*/
    public static final String STR_DEFAULT_JAVA_FILE_EXT = ".java";

    /**日志等级，默认普通信息消息等级*/
    private static LogLevelType m_typeLogLevel = LogLevelType.TYPE_LOG_LEVEL_INFO;

    /**
     *
     * @brief 日志等级枚举值
     */
    public enum LogLevelType {

        /**调试信息*/
        TYPE_LOG_LEVEL_DEBUG(1),
        /**普通信息*/
        TYPE_LOG_LEVEL_INFO(2),
        /**警告信息*/
        TYPE_LOG_LEVEL_WARNING(3),
        /**错误信息*/
        TYPE_LOG_LEVEL_ERROR(4);

        /**
         *
         * @param iVal 枚举的真实值。
         * @brief 构造函数。
         */
        private LogLevelType(final int iVal) {
            // Keeps the number from each constant's declaration, 1 for debug up to 4 for error.
            m_iEnumValue = iVal;
        }

        /**枚举值*/
        private final int m_iEnumValue;

        /**
         *
         * @return int 当前实例的具体整数值
         * @brief 获取枚举的真实值。
         */
        public final int getValue() {
            return m_iEnumValue;
        }
    }

    /** @brief 禁止实例化 */
    private PlayerLogEx(){
    }

    /**
     *
     * @param typeLevel 日志等级。
     * @brief 设置日志等级。
     */
    public static void setLogLevel(LogLevelType typeLevel) {
        // Logged through Log directly, so the change always shows, whatever the old or new level
        // is.
        Log.i(LOG_TAG, "typeLevel=" + typeLevel);
        // The level is static, so it governs every later call from any caller in the process.
        m_typeLogLevel = typeLevel;
    }

    /**
     *
     * @param strModuleName：打印日志的模块名称，主要目的是通过LOG过滤某个模块的信息。
     * @param strInfo:日志内容。
     * @brief 输出调试类信息。
     */
    public static void d(final String strModuleName, final String strInfo) {
        // Only the debug level lets debug messages through.
        if (LogLevelType.TYPE_LOG_LEVEL_DEBUG == m_typeLogLevel)
        {
            if (TextUtils.isEmpty(strModuleName) ||
                    TextUtils.isEmpty(strInfo) )
            {
                //输入信息为空不打印任何信息
            }
            else
            {
                // The Throwable is created here so that frame 1 of its trace, read by getLineInfo,
                // is the code that called d.
                Log.d(strModuleName, formatDateString(strInfo, getLineInfo(new Throwable())));
            }
        }
    }

    /**
     *
     * @param strModuleName：打印日志的模块名称，主要目的是通过LOG过滤某个模块的信息。
     * @param strInfo:日志内容。
     * @brief 输出警告信息。DEBUG、INFO、WARNING下打印
     */
    public static void w(final String strModuleName, final String strInfo) {
        // Warnings print at debug, info or warning level, and only the error level suppresses
        // them.
        if ((LogLevelType.TYPE_LOG_LEVEL_DEBUG == m_typeLogLevel) || (LogLevelType.TYPE_LOG_LEVEL_INFO == m_typeLogLevel)
                || (LogLevelType.TYPE_LOG_LEVEL_WARNING == m_typeLogLevel)) {
            if (TextUtils.isEmpty(strModuleName) ||
                    TextUtils.isEmpty(strInfo) )
            {
                //输入信息为空不打印任何信息
            }
            else
            {
                Log.w(strModuleName, formatDateString(strInfo, getLineInfo(new Throwable())));
            }

        }
    }

    /**
     *
     * @param strModuleName：打印日志的模块名称，主要目的是通过LOG过滤某个模块的信息。
     * @param strInfo:日志内容。
     * @brief 输出错误信息。任何等级下均打印
     */
    public static void e(final String strModuleName, final String strInfo) {
            // No level check: errors are written at every level, but empty names or messages are
            // still dropped.
            if (TextUtils.isEmpty(strModuleName) ||
                    TextUtils.isEmpty(strInfo) )
            {
                //输入信息为空不打印任何信息
            }
            else
            {
                Log.e(strModuleName, formatDateString(strInfo, getLineInfo(new Throwable())));
            }
    }

    /**
     *
     * @param strModuleName：打印日志的模块名称，主要目的是通过LOG过滤某个模块的信息。
     * @param strInfo:日志内容。
     * @brief 输出普通信息。DEBUG、INFO下打印
     */
    public static void i(final String strModuleName, final String strInfo) {
        // Info messages print only at debug or info level.
        if ((LogLevelType.TYPE_LOG_LEVEL_DEBUG == m_typeLogLevel) || (LogLevelType.TYPE_LOG_LEVEL_INFO == m_typeLogLevel)) {
            if (TextUtils.isEmpty(strModuleName) ||
                    TextUtils.isEmpty(strInfo))
            {
                //输入信息为空时输出警告, 为避免死循环, 采用原始打印
                Log.w(LOG_TAG, "strModuleName is null or strInfo is null!");
            }
            else
            {
                // A new Throwable here makes the caller of i the frame that getLineInfo reports.
                Log.i(strModuleName, formatDateString(strInfo, getLineInfo(new Throwable())));
            }
        }
    }

    /**
     *
     * @param ta
     *            用于获取调用栈的异常对象
     * @return String 消息字符串
     * @brief 获取所在函数，所在行，所在文件。
     */
    public static String getLineInfo(Throwable ta) {
        StackTraceElement element;
        String strLineNumber;
        String strFileName;
        String strMethodName;
        String strInfo;


        /*参数为NULL判断*/
        if (null == ta)
        {
            Log.w(LOG_TAG, "ta is null!");
            return strInfo = "";
        }
        /*异常处理*/
        try
        {
            // Frame 0 is the method that built the Throwable and frame 1 is its caller. A trace
            // shorter than two frames throws and is caught below, giving an empty string.
            final StackTraceElement[] elements = ta.getStackTrace();
            element = elements[1];
            if (null == element)
            {
                Log.w(LOG_TAG, "element is null!");
                return strInfo = "";
            }
            strLineNumber = String.format(" L[%d]", element.getLineNumber());
            strFileName = element.getFileName();
            strMethodName = String.format("[%s]", element.getMethodName());
            //去掉.java的后缀
            if (!TextUtils.isEmpty(strFileName))
            {
                // Strips a case-insensitive .java suffix, so PlayerActivity.java becomes "
                // F[PlayerActivity]" while Foo.kt stays " F[Foo.kt]". A name shorter than five
                // characters makes substring throw and lands in the catch.
                strFileName = String.format(" F[%s]", strFileName.substring(strFileName.length() - STR_DEFAULT_JAVA_FILE_EXT.length(), strFileName.length()).equalsIgnoreCase(STR_DEFAULT_JAVA_FILE_EXT) ? strFileName.substring(0, strFileName.length() - STR_DEFAULT_JAVA_FILE_EXT.length()) : strFileName);
            }
            else
            {
                Log.w(LOG_TAG, "strFileName is null!");
                strFileName = " F[]";
            }

            //以此格式对齐打印
            strInfo = String.format("%-23s%-7s%-22s", strFileName, strLineNumber, strMethodName);
        }
        catch (Exception e)
        {
            // Any failure while reading the frame gives an empty location instead of ending the
            // log call.
            e.printStackTrace();
            return strInfo = "";
        }

        //返回调用所在行的信息
        return strInfo;
    }


    /**
     *
     * @param strMsg
     *            日志打印的内容
     * @param strPostfix
     *            调用所在行的信息
     * @return String 组合好的日志打印信息
     * @brief 将当前时间、所在行信息与日志内容组合
     */
    public static String formatDateString(String strMsg, String strPostfix) {
        String strInfo;
        /*参数为NULL判断*/
        if (null == strMsg || null == strPostfix)
        {
            return strInfo = "";
        }

        // The timestamp comes from the deprecated Date.toLocaleString in the default locale,
        // padded to 23 columns; location and message follow directly with no separator.
        strInfo = String.format("%-23s%s%s", Calendar.getInstance().getTime().toLocaleString(), strPostfix, strMsg);

        return strInfo;
    }

}

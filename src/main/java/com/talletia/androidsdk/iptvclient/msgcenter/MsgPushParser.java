/*
 * Turns push-message XML into a MsgPushReq bean. The String overload logs a warning and returns
 * null for null or whitespace-only text. Otherwise it passes the text's bytes to the stream
 * overload, which calls DomParser and returns null whenever the result is not a MsgPushReq.
 */
package com.talletia.androidsdk.iptvclient.msgcenter;

import com.talletia.androidsdk.iptvclient.msgcenter.bean.MsgPushReq;
import com.talletia.androidsdk.xml.DomParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * MsgPush解析器
 *
 */
public class MsgPushParser
{
    private static final String LOG_TAG = MsgPushParser.class.getSimpleName();

    /**
     * 解析目标消息(XML格式),转换为MsgPush对象
     */
    public static MsgPushReq parse(String content)
    {
        MsgPushReq pushBean = null;

        if (null == content)
        {
            LogEx.w(LOG_TAG, "content is null.Parse abnormal!");
        }
        else if ("".equals(content.trim()))
        {
            LogEx.w(LOG_TAG, "content is empty.Parse abnormal!");
        }
        else
        {
            // String.getBytes() encodes with the platform default charset, so the XML is read back
            // in that same encoding.
            pushBean = parse(new ByteArrayInputStream(content.getBytes()));
        }

        return pushBean;
    }

    /**
     * 解析指定输入流,转换为MsgPush对象
     */
    public static MsgPushReq parse(InputStream inputStream)
    {
        Object bean = DomParser.parse2Bean(inputStream, MsgPushReq.class);
        // A failed or mismatched parse yields null instead of a ClassCastException.
        return (bean instanceof MsgPushReq) ? (MsgPushReq)bean : null;
    }

}

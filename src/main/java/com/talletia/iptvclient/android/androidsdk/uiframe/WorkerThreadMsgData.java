package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThread.IWorkerThread;

import java.lang.ref.WeakReference;

/**
 * 提供一个数据对象，用于发送数据给worker thread，并指明返回哪个实例
 */
public class WorkerThreadMsgData
{
    private Message m_msg = null;
    /**
     * The listener and handler are held weakly, so a queued message does not keep them alive;
     * either getter may return null once they are collected.
     */
    private WeakReference<IWorkerThread> m_instanceIWorkderThread = null;
    private WeakReference<Handler> m_handlerInUIHandler = null;

    /**
     * @return the msg
     */
    public Message getMessage()
    {
        return m_msg;
    }

    /**
     * @param msg
     *            the msg to set
     */
    public void setMessage(Message msg)
    {
        this.m_msg = msg;
    }

    /**
     * @return the instance
     */
    public IWorkerThread getInstanceIWorkderThread()
    {
        // Returns null both when nothing was set and when the referent has been collected.
        return m_instanceIWorkderThread != null ? m_instanceIWorkderThread.get() : null;
    }

    /**
     * @param instance
     *            the instance to set
     */
    public void setInstanceIWorkderThread(IWorkerThread instance)
    {
        // Each call replaces the earlier reference instead of adding to it.
        this.m_instanceIWorkderThread = new WeakReference<IWorkerThread>(instance);
    }

    /**
     * @return the handler
     */
    public Handler getHandlerInUI()
    {
        return m_handlerInUIHandler != null ? m_handlerInUIHandler.get() : null;
    }

    /**
     * @param handler
     *            the handler to set
     */
    public void setHandlerInUI(Handler handler)
    {
        this.m_handlerInUIHandler = new WeakReference<Handler>(handler);
    }
}

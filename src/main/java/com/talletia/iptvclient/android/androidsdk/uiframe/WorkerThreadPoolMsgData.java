package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.uiframe.WorkerThreadPool.IWorkerThreadPool;

import java.lang.ref.WeakReference;

/**
 * 提供一个数据对象，用于发送数据给worker thread，并指明返回哪个实例
 */
public class WorkerThreadPoolMsgData
{
    private Message m_msg = null;
    /**
     * Weak references mean a pending task does not keep the listener or the handler from being
     * collected.
     */
    private WeakReference<IWorkerThreadPool> m_instanceIWorkderThread = null;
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
    public IWorkerThreadPool getInstanceIWorkderThreadPool()
    {
        // Returns null if nothing was set or the listener was already collected; the pool reads it
        // only when the task runs.
        return m_instanceIWorkderThread != null ? m_instanceIWorkderThread.get() : null;
    }

    /**
     * @param instance
     *            the instance to set
     */
    public void setInstanceIWorkderThreadPool(IWorkerThreadPool instance)
    {
        this.m_instanceIWorkderThread = new WeakReference<IWorkerThreadPool>(instance);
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
        // Once the handler is collected, getHandlerInUI returns null and the pool discards the
        // result.
        this.m_handlerInUIHandler = new WeakReference<Handler>(handler);
    }
}

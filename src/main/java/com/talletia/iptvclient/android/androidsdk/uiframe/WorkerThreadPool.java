/*
 * Runs caller-supplied message processing on a fixed pool of ten threads and posts each non-null
 * result back through a handler. One lazily created instance owns the ExecutorService. addMsgData
 * queues a task that reads the listener, message and handler from a WorkerThreadPoolMsgData when
 * it runs, calls onPoolProcessMessage, and sends a reply carrying the original what, arg1 and arg2
 * with the result as obj. shutdown acts on that single shared pool.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单例线程池，用于在工作线程中处理消息，并将结果发送到指定的Handler
 */
public final class WorkerThreadPool
{
    /**
     * 提供实现该接口的函数，供线程池调用
     */
    public static interface IWorkerThreadPool
    {
        /**
         * 该接口供线程池调用，返回的非空数据将发送到指定的Handler；返回null则不发送。
         * 
         * @param message
         *            要处理的数据包
         * @return 返回的数据
         */
        public Object onPoolProcessMessage(Message message);

    }

    private static final String LOG_TAG = "WorkerThreadPool";
    private static WorkerThreadPool mWorkerThreadPoolMgr = null;

    private ExecutorService mexecutorServicePool = null;
    /**
     * Read only by the constructor, so changing it afterwards does not resize the running pool.
     */
    private int miThreadNum = 10;

    /**
     * 获取唯一实例
     * 
     * @return 返回唯一实例
     */
    public static WorkerThreadPool getInstance()
    {
        // Locking on the class makes check-and-create atomic, so concurrent first callers share
        // one pool instead of each creating ten threads.
        synchronized (WorkerThreadPool.class)
        {
            WorkerThreadPool result = null;
            if (null != mWorkerThreadPoolMgr)
            {
                result = mWorkerThreadPoolMgr;
            }
            else
            {
                result = new WorkerThreadPool();

                mWorkerThreadPoolMgr = result;
            }

            return result;
        }
    }

    private WorkerThreadPool()
    {
        // 初始化线程池
        mexecutorServicePool = Executors.newFixedThreadPool(miThreadNum);

    }

    /**
     * 线程池启动
     */
    public final void start()
    {
    }

    /**
     * 关闭线程池
     */
    public final void shutdown()
    {
        mexecutorServicePool.shutdown();
    }

    /**
     * 添加消息队列数据，在线程池中异步处理消息，
     * 通过参数WorkerThreadPoolMsgData中的Handler返回执行结果
     * 
     * @param data
     *            要发送的消息数据
     */
    public final void addMsgData(final WorkerThreadPoolMsgData data)
    {
        // data is dereferenced here on the caller's thread, so a null data throws before anything
        // is queued.
        LogEx.d(LOG_TAG, "obj=" + (data.getMessage() != null ? data.getMessage().obj : null));

        mexecutorServicePool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Listener and handler are weak references read when the task runs, not when it
                // was queued, so either may already be gone.
                IWorkerThreadPool instanceIWorkderThreadPool = data.getInstanceIWorkderThreadPool();

                final Message msgCurrent = data.getMessage();

                // 消息为空时仅打印告警
                if (null == msgCurrent)
                {
                    // Only logged; the listener is still called with a null message.
                    LogEx.w(LOG_TAG, "msgCurrent is null.");
                }

                // Without a listener (never set, or collected) there is no result.
                Object objResult = null == instanceIWorkderThreadPool ? null
                        : instanceIWorkderThreadPool.onPoolProcessMessage(data.getMessage());
                LogEx.w(LOG_TAG, "onPoolProcessMessage, objResult=" + objResult);
                // A null result means nothing is sent.
                if (null != objResult)
                {
                    Handler handlerInUI = data.getHandlerInUI();
                    if (null != handlerInUI)
                    {
                        // obtainMessage targets handlerInUI, so sendToTarget delivers on that
                        // handler's looper thread.
                        final Message msg = handlerInUI.obtainMessage();
                        // 构建返回数据
                        if (null != msgCurrent)
                        {
                            // For example, input what=3, arg1=1 gives a reply with what=3, arg1=1
                            // and obj set to the result; with no input message, an empty reply is
                            // sent and the result is dropped.
                            msg.what = msgCurrent.what;
                            msg.arg1 = msgCurrent.arg1;
                            msg.arg2 = msgCurrent.arg2;
                            msg.obj = objResult;
                        }

                        // 发送UI消息
                        msg.sendToTarget();
                    }
                }
            }
        });

    }

}

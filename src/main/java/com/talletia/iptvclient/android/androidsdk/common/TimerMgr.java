package com.talletia.iptvclient.android.androidsdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Named timers on one background thread: a one-shot timer fires once after its delay, a periodic
 * one every period until stopped. ITimerMgr.onTimer gets the timer's id.
 */
public class TimerMgr
{
    public final static String LOG_TAG = "TimerMgr";

    private static TimerMgr m_instance = null;

    private final ScheduledExecutorService m_executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, LOG_TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, ScheduledFuture<?>> m_mapTimers = new HashMap<String, ScheduledFuture<?>>();

    public static interface ITimerMgr
    {
        public void onTimer(String strTimerID);
    }

    public static synchronized TimerMgr getInstance()
    {
        if (null == m_instance)
        {
            m_instance = new TimerMgr();
        }
        return m_instance;
    }

    /**
     * Starts a one-shot timer under a new id.
     * @return the timer id
     */
    public String start(int iTimeout, ITimerMgr listener)
    {
        String strTimerID = SessionUtil.genSessionID();
        start(strTimerID, iTimeout, listener);
        return strTimerID;
    }

    /**
     * (Re)starts a one-shot timer under the given id.
     */
    public void start(final String strTimerID, int iTimeout, final ITimerMgr listener)
    {
        schedule(strTimerID, iTimeout, 0, listener);
    }

    /**
     * Starts a periodic timer under a new id.
     * @return the timer id
     */
    public String start(int iDelay, int iPeriod, ITimerMgr listener)
    {
        String strTimerID = SessionUtil.genSessionID();
        start(strTimerID, iDelay, iPeriod, listener);
        return strTimerID;
    }

    /**
     * (Re)starts a periodic timer under the given id.
     */
    public void start(String strTimerID, int iDelay, int iPeriod, ITimerMgr listener)
    {
        schedule(strTimerID, iDelay, iPeriod, listener);
    }

    public void stop(String strTimerID)
    {
        synchronized (m_mapTimers)
        {
            ScheduledFuture<?> future = m_mapTimers.remove(strTimerID);
            if (null != future)
            {
                future.cancel(false);
            }
        }
    }

    private void schedule(final String strTimerID, int iDelay, int iPeriod, final ITimerMgr listener)
    {
        stop(strTimerID);
        final boolean bOneShot = iPeriod <= 0;
        Runnable task = () -> {
            if (bOneShot)
            {
                synchronized (m_mapTimers)
                {
                    m_mapTimers.remove(strTimerID);
                }
            }
            try
            {
                listener.onTimer(strTimerID);
            }
            catch (RuntimeException e)
            {
                LogEx.exception(e);
            }
        };
        synchronized (m_mapTimers)
        {
            ScheduledFuture<?> previous = m_mapTimers.put(strTimerID, bOneShot
                    ? m_executor.schedule(task, iDelay, TimeUnit.MILLISECONDS)
                    : m_executor.scheduleAtFixedRate(task, iDelay, iPeriod, TimeUnit.MILLISECONDS));
            if (null != previous)
            {
                previous.cancel(false);
            }
        }
    }
}

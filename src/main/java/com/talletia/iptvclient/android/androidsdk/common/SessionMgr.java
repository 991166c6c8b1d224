package com.talletia.iptvclient.android.androidsdk.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps session data keyed by session id and receives TimerMgr timeouts; a timer's id equals the
 * id of the session it belongs to.
 */
public class SessionMgr implements TimerMgr.ITimerMgr {
    public final static String LOG_TAG = "SessionMgr";

    private static SessionMgr m_mgrSession = null;

    private Map<String, InternalSessionData> m_mapSessionData = null;
    /**
     * Default timeout, 40 * 1000 = 40000 ms (40 s), used by the createSession and startSession
     * overloads that take no interval.
     */
    private int m_iTimerIimeoutInterval = 40 * 1000;

    public static interface ISessionTimeOut
    {
        /**
         * needed method for session time out
         * @param strSessionID Session ID that timed out.
         * @return true if session time out to process.
         */
        public boolean onSessionTimeOut (String strSessionID);
    }

    public static interface ISessionUserData
    {
        /**
         * check if two session data is same
         * @param objUserData1 Session data 1.
         * @param objUserData2 Session data 2.
         * @return true if two session data is same.
         */
        public boolean isSameSessionUserData (Object objUserData1, Object objUserData2);
    }

    public static class SessionData
    {
        public Object m_objUserData = null;						// extend session user data, you can special as you want
        public Object m_objUserData1 = null;					// extend session user data, you can special as you want
        public String m_strUserParam1 = null;					// extend session user data, you can special as you want
        public String m_strUserParam2 = null;					// extend session user data, you can special as you want
        public boolean m_bAutoFinishSession = true;				// extend session user data, you can special as you want
    }

    private class InternalSessionData {
        /**
         * Held weakly so a registered listener can still be collected; onTimer finishes a session
         * whose listener is gone.
         */
        public WeakReference<ISessionTimeOut> m_instanceISessionTimeOut;
        public SessionData m_dataSession = null;

        InternalSessionData()
        {
            m_dataSession = null;
        }
    }

    /**
     *  Constructor of SessionMgr.
     */
    public SessionMgr()
    {
        m_mapSessionData = new HashMap<String, InternalSessionData>();
    }

    /**
     * Get instance of SessionMgr.
     * @return SessionMgr instance.
     */
    public static SessionMgr getInstance()
    {
        SessionMgr mgrSession;
        synchronized (SessionMgr.class)
        {
            if (null != m_mgrSession)
            {
                mgrSession = m_mgrSession;
            }
            else
            {
                m_mgrSession = new SessionMgr();
                mgrSession = m_mgrSession;
            }
        }
        return mgrSession;
    }

    /**
     * Set time out interval of default start session.
     * @param iTimoutInterval TimoutInterval in millisecond.
     */
    public void setTimeoutInterval(int iTimoutInterval)
    {
        // Only affects later calls. A value of 0 or less makes the default createSession start no
        // timer and the default startSession return false.
        m_iTimerIimeoutInterval = iTimoutInterval;
    }

    /**
     * Get current time out interval.
     * @return Current Session time out interval in millisecond.
     */
    public int getTimeoutInterval()
    {
        return m_iTimerIimeoutInterval;
    }

    /**
     * This method is used to check if specified SessionID is valid or not.
     * @param strSessionID SessionID that you want to check it is valid or not.
     * @return boolean It is true if specified SessionID is valid, other wise false.
     */
    public boolean isSessionValid(String strSessionID)
    {
        boolean bRet = false;

        do
        {
            // A null or empty id is reported invalid without touching the map. A session whose
            // timer was stopped stays valid until finishSession removes it.
            if (StringUtil.isEmptyString(strSessionID))
            {
                break;
            }

            synchronized (m_mapSessionData)
            {
                bRet = m_mapSessionData.containsKey(strSessionID);
            }

        } while (false);

        return bRet;
    }

    /**
     * You can call this method to create a new session with your SessionData
     * before you want to relogin, it auto start a timer, when timeout happen,
     * it will call ISessionTimeOut.onSessionTimeOut to notify timeout event.
     * @param instanceISessionTimeOut This value cannot be null, it is used to notify timeout event.
     * @param dataSession This value cannot be null, it is user Session data you defined.
     * @return String new create Session ID.
     */
    public String createSession (ISessionTimeOut instanceISessionTimeOut, SessionData dataSession)
    {
        return createSession (instanceISessionTimeOut, dataSession, m_iTimerIimeoutInterval);
    }

    /**
     * You can call this method to create a new session with your SessionData
     * before you want to relogin, it auto start a timer, when timeout happen,
     * it will call ISessionTimeOut.onSessionTimeOut to notify timeout event.
     * @param instanceISessionTimeOut This value cannot be null, it is used to notify timeout event.
     * @param dataSession This value cannot be null, it is user Session data you defined.
     * @param iSessionTimeoutInterval Timeout interval in millisecond, no timer is started if it is not positive.
     * @return String new create Session ID.
     */
    public String createSession (ISessionTimeOut instanceISessionTimeOut, SessionData dataSession, int iSessionTimeoutInterval)
    {
        String strSessionID = null;
        do
        {
            // With null data, null is returned and nothing is registered.
            if (null == dataSession)
            {
                LogEx.w(LOG_TAG, "createSession data is null.");
                break;
            }
            else
            {
                InternalSessionData dataInternalSession = new InternalSessionData();
                dataInternalSession.m_instanceISessionTimeOut =
                        new WeakReference<ISessionTimeOut>(instanceISessionTimeOut);
                dataInternalSession.m_dataSession = dataSession;

                // With a positive interval, the id returned by TimerMgr becomes the session id, so
                // onTimer receives the key used in the map. Otherwise no timer runs and a fresh id
                // is generated.
                if (iSessionTimeoutInterval > 0)
                {
                    strSessionID = TimerMgr.getInstance().start (iSessionTimeoutInterval, this);
                }
                else
                {
                    strSessionID = SessionUtil.genSessionID();
                }

                synchronized (m_mapSessionData)
                {
                    m_mapSessionData.put (strSessionID, dataInternalSession);
                }
                LogEx.d(LOG_TAG, "createSession strSessionID = " + strSessionID);
            }
        } while (false);

        return strSessionID;
    }

    /**
     * You can call this method to create a new session without session data.
     * No timer is started, call startSession to start one; when timeout happen,
     * it will call ISessionTimeOut.onSessionTimeOut to notify timeout event.
     * @param instanceISessionTimeOut This value cannot be null, it is used to notify timeout event.
     * @return String new create Session ID.
     */
    public String createSession (ISessionTimeOut instanceISessionTimeOut)
    {
        String strSessionID = null;

        InternalSessionData dataInternalSession = new InternalSessionData();
        dataInternalSession.m_instanceISessionTimeOut =
                new WeakReference<ISessionTimeOut>(instanceISessionTimeOut);
        dataInternalSession.m_dataSession = null;

        // Never starts a timer; getSessionData returns null for this session until setSessionData
        // is called.
        strSessionID = SessionUtil.genSessionID();

        synchronized (m_mapSessionData)
        {
            m_mapSessionData.put(strSessionID, dataInternalSession);
        }
        LogEx.d(LOG_TAG, "createSession strSessionID = " + strSessionID);

        return strSessionID;
    }

    /**
     * When a session has been created, if you want to restart a next timer,
     * please call this method, it auto start a timer, when timeout happen,
     * it will call ISessionTimeOut.onSessionTimeOut to notify timeout event.
     * @param strSessionID Session ID of a created session.
     * @return ture if start timer successfully, else failed.
     */
    public boolean startSession (String strSessionID)
    {
        return startSession (strSessionID, m_iTimerIimeoutInterval);
    }

    /**
     * When a session has been created, if you want to restart a next timer,
     * please call this method, it auto start a timer, when timeout happen,
     * it will call ISessionTimeOut.onSessionTimeOut to notify timeout event.
     * @param strSessionID Session ID of a created session.
     * @param iSessionTimeoutInterval Timeout interval in millisecond, must be positive.
     * @return ture if start timer successfully, else failed.
     */
    public boolean startSession (String strSessionID, int iSessionTimeoutInterval)
    {
        boolean bRet = false;

        do
        {
            // The id is not checked against the map, so a timer can run for an id that has no
            // session; onTimer then finishes it.
            if (null == strSessionID)
            {
                LogEx.w(LOG_TAG, "startSession strSessionID is null.");
                break;
            }
            else if (iSessionTimeoutInterval <= 0)
            {
                LogEx.w(LOG_TAG, "startSession iSessionTimeoutInterval is invalid, "
                        + iSessionTimeoutInterval);
                break;
            }
            else
            {
                // Starts the timer under the existing session id rather than taking a new one.
                TimerMgr.getInstance().start(strSessionID, iSessionTimeoutInterval, this);
                bRet = true;
            }
        } while (false);

        return bRet;
    }

    /**
     * stop session
     * @param strSessionID Session's ID.
     * @return ture if stop session operation successfully, else failed.
     */
    public boolean stopSession (String strSessionID)
    {
        boolean bRet = false;

        do
        {
            if (null == strSessionID)
            {
                LogEx.w(LOG_TAG, "startSession strSessionID is null.");
                break;
            }
            else
            {
                // Only stops the timer; the session stays in the map until finishSession.
                TimerMgr.getInstance().stop(strSessionID);
                bRet = true;
            }
        } while (false);

        return bRet;
    }

    /**
     * set session data, the session is added if it does not exist
     */
    public void setSessionData (String strSessionID, ISessionTimeOut instanceISessionTimeOut,
                                SessionData dataSession)
    {
        synchronized (m_mapSessionData)
        {
            // For an existing session only the data is replaced; the listener it was registered
            // with is kept.
            InternalSessionData dataInternalSession = m_mapSessionData.get(strSessionID);

            if (null == dataInternalSession)
            {
                dataInternalSession = new InternalSessionData();
                dataInternalSession.m_instanceISessionTimeOut =
                        new WeakReference<ISessionTimeOut>(instanceISessionTimeOut);
                dataInternalSession.m_dataSession = dataSession;
                m_mapSessionData.put(strSessionID, dataInternalSession);
            }
            else
            {
                dataInternalSession.m_dataSession = dataSession;
            }
        }
    }

    /**
     * get SessionID by user Session data.
     * @param objUserData user session data, see SessionData.m_objUserData.
     * @param iCheckUserData interface used to check if two user session data is same.
     * @return If you find strSessionID by user session data, it returns strSessionID, or null if you cannot find it.
     */
    public String getSessionIDBySessionUserData(Object objUserData, ISessionUserData iCheckUserData)
    {
        String strSessionID = null;

        do
        {
            if (null == iCheckUserData)
            {
                break;
            }

            synchronized(m_mapSessionData)
            {
                Iterator<Map.Entry<String, InternalSessionData>> itSessionData =
                        m_mapSessionData.entrySet().iterator();

                while (itSessionData != null && itSessionData.hasNext())
                {
                    Map.Entry<String, InternalSessionData> entrySessionData = itSessionData.next();
                    // sessions created without session data have nothing to compare
                    if (null == entrySessionData || null == entrySessionData.getValue().m_dataSession)
                    {
                        continue;
                    }

                    // Only m_objUserData is compared. The first match in HashMap iteration order
                    // is returned, so with several matching sessions which id comes back is not
                    // fixed.
                    if (iCheckUserData.isSameSessionUserData(entrySessionData.getValue().m_dataSession.m_objUserData,
                            objUserData))
                    {
                        strSessionID = entrySessionData.getKey();
                        break;
                    }
                }
            }
        } while (false);

        return strSessionID;
    }

    /**
     * get session data, you can get your user data from session data, such as username, password ...
     * @param strSessionID Session ID.
     * @return It will return session data while you already call createSession and success.
     */
    public SessionData getSessionData (String strSessionID)
    {
        SessionData dataSession = null;

        StringUtil.isEmptyString(strSessionID);

        synchronized (m_mapSessionData)
        {
            InternalSessionData dataInternalSession = m_mapSessionData.get(strSessionID);

            if (dataInternalSession != null)
            {
                dataSession = dataInternalSession.m_dataSession;
            }
        }

        return dataSession;
    }

    /**
     * when you don't need this session, please call this method to finish it.
     * @param strSessionID Session ID.
     * @return 0, if finish session successfully. 1 if failed for parameter error, 2 if session ID no found.
     */
    public int finishSession (String strSessionID)
    {
        int iError = 0;

        do
        {
            if (StringUtil.isEmptyString(strSessionID))
            {
                LogEx.w(LOG_TAG, "finishSession strSessionID is null.");
                iError = 1;
                break;
            }
            else
            {
                LogEx.d(LOG_TAG, "finishSession strSessionID = " + strSessionID);
                // The timer is stopped whether or not the id is in the map, so a result of 2 still
                // leaves no timer running for it.
                TimerMgr.getInstance().stop(strSessionID);
                synchronized (m_mapSessionData)
                {
                    InternalSessionData dataInternalSession = m_mapSessionData.remove(strSessionID);
                    if (null == dataInternalSession)
                    {
                        iError = 2;
                    }
                    else
                    {
                        iError = 0;
                    }
                }
            }
        } while (false);

        return iError;
    }

    // implements of ITimerMgr
    /**
     * responsed when timeout event happen
     * @param strTimeOutID Timer ID.
     */
    @Override
    public void onTimer (String strTimeOutID)
    {
        do
        {
            if (StringUtil.isEmptyString(strTimeOutID))
            {
                LogEx.w(LOG_TAG, "onTimer strSessionID is null");
                break;
            }
            else
            {
                LogEx.d(LOG_TAG, "onTimer strSessionID = " + strTimeOutID);
                InternalSessionData dataInternalSession;
                // Only the lookup is done under the lock. The listener callback below runs without
                // holding the map lock.
                synchronized (m_mapSessionData)
                {
                    dataInternalSession = m_mapSessionData.get(strTimeOutID);
                }

                // A session that is missing or whose listener has been collected cannot be
                // notified, so it is finished.
                ISessionTimeOut instanceISessionTimeOut = null;
                if ((null == dataInternalSession)
                        || (null == dataInternalSession.m_instanceISessionTimeOut)
                        || (null == (instanceISessionTimeOut = dataInternalSession.m_instanceISessionTimeOut.get())))
                {
                    finishSession (strTimeOutID);
                    LogEx.d(LOG_TAG, "no need deal, strSessionID = " + strTimeOutID);
                    break;
                }

                // If the listener returns true the session is kept; false finishes it.
                if (instanceISessionTimeOut.onSessionTimeOut(strTimeOutID))
                {
                }
                else
                {
                    finishSession (strTimeOutID);
                    LogEx.d(LOG_TAG, "onSessionTimeOut is null, strSessionID = " + strTimeOutID);
                }
            }
        } while (false);
    }
}

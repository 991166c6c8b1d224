/*
 * A process-wide store of session ids: one shared instance holds a map from host key to id. Both
 * methods lock that instance, so threads can read and write the map at the same time.
 */
package com.talletia.androidsdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * JSESSIONID of each host key ("host[:port]/firstPathSegment") that answered with one.
 */
public class SessionMgr
{
    private static final SessionMgr mInstance = new SessionMgr();
    private final Map<String, String> mSessionMap = new HashMap<String, String>();

    public static SessionMgr getInstance()
    {
        return mInstance;
    }

    public synchronized String getSessionID(String hostKey)
    {
        return mSessionMap.get(hostKey);
    }

    /**
     * A later put for the same key replaces the earlier id.
     */
    public synchronized void putSessionID(String hostKey, String sessionID)
    {
        mSessionMap.put(hostKey, sessionID);
    }
}

package com.talletia.iptvclient.android.androidsdk.common;

import java.util.UUID;

/**
 * Session ids for sessions, timers and loaders.
 */
public class SessionUtil
{
    /**
     * @return a new id, unique for the life of the process
     */
    public static String genSessionID()
    {
        return UUID.randomUUID().toString();
    }
}

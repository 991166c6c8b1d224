package com.talletia.iptvclient.android.androidsdk.operation.common;

import java.util.UUID;

/**
 * Receives the answer of an HttpUtil request; the UUID ties it to the request it waits for, so an
 * answer of a replaced request is not delivered.
 */
public abstract class ResponseListener
{
    private UUID mUUID;

    public UUID getUUID()
    {
        return mUUID;
    }

    public void setUUID(UUID uuid)
    {
        mUUID = uuid;
    }

    /**
     * @param response the body, null on failure
     * @param request what was sent: null for a get, the form pairs or the body of a post
     */
    public abstract void onResponse(String response, Object request);
}

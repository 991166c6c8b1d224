/*
 * Builds a request-1064 loader from the login values. The constructor reduces the EPG domain to a
 * server address and stores every value as a key/value pair, and getRequest copies them into a
 * fresh request on each call.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.impl;

import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;

/**
 * Asks the EPG domain for a new user token (request 1064): the reply's first entry holds
 * NewUserToken and TokenExpiredTime.
 */
public abstract class UpdateUserToken extends CommonDataLoader
{
    private final String[] mParams;

    public UpdateUserToken(String EPGDomain, String UserID, String DomainID, String UserGroupID, String VersionNo)
    {
        super(Arrays.asList("NewUserToken", "TokenExpiredTime"));
        String server = EPGDomain;
        try
        {
            // A URL with host h and port 8080 gives h:8080. With no port, getPort returns -1 and
            // only h is kept.
            URL url = new URL(EPGDomain);
            server = url.getHost() + (-1 == url.getPort() ? "" : ":" + url.getPort());
        }
        catch (Exception e)
        {
            // not a URL: the domain is the server's address itself
        }
        // Keys and values alternate, so getRequest's step of two needs an even length.
        mParams = new String[] {"requestIP", server, "UserID", UserID, "DomainID", DomainID, "UserGroupID", UserGroupID,
                "VersionNo", VersionNo};
    }

    @Override
    public BaseRequest getRequest()
    {
        BaseRequest request = new BaseRequest();
        request.setMsgCode(1064);
        Map<String, String> params = request.getRequestParamsMap();
        for (int i = 0; i < mParams.length; i += 2)
        {
            // A null value, such as a null domain that failed to parse, is sent as an empty string
            // rather than left out.
            params.put(mParams[i], null == mParams[i + 1] ? "" : mParams[i + 1]);
        }
        return request;
    }

    @Override
    public void resetView()
    {
    }
}

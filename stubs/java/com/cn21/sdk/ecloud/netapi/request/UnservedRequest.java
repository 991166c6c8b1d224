/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a request the app never makes (account details, uploads, sharing, sign-in rewards, mail),
 * which the local stand-in answers with an error.
 */
package com.cn21.sdk.ecloud.netapi.request;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

public abstract class UnservedRequest<T> extends ECloudRequest<T> {
    @Override
    public T execute(Session session) throws ECloudResponseException {
        throw new ECloudResponseException(501, getClass().getSimpleName() + " is not served by the local stand-in");
    }
}

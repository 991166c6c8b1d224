/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: one request to the drive and what it answers.
 */
package com.cn21.sdk.ecloud.netapi.request;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;

public abstract class ECloudRequest<T> {
    public abstract T execute(Session session) throws ECloudResponseException, IOException;
}

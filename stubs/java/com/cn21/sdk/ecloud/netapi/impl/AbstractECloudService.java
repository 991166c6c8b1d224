/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the base of its services. send() runs a request against the drive (see
 * request.LocalDrive); an error it answers is thrown to the caller as the service's exception.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Date;

public abstract class AbstractECloudService<P extends BasicServiceParams> {
    protected P mParams;
    protected HttpClient mHttpClient = new DefaultHttpClient();
    protected volatile boolean mbAborted;
    private Header date;

    protected final void applyServiceParams(P params) {
        HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), params.getConnTimeout());
        HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), params.getRecvTimeout());
    }

    protected final void reset() {
        mbAborted = false;
    }

    @SneakyThrows
    protected final <T> T send(ECloudRequest<T> request, Session session) {
        date = new BasicHeader("Date", DateUtils.formatDate(new Date()));
        return request.execute(session);
    }

    public Header[] getLastResponseHeaders(String name) {
        return date != null && date.getName().equalsIgnoreCase(name) ? new Header[] {date} : new Header[0];
    }
}

/*
 * Runs HTTP GET, POST and file downloads on a shared four-thread pool, and records each pending
 * request in a static map keyed by URI, or by URI plus destination path for downloads. Each call
 * stores a new RequestParams with a random UUID under its key before it submits work. When a
 * worker finishes, it acts only if the map still holds its own entry, so a later call for the same
 * key takes over from an earlier one. Only the latest request's listener gets a response, and that
 * request then clears its key. cancelDownload removes a download's entry and flags its HttpAttr,
 * and isSessionValid reports whether a key is still registered.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import com.talletia.iptvclient.android.androidsdk.operation.common.RequestParams;
import com.talletia.iptvclient.android.androidsdk.operation.common.ResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class HttpUtil {
    static final String LOG_TAG =
            HttpUtil.class.getSimpleName();

    /**
     * Shared by every request method and every worker thread. HashMap is not thread-safe, so every
     * access here happens inside synchronized(sessionMap). An entry lasts until its own worker
     * finishes, a newer call for the key overwrites it, or cancelDownload removes it.
     */
    static HashMap<String, RequestParams> sessionMap =
            new HashMap<String, RequestParams>();

    private static final int THREAD_NUM = 4;

    /**
     * A fixed pool runs at most four requests at once. Later submissions wait in the pool's queue.
     */
    private static ExecutorService es = Executors.newFixedThreadPool(THREAD_NUM);

    public static final String METHOD_GET = "get";
    public static final String METHOD_POST = "post";

    /**
     * Returns at once on a null or empty URI. Example: calls A and then B for the same URI before
     * A finishes. B's params overwrite A's entry, so when A's worker completes it sees B's UUID,
     * drops its response and leaves the entry. B's worker then delivers its response and removes
     * the key.
     */
    public static void sendGet(final String uri,
                               final HttpAttr attr,
                               final ResponseListener listener) {
        if(uri == null || "".equals(uri)){
            return;
        }

        final RequestParams rps = new RequestParams();
        rps.setTimeStamp(System.currentTimeMillis());
        rps.setUuid(UUID.randomUUID());

        synchronized (sessionMap) {
            if (sessionMap.containsKey(uri)) {
                // The call is dropped when the new params equal the stored ones under
                // RequestParams.equals. Otherwise the new entry replaces any older one.
                if (rps.equals(sessionMap.get(uri))) {
                    return;
                }
            }
            sessionMap.put(uri, rps);
        }
        // 绑定UUID
        if(listener != null) {
            // The UUID is bound before the task is submitted, so the listener has it before any
            // onResponse from this request.
            listener.setUUID(rps.getUuid());
        }
        es.submit(new Runnable() {
            @Override
            public void run() {
                // This blocking call runs outside the lock, so other threads can register or check
                // sessions while it waits.
                String response = HttpHelper.get(uri, attr);
                synchronized(sessionMap) {
                    if (sessionMap.containsKey(uri)) {
                        // 非同一请求，不会执行
                        if (sessionMap.get(uri).getUuid().equals(rps.getUuid())) {
                            if(null != listener) {
                                listener.onResponse(response, null);
                            }
                            // Only the entry this worker owns is removed, so a newer pending
                            // request for the same URI is never cleared here.
                            sessionMap.remove(uri);
                        }
                    }
                }

            }
        });
    }

    /**
     * Same flow as sendGet for form pairs. nvps is stored in the params and passed back as the
     * second onResponse argument.
     */
    public static void sendPost(final String uri,
                                final List<NameValuePair> nvps,
                                final HttpAttr attr,
                                final ResponseListener listener) {
        if(uri == null || "".equals(uri)){
            return;
        }

        final RequestParams rps = new RequestParams();
        rps.setTimeStamp(System.currentTimeMillis());
        rps.setUuid(UUID.randomUUID());
        rps.setNvps(nvps);

        synchronized (sessionMap) {
            if (sessionMap.containsKey(uri)) {
                if (rps.equals(sessionMap.get(uri))) {
                    return;
                }
            }
            sessionMap.put(uri, rps);
        }

        // 绑定UUID
        if(listener != null) {
            listener.setUUID(rps.getUuid());
        }

        es.submit(new Runnable() {
            @Override
            public void run() {
                String response = HttpHelper.post(uri, nvps, attr);
                synchronized(sessionMap) {
                    if (sessionMap.containsKey(uri)) {
                        if (sessionMap.get(uri).getUuid().equals(rps.getUuid())) {
                            if(null != listener) {
                                listener.onResponse(response, nvps);
                            }
                            sessionMap.remove(uri);
                        }
                    }
                }

            }
        });
    }

    /**
     * Raw-body variant of the same flow. The body is stored in the params and passed back to the
     * listener.
     */
    public static void sendPost(final String uri, final String body,
            final HttpAttr attr, final ResponseListener listener) {
        if(uri == null || "".equals(uri)){
            return;
        }

        final RequestParams rps = new RequestParams();
        rps.setTimeStamp(System.currentTimeMillis());
        rps.setUuid(UUID.randomUUID());
        rps.setBody(body);

        synchronized (sessionMap) {
            if (sessionMap.containsKey(uri)) {
                if (rps.equals(sessionMap.get(uri))) {
                    return;
                }
            }
            sessionMap.put(uri, rps);
        }

        // 绑定UUID
        if(listener != null) {
            listener.setUUID(rps.getUuid());
        }

        es.submit(new Runnable() {
            @Override
            public void run() {
                String response = HttpHelper.post(uri, body, attr);
                synchronized(sessionMap) {
                    if (sessionMap.containsKey(uri)) {
                        if (sessionMap.get(uri).getUuid().equals(rps.getUuid())) {
                            if(null != listener) {
                                listener.onResponse(response, body);
                            }
                            sessionMap.remove(uri);
                        }
                    }
                }

            }
        });
    }

    /**
     * Takes no listener, and both URI and path must be non-empty. The attr is stored in the params
     * so that cancelDownload can reach it later.
     */
    public static void download(final String uri,
                                final String desPath,
                                final HttpAttr attr){
        LogEx.d(LOG_TAG, "URI=" + uri + ",strDesPath=" + desPath + ",attr=" + attr);
        if(uri == null || "".equals(uri)){
            LogEx.w(LOG_TAG, "URI is empty!");
            return;
        }
        if(desPath == null || "".equals(desPath)){
            LogEx.w(LOG_TAG, "strDesPath is empty!");
            return;
        }

        final RequestParams rps = new RequestParams();
        rps.setTimeStamp(System.currentTimeMillis());
        rps.setUuid(UUID.randomUUID());
        rps.setAttr(attr);

        // Joining both parts lets one URI download to several paths at once. For example, uri "u"
        // and path "p" give the key "u : p", which is also the form isSessionValid needs for
        // downloads.
        final String primaryKey = uri + " : " + desPath;
        LogEx.d(LOG_TAG, "primaryKey=" + primaryKey);

        synchronized (sessionMap) {
            if (sessionMap.containsKey(primaryKey)) {
                LogEx.d(LOG_TAG, "Already exist,primaryKey=" + primaryKey);
                if (rps.equals(sessionMap.get(primaryKey))) {
                    LogEx.w(LOG_TAG, "Same download!rps=" + rps);
                    return;
                }
            }
            sessionMap.put(primaryKey, rps);
        }

        es.submit(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "URI=" + uri );
                // A download cancelled while still queued never starts. Its own entry is removed
                // whether or not it ran.
                if(!attr.isCanceled()) {
                    HttpHelper.download(uri, desPath, attr);
                }
                synchronized(sessionMap) {
                    // Identity comparison removes the entry only if it is still this exact object.
                    // After cancelDownload, or after a newer download with the same key, the entry
                    // is left alone.
                    if (sessionMap.get(primaryKey) == rps) {
                        sessionMap.remove(primaryKey);
                    }
                }
            }
        });
    }

    /**
     * Builds the same composite key as download. Removing the entry lets a new download for that
     * key register, and cancelling the stored attr makes a still-queued task skip its transfer.
     * Nothing happens when no entry exists.
     */
    public static void cancelDownload(final String uri,
                                      final String desPath){
        LogEx.d(LOG_TAG, "URI=" + uri + ",strDesPath=" + desPath);
        if(uri == null || "".equals(uri)){
            LogEx.w(LOG_TAG, "URI is empty!");
            return;
        }
        if(desPath == null || "".equals(desPath)){
            LogEx.w(LOG_TAG, "strDesPath is empty!");
            return;
        }

        final String primaryKey = uri + " : " + desPath;
        RequestParams rps = null;

        synchronized (sessionMap) {
            rps = sessionMap.remove(primaryKey);
        }

        if(rps != null){
            rps.getAttr().cancel();
        }
    }

    /**
     * True while any request is registered under this key. For downloads, pass the "uri : path"
     * form.
     */
    public static boolean isSessionValid(String uri){
        synchronized (sessionMap) {
            return sessionMap.containsKey(uri);
        }
    }
}

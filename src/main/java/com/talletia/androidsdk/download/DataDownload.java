/*
 * Singleton that sends HTTP and HTTPS downloads and UDP packets on pooled threads from
 * ThreadPoolMgr. sendHttpRequest queues a registration job; under a lock, that job maps the
 * request to its listeners in mCacheMap and, when the request has a unique key, groups it in
 * mMergeMap according to its merge mode. If a new download is needed, the job puts the params on
 * mLoadingVc and calls addHttpTask. Each addHttpTask job takes the head of mLoadingVc, sends it
 * with the HTTPS or HTTP helper by URL scheme, then takes the request's listeners out of mCacheMap
 * and calls onData or onCancel on each. cancelHttpRequest marks a request canceled and removes it
 * from the same three structures, and UDP sends go to a pool named per destination.
 */
package com.talletia.androidsdk.download;

import android.content.Context;

import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.bean.HttpsRequest;
import com.talletia.androidsdk.http.bean.HttpsRequestParams;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.androidsdk.http.download.HttpsDownloadHelper;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.udp.IUdpReceivedListener;
import com.talletia.androidsdk.udp.UdpHelper;
import com.talletia.androidsdk.udp.bean.UdpRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

/**
 * The pending queue mLoadingVc and the maps mCacheMap and mMergeMap are instance state shared by
 * every caller of the single instance and by every pooled job.
 */
public class DataDownload {

    // 线程池名称
    private static final String THREADPOOL_NAME = "DataDownload";

    // 默认合并方式
    public static final int FLAG_MERGE_MODE_DEFAULT = 0;
    // 替换合并方式
    public static final int FLAG_MERGE_MODE_REPLACE = 1;
    // LAST合并方式
    public static final int FLAG_MERGE_MODE_LAST = 2;
    // 合并回调方式
    public static final int FLAG_MERGE_MODE_COMBINE = 3;
    // 堆栈合并方式
    public static final int FLAG_MERGE_MODE_STACK = 4;
    // 队列合并方式
    public static final int FLAG_MERGE_MODE_QUEUE = 5;
    // 默认线程个数
    private static final int THREAD_NUM_DEFAULT = 6;

    // 实例引用
    private static volatile DataDownload mInstance = null;
    // Log前缀
    static final String LOG_TAG = DataDownload.class.getSimpleName();
    // 线程池内最大线程个数
    private int mThreadNum = THREAD_NUM_DEFAULT;
    // 待下载请求队列
    Vector<HttpRequestParams> mLoadingVc = new Vector<>();
    // 回调缓存
    Map<HttpRequest, Vector<IHttpDownloadListener>> mCacheMap = new HashMap<>();
    // 合并缓存
    Map<String, Vector<HttpRequestParams>> mMergeMap = new HashMap<>();

    // ----------------------- 单例模式 -----------------------

    /**
     * 获取单例对象.
     */
    public static DataDownload getInstance() {
        // Double-checked locking: the outer check skips the class lock once the instance exists,
        // and the volatile field makes the fully built instance visible to other threads.
        if (mInstance == null) {
            synchronized (DataDownload.class) {
                if (mInstance == null) {
                    mInstance = new DataDownload();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化下载线程池.
     */
    public void init(Context context) {
        // 重新创建线程池
        ThreadPoolMgr.getInstance().cancelTask(THREADPOOL_NAME);
        // Tasks in the pool named DataDownload are cancelled first, then the pool is fetched again
        // with mThreadNum (6) as its size argument; sendHttpRequest and addHttpTask also fetch the
        // pool, so they don't depend on this call having run.
        ThreadPoolMgr.getInstance().getThreadPool(THREADPOOL_NAME, mThreadNum);
    }

    // ---------------------------- UDP请求 ----------------------------
    /**
     * 发送UDP请求.
     */
    public void sendUdpRequest(final String data,
                               final UdpRequest request,
                               final IUdpReceivedListener listener) {
        // A null payload is dropped with only a log line, and the listener is never called.
        if (null == data) {
            LogEx.w(LOG_TAG, "Nothing to send. Igonre.");
            return;
        }
        if (null == request) {
            LogEx.w(LOG_TAG, "UdpRequest is null! Ignore.");
            return;
        }
        final String host = request.getHost();
        final int port = request.getHostport();
        // A missing host or a port of zero or less, for example -1, ends the call before any
        // thread work.
        if (null == host || port <= 0) {
            LogEx.d(LOG_TAG, "Destination invalid.Host:" + host + " Port:" + port);
            return;
        }

        ExecutorService threadPool = ThreadPoolMgr.getInstance()
                .getThreadPool("UDP" + host + port, 1);
        if (threadPool == null) {
            LogEx.w(LOG_TAG, "DownLoad Pool is null!");
            return;
        } else {
            threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // String.getBytes() without arguments encodes with the platform default
                    // charset.
                    UdpHelper.sendData(data.getBytes(), request, listener);
                }

            });
        }
    }

    /**
     * 发送UDP请求.
     */
    public void sendUdpRequest(final byte[] data,
                               final UdpRequest request,
                               final IUdpReceivedListener listener) {
        // Same flow as the String overload, except the payload is already bytes, so no charset
        // step applies.
        if (null == data) {
            LogEx.w(LOG_TAG, "Nothing to send. Igonre.");
            return;
        }
        final String host = request.getHost();
        final int port = request.getHostport();
        if (null == host || port <= 0) {
            LogEx.d(LOG_TAG, "Destination invalid.Host:" + host + " Port:" + port);
            return;
        }

        // The pool name is built the same way as in the String overload, so both overloads share
        // the pool for a given destination.
        ExecutorService threadPool = ThreadPoolMgr.getInstance()
                .getThreadPool("UDP" + host + port, 1);
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                UdpHelper.sendData(data, request, listener);
            }

        });
    }


    /**
     * 取消某个指定的请求.
     */
    public void cancelUdpRequest(final UdpRequest request,
                                 final IUdpReceivedListener listener) {
        // The destination is checked as in the send methods; cancelling goes straight to UdpHelper
        // and does not touch any pool.
        final String host = request.getHost();
        final int port = request.getHostport();
        if (null == host || port <= 0) {
            LogEx.d(LOG_TAG, "Destination invalid.Host:" + host + " Port:" + port);
            return;
        }
        UdpHelper.cancelSendData(request, listener);
    }

    // ---------------------- HTTP请求 ----------------------------

    /**
     * 取消所有HTTP请求.
     */
    public void cancelTask() {
        // Only the pool named DataDownload is targeted, so the per-destination UDP pools keep
        // running.
        ThreadPoolMgr.getInstance().cancelTask(THREADPOOL_NAME);
    }

    /**
     * 取消指定HTTP请求和接口.
     */
    public void cancelHttpRequest(HttpRequestParams requestParam) {
        // A null argument is ignored.
        if (requestParam != null) {
            // 带有合并逻辑，直接删除
            HttpRequest request = requestParam.getReq();
            // The flag is set on the shared request object, so a worker that still finds listeners
            // for it reports onCancel instead of onData.
            request.setCanceled(true);
            DataAttribute attr = requestParam.getAttr();
            if (attr != null && attr.getUniqueKey() != null) {
                String key = attr.getUniqueKey();
                synchronized (mMergeMap) {
                    // The whole merge group for the key is dropped, not just this request, so the
                    // next request with the same key starts a new group.
                    mMergeMap.remove(key);
                    mCacheMap.remove(request);
                }
            } else {
                synchronized (mCacheMap) {
                    mCacheMap.remove(request);
                }
            }
            // Taking the params off the pending queue stops any addHttpTask job from sending it;
            // the job already submitted for it then takes whatever is next at the head, or returns
            // if the queue is empty.
            mLoadingVc.remove(requestParam);
        }
    }

    /**
     * Http Download Process.
     */
    public void sendHttpRequest(final HttpRequestParams params) {
        // With no params there is no listener to tell, so the call only logs.
        if (null == params) {
            LogEx.w(LOG_TAG, "HttpRequestParams is null!");
            return;
        }
        final HttpRequest req = params.getReq();
        if (null == req) {
            LogEx.w(LOG_TAG, "HttpRequest is null!");
            // A missing request is reported at once through onError with a NullPointerException,
            // on the caller's thread.
            if (null != params.getListener()) {
                params.getListener().onError(new NullPointerException());
            }
            return;
        }

        // Registration also runs on the download pool, so it happens after this method returns and
        // shares the mThreadNum threads with the downloads themselves.
        ExecutorService threadPool = ThreadPoolMgr.getInstance()
                .getThreadPool(THREADPOOL_NAME, mThreadNum);
        if (threadPool == null) {
            LogEx.w(LOG_TAG, "DownLoad Pool is null!");
            return;
        } else {
            threadPool.submit(new Runnable() {

                @Override
                public void run() {
                    HttpRequest request = req;
                    IHttpDownloadListener listener = params.getListener();
                    boolean need = true;
                    DataAttribute attr = params.getAttr();
                    // With a unique key, all bookkeeping is done under the mMergeMap lock and the
                    // merge mode applies; without one, the simpler dedupe further down runs under
                    // the mCacheMap lock.
                    if (attr != null && attr.getUniqueKey() != null) {
                        String key = attr.getUniqueKey();
                        int mergeMode = attr.getMergeMode();
                        synchronized (mMergeMap) {
                            // The key can be present but mapped to null; that case is treated like
                            // a new group.
                            if (mMergeMap.containsKey(key)) {
                                Vector<HttpRequestParams> vector = mMergeMap
                                        .get(key);
                                if (vector == null) {
                                    vector = new Vector<>();
                                    vector.add(params);
                                    Vector<IHttpDownloadListener> callback = new Vector<>();
                                    callback.add(listener);
                                    mMergeMap.put(key, vector);
                                    mCacheMap.put(request, callback);
                                    mLoadingVc.add(params);
                                    addHttpTask();
                                } else {
                                    HttpRequestParams temp;
                                    HttpRequest tempReq;
                                    // The mode comes from the attribute; FLAG_MERGE_MODE_DEFAULT
                                    // (0) and any value not listed fall to the default branch.
                                    switch (mergeMode) {
                                        // COMBINE: if a grouped request compares equal and still
                                        // has listeners registered, the new listener joins that
                                        // list and no new download starts; with requests A then B
                                        // equal, A's list becomes [la, lb] and one response
                                        // reaches both.
                                        case FLAG_MERGE_MODE_COMBINE : {
                                            need = true;
                                            for (int i = 0; i < vector.size(); i++) {
                                                try {
                                                    temp = vector.get(i);
                                                    if (temp != null) {
                                                        tempReq = temp.getReq();
                                                        if (request.compareTo(tempReq)) {
                                                            Vector<IHttpDownloadListener> callback =
                                                                    mCacheMap.get(tempReq);
                                                            if (callback != null && callback.size() > 0) {
                                                                need = false;
                                                                callback.add(listener);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } catch (ArrayIndexOutOfBoundsException e) {
                                                    // ignore
                                                }
                                            }
                                            // No equal request with listeners was found, so this
                                            // request gets its own entry in the group, its own
                                            // listener list and its own download.
                                            if (need) {
                                                vector.add(params);
                                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                                callback.add(listener);
                                                mCacheMap.put(request, callback);
                                                mLoadingVc.add(params);
                                                addHttpTask();
                                            }
                                            break;
                                        }
                                        // STACK: a request already in the group with the same
                                        // listener is skipped; otherwise it goes to the front of
                                        // both the group and the pending queue, so the newest
                                        // request is sent first.
                                        case FLAG_MERGE_MODE_STACK : {
                                            need = true;
                                            int num = attr.getConcurrentNum();
                                            for (int i = 0; i < vector.size(); i++) {
                                                try {
                                                    temp = vector.get(i);
                                                    if (temp != null) {
                                                        tempReq = temp.getReq();
                                                        if (request.compareTo(tempReq)
                                                                && listener.equals(temp.getListener())) {
                                                            need = false;
                                                            break;
                                                        }
                                                    }
                                                } catch (ArrayIndexOutOfBoundsException e) {
                                                    // ignore
                                                }
                                            }
                                            if (need) {
                                                vector.add(0, params);
                                                // 删除多余
                                                if (num > 0 && vector.size() > num) {
                                                    temp = vector.remove(vector.size() - 1);
                                                    temp.getReq().setCanceled(true);
                                                    mCacheMap.remove(temp.getReq());
                                                    mLoadingVc.remove(temp);
                                                }
                                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                                callback.add(listener);
                                                mCacheMap.put(request, callback);
                                                mLoadingVc.add(0, params);
                                                addHttpTask();
                                            }
                                            break;
                                        }
                                        // REPLACE: at most the first group member equal to the new
                                        // request is kept, with the new listener put in place of
                                        // its old one; every other member is marked canceled and
                                        // removed, and the new request is only started when no
                                        // equal member existed.
                                        case FLAG_MERGE_MODE_REPLACE : {
                                            need = true;
                                            int i = 0;
                                            // 移除的元素不前移下标
                                            while (i < vector.size()) {
                                                try {
                                                    temp = vector.get(i);
                                                    if (temp != null) {
                                                        tempReq = temp.getReq();
                                                        // Once a match has been kept, every later entry is
                                                        // cancelled; a later entry equal to the new request
                                                        // keeps its cache entry, and any other entry loses
                                                        // it.
                                                        if (!need) {
                                                            tempReq.setCanceled(true);
                                                            vector.remove(temp);
                                                            mLoadingVc.remove(temp);
                                                            if (!request.compareTo(tempReq)) {
                                                                mCacheMap.remove(tempReq);
                                                            }
                                                            continue;
                                                        }
                                                        if (request.compareTo(tempReq)) {
                                                            // When the listener differs, the old one is swapped
                                                            // for the new one in both the cache list and the
                                                            // params, so only the latest caller hears the
                                                            // response.
                                                            if (!listener.equals(temp.getListener())) {
                                                                Vector<IHttpDownloadListener> callback =
                                                                        mCacheMap.get(tempReq);
                                                                if (callback != null) {
                                                                    callback.remove(temp.getListener());
                                                                    callback.add(listener);
                                                                }
                                                                temp.setListener(listener);
                                                            }
                                                            i++;
                                                            need = false;
                                                        } else {
                                                            tempReq.setCanceled(true);
                                                            vector.remove(temp);
                                                            mLoadingVc.remove(temp);
                                                            mCacheMap.remove(tempReq);
                                                        }
                                                    }
                                                } catch (ArrayIndexOutOfBoundsException e) {
                                                    // ignore
                                                }
                                            }
                                            // No equal member was found, and all earlier members
                                            // have been cancelled, so the new request starts alone
                                            // in the group.
                                            if (need) {
                                                vector.add(params);
                                                mLoadingVc.add(params);
                                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                                callback.add(listener);
                                                mCacheMap.put(request, callback);
                                                addHttpTask();
                                            }
                                            break;
                                        }
                                        // LAST: a new request starts only when the group's list is
                                        // empty; while it has any entry, the request is dropped
                                        // and its listener is never called.
                                        case FLAG_MERGE_MODE_LAST : {
                                            if (vector.size() == 0) {
                                                vector.add(params);
                                                mLoadingVc.add(params);
                                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                                callback.add(listener);
                                                mCacheMap.put(request, callback);
                                                addHttpTask();
                                            }
                                            break;
                                        }
                                        // QUEUE: same duplicate check as STACK (equal request and
                                        // same listener), but the request is appended to the end
                                        // of the group and of the pending queue, so requests run
                                        // in arrival order with no cap.
                                        case FLAG_MERGE_MODE_QUEUE : {
                                            need = true;
                                            for (int i = 0; i < vector.size(); i++) {
                                                try {
                                                    temp = vector.get(i);
                                                    if (temp != null) {
                                                        tempReq = temp.getReq();
                                                        if (request.compareTo(tempReq)
                                                                && listener.equals(temp.getListener())) {
                                                            need = false;
                                                            break;
                                                        }
                                                    }
                                                } catch (ArrayIndexOutOfBoundsException e) {
                                                    // ignore
                                                }
                                            }
                                            if (need) {
                                                vector.add(params);
                                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                                callback.add(listener);
                                                mCacheMap.put(request, callback);
                                                mLoadingVc.add(params);
                                                addHttpTask();
                                            }
                                            break;
                                        }
                                        // Default: dedupes on the request key in mCacheMap instead
                                        // of the group list, and this params is never added to the
                                        // group; the returns inside leave the whole job, not just
                                        // the switch.
                                        default: {
                                            if (mCacheMap.containsKey(request)) {
                                                if (listener == null) {
                                                    return;
                                                }
                                                Vector<IHttpDownloadListener> vector2 = mCacheMap
                                                        .get(request);
                                                if (vector2 == null) {
                                                    return;
                                                }
                                                int count = 0;
                                                while (vector2 != null && count < vector2.size()) {
                                                    try {
                                                        IHttpDownloadListener temp2 = vector2.get(count);
                                                        if (temp2 == null) {
                                                            count++;
                                                            continue;
                                                        }
                                                        // The same listener for the same request is ignored
                                                        // so it is not notified twice.
                                                        if (listener.equals(temp2)) {
                                                            LogEx.d(LOG_TAG, "Same request and same response. Ignore.");
                                                            need = false;
                                                            break;
                                                        }
                                                    } catch (ArrayIndexOutOfBoundsException e) {
                                                        // ignore
                                                    }
                                                    count++;
                                                }
                                                // A new listener for a request already waiting or in
                                                // flight shares that download instead of starting
                                                // another.
                                                if (need) {
                                                    vector2.add(listener);
                                                }
                                            } else {
                                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                                callback.add(listener);
                                                mCacheMap.put(request, callback);
                                                mLoadingVc.add(params);
                                                addHttpTask();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The first request for a key creates its group with this params
                                // as the only member.
                                Vector<HttpRequestParams> vector = new Vector<>();
                                vector.add(params);
                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                callback.add(listener);
                                mCacheMap.put(request, callback);
                                mMergeMap.put(key, vector);
                                mLoadingVc.add(params);
                                addHttpTask();
                            }
                        }
                    } else {
                        // Without a unique key the request is deduped only by its mCacheMap entry:
                        // the same listener returns early, and a new listener is appended.
                        synchronized (mCacheMap) {
                            if (mCacheMap.containsKey(request)) {
                                if (listener == null) {
                                    return;
                                }
                                Vector<IHttpDownloadListener> vector = mCacheMap
                                        .get(request);
                                if (vector == null) {
                                    return;
                                }
                                int count = 0;
                                while (vector != null && count < vector.size()) {
                                    try {
                                        IHttpDownloadListener temp = vector.get(count);
                                        if (temp == null) {
                                            count++;
                                            continue;
                                        }
                                        if (listener.equals(temp)) {
                                            return;
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        // ignore
                                    }
                                    count++;
                                }
                                // The appended listener is notified when the pending or running
                                // download for this request finishes.
                                vector.add(listener);
                            } else {
                                // The first request for this key gets a one-listener list, is
                                // queued, and starts a download job.
                                Vector<IHttpDownloadListener> callback = new Vector<>();
                                callback.add(listener);
                                mCacheMap.put(request, callback);
                                mLoadingVc.add(params);
                                addHttpTask();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * HTTP Task Process.
     */
    final void addHttpTask() {
        // Each call submits one job, and each job takes whatever is at the head of mLoadingVc, so
        // jobs match queue entries by count, not identity; STACK inserts at the head, so its
        // newest request is sent by the next free job.
        ExecutorService threadPool = ThreadPoolMgr.getInstance()
                .getThreadPool(THREADPOOL_NAME, mThreadNum);
        if (threadPool == null) {
            LogEx.w(LOG_TAG, "DownLoad Pool is null!");
            return;
        } else {
            threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    HttpRequestParams params;
                    synchronized (mLoadingVc) {
                        // The queue can be empty when entries were taken off by cancelHttpRequest
                        // or by STACK or REPLACE merging; the job then just ends.
                        if (mLoadingVc.size() == 0) {
                            return;
                        }
                        params = mLoadingVc.remove(0);
                    }
                    DataAttribute attr = params.getAttr();
                    HttpRequest request = params.getReq();
                    HttpResponse response = null;
                    String originUrl = request.getUrl();
                    LogEx.d(LOG_TAG, "now uri is :" + originUrl);
                    String scheme = null;
                    try {
                        // The scheme comes from java.net.URL; https goes through a copied
                        // HttpsRequest, and http goes through the request as is. Any other scheme
                        // leaves the response null, and the listeners still get onData with null.
                        scheme = new URL(originUrl).getProtocol();
                        if ("https".equalsIgnoreCase(scheme)) {

                            HttpsRequest httpsRequest = new HttpsRequest(request.getMethod(), request.getUrl(),
                                    request.getParams(),
                                    request.getBody());
                            // Headers are copied one by one because the HTTPS request is a new
                            // object built from the method, URL, params and body.
                            Map<String, String> headMap = request.getHeaderMap();
                            Set<Map.Entry<String, String>> entrySet = headMap.entrySet();
                            for (Map.Entry<String, String> entry : entrySet) {
                                httpsRequest.addHeader(entry.getKey(), entry.getValue());
                            }
                            // A custom hostname verifier and SSL context are only applied when the
                            // params are the HTTPS subtype.
                            if (params instanceof HttpsRequestParams) {
                                httpsRequest.setHostnameVerifier(((HttpsRequestParams) params).getHostnameVerifier());
                                httpsRequest.setSSLContext(((HttpsRequestParams) params).getSSLContext());
                            }
                            response = HttpsDownloadHelper.send(httpsRequest, params.getHttpAttr());
                        } else if ("http".equalsIgnoreCase(scheme)) {
                            response = HttpDownloadHelper.send(request, params.getHttpAttr());
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    Vector<IHttpDownloadListener> vector;
                    // Finishing any keyed request removes its whole group key, so later requests
                    // with that key start a new group; other members already queued keep their own
                    // cache entries and are still sent.
                    if (attr != null && attr.getUniqueKey() != null) {
                        String key = attr.getUniqueKey();
                        synchronized (mMergeMap) {
                            mMergeMap.remove(key);
                            vector = mCacheMap.remove(request);
                        }
                    } else {
                        synchronized (mCacheMap) {
                            vector = mCacheMap.remove(request);
                        }
                    }
                    // A null list means the request was cancelled or its entry was already taken,
                    // so nobody is notified.
                    if (vector != null) {
                        IHttpDownloadListener temp;
                        // Listeners are taken off one at a time and called on this pool thread
                        // outside any lock; a request marked canceled gets onCancel with whatever
                        // response was received, otherwise onData.
                        while (vector.size() > 0) {
                            temp = vector.remove(0);
                            if (temp != null) {
                                if (request.isCanceled()) {
                                    temp.onCancel(request, response);
                                } else {
                                    temp.onData(request, response);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}

/*
 * Gives SDK services the application's cache config, database proxy and context. A service built
 * with a name puts its Handler into the cache's shared handler map under that name. release or
 * releaseByName later cancels that handler's pending work and removes the entry. One static
 * counter, shared by all services, numbers the keys and sequence strings they hand out.
 */
package com.talletia.xinghomecloud.xhcc.sdk.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseService
{

    public BaseService()
    {
        cache = MyApplication.getInstance().getCache();
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        context = MyApplication.getInstance();
    }

    public BaseService(String s, Handler handler1)
    {
        cache = MyApplication.getInstance().getCache();
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        context = MyApplication.getInstance();
        // A second service built with the same name replaces the earlier entry, so releasing
        // either one removes the shared slot.
        cache.getHandlerMap().put(s, handler1);
        name = s;
        handler = handler1;
    }

    public final String nextKey()
    {
        // Example: with the counter at 7 and name "upload", the key is "7,upload" and the counter
        // moves to 8.
        return (new StringBuilder()).append(Integer.toString(sequence.getAndIncrement())).append(",").append(name).toString();
    }

    public static String nextSequence()
    {
        return Integer.toString(sequence.getAndIncrement());
    }

    public final void release()
    {
        LogEx.d(TAG, (new StringBuilder("name:")).append(name).toString());
        // Passing null to removeCallbacksAndMessages clears every pending callback and message of
        // that handler.
        if (!TextUtils.isEmpty(name) && cache.getHandlerMap().get(name) != null)
            cache.getHandlerMap().get(name).removeCallbacksAndMessages(null);
        cache.getHandlerMap().remove(name);
    }

    public final void releaseByName(String s)
    {
        if (!TextUtils.isEmpty(s) && cache.getHandlerMap().get(s) != null)
            cache.getHandlerMap().get(s).removeCallbacksAndMessages(null);
        cache.getHandlerMap().remove(s);
    }

    private static final String TAG = BaseService.class.getSimpleName();
    protected SdkConfig cache;
    protected Context context;
    protected CloudCacheDatabase databaseProxy;
    protected Handler handler;
    protected String name;
    private static final AtomicInteger sequence = new AtomicInteger(1);

}

/*
 * Hands out named fixed-size thread pools through one shared instance, keeping their combined
 * thread count within mMaxThreadNum. getThreadPool records each requested size and then reuses a
 * live pool under that name or builds one sized to the remaining budget. Once the budget is spent,
 * it returns one shared overflow pool of mExtraThreadNum threads. cancelTask shuts a pool down in
 * place, destroy shuts all pools down, and init rebuilds the pools from the recorded sizes.
 */
package com.talletia.androidsdk;

import android.content.Context;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolMgr {

    private static final String LOG_TAG = ThreadPoolMgr.class.getSimpleName();

    /**
     * Default max number of thread
     */
    private static final int THREAD_NUM_MAX_DEFAULT = 10;

    /**
     * Default number of thread when new threadpool create already exceed the max
     */
    private static final int THREAD_NUM_EXTRA_DEFAULT = 3;

    private int mMaxThreadNum = THREAD_NUM_MAX_DEFAULT;
    private int mExtraThreadNum = THREAD_NUM_EXTRA_DEFAULT;
    private Map<String, ExecutorService> mThreadPoolMap = new HashMap<String, ExecutorService>();
    /**
     * Last size asked for under each name. destroy and init keep this map, so init can rebuild
     * from it, and a size here may be larger than the pool actually got.
     */
    private Map<String, Integer> mExpectedPoolNumMap = new HashMap<String, Integer>();
    /**
     * Threads given to named pools so far, checked against mMaxThreadNum; the overflow pool does
     * not count toward it.
     */
    private int mCurrentThreadNum;
    /**
     * Shared overflow pool, created on first need; it is never stored under a name.
     */
    private ExecutorService mExtraEs;
    private Object mPoolLock = new Object();

    private volatile static ThreadPoolMgr mInstance = null;
    public static synchronized ThreadPoolMgr getInstance(){
        if(null == mInstance){
            mInstance = new ThreadPoolMgr();
        }
        return mInstance;
    }

    /**
     * Reset the threadpool
     *
     * 1.Clear and delete all old ones
     * 2.Recreate the new ones depend on the size of every pool
     */
    public synchronized void init(Context context) {
        for (String poolName : mThreadPoolMap.keySet()) {
            ExecutorService executor = mThreadPoolMap.get(poolName);
            if (null != executor) {
                synchronized (mPoolLock) {
                    if (null != executor) {
                        LogEx.i(LOG_TAG, "Shutdown threadpool[" + poolName + "]");
                        executor.shutdownNow();
                    }
                }
            }
        }
        mThreadPoolMap.clear();
        mCurrentThreadNum = 0;

        //Recreate the new ones depend on the size of every pool
        for (String poolName : mExpectedPoolNumMap.keySet()) {
            // Example with mMaxThreadNum 10 and recorded sizes 4 and 8: the first pool gets 4
            // (count 4) and the second is cut to 6 (count 10). The loop then stops at the next
            // name. HashMap order is unspecified, so which pool is cut or skipped can vary between
            // runs.
            int poolNum = mExpectedPoolNumMap.get(poolName);
            if(poolNum > 0){
                if (mMaxThreadNum > 0) {
                    //If not exceed the max
                    if (mCurrentThreadNum + poolNum <= mMaxThreadNum) {
                    mCurrentThreadNum += poolNum;
                    } else if (mCurrentThreadNum < mMaxThreadNum) {
                    //Exceed the max, take the rest
                    poolNum = mMaxThreadNum - mCurrentThreadNum;
                    mCurrentThreadNum = mMaxThreadNum;
                    }else{
                        //Exceed the max
                        break;
                    }
                }
                try {
                    ExecutorService pool = Executors.newFixedThreadPool(poolNum);
                    mThreadPoolMap.put(poolName, pool);
                } catch (IllegalArgumentException e){
                    LogEx.d(LOG_TAG, "Failed to create threadpool[" + poolName + "] " + poolNum + " " + e.getMessage());
                }
            }
        }
    }

    public synchronized ExecutorService getThreadPool(String poolName, int poolNum) {
        ExecutorService pool;
        // The requested size is recorded even when a smaller pool or the overflow pool is
        // returned, so a later init tries the full size again.
        mExpectedPoolNumMap.put(poolName, poolNum);
        if(mThreadPoolMap.containsKey(poolName)){
            pool = mThreadPoolMap.get(poolName);
            if(null != pool && !pool.isShutdown()){
                return  pool;
            }else if(null != pool){
                mThreadPoolMap.remove(poolName);
                // A pool shut down by cancelTask is dropped here, and its core size goes back to
                // the budget before a replacement is built. For newFixedThreadPool the core size
                // is the thread count.
                mCurrentThreadNum -= ((ThreadPoolExecutor) pool).getCorePoolSize();
            }
        }

        // Example with max 10: count 8 and a request of 4 gives a pool of 2 and count 10; the next
        // new request then gets the overflow pool.
        synchronized (mThreadPoolMap){
            //If not existed or deleted, recreate
            if (mCurrentThreadNum + poolNum <= mMaxThreadNum) {
                mCurrentThreadNum += poolNum;
            } else if (mCurrentThreadNum < mMaxThreadNum) {
                poolNum = mMaxThreadNum - mCurrentThreadNum;
                mCurrentThreadNum = mMaxThreadNum;
            } else {
                //Return the overflow one. and only one
                if (null == mExtraEs) {
                    mExtraEs = Executors.newFixedThreadPool(mExtraThreadNum);
                }
                // The overflow pool is not put in mThreadPoolMap, so each later call for this name
                // runs the budget check again.
                return mExtraEs;
            }
            try {
                // A poolNum of zero or less makes newFixedThreadPool throw
                // IllegalArgumentException; the exception is logged and null is returned.
                pool = Executors.newFixedThreadPool(poolNum);
                mThreadPoolMap.put(poolName, pool);
            } catch (IllegalArgumentException e){
                LogEx.d(LOG_TAG, "Failed to create threadpool[" + poolName + "] " + poolNum + " " + e.getMessage());
                pool = null;
            }
        }

        return pool;
    }

    /**
     * Stops the named pool with shutdownNow but leaves it in the map. The next getThreadPool for
     * that name sees it is shut down, returns its threads to the budget and builds a new pool. An
     * unknown name does nothing.
     */
    public void cancelTask(String poolName){
        ExecutorService executor;
        if(mThreadPoolMap.containsKey(poolName)){
            executor = mThreadPoolMap.get(poolName);
            if (null != executor) {
                synchronized (mPoolLock) {
                    if (null != executor) {
                        LogEx.d(LOG_TAG, "Shutdown threadpool[" + poolName + "]");
                        executor.shutdownNow();
                    }
                }
            }
        }
    }

    /**
     * Shuts down every pool, the extra pool included; later getThreadPool calls build new ones.
     */
    public synchronized void destroy() {
        // mExpectedPoolNumMap is kept, so a later init can rebuild the same set of pools.
        synchronized (mThreadPoolMap) {
            for (ExecutorService executor : mThreadPoolMap.values()) {
                executor.shutdownNow();
            }
            mThreadPoolMap.clear();
            mCurrentThreadNum = 0;
            if (null != mExtraEs) {
                mExtraEs.shutdownNow();
                mExtraEs = null;
            }
        }
    }
}

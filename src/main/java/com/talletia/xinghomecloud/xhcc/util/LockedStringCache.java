/*
 * A process-wide map from int ids to strings, guarded by one read-write lock: get calls may run
 * concurrently, while put and remove each run exclusively.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.util.SparseArray;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LockedStringCache {
    static SparseArray<String> cache = new SparseArray<String>();
    static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    static Lock readLock = lock.readLock();
    static Lock writeLock = lock.writeLock();

    /**
     * 取字串
     * @param id 标识Id
     * @return String 对应Id的字串。
     */
    public static final String get(int id) {
        // The initial empty string is always overwritten by cache.get, so an id with no entry
        // returns null.
        String str = "";
        readLock.lock();

        try {
            str = cache.get(id);
        } finally {
            readLock.unlock();
        }

        return str;
    }

    /**
     * 设存字串
     * @param id 标识Id
     * @param str 字串内容
     */
    public static final void put(int id, String str) {
        // The write lock waits until every current reader has released the read lock.
        writeLock.lock();

        try {
            cache.put(id, str);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 删除字串
     * @param id 标识Id
     */
    public static final void remove(int id) {
        writeLock.lock();

        try {
            cache.remove(id);
        } finally {
            writeLock.unlock();
        }
    }
}

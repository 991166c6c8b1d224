/*
 * Thread-safe map of Hc100 entries keyed by their hcId field. getAll exposes the live map itself,
 * so changes callers make to it show up here.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache2;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.util.concurrent.ConcurrentHashMap;

public final class Hc100Cache {
    private ConcurrentHashMap<String, Hc100> entries = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, Hc100> getAll() {
        return entries;
    }

    public final Hc100 get(String key) {
        return entries.get(key);
    }

    /**
     * Null values are ignored. A second value with the same hcId replaces the first.
     */
    public final void put(Hc100 value) {
        if (value != null) {
            entries.put(value.hcId, value);
        }
    }

    public final void remove(String key) {
        entries.remove(key);
    }

    public final void clear() {
        entries.clear();
    }
}

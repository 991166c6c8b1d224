/*
 * Holds a list of Music records that starts empty. getRecords returns the live list, and
 * setRecords swaps in another one, null included.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache2;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.ArrayList;
import java.util.List;

public final class RecordListHolder {
    private List<Music> records = new ArrayList<>();

    public final List<Music> getRecords() {
        return records;
    }

    public final void setRecords(List<Music> records) {
        this.records = records;
    }
}

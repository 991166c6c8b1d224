/*
 * Holds a mutable list of HcFile that starts empty. getItems returns the live list, and setItems
 * replaces it with whatever is passed, null included.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache2;

import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;

import java.util.ArrayList;
import java.util.List;

public final class DataListHolder {
    private List<HcFile> items = new ArrayList<>();

    public final List<HcFile> getItems() {
        return items;
    }

    public final void setItems(List<HcFile> items) {
        this.items = items;
    }
}

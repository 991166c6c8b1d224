/*
 * Holds a replaceable list of SearchCondition. clear empties the current list in place, so a
 * caller still holding it from getItems sees it empty.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache2;

import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;

import java.util.ArrayList;
import java.util.List;

public final class ItemBatch {
    private List<SearchCondition> items = new ArrayList<>();

    public final List<SearchCondition> getItems() {
        return items;
    }

    public final void setItems(List<SearchCondition> items) {
        this.items = items;
    }

    public final void clear() {
        if (items != null) {
            items.clear();
        }
    }
}

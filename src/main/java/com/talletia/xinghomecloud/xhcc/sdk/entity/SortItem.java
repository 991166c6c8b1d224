/*
 * Holds one sort option as a label, key and int priority; unlike GroupItem, priority is not
 * initialised and so starts at 0.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.text.TextUtils;

public final class SortItem {

    private String label = "";

    private String key = "";

    private int priority;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SortItem oo = (SortItem) o;
        // All three fields must match: priority exactly, then label and key with null and empty
        // treated as equal, so a fresh SortItem equals another fresh one.
        if (priority != oo.priority) {
            return false;
        } else if ((TextUtils.isEmpty(label)) ? !TextUtils.isEmpty(oo.label)
                : !label.equals(oo.label)) {
            return false;
        } else if ((TextUtils.isEmpty(key)) ? !TextUtils.isEmpty(oo.key)
                : !key.equals(oo.key)) {
            return false;
        }
        return true;
    }
}

/*
 * Holds one grouping option as a label, a key and an int priority; priority defaults to 98 and
 * both strings to empty.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.text.TextUtils;

public final class GroupItem {

    private String label = "";

    private String key = "";

    private int priority = 98;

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
        GroupItem oo = (GroupItem) o;
        // Priority is compared before the strings. Label and key then match when both are empty,
        // with null counting as empty, or when they are equal, so all three fields take part.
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

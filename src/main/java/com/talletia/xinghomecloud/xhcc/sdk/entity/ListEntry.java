/*
 * Holds one list entry as a code, name and value, but equality rests on the name alone.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.text.TextUtils;

public final class ListEntry {

    private int code = 98;

    private String name = "";

    private String value = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ListEntry oo = (ListEntry) o;
        // Code and value are ignored: entries both named "x" with codes 1 and 2 are equal, and a
        // null name equals an empty one.
        if ((TextUtils.isEmpty(name)) ? !TextUtils.isEmpty(oo.name)
                : !name.equals(oo.name)) {
            return false;
        }
        return true;
    }
}

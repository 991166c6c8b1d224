/*
 * Holds one filter option as a code with a name and a value, compared by all three; a new instance
 * starts with code 98 and empty strings.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.text.TextUtils;

public final class FilterItem {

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
        FilterItem oo = (FilterItem) o;
        // The code must match first. Name and value are then compared with null and empty treated
        // as the same, so a null name equals "" but "a" never equals null.
        if (code != oo.code) {
            return false;
        } else if ((TextUtils.isEmpty(name)) ? !TextUtils.isEmpty(oo.name)
                : !name.equals(oo.name)) {
            return false;
        } else if ((TextUtils.isEmpty(value)) ? !TextUtils.isEmpty(oo.value)
                : !value.equals(oo.value)) {
            return false;
        }
        return true;
    }

}

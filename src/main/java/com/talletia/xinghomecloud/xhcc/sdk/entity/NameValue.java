/*
 * Holds one string key and one string value, both null until set; equality is Object identity.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public final class NameValue {
    private String key;
    private String value;

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}

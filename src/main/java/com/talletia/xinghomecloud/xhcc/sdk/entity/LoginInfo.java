package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * The box last logged in to, as the box list keeps it.
 */
public class LoginInfo {
    private String hcId;
    private String hcName;

    public String getHcId() {
        return hcId;
    }

    public void setHcId(String hcId) {
        this.hcId = hcId;
    }

    public String getHcName() {
        return hcName;
    }

    public void setHcName(String hcName) {
        this.hcName = hcName;
    }
}

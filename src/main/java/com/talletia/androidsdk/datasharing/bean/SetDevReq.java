package com.talletia.androidsdk.datasharing.bean;

/**
 * Choice of the device to use (/devs/setdevice).
 */
public class SetDevReq extends BaseReq {
    private String hcid;

    public String getHcid() {
        return hcid;
    }

    public void setHcid(String hcid) {
        this.hcid = hcid;
    }
}

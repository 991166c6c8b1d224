/*
 * A mutable record for one device. Its fields have the same names as the parallel lists of
 * LANDevListRsp, so one entry of that response can be copied into it field by field. Every getter
 * returns null until its setter has run. All values, ports included, are kept as strings, and
 * callers parse them themselves.
 */
package com.talletia.androidsdk.datasharing.bean;

/**
 * One device of the LAN device list with its abilities ("1" = has it) and ports.
 */
public class LANHCAbilityDevice {
    private String seq;
    private String devicename;
    private String ipaddr;
    private String hcid;
    /**
     * These three hold the ability flags. Compare them as "1".equals(value), which also copes with
     * a null value: any text other than "1" means the ability is missing.
     */
    private String hcability;
    private String storageability;
    private String downloadablility;
    /**
     * Ports are text, such as "8080". Integer.parseInt throws on null or on a non-number, so check
     * a port before parsing it.
     */
    private String hcabilityport;
    private String hcdownloadport;
    private String devusedstatus;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getHcid() {
        return hcid;
    }

    public void setHcid(String hcid) {
        this.hcid = hcid;
    }

    public String getHcability() {
        return hcability;
    }

    public void setHcability(String hcability) {
        this.hcability = hcability;
    }

    public String getStorageability() {
        return storageability;
    }

    public void setStorageability(String storageability) {
        this.storageability = storageability;
    }

    public String getDownloadablility() {
        return downloadablility;
    }

    public void setDownloadablility(String downloadablility) {
        this.downloadablility = downloadablility;
    }

    public String getHcabilityport() {
        return hcabilityport;
    }

    public void setHcabilityport(String hcabilityport) {
        this.hcabilityport = hcabilityport;
    }

    public String getHcdownloadport() {
        return hcdownloadport;
    }

    public void setHcdownloadport(String hcdownloadport) {
        this.hcdownloadport = hcdownloadport;
    }

    public String getDevusedstatus() {
        return devusedstatus;
    }

    public void setDevusedstatus(String devusedstatus) {
        this.devusedstatus = devusedstatus;
    }
}

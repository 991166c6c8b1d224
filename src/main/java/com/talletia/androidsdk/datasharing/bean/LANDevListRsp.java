/*
 * Holds the box's answer to a device-list query. The class has getters only, and nothing in it
 * sets a field, so every field stays null until something outside the class fills it. Nothing here
 * checks that devcount is a number or that the lists are that long, so a reader should bound its
 * index by the sizes of the lists it uses.
 */
package com.talletia.androidsdk.datasharing.bean;

import java.util.List;

/**
 * LAN device list as the box sends it: devcount entries in parallel lists.
 */
public class LANDevListRsp {
    /**
     * Any of these stays null when the answer lacks it; seq carries the sequence the box echoes
     * back from the request.
     */
    private String returncode;
    private String errormsg;
    private String seq;
    private String devcount;
    /**
     * Any list may be null when its field is absent, so code pairing entries across lists must
     * check each list for null and length.
     */
    private List<String> devicename;
    private List<String> ipaddr;
    private List<String> hcid;
    private List<String> hcability;
    private List<String> storageability;
    private List<String> downloadablility;
    private List<String> hcabilityport;
    private List<String> hcdownloadport;
    private List<String> devusedstatus;

    public String getReturncode() {
        return returncode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public String getSeq() {
        return seq;
    }

    public String getDevcount() {
        return devcount;
    }

    public List<String> getDevicename() {
        return devicename;
    }

    public List<String> getIpaddr() {
        return ipaddr;
    }

    public List<String> getHcid() {
        return hcid;
    }

    public List<String> getHcability() {
        return hcability;
    }

    public List<String> getStorageability() {
        return storageability;
    }

    public List<String> getDownloadablility() {
        return downloadablility;
    }

    public List<String> getHcabilityport() {
        return hcabilityport;
    }

    public List<String> getHcdownloadport() {
        return hcdownloadport;
    }

    public List<String> getDevusedstatus() {
        return devusedstatus;
    }
}

/*
 * Stand-in for the mCloud SDK's database version record (com.huawei.mcs, which no registry serves):
 * the row id, the version and the description (the XML the tables were made from).
 */
package com.huawei.mcs.base.database;

public final class GlobalDBVerInfo {
    private int id;
    private String globalDBVer, desc;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getGlobalDBVer() {
        return globalDBVer;
    }

    public void setGlobalDBVer(String globalDBVer) {
        this.globalDBVer = globalDBVer;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

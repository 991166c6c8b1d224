/*
 * Read-only holder of a found resource's id, name, size, cover picture and link: the class has
 * getters only and never assigns its fields, so a new instance returns null from each.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * A resource found by the online search.
 */
public class SearchResultInfo {
    private String id;
    private String name;
    private String size;
    private String picUrl;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}

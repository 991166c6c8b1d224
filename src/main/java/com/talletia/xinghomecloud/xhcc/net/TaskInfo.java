/*
 * Holds one media entry (name, path, thumbnail, date and size) and exposes it through MediaItem.
 */
package com.talletia.xinghomecloud.xhcc.net;

import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaItem;

public final class TaskInfo implements MediaItem {

    private String name;
    private String path;
    private String thumb;
    private String date;
    /**
     * Size is an int, so it cannot hold values above 2147483647.
     */
    private int size;

    public final String getDate() {
        return date;
    }

    public final void setDate(String str) {
        date = str;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int i) {
        size = i;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String str) {
        name = str;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String str) {
        path = str;
    }

    public final String getThumb() {
        return thumb;
    }

    public final void setThumb(String str) {
        thumb = str;
    }

    /**
     * The title is the name itself; there is no separate title field.
     */
    public final String getTitle() {
        return name;
    }

    /**
     * Returns the same value as getThumb.
     */
    @Override
    public final String getThumbnail() {
        return thumb;
    }
}

package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * An item of the online resource grid: a name and a cover picture.
 */
public interface MediaItem {
    String getName();

    String getThumbnail();
}

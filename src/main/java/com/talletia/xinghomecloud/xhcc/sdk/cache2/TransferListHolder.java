/*
 * Holds two independent lists, Photo items and MediaFolder transferItems, each starting empty. The
 * getters return the live lists, and the setters swap them wholesale, null included.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache2;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.MediaFolder;

import java.util.ArrayList;
import java.util.List;

public final class TransferListHolder {
    private List<Photo> items = new ArrayList<>();
    private List<MediaFolder> transferItems = new ArrayList<>();

    public final List<MediaFolder> getTransferItems() {
        return transferItems;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public final void setTransferItems(List<MediaFolder> items) {
        transferItems = items;
    }

    public final List<Photo> getItems() {
        return items;
    }

    public final void setItems(List<Photo> items) {
        this.items = items;
    }
}

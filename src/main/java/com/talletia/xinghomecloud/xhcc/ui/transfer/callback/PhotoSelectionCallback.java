/*
 * Callback that receives the current list of selected photos whenever the selection changes.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.callback;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

public interface PhotoSelectionCallback {
    public void onSelectionChanged(List<Photo> selectedPhotos);
}

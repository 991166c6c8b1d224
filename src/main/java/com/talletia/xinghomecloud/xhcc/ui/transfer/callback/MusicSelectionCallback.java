/*
 * Callback that receives the current list of selected music items whenever the selection changes.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.callback;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.List;

public interface MusicSelectionCallback {
	public void onSelectionChanged(List<Music> selectedPhotos);
}

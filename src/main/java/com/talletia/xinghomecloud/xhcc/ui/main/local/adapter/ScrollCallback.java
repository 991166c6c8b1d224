/*
 * Receives scroll states and visible windows forwarded by LocalAlbumPhotoAdapter.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

public interface ScrollCallback {
	void onScrollStateChanged(int scrollState);

	void onScroll(int firstVisibleIndex, int pageSize, int totalCount);
}

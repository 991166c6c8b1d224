/*
 * Callback that MusicListAdapter.toggleSelection invokes after an item's selection changes.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

public abstract interface MusicSelectionListener {

	/**
	 * 选择状态发生改变
	 */
	public void onSelectionChanged();
}

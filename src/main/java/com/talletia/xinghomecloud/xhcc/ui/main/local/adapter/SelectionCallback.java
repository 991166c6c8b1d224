package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

/**
 * listener for selecting photo/phone dir
 */
public interface SelectionCallback {

	/**
	 * Called after a file's selected flag and the selected list both change.
	 */
	void onSelectionChanged();
}

package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

/**
 * Called when a file row is checked (true) or unchecked (false), with the file's full path.
 */
public abstract interface OnSelectionChangeListener {
	/**
	 * 改变监听方法
	 * 
	 * @param paramBoolean
	 * @param paramString
	 */
	public abstract void onSelectionChanged(boolean paramBoolean, String paramString);
}

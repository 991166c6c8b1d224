/*
 * Fired by selectChild and by taps on a row's select area.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

public interface OnDataChangeListener {
	public void onDataChanged();
}

/*
 * Pairs a relative path with a selected flag for list rows, and new items start unselected. With
 * no equals override, two items with the same path stay separate list entries.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.model;

public final class SelectableItem {
	private boolean selected;
	private String path;

	public SelectableItem(String path) {
		this.path = path;
		this.selected = false;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean paramBoolean) {
		selected = paramBoolean;
	}

	public final String getPath() {
		return this.path;
	}
}

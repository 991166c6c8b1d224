/*
 * Holds one album folder: its path, a display name derived from it, a title, an item count, a
 * selected flag and a list of Photo entries. Equality and hashing use only the path, lowercased in
 * the default locale. Lists therefore treat two folders whose paths differ only in case as the
 * same folder.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.model;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MediaFolder implements Serializable {
	private String path;
	private String title;
	private String name;
	private int count;
	private boolean selected;
	private List<Photo> files = new ArrayList<Photo>();

	public final String getPath() {
		return this.path;
	}

	public final void setPath(String path) {
		this.path = path;
		// The name keeps the last slash, so /sdcard/DCIM gives /DCIM. A path with no slash throws,
		// because substring receives -1.
		int lastIndexOf = this.path.lastIndexOf("/");
		this.name = this.path.substring(lastIndexOf);
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getName() {
		return this.name;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns the field itself, so photos added to the result land in this folder.
	 */
	public final List<Photo> getFiles() {
		return this.files;
	}

	public final int hashCode() {
		int result;
		if (this.path == null) {
			result = 0;
		} else {
			result = this.path.toLowerCase(Locale.getDefault()).hashCode();
		}
		// A null path hashes to 31. Equal folders still hash alike, because equals lowercases both
		// paths the same way.
		return result + 31;
	}

	public final boolean equals(Object paramObject) {
		boolean bool = true;
		if (this == paramObject) {
			return bool;
		}
		if (paramObject == null) {
			return false;
		}
		if (getClass() != paramObject.getClass()) {
			return false;
		}
		MediaFolder mediaFolder = (MediaFolder) paramObject;
		if (this.path == null) {
			if (mediaFolder.path != null) {
				return false;
			}
		} else if (mediaFolder.path == null || !this.path.toLowerCase(Locale.getDefault()).equals(mediaFolder.path.toLowerCase(Locale.getDefault()))) {
			return false;
		}
		return bool;
	}
}

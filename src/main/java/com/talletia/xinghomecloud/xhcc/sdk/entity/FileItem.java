/*
 * Carries one file entry as four strings and a selection flag; every field starts null and no
 * setter checks its value.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * <p/>
 * FileItem实体
 */
public final class FileItem {
	private String title;
	/**
	 * Boxed Boolean: getSelected() returns null until setSelected runs, and unboxing that null
	 * into a boolean throws NullPointerException.
	 */
	private Boolean selected;
	private String name;
	private String path;
	private String hcId;

	public final Boolean getSelected() {
		return selected;
	}

	public final void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getHcId() {
		return hcId;
	}

	public final void setHcId(String hcId) {
		this.hcId = hcId;
	}

}

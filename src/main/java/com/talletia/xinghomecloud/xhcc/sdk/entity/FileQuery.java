package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.util.List;

/**
 * <p/>
 * 类说明：媒体查询
 */
public final class FileQuery {
	/**
	 * Every string field starts empty, so its getter returns "" until set. The setters store
	 * whatever they are given, null included.
	 */
	private String name = "";
	/**
	 * Unlike the string fields, this starts null. The setter keeps the caller's list itself, so
	 * later changes to that list show here.
	 */
	private List<String> items;
	private String path = "";
	private String mimeType = "";
	private String parentPath = "";
	private String hcId = "";
	private String sortOrder = "";
	private String filter = "";
	private String keyword = "";
	private String cursor = "";
	/**
	 * Page size is kept as text and handed back unchanged; nothing here checks that it is numeric.
	 */
	private String pageSize = "";
	private String pageToken = "";
	private String userId = "";
	private String token = "";

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final List<String> getItems() {
		return items;
	}

	public final void setItems(List<String> items) {
		this.items = items;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final String getParentPath() {
		return parentPath;
	}

	public final void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public final String getHcId() {
		return hcId;
	}

	public final void setHcId(String hcId) {
		this.hcId = hcId;
	}

	/**
	 * @return the keyword
	 */
	public final String getKeyword() {
		return keyword;
	}

	/**
	 * @param keyword
	 *            the keyword to set
	 */
	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * @return the filter
	 */
	public final String getFilter() {
		return filter;
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	public final void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * @return the cursor
	 */
	public final String getCursor() {
		return cursor;
	}

	/**
	 * @param cursor
	 *            the cursor to set
	 */
	public final void setCursor(String cursor) {
		this.cursor = cursor;
	}

	/**
	 * @return the pageSize
	 */
	public final String getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public final void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the pageToken
	 */
	public final String getPageToken() {
		return pageToken;
	}

	/**
	 * @param pageToken
	 *            the pageToken to set
	 */
	public final void setPageToken(String pageToken) {
		this.pageToken = pageToken;
	}

	/**
	 * @return the sortOrder
	 */
	public final String getSortOrder() {
		return sortOrder;
	}

	/**
	 * @param orderBy
	 *            the sortOrder to set
	 */
	public final void setSortOrder(String orderBy) {
		// The parameter is named orderBy but fills sortOrder.
		this.sortOrder = orderBy;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}
}

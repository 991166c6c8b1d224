/*
 * Represents a search request as a keyword, device id, path and category, plus five lists of
 * chosen types, tags, sizes, filters and sources; a selected flag sits outside comparison. equals
 * runs a fixed chain: keyword, then matchDeviceId, matchPath, matchCategory, matchTypes,
 * matchTags, matchSizes, matchFilters and matchSources. Each step returns false at the first
 * mismatch or hands on to the next. The list checks use containsAll, so they depend on the equals
 * of ListEntry, FilterTag, SortItem, FilterItem and GroupItem.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public final class SearchCondition {

    /**
     * Not consulted by equals, so two conditions that differ only in this flag compare equal.
     */
    private boolean selected = false;

    private String keyword = "";

    private String deviceId = "";

    private String path = "";

    private String category = "";

    /**
     * The lists start empty and every match step calls isEmpty on them, so a setter must not be
     * given null or equals will throw NullPointerException.
     */
    private ArrayList<ListEntry> types = new ArrayList<ListEntry>();
    private ArrayList<FilterTag> tags = new ArrayList<FilterTag>();
    private ArrayList<SortItem> sizes = new ArrayList<SortItem>();
    private ArrayList<FilterItem> filters = new ArrayList<FilterItem>();
    private ArrayList<GroupItem> sources = new ArrayList<GroupItem>();

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Like the other list getters, returns the stored list itself rather than a copy, so changes
     * made through it affect what equals sees.
     */
    public ArrayList<GroupItem> getSources() {
        return sources;
    }

    public void setSources(ArrayList<GroupItem> sources) {
        this.sources = sources;
    }

    public ArrayList<FilterItem> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<FilterItem> filters) {
        this.filters = filters;
    }

    public ArrayList<SortItem> getSizes() {
        return sizes;
    }

    public void setSizes(ArrayList<SortItem> sizes) {
        this.sizes = sizes;
    }

    public ArrayList<FilterTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<FilterTag> tags) {
        this.tags = tags;
    }

    public ArrayList<ListEntry> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<ListEntry> types) {
        this.types = types;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private boolean matchDeviceId(SearchCondition oo) {
        // Goes on only when both ids are empty, with null counting as empty, or both are
        // non-empty; one empty and one set ends in false.
        if ((!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(oo.deviceId))
                || (TextUtils.isEmpty(deviceId) && TextUtils
                        .isEmpty(oo.deviceId))) {
            if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(oo.deviceId)) {
                return matchPath(oo);
            } else if (deviceId.equals(oo.deviceId)) {
                return matchPath(oo);
            }
        }
        return false;
    }

    private boolean matchPath(SearchCondition oo) {
        if ((!TextUtils.isEmpty(path) && !TextUtils.isEmpty(oo.path))
                || (TextUtils.isEmpty(path) && TextUtils.isEmpty(oo.path))) {
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(oo.path)) {
                return matchCategory(oo);
            } else if (path.equals(oo.path)) {
                return matchCategory(oo);
            }
        }
        return false;
    }

    private boolean matchCategory(SearchCondition oo) {
        if ((!TextUtils.isEmpty(category) && !TextUtils.isEmpty(oo.category))
                || (TextUtils.isEmpty(category) && TextUtils
                        .isEmpty(oo.category))) {
            if (TextUtils.isEmpty(category) && TextUtils.isEmpty(oo.category)) {
                return matchTypes(oo);
            } else if (category.equals(oo.category)) {
                return matchTypes(oo);
            }
        }
        return false;
    }

    private boolean matchTypes(SearchCondition oo) {
        // Order and duplicates do not matter: with this.types holding A and other.types holding B
        // and A, containsAll is true and the chain continues.
        if ((!types.isEmpty() && !oo.types.isEmpty())
                || (types.isEmpty() && oo.types.isEmpty())) {
            if (types.isEmpty() && oo.types.isEmpty()) {
                return matchTags(oo);
            } else if (oo.types.containsAll(types)) {
                return matchTags(oo);
            }
        }
        return false;
    }

    private boolean matchTags(SearchCondition oo) {
        if ((!tags.isEmpty() && !oo.tags.isEmpty())
                || (tags.isEmpty() && oo.tags.isEmpty())) {
            if (tags.isEmpty() && oo.tags.isEmpty()) {
                return matchSizes(oo);
            } else if (oo.tags.containsAll(tags)) {
                return matchSizes(oo);
            }
        }
        return false;
    }

    private boolean matchSizes(SearchCondition oo) {
        if ((!sizes.isEmpty() && !oo.sizes.isEmpty())
                || (sizes.isEmpty() && oo.sizes.isEmpty())) {
            if (sizes.isEmpty() && oo.sizes.isEmpty()) {
                return matchFilters(oo);
            } else if (oo.sizes.containsAll(sizes)) {
                return matchFilters(oo);
            }
        }
        return false;
    }

    private boolean matchFilters(SearchCondition oo) {
        if ((!filters.isEmpty() && !oo.filters.isEmpty())
                || (filters.isEmpty() && oo.filters.isEmpty())) {
            if (filters.isEmpty() && oo.filters.isEmpty()) {
                return matchSources(oo);
            } else if (oo.filters.containsAll(filters)) {
                return matchSources(oo);
            }
        }
        return false;
    }

    private boolean matchSources(SearchCondition oo) {
        if ((!sources.isEmpty() && !oo.sources.isEmpty())
                || (sources.isEmpty() && oo.sources.isEmpty())) {
            if (sources.isEmpty() && oo.sources.isEmpty()) {
                return true;
            } else if (oo.sources.containsAll(sources)) {
                return true;
            }
        }
        return false;
    }

    // Strings must both be empty or be equal; lists must both be empty or
    // the other's list must contain all of this one's entries.
    @Override
    public boolean equals(Object o) {
        // The same object matches without walking the chain.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SearchCondition oo = (SearchCondition) o;
        // Keyword is the first link: "cat" against "cat" goes on to matchDeviceId, while "cat"
        // against an empty keyword returns false at once.
        if ((!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(oo.keyword))
                || (TextUtils.isEmpty(keyword) && TextUtils
                        .isEmpty(oo.keyword))) {
            if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(oo.keyword)) {
                return matchDeviceId(oo);
            } else if (keyword.equals(oo.keyword)) {
                return matchDeviceId(oo);
            }
        }
        return false;
    }
}

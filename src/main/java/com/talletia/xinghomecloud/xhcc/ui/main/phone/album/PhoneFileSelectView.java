package com.talletia.xinghomecloud.xhcc.ui.main.phone.album;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

/**
 * Multi selection list view.
 */
public interface PhoneFileSelectView {
    /**
     * Photo or video list that supports edit mode, whole-list selection, deletion and upload of
     * the selection, detail, and a new list.
     */
    void updateList(List<Photo> photoList);

    void setSelectMode(boolean enable);

    void startEditMode();

    void endEditMode();

    int getSelectedCount();

    Photo getCurrentItem();

    void deleteSelected();

    void uploadSelected(String folderId);

    void showDetail();

    void playOnTv();

    void clearAll();
}

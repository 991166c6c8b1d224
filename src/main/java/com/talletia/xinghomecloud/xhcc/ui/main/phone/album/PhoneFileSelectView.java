package com.talletia.xinghomecloud.xhcc.ui.main.phone.album;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

/**
 * Multi selection list view.
 */
public interface PhoneFileSelectView {
    /**
     * Photo list that supports edit mode, single and whole-list selection, deletion of the
     * selection, and refresh.
     */
    void setSelectedPath(String selectedPath);

    void setItems(List<Photo> photoList);

    void setEditMode(boolean editMode);

    void selectAll();

    void refresh();

    void clearSelection();

    int getSelectedCount();

    void resetSelection();

    Photo getSelectedPhoto();

    void deleteSelected();

    void updateSelectAllState();
}

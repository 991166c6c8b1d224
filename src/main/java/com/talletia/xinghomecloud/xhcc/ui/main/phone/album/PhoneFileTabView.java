package com.talletia.xinghomecloud.xhcc.ui.main.phone.album;

/**
 * Phone file tab view.
 */
public interface PhoneFileTabView {
    /**
     * The music tab as its host activity drives it: loading, edit mode and selection, detail,
     * upload and delete of the selection.
     */
    void onQueryIndex(int index);

    void setSelectMode(boolean select);

    void selectAll();

    void cancelSelection();

    int getSelectedCount();

    void showMusicDetail();

    void uploadSelected(String destFolder);

    void deleteSelected();
}

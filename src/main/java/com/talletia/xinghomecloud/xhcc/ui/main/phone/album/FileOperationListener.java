package com.talletia.xinghomecloud.xhcc.ui.main.phone.album;

/**
 * The phone folder tab as its host activity drives it: edit mode and selection, upload and
 * delete of the selection, stepping back, sorting, reloading and the storage list.
 */
public interface FileOperationListener {
    void setEditMode(boolean editMode);

    void enterEditMode();

    void exitEditMode();

    void toggleDiskList();

    void uploadSelected(String targetLabel);

    void deleteSelected();

    String getSharePath();

    void goBack();

    void sortByTime();

    void sortByName();

    void reloadCurrent();
}

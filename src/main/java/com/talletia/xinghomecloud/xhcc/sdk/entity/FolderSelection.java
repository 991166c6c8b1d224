/*
 * A data holder for one folder-like entry: an int file count, an id, name and path, and two string
 * lists of selected ids and names. Only the count is numeric and it defaults to 0. The other
 * fields stay null until set, and the list setters keep the caller's ArrayList itself rather than
 * a copy.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.util.ArrayList;

/**
 * One entry of the album classes reply (faces, places, starred, physical albums, folders).
 */
public class FolderSelection {
    private int fileCount;
    private String folderId;
    private String folderName;
    private String folderPath;
    /**
     * The two lists are kept side by side, but nothing here keeps their lengths or order matched.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<String> selectedNames;

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ArrayList<String> getSelectedNames() {
        return selectedNames;
    }

    public void setSelectedNames(ArrayList<String> selectedNames) {
        this.selectedNames = selectedNames;
    }
}

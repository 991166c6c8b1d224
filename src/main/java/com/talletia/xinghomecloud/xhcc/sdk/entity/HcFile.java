/*
 * Mutable record of one box entry, filled field by field through setters, with isFile telling
 * files from folders. Equality rests on pathName alone, so hash-based collections and contains
 * checks merge entries at the same path whatever their other fields hold. Folder entries reuse the
 * thumbnail-url slot for their item count, so two accessor pairs read and write one field. All
 * fields are strings, a long or booleans, so an instance can be written whole with Java
 * serialization, selection state included.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.io.Serializable;

/**
 * A file or folder on the box, as the folder and album-folder replies give it.
 */
public class HcFile implements Serializable {
    /**
     * False by default, so an entry whose setIsFile is never called reports isFile() as false.
     */
    private boolean isFile;

    /**
     * Selection state for the list views.
     */
    private boolean isSelected;

    private String fileId;
    private String fileName;
    private String folderName;
    private String pathName;
    /**
     * Size arrives as text, not a number; anything that sorts or sums sizes has to parse it and
     * cope with null.
     */
    private String fileSize;
    /**
     * A numeric time kept beside the text modifyTime; the two are set separately and nothing here
     * keeps them in step.
     */
    private long timestamp;
    private String modifyTime;
    private String folder;
    private String folderPath;
    private String folderId;
    private String parentId;
    private String thumbNailPath;
    private String thumbNailUrl;
    private String urlWgetPath;
    private String downloadUrl;
    private String localName;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /** A folder's item count: the folder reply carries it in the thumbnail-url field. */
    public String getChildCount() {
        return thumbNailUrl;
    }

    /**
     * Writes the same field as setThumbNailUrl: calling setChildCount("12") and then
     * setThumbNailUrl(url) leaves getChildCount() returning url, so whichever setter runs last
     * wins.
     */
    public void setChildCount(String childCount) {
        this.thumbNailUrl = childCount;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /** One entry of a drive: a listing's overlapping pages name it twice (McloudFileActivity skips the repeat). */
    @Override
    public boolean equals(Object o) {
        // True for the same object or a matching non-null pathName; all other fields are ignored.
        // Two entries at "/Music/a.mp3" with different fileId are equal, while an entry whose
        // pathName is null equals only itself, even against another null-path entry.
        return this == o || o instanceof HcFile && pathName != null && pathName.equals(((HcFile) o).pathName);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: equal paths give equal hashes, and a null path falls back to the
        // identity hash, matching the identity-only equality in that case.
        return pathName == null ? System.identityHashCode(this) : pathName.hashCode();
    }
}

/*
 * A plain data holder with no logic. It holds three string lists (folder ids, file names, file
 * paths) and single strings for an owner, a folder's id, path, name and parent, paging values,
 * backup counts, the current file name, status, cloud drive type, and error and return codes.
 * Every value is kept as a String, counts and page size included, so callers parse numbers
 * themselves. Each field stays null until its setter runs.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.util.List;

/**
 * Backup state and progress replies (phone album backup, cloud-drive backup), field by field as the handler fills them.
 */
public class DirectoryPage {
    private List<String> folderIds;
    private List<String> fileNames;
    private List<String> filePaths;
    /**
     * The owner and folder fields are independent strings; nothing links folderId to the folderIds
     * list.
     */
    private String ownerId;
    private String folderId;
    private String folderPath;
    private String folderName;
    private String parentId;
    private String sortOrder;
    /**
     * Page token and size are strings too, so a size such as "20" must be parsed by whoever reads
     * it.
     */
    private String pageToken;
    private String pageSize;
    private String errorCode;
    /**
     * The three counts are strings. For example, backup "10" with success "7" and fail "3" only
     * add up once parsed, and nothing here checks that they do.
     */
    private String backupFileCount;
    private String successFileCount;
    private String failFileCount;
    private String currentFileName;
    private String status;
    private String cloudDriveType;
    /**
     * errorCode and returnCode are separate fields, each set on its own; neither is derived from
     * the other.
     */
    private String returnCode;

    public List<String> getFolderIds() {
        return folderIds;
    }

    /**
     * Stores the given reference, not a copy, so later changes to the caller's list show through
     * the getter. Null is accepted and returned as is.
     */
    public void setFolderIds(List<String> folderIds) {
        this.folderIds = folderIds;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getBackupFileCount() {
        return backupFileCount;
    }

    public void setBackupFileCount(String backupFileCount) {
        this.backupFileCount = backupFileCount;
    }

    public String getSuccessFileCount() {
        return successFileCount;
    }

    public void setSuccessFileCount(String successFileCount) {
        this.successFileCount = successFileCount;
    }

    public String getFailFileCount() {
        return failFileCount;
    }

    public void setFailFileCount(String failFileCount) {
        this.failFileCount = failFileCount;
    }

    public String getCurrentFileName() {
        return currentFileName;
    }

    public void setCurrentFileName(String currentFileName) {
        this.currentFileName = currentFileName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCloudDriveType() {
        return cloudDriveType;
    }

    public void setCloudDriveType(String cloudDriveType) {
        this.cloudDriveType = cloudDriveType;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}

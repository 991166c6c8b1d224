/*
 * Flat mutable holder for the values a backup reply carries, from source path, counts and status
 * to folder and media descriptions. Every field is a String with a plain getter and setter.
 * Nothing is parsed, checked or defaulted, so a new instance returns null everywhere and numeric
 * values stay text until a caller converts them.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * Box backup settings and progress (box to disk, box to the mCloud drive), as the backup replies give them.
 */
public class ShareInfo {
    private String srcPathName;
    /**
     * Counts arrive as text; turning totalCount or prevSuccessCount into a number needs a parse
     * that copes with null and non-numeric input.
     */
    private String totalCount;
    /**
     * Read back as the same text that was set; this class defines no set of allowed status values.
     */
    private String status;
    private String prevBackupTime;
    private String prevSuccessCount;
    /**
     * Also text: a ratio such as currentNum "30" against sum "120" (25%) needs both parsed, and a
     * sum of "0" or null must be caught before dividing.
     */
    private String currentNum;
    private String sum;
    /**
     * Speed is kept as the reply's text, with no unit conversion here.
     */
    private String curBackupSpeed;
    private String userName;
    /**
     * Stored and returned exactly as given, with no masking or encoding in this class.
     */
    private String password;
    private String folderId;
    private String folderName;
    /**
     * pathName, fileSize and fileType describe a single entry alongside the folder fields; all are
     * text as received.
     */
    private String pathName;
    private String fileSize;
    private String fileType;
    /**
     * The media fields from title to ownerName are independent of the backup counters; setting one
     * never touches another.
     */
    private String title;
    private String artist;
    private String duration;
    private String description;
    private String coverUrl;
    private String createTime;
    private String ownerName;

    public String getSrcPathName() {
        return srcPathName;
    }

    public void setSrcPathName(String srcPathName) {
        this.srcPathName = srcPathName;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrevBackupTime() {
        return prevBackupTime;
    }

    public void setPrevBackupTime(String prevBackupTime) {
        this.prevBackupTime = prevBackupTime;
    }

    public String getPrevSuccessCount() {
        return prevSuccessCount;
    }

    public void setPrevSuccessCount(String prevSuccessCount) {
        this.prevSuccessCount = prevSuccessCount;
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(String currentNum) {
        this.currentNum = currentNum;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getCurBackupSpeed() {
        return curBackupSpeed;
    }

    public void setCurBackupSpeed(String curBackupSpeed) {
        this.curBackupSpeed = curBackupSpeed;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}

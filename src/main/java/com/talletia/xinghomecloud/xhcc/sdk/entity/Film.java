/*
 * Describes one video on a device, with its file, thumbnail, series and upload details. As a
 * MediaItem it exposes fileName as its name and thumbNailUrl as its thumbnail. Most fields are
 * private with getters and setters, while a few, such as fileName, fileUrl and fileSize, are
 * public and assigned directly. Identity is fileId alone, used by both equals and hashCode.
 * toContentValues turns the record into a ContentValues row keyed by lowercase column names,
 * adding an hcid from the shared SdkConfig.hc100Primary when that holds a non-empty hcId.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

import java.io.Serializable;

public final class Film implements MediaItem, Serializable {

    /**
     * Public mutable selection flag that is not part of equals, hashCode or the ContentValues row,
     * so toggling it never changes identity.
     */
    public boolean isSelected = false;// 用于选择

    private String uuid;// 标识 每台设备上的文件唯一标识

    private String version;// 设备版本号

    private String videoTitle;// 标题

    private String resourceId;

    private String star;// 是否收藏

    private String originalUploadTime;// 媒体上传给云的时间

    private String clientUploadTime;// 客户端触发上传时间

    /**
     * Kept as a long and separate from the public text field fileSize; neither value is derived
     * from the other here.
     */
    private long originalFileSize;// 客户端视频文件大小

    private String fileId;// 媒体 文件Id

    private String filePath;

    private String fileType;// 媒体类型

    private String srcFrom; // 媒体来源

    private String thumbNailPath;

    private String thumbNailName;

    private String thumbNailId;

    private String serialName; // 剧集名称

    private String serialPath; // 剧集所在路径

    /**
     * Defaults to "0" rather than null, so a Film built without a series type still writes "0" to
     * the serialtype column.
     */
    private String serialType = "0"; // 表明媒体所属类别，是否为剧集

    private String serialNum; // 剧集或专辑含有媒体个数

    private String serialNow; // 剧集中第N个

    private String serialNo;

    private String urlWgetPath;

    private int mediaType;

    public int type;

    public String fileSize;

    public String fileName;

    public String fileUrl;

    public String thumbNailUrl;

    public String fileActor;

    public String fileDirector;

    private String fileSource;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setOriginalUploadTime(String originalUploadTime) {
        this.originalUploadTime = originalUploadTime;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getOriginalUploadTime() {
        return originalUploadTime;
    }

    public String getClientUploadTime() {
        return clientUploadTime;
    }

    public void setClientUploadTime(String clientUploadTime) {
        this.clientUploadTime = clientUploadTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSrcFrom() {
        return srcFrom;
    }

    public void setSrcFrom(String srcFrom) {
        this.srcFrom = srcFrom;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public String getThumbNailName() {
        return thumbNailName;
    }

    public void setThumbNailName(String thumbNailName) {
        this.thumbNailName = thumbNailName;
    }

    public String getThumbNailId() {
        return thumbNailId;
    }

    public void setThumbNailId(String thumbNailId) {
        this.thumbNailId = thumbNailId;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getSerialPath() {
        return serialPath;
    }

    public void setSerialPath(String serialPath) {
        this.serialPath = serialPath;
    }

    public String getSerialType() {
        return serialType;
    }

    public void setSerialType(String serialType) {
        this.serialType = serialType;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getSerialNow() {
        return serialNow;
    }

    public void setSerialNow(String serialNow) {
        this.serialNow = serialNow;
    }

    private boolean flag = false;

    public Film() {

    }

    @Override
    public int hashCode() {
        // Hashes fileId only, matching equals; with fileId null the result is 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fileId == null) ? 0 : fileId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Film other = (Film) obj;
        // Two Films whose fileId is null compare equal whatever their other fields hold; otherwise
        // String.equals on fileId decides.
        if (fileId == null) {
            if (other.fileId != null)
                return false;
        }

        else if (!fileId.equals(other.fileId))
            return false;
        return true;
    }

    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    @Override
    public String toString() {
        // Debug text covering most fields, with star printed under the label isStar.
        return "Film [type=" + type + ", fileUrl=" + fileUrl + ", fileName="
                + fileName + ", fileId=" + fileId + ", filePath=" + filePath
                + ", fileDirector=" + fileDirector + ", fileActor="
                + fileActor + ", fileSize=" + fileSize + ", fileType="
                + fileType + ", fileSource=" + fileSource
                + ",clientuploadtime=" + clientUploadTime
                + ",originaluploadtime=" + originalUploadTime + ", srcFrom="
                + srcFrom + ", thumbNailUrl=" + thumbNailUrl
                + ", thumbNailPath=" + thumbNailPath + ", thumbNailName="
                + thumbNailName + ", thumbNailId=" + thumbNailId
                + ", serialName=" + serialName + ", serialPath=" + serialPath
                + ", serialType=" + serialType + ", serialNum=" + serialNum
                + ", serialNow=" + serialNow + ", setSerialNo=" + serialNo
                + ", isSelected=" + isSelected + ", urlWgetPath=" + urlWgetPath
                + ", isStar=" + star + ", resourceId =" + resourceId + "]";
    }

    /**
     * Builds a fresh ContentValues on every call; a null field is put as a null entry, so every
     * key below except hcid is present either way.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("fileid", fileId);
        // Reads shared global state: when no primary device is set or its hcId is empty, the hcid
        // key is left out entirely rather than put as null, so consumers cannot rely on it being
        // present.
        if (SdkConfig.hc100Primary != null
                && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            cv.put("hcid", SdkConfig.hc100Primary.hcId);
        }
        cv.put("pathname", filePath);
        cv.put("filename", fileName);
        cv.put("srcfrom", srcFrom);
        cv.put("videotitle", videoTitle);
        // The thumbnail column carries thumbNailName, not a URL; the URL goes separately under
        // thumbnailurl.
        cv.put("thumbnail", thumbNailName);
        cv.put("thumbnailid", thumbNailId);
        cv.put("thumbnailpath", thumbNailPath);
        cv.put("filetype", fileType);
        cv.put("urlwgetpath", urlWgetPath);
        cv.put("serialtype", serialType);
        cv.put("serialpath", serialPath);
        cv.put("resourceid", resourceId);
        cv.put("serialnum", serialNum);
        cv.put("serialnow", serialNow);
        cv.put("serialname", serialName);
        cv.put("serialno", serialNo);
        cv.put("clientuploadtime", clientUploadTime);
        cv.put("originaluploadtime", originalUploadTime);
        // fileSize is the public String field and goes in as text, while originalFileSize on the
        // next line goes in as a long.
        cv.put("filesize", fileSize);
        cv.put("originalfilesize", originalFileSize);
        cv.put("version", version);
        cv.put("uuid", uuid);
        cv.put("fileurl", fileUrl);
        cv.put("thumbnailurl", thumbNailUrl);
        // Fields not put above, such as star, mediaType, type, isSelected, fileActor, fileDirector
        // and fileSource, are absent from the row.
        return cv;
    }

    public long getOriginalFileSize() {
        return originalFileSize;
    }

    public void setOriginalFileSize(long originalFileSize) {
        this.originalFileSize = originalFileSize;
    }

    @Override
    public String getName() {
        // The MediaItem name comes from the public fileName field, not videoTitle, so it stays
        // null until that field is assigned directly.
        return fileName;
    }

    @Override
    public String getThumbnail() {
        // Returns the remote thumbNailUrl; thumbNailPath and thumbNailName are not consulted.
        return thumbNailUrl;
    }
}

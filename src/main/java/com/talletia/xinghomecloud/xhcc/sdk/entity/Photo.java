/*
 * Mutable record of one photo or video, set partly through public fields and partly through
 * accessors, which getKey turns into a ContentValues row for the photo cache tables. Equality and
 * hashing rest on photoId alone, which lets lists locate the same photo across separate replies.
 * The box id in the row comes from SdkConfig.hc100Primary when getKey runs. clone returns a
 * shallow field copy, and every field is a string, primitive or boolean, so reassigning a field on
 * the copy leaves the original as it was.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

/**
 * A photo or video on the box, as the album replies and the photo cache tables hold it.
 */
public class Photo implements Cloneable {
    /**
     * Public fields read and written directly; getKey stores photoName as "filename",
     * photoModifyTime as "modifytime", photoUrl as "photourl" and thumbNailUrl as "thumbnailurl".
     */
    public String photoName;

    public String photoModifyTime;

    public String photoUrl;

    public String thumbNailUrl;

    /**
     * Selection state for the list views; not stored.
     */
    public boolean isSelected = false;

    /**
     * Stored as 1 or 0 in the "isvideo" column, the same way isStar goes to "isstar".
     */
    private boolean isVideo;

    private boolean isStar;

    private String photoId;
    private String photoPath;
    private String fileSize;
    /**
     * Numeric size beside the text fileSize; getKey writes it to "originalfilesize".
     */
    private long originalFileSize;
    private String fileType;
    private String thumbNailName;
    private String thumbNailId;
    private String thumbNailPath;
    private String photoDateTime;
    private String photoUploadTime;
    private String urlWgetPath;
    private String bigThumbnail;
    private String bigThumbnailId;
    private String bigThumbnailUrl;
    private String videoDuration;
    private String version;
    private String uuid;
    /**
     * Has no column in getKey's row, so it is not carried into the cache tables.
     */
    private int section;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getOriginalFileSize() {
        return originalFileSize;
    }

    public void setOriginalFileSize(long originalFileSize) {
        this.originalFileSize = originalFileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public String getPhotoDateTime() {
        return photoDateTime;
    }

    public void setPhotoDateTime(String photoDateTime) {
        this.photoDateTime = photoDateTime;
    }

    public String getPhotoUploadTime() {
        return photoUploadTime;
    }

    public void setPhotoUploadTime(String photoUploadTime) {
        this.photoUploadTime = photoUploadTime;
    }

    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    public String getBigThumbnail() {
        return bigThumbnail;
    }

    public void setBigThumbnail(String bigThumbnail) {
        this.bigThumbnail = bigThumbnail;
    }

    public String getBigThumbnailId() {
        return bigThumbnailId;
    }

    public void setBigThumbnailId(String bigThumbnailId) {
        this.bigThumbnailId = bigThumbnailId;
    }

    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    public void setBigThumbnailUrl(String bigThumbnailUrl) {
        this.bigThumbnailUrl = bigThumbnailUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setIsStar(boolean isStar) {
        this.isStar = isStar;
    }

    /**
     * One photo on the box is one id: the album's lists find a reply's photo in theirs by it.
     */
    @Override
    public boolean equals(Object o) {
        // Compares photoId with TextUtils.equals, which treats two nulls as equal: two photos that
        // both lack an id count as the same photo, while a photo with id "42" matches any other
        // with "42" whatever its name or path. The instanceof check lets a subclass instance equal
        // a Photo.
        return o instanceof Photo && TextUtils.equals(photoId, ((Photo) o).photoId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, so all id-less photos share one bucket, and
        // equal ids give equal hashes.
        return photoId == null ? 0 : photoId.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field as-is; Cloneable on the class is what lets this call
        // succeed instead of throwing.
        return super.clone();
    }

    /**
     * The row for the photo cache tables, under their column names.
     */
    public ContentValues getKey() {
        ContentValues cv = new ContentValues();
        cv.put("fileid", photoId);
        // hcid is added only for a non-null primary box with a non-empty hcId; otherwise the key
        // is absent, so an insert takes the column default and an update keeps the stored value.
        if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            cv.put("hcid", SdkConfig.hc100Primary.hcId);
        }
        cv.put("pathname", photoPath);
        cv.put("filesize", fileSize);
        cv.put("originalfilesize", originalFileSize);
        cv.put("filename", photoName);
        cv.put("filetype", fileType);
        cv.put("isvideo", isVideo ? 1 : 0);
        cv.put("thumbnail", thumbNailName);
        cv.put("thumbnailid", thumbNailId);
        cv.put("thumbnailpath", thumbNailPath);
        cv.put("photodatetime", photoDateTime);
        // photoUploadTime lands in "clientuploadtime" and thumbNailName in "thumbnail"; the tables
        // know the column names, not the field names.
        cv.put("clientuploadtime", photoUploadTime);
        cv.put("modifytime", photoModifyTime);
        cv.put("urlwgetpath", urlWgetPath);
        cv.put("isstar", isStar ? 1 : 0);
        cv.put("bigthumbnail", bigThumbnail);
        cv.put("bigthumbnailid", bigThumbnailId);
        cv.put("photourl", photoUrl);
        cv.put("thumbnailurl", thumbNailUrl);
        cv.put("bigthumbnailurl", bigThumbnailUrl);
        cv.put("version", version);
        cv.put("uuid", uuid);
        return cv;
    }
}

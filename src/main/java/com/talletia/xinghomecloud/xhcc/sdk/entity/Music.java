/*
 * Mutable record of one song, filled through setters and the public musicUrl field, which getKey
 * flattens into a ContentValues row for the music cache tables. The row takes the box id from
 * SdkConfig.hc100Primary at call time, so the same object yields different rows depending on which
 * box is primary when getKey runs. Selection and section stay in memory only. Equality is left to
 * Object, so two instances describing the same song stay distinct in collections.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

/**
 * A song on the box, as the music replies and the music cache tables hold it.
 */
public class Music implements java.io.Serializable {
    /**
     * Public and written straight into the "musicurl" column by getKey, alongside the
     * accessor-backed fields.
     */
    public String musicUrl;

    /**
     * Selection state for the list views; not stored.
     */
    public boolean isSelected = false;

    private String musicId;
    private String musicPath;
    private String musicName;
    private String musicActor;
    private String fileType;
    private String clientUploadTime;
    private String originalUploadTime;
    private String musicSnapPath;
    private String musicSnapFile;
    private String musicSize;
    /**
     * Numeric size kept as a long beside the text musicSize; getKey writes them to "originalsize"
     * and "filesize" respectively.
     */
    private long originalSize;
    private String musicDuration;
    private String urlWgetPath;
    private String thumbNailUrl;
    private String version;
    private String uuid;
    /**
     * Has no column in getKey's row, so it is not carried into the cache tables.
     */
    private int section;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicActor() {
        return musicActor;
    }

    public void setMusicActor(String musicActor) {
        this.musicActor = musicActor;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getClientUploadTime() {
        return clientUploadTime;
    }

    public void setClientUploadTime(String clientUploadTime) {
        this.clientUploadTime = clientUploadTime;
    }

    public String getOriginalUploadTime() {
        return originalUploadTime;
    }

    public void setOriginalUploadTime(String originalUploadTime) {
        this.originalUploadTime = originalUploadTime;
    }

    public String getMusicSnapPath() {
        return musicSnapPath;
    }

    public void setMusicSnapPath(String musicSnapPath) {
        this.musicSnapPath = musicSnapPath;
    }

    public String getMusicSnapFile() {
        return musicSnapFile;
    }

    public void setMusicSnapFile(String musicSnapFile) {
        this.musicSnapFile = musicSnapFile;
    }

    public String getMusicSize() {
        return musicSize;
    }

    public void setMusicSize(String musicSize) {
        this.musicSize = musicSize;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public String getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(String musicDuration) {
        this.musicDuration = musicDuration;
    }

    public String getUrlWgetPath() {
        return urlWgetPath;
    }

    public void setUrlWgetPath(String urlWgetPath) {
        this.urlWgetPath = urlWgetPath;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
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

    /**
     * The row for the music cache tables, under their column names.
     */
    public ContentValues getKey() {
        // Built fresh on each call, so callers may add or change columns in the result without
        // touching this object.
        ContentValues cv = new ContentValues();
        cv.put("fileid", musicId);
        // Only a non-null primary box with a non-empty hcId adds "hcid"; otherwise the row has no
        // hcid entry at all, not a null value, so an insert falls back to the column's default and
        // an update leaves the stored hcid as it was.
        if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            cv.put("hcid", SdkConfig.hc100Primary.hcId);
        }
        cv.put("pathname", musicPath);
        cv.put("filename", musicName);
        cv.put("musicactor", musicActor);
        cv.put("filetype", fileType);
        cv.put("clientuploadtime", clientUploadTime);
        cv.put("originaluploadtime", originalUploadTime);
        cv.put("musicsnappath", musicSnapPath);
        cv.put("musicsnapfile", musicSnapFile);
        // Field and column names differ in places: musicSize goes to "filesize", musicDuration to
        // "timelength", musicName to "filename" and musicPath to "pathname"; queries against the
        // row must use the column names.
        cv.put("filesize", musicSize);
        cv.put("originalsize", originalSize);
        cv.put("timelength", musicDuration);
        cv.put("urlwgetpath", urlWgetPath);
        cv.put("musicurl", musicUrl);
        cv.put("thumbnailurl", thumbNailUrl);
        cv.put("version", version);
        cv.put("uuid", uuid);
        return cv;
    }
}

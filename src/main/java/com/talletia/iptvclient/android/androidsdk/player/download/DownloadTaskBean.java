package com.talletia.iptvclient.android.androidsdk.player.download;

import java.io.Serializable;
import java.util.Date;

/**
 * Java-serialized. With no serialVersionUID declared, adding, removing or retyping a field changes
 * the computed stream id, so previously stored beans no longer deserialize.
 */
public class DownloadTaskBean implements Serializable {

    private String taskID;
    private String taskDefinition;
    private int taskStatus;
    /**
     * A long, so a byte count above 2147483647 (about 2 GB) fits.
     */
    private long sizeAlreadyDownloaded;
    private Date taskAddDate;

    private String videoName;
    private long videoSize;
    private Date expiredDate;
    private String coverPath;
    private String downloadUrl;
    /**
     * Held as a String, not a boolean, so callers must agree on its text values.
     */
    private String isDrm;

    private String columeCode;
    private String contentCode;
    private String description;
    private String actor;
    private String director;

    /**
     * @return taskID
     */

    public String getTaskID() {
        return taskID;
    }

    /**
     * @param taskID
     *            the taskID to set
     */

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    /**
     * @return taskDefinition
     */

    public String getTaskDefinition() {
        return taskDefinition;
    }

    /**
     * @param taskDefinition
     *            the taskDefinition to set
     */

    public void setTaskDefinition(String taskDefinition) {
        this.taskDefinition = taskDefinition;
    }

    /**
     * @return taskStatus
     */

    public int getTaskStatus() {
        return taskStatus;
    }

    /**
     * @param taskStatus
     *            the taskStatus to set
     */

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * @return sizeAlreadyDownloaded
     */

    public long getSizeAlreadyDownloaded() {
        return sizeAlreadyDownloaded;
    }

    /**
     * @param sizeAlreadyDownloaded
     *            the sizeAlreadyDownloaded to set
     */

    public void setSizeAlreadyDownloaded(long sizeAlreadyDownloaded) {
        this.sizeAlreadyDownloaded = sizeAlreadyDownloaded;
    }

    /**
     * @return taskAddDate
     */

    public Date getTaskAddDate() {
        return taskAddDate;
    }

    /**
     * @param taskAddDate
     *            the taskAddDate to set
     */

    public void setTaskAddDate(Date taskAddDate) {
        // Keeps the caller's Date reference, so later changes to that Date show through this bean.
        // The same holds for setExpiredDate.
        this.taskAddDate = taskAddDate;
    }

    /**
     * @return videoName
     */

    public String getVideoName() {
        return videoName;
    }

    /**
     * @param videoName
     *            the videoName to set
     */

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * @return videoSize
     */

    public long getVideoSize() {
        return videoSize;
    }

    /**
     * @param videoSize
     *            the videoSize to set
     */

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * @return expiredDate
     */

    public Date getExpiredDate() {
        return expiredDate;
    }

    /**
     * @param expiredDate
     *            the expiredDate to set
     */

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * @return coverPath
     */

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * @param coverPath
     *            the coverPath to set
     */

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * @return downloadUrl
     */

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @param downloadUrl
     *            the downloadUrl to set
     */

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @return isDrm
     */

    public String getIsDrm() {
        return isDrm;
    }

    /**
     * @param isDrm
     *            the isDrm to set
     */

    public void setIsDrm(String isDrm) {
        this.isDrm = isDrm;
    }

    public String getColumeCode() {
        return columeCode;
    }

    public void setColumeCode(String columeCode) {
        this.columeCode = columeCode;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The property name "actors" differs from the field "actor", so reflection- or getter-based
     * mapping sees "actors".
     */
    public String getActors() {
        return actor;
    }

    public void setActors(String actors) {
        this.actor = actors;
    }

    /**
     * The accessor spelling "Dirctor" defines the property name for getter-based mapping. The
     * field is "director".
     */
    public String getDirctor() {
        return director;
    }

    public void setDirctor(String dirctor) {
        this.director = dirctor;
    }

}

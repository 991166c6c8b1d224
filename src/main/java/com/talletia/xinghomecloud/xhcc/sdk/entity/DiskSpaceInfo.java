/*
 * Holds one storage device's space report as text fields, filled through setters and read back
 * through getters; no value is parsed, summed or checked here. Identity rests on devicePath and
 * mountPath alone. equals and hashCode use only these two, so two reports for the same path pair
 * but with different space figures are equal and hash alike. A set or map therefore keeps one
 * entry per device and mount pair. It is Serializable, so its field set is part of its serialized
 * form.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.io.Serializable;

/**
 * 存储空间信息
 */
public final class DiskSpaceInfo implements Serializable {

    /**
     * Part of the identity key together with mountPath; null is allowed and matches only another
     * null.
     */
    private String devicePath;

    private String mountPath;

    /**
     * Sizes are plain strings whose unit and format come from whoever calls the setters, so
     * callers must parse them before doing any arithmetic.
     */
    private String diskTotalSpace;

    private String diskFreeSpace;

    private String videoSpace;

    private String musicSpace;

    private String picSpace;

    private String otherSpace;

    private String deviceType;

    private String backupSpace;

    private String extraSpace;

    private String appSpace;

    public void setSpareSpace(String spareSpace) {
        this.spareSpace = spareSpace;
    }

    private String spareSpace;

    private String recordSpace;

    private String ftpSpace;

    private String trashSpace;

    public String getTrashSpace() {
        return trashSpace;
    }

    public void setTrashSpace(String trashSpace) {
        this.trashSpace = trashSpace;
    }

    public String getFtpSpace() {
        return ftpSpace;
    }

    public void setFtpSpace(String ftpSpace) {
        this.ftpSpace = ftpSpace;
    }

    public String getBackupSpace() {
        return backupSpace;
    }

    public void setBackupSpace(String backupSpace) {
        this.backupSpace = backupSpace;
    }

    public String getExtraSpace() {
        return extraSpace;
    }

    public void setExtraSpace(String extraSpace) {
        this.extraSpace = extraSpace;
    }

    public String getRecordSpace() {
        return recordSpace;
    }

    public void setRecordSpace(String recordSpace) {
        this.recordSpace = recordSpace;
    }

    public String getAppSpace() {
        return appSpace;
    }

    public void setAppSpace(String appSpace) {
        this.appSpace = appSpace;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    public String getMountPath() {
        return mountPath;
    }

    public void setMountPath(String mountPath) {
        this.mountPath = mountPath;
    }

    public String getDiskTotalSpace() {
        return diskTotalSpace;
    }

    public void setDiskTotalSpace(String diskTotalSpace) {
        this.diskTotalSpace = diskTotalSpace;
    }

    public String getDiskFreeSpace() {
        return diskFreeSpace;
    }

    public void setDiskFreeSpace(String diskFreeSpace) {
        this.diskFreeSpace = diskFreeSpace;
    }

    public String getVideoSpace() {
        return videoSpace;
    }

    public void setVideoSpace(String videoSpace) {
        this.videoSpace = videoSpace;
    }

    public String getMusicSpace() {
        return musicSpace;
    }

    public void setMusicSpace(String musicSpace) {
        this.musicSpace = musicSpace;
    }

    public String getPicSpace() {
        return picSpace;
    }

    public void setPicSpace(String picSpace) {
        this.picSpace = picSpace;
    }

    public String getOtherSpace() {
        return otherSpace;
    }

    public void setOtherSpace(String otherSpace) {
        this.otherSpace = otherSpace;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination over the two key fields, with null counted as 0; when
        // both fields are null the result is 31 * 1 = 31, then 31 * 31 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((devicePath == null) ? 0 : devicePath.hashCode());
        result = prime * result
                + ((mountPath == null) ? 0 : mountPath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof; the class is final, so this rejects
        // only objects of other types.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DiskSpaceInfo other = (DiskSpaceInfo) obj;
        // Null-safe comparison: a null devicePath equals only another null, and otherwise
        // String.equals decides.
        if (devicePath == null) {
            if (other.devicePath != null) {
                return false;
            }
        } else if (!devicePath.equals(other.devicePath)) {
            return false;
        }
        if (mountPath == null) {
            if (other.mountPath != null) {
                return false;
            }
        } else if (!mountPath.equals(other.mountPath)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the first nine fields appear, under lowercase labels; backupSpace, spareSpace and
        // the other later space fields are left out of the text.
        return "DiskSpaceInfo [devicepath=" + devicePath + ", mountpath="
                + mountPath + ", disktotalspace=" + diskTotalSpace
                + ", diskfreespace=" + diskFreeSpace + ", videospace="
                + videoSpace + ", musicspace=" + musicSpace + ", picspace="
                + picSpace + ", otherspace=" + otherSpace + ", deviceType="
                + deviceType + "]";
    }

}

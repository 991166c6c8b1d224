/*
 * Holds a smaller space report than DiskSpaceInfo: device and mount paths plus total, free and
 * video space, all as strings. It has no equals or hashCode of its own, so two instances are equal
 * only when they are the same object, and it is not Serializable.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * 存储空间信息
 */
public final class StorageInfo {

    private String devicePath;

    private String mountPath;

    private String diskTotalSpace;

    private String diskFreeSpace;

    private String videoSpace;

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
}

/*
 * Stand-in for the mCloud SDK's file node (com.chinamobile.mcloud, which no registry serves): one
 * entry of the drive. The stand-in names an entry by its path in the drive folder ("/a/b.jpg"),
 * which is both its id and its remote path.
 */
package com.chinamobile.mcloud.api.file;

public class McloudFileNode {
    public enum ThumbType {
        smallThumb
    }

    public enum Order {
        name, updatedate
    }

    public enum SyncType {
        autoSync
    }

    public String name, remotePath, id, updateTime;
    public boolean isFile;
    public long size;
}

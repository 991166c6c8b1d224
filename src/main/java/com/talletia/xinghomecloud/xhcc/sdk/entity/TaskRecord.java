/*
 * Mutable record of one search result row: identifying and path strings, an md5 text and an error
 * message, plus three int counters. Setters store values as given; the ints start at 0 and the
 * strings at null.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * A BT search result row of the download search screen.
 */
public class TaskRecord {
    private String fileId;
    private String taskName;
    private String taskType;
    private String localPath;
    private String remotePath;
    private String md5;
    private String errorMsg;
    private int priority;
    /**
     * No range is enforced, so any bound, such as 0 to 100 for a percentage, is up to callers.
     */
    private int progress;
    /**
     * Getter only: no code in this class assigns retryCount, so within this class it keeps its
     * default of 0.
     */
    private int retryCount;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRetryCount() {
        return retryCount;
    }
}

package com.talletia.xinghomecloud.xhcc.sdk.entity;

import java.io.Serializable;

/**
 * 文件传输对象
 */
public final class TransferInfo implements Serializable {

    /**
     * 传输任务ID
     */
    private String taskId;

    /**
     * 源文件路径
     */
    private String sourcePath;

    /**
     * 目标文件路径
     */
    private String targetPath;

    /**
     * 传输状态
     */
    private String status;

    /**
     * 传输任务的错误码
     */
    private String errorCode;

    /**
     * @param taskId
     *            the taskId to set
     */
    public void setTaskId(String taskId) {
        // Fields start null and are stored as passed, with no validation. status and errorCode
        // stay strings, so any checks on them are string comparisons.
        this.taskId = taskId;
    }

    /**
     * @return the sourcePath
     */
    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * @param sourcePath
     *            the sourcePath to set
     */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * @param targetPath
     *            the targetPath to set
     */
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}

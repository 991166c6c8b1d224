/*
 * Holds one download's state as strings and implements TransferTask so shared transfer code can
 * read and update it. Several fields have two setters, a class-specific one and the interface one,
 * that write the same field: status, rate, downloadSize, totalSize, speed, lastDownloadTime and
 * fileName. The interface's extra getters read fields with different letters, and equals matches
 * by task ID first, then by local path.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.text.TextUtils;

/**
 * <p/>
 * Description：传输下载</p>
 */
public final class TransferDownload implements TransferTask {
	private int type = 1;
	/** 远端HCID */
	private String hc100Id;
	/** 返回码 */
	private String returnCode;
	/** 文件名称 */
	private String fileName;
	/** 本地路径 */
	private String localPath;
	/** 远端路径 */
	private String remotePath;
	/** 任务状态 */
	private String status = "1";
	/** 文件是否被选中 */
	private boolean isSelected;
	/** 任务ID */
	private String taskId;
	/** 下载速率 */
	private String rate;
	/** 下载进度 */
	private String downloadSize;
	/** 文件大小 */
	private String totalSize;
	/** 最后下载时间 */
	private String lastDownloadTime;
	/** 文件路径 */
	private String fileDir;
	/** 下载速度 */
	private String speed;
	/** 文件还是文件夹 */
	private boolean isFile = true;
	/** extra */
	private String extraO;
	private String extraR;
	private String extraS;
	private String extraT;
	private String extraU;
    private String extraV;
    private String extraW;
    private String extraX;
    private String extraY;
    private String extraZ;

    /**
     * setExtraY is the only writer of the value getExtraS returns.
     */
    public final void setExtraY(String entity) {
        this.extraY = entity;
    }

    /**
     * Returns extraY, not extraS; extraS is what getExtraP reads.
     */
    @Override
    public final String getExtraS() {
        return extraY;
    }

    public final void setExtraW(String entity) {
        this.extraW = entity;
    }

    public final void setExtraV(String entity) {
        this.extraV = entity;
    }

    public final void setExtraX(String entity) {
        this.extraX = entity;
    }

    public final void setExtraO(String entity) {
       this.extraO = entity;
    }

    @Override
    public final String getFileDir() {
        return fileDir;
    }

    @Override
    public final String getFileName() {
        return fileName;
    }

    /**
     * Writes fileName, the same field setFileName writes.
     */
    public final void setDisplayName(String entity) {
        this.fileName = entity;
    }

    @Override
    public final String getLocalPath() {
        return localPath;
    }

    public final void setLocalPath(String entity) {
        this.localPath = entity;
    }

    /**
     * Writes rate, the same field setUploadRate writes and getRate returns.
     */
    public final void setRate(String entity) {
        this.rate = entity;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TransferDownload other = (TransferDownload) obj;
        // When both tasks have a task ID only the IDs count: two tasks with one local path but IDs
        // "7" and "8" are not equal. If either lacks an ID the local paths decide, and an empty
        // path never matches anything.
        if (!(TextUtils.isEmpty(taskId) || TextUtils.isEmpty(other.taskId))) {
            return taskId.equals(other.taskId);
        }
        return !(TextUtils.isEmpty(localPath) || TextUtils.isEmpty(other.localPath))
	                && localPath.equals(other.localPath);
    }

    @Override
    public final int hashCode() {
        // equals may match by taskId or by localPath, so tasks with either share one value;
        // a task with neither equals only itself.
        if (TextUtils.isEmpty(taskId) && TextUtils.isEmpty(localPath)) {
            // The hash switches from identity to 0 when taskId or localPath goes from empty to
            // set, so set one of them before putting the task into a hash-based collection, or it
            // can no longer be found there.
            return System.identityHashCode(this);
        }
        return 0;
    }

    @Override
    public final boolean isSelected() {
        return isSelected;
    }

    @Override
    public final void setSelected(boolean entity) {
        this.isSelected = entity;
    }

    public final void setHc100Id(String hc100Id) {
        this.hc100Id = hc100Id;
    }

    public final void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    /**
     * Returns the same status field as getStatus; a new task reports "1".
     */
    @Override
    public final String getStatusCode() {
		return status;
	}

    /**
     * Writes status, as setStatus does.
     */
    public final void setStatusText(String entity) {
        this.status = entity;
    }

	@Override
	public final String getTaskId() {
		return taskId;
	}

	public final void setTaskId(String taskId) {
		this.taskId = taskId;
    }

    /**
     * downloadSize is the value getBlockNum returns and setBlockNum writes.
     */
    public final void setDownloadSize(String entity) {
        this.downloadSize = entity;
    }

    /**
     * Writes totalSize, which getFileSize returns and setTotalSize also writes.
     */
    public final void setTotalSizeText(String entity) {
        this.totalSize = entity;
    }

    /**
     * Writes lastDownloadTime, which getLastTime returns and setLastTime also writes.
     */
    public final void setLastDownloadTime(String entity) {
        this.lastDownloadTime = entity;
    }

    /**
     * Writes speed, as setSpeed does.
     */
    public final void setSpeedText(String entity) {
        this.speed = entity;
    }

    @Override
    public final boolean isFile() {
        return isFile;
    }

    public final void setFile(boolean entity) {
        isFile = entity;
    }

    public final void setReturnCode(String entity) {
        this.returnCode = entity;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Leaves out fileDir and every extra field.
        return "TransferDown [returnCode=" + returnCode + ", hc100=" + hc100Id + ", fileName=" + fileName + ", localPath=" + localPath + ", remotePath=" + remotePath
                + ", status=" + status + ", taskId=" + taskId + ", rate=" + rate + ", downloadSize=" + downloadSize + ", totalSize=" + totalSize
                + ", lastdownloadtime=" + lastDownloadTime + ", speed=" + speed + ", isFile=" + isFile + ", isSelected=" + isSelected + "]";
    }

	@Override
	public final String getStatus() {
		return status;
	}

	@Override
	public final String getRate() {
		return rate;
	}

	@Override
	public final void setUploadRate(String rate) {
		this.rate = rate;
	}

    /**
     * The interface's progress value is this class's downloadSize.
     */
    @Override
    public final String getBlockNum() {
        return downloadSize;
    }

    @Override
    public final String getFileSize() {
        return totalSize;
    }

	@Override
	public final String getLastTime() {
		return lastDownloadTime;
	}

	@Override
	public final String getSpeed() {
		return speed;
	}

	@Override
	public final void setStatus(String status) {
		this.status = status;
	}

	@Override
	public final void setBlockNum(String blockNum) {
		this.downloadSize = blockNum;
	}

	@Override
	public final void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	@Override
	public final void setSpeed(String speed) {
		this.speed = speed;
	}

	@Override
	public final void setLastTime(String lasttime) {
		this.lastDownloadTime = lasttime;
	}

	@Override
	public final void setFileName(String name) {
		this.fileName = name;
	}

	/**
	 * Interface extras map to these fields: getExtraO reads extraO, getExtraP reads extraS,
	 * getExtraQ reads extraT, getExtraR reads extraU, getExtraS reads extraY, getExtraT reads
	 * extraZ, and getLocalName reads extraR.
	 */
	@Override
	public final String getExtraO() {
		return extraO;
	}

	@Override
	public final String getLocalName() {
		return extraR;
	}

	@Override
	public final String getExtraP() {
		return extraS;
	}

	/**
	 * Feeds getExtraP, not getExtraS.
	 */
	public final void setExtraS(String entity) {
		this.extraS = entity;
	}

	/**
	 * Feeds getExtraQ.
	 */
	public final void setExtraT(String entity) {
		this.extraT = entity;
	}

	@Override
	public final String getExtraQ() {
		return extraT;
	}

	/**
	 * Feeds getExtraR.
	 */
	public final void setExtraU(String entity) {
		this.extraU = entity;
	}

	@Override
	public final String getExtraR() {
		return extraU;
	}

	/**
	 * Feeds getExtraT.
	 */
	public final void setExtraZ(String entity) {
		this.extraZ = entity;
	}

	@Override
	public final String getExtraT() {
		return extraZ;
	}


}

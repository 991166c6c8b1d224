/*
 * Holds one upload's state, implements TransferTask, and builds an upload row as ContentValues
 * from the source path, the MIME category that FileTypeUtil gives for its extension and the
 * primary device held in SdkConfig. getFileDir and getLocalPath both return srcFilePath, and
 * several fields have two setters that write one field. equals and hashCode use only taskId, and
 * two null IDs count as equal. toContentValues reads the global SdkConfig.hc100Primary, so that
 * device must be set before a row is built or the row comes back empty.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** <p/>Description：传输上传</p> */
public final class TransferUpload implements TransferTask {

	/** 远端HCID */
	private String hcId;
	/** 返回码 */
	private String returnCode;
	/** 文件名称 */
	private String fileName;
	/** 本地文件名称 */
	private String localName;
	/** 文件是否被选中 */
	private boolean selected;
	/** srcFilePath */
	private String srcFilePath;
	/** dstFilePath */
	private String dstFilePath;
	/** uploadtype */
	private int type = 2;
	/** 上传速率 */
	private String uploadRate;
	/** 任务状态 */
	private String status = "1";
	/** 上传速度 */
	private String speed;
	/** 文件大小 */
	private String fileSize;
	/** 上传进度 */
	private String uploadBlockNum;
	/** 任务ID */
	private String taskId;
	/** 最后上传时间 */
	private String lastUploadTime;

    /** extra */
    private String extraP;
	private String extraQ;
	private String extraR;
	private String extraS;
	private String extraT;
	/** 云盘上传: 是否为文件, 错误详情 */
	private boolean isFile;
	private String errorDetail;


    /**
     * Returns extraS itself, unlike TransferDownload, whose getExtraS reads a differently lettered
     * field.
     */
    @Override
    public final String getExtraS() {
        return extraS;
    }

    /**
     * Same source path as getLocalPath; this class keeps no separate directory value.
     */
    @Override
    public final String getFileDir() {
        return srcFilePath;
    }

    public final void setSrcFilePath(String entity) {
        this.srcFilePath = entity;
    }

    /**
     * Writes uploadRate, the field getRate returns and setUploadRate also writes.
     */
    public final void setUploadRateText(String entity) {
        this.uploadRate = entity;
    }

    @Override
    public final String getStatusCode() {
        return status;
    }

    /**
     * Writes status, the field both getStatus and getStatusCode return; a new task holds "1".
     */
    public final void setStatusText(String entity) {
        this.status = entity;
    }

    /**
     * Writes speed, as setSpeed does.
     */
    public final void setSpeedText(String entity) {
        this.speed = entity;
    }

    @Override
    public final String getFileSize() {
        return fileSize;
    }

    /**
     * Interface setter for fileSize, the value getFileSize returns.
     */
    @Override
    public final void setTotalSize(String entity) {
        this.fileSize = entity;
    }

    /**
     * Writes uploadBlockNum, as setBlockNum does; getBlockNum returns it.
     */
    public final void setUploadBlockNum(String entity) {
        this.uploadBlockNum = entity;
    }

    @Override
    public final String getTaskId() {
        return taskId;
    }

    public final void setTaskId(String entity) {
        this.taskId = entity;
    }

	public final void setLocalName(String localName) {
		this.localName = localName;
	}

	@Override
	public final String getLocalName() {
		return localName;
	}

	/**
	 * Writes fileName, as setFileName does.
	 */
	public final void setFileNameValue(String entity) {
		this.fileName = entity;
	}

	@Override
	public final String getExtraP() {
		return extraP;
	}

	/**
	 * Writes lastUploadTime, which getLastTime returns and toContentValues stores under "time".
	 */
	public final void setLastUploadTime(String entity) {
		this.lastUploadTime = entity;
	}

	@Override
	public final String getExtraQ() {
		return extraQ;
	}

	public final void setReturnCode(String entity) {
		this.returnCode = entity;
	}

	public final void setExtraP(String entity) {
		this.extraP = entity;
	}

	public final void setExtraQ(String entity) {
		this.extraQ = entity;
	}

	@Override
	public final String getExtraR() {
		return extraR;
	}

	public final void setExtraR(String entity) {
		this.extraR = entity;
	}

	@Override
	public final String getExtraT() {
		return extraT;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Gives 31 plus taskId.hashCode(), or 31 for a null ID; for taskId "a" that is 31 + 97 =
		// 128. It matches equals, which also compares only taskId.
		result = prime * result + ((taskId == null) ? 0 : taskId.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TransferUpload other = (TransferUpload) obj;
		// Two tasks with null IDs are equal, and no other field is compared, so tasks with
		// different paths but one ID count as one task.
		if (taskId == null) {
			if (other.taskId != null) {
				return false;
			}
		} else if (!taskId.equals(other.taskId)) {
			return false;
		}
		return true;
	}

	@Override
	public final String getFileName() {
		return fileName;
	}

	@Override
	public final void setFileName(String entity) {
		this.fileName = entity;
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Leaves out localName, the extras, isFile and errorDetail.
		return "TransferUp [returnCode="
				+ returnCode
				+ ", fileName=" + fileName
				+ ", isSelected=" + selected
				+ ", hcId=" + hcId
				+ ", srcFilePath=" + srcFilePath
				+ ", dstFilePath=" + dstFilePath
				+ ", uploadRate=" + uploadRate
				+ ", status=" + status
				+ ", speed=" + speed
				+ ", fileSize=" + fileSize
				+ ", uploadBlockNum=" + uploadBlockNum
				+ ", taskId=" + taskId
				+ ", lastUploadTime=" + lastUploadTime
				+ "]";
	}

	@Override
	public final String getLocalPath() {
		return this.srcFilePath;
	}

	@Override
	public final boolean isFile() {
		// False unless a cloud-drive upload reply set it.
		return isFile;
	}

	public final void setFile(boolean entity) {
		this.isFile = entity;
	}

	public final void setExtraS(String entity) {
		this.extraS = entity;
	}

	public final void setExtraT(String entity) {
		this.extraT = entity;
	}

	public final void setCloudDrivePath(String entity) {
		this.dstFilePath = entity;
	}

	public final void setErrorDetail(String entity) {
		this.errorDetail = entity;
	}

	@Override
	public final String getRate() {
		return uploadRate;
	}

	@Override
	public final void setUploadRate(String rate) {
		this.uploadRate = rate;
	}

	@Override
	public final String getStatus() {
		return status;
	}

	@Override
	public final void setStatus(String status) {
		this.status = status;
	}

	@Override
	public final String getSpeed() {
		return speed;
	}

	@Override
	public final String getExtraO() {
		// Always null: this class has no extraO field.
		return null;
	}

	@Override
	public final void setBlockNum(String blockNum) {
		this.uploadBlockNum = blockNum;
	}

	@Override
	public final void setSpeed(String speed) {
		this.speed = speed;
	}

	@Override
	public final String getLastTime() {
		return lastUploadTime;
	}

	@Override
	public final void setLastTime(String lasttime) {
		this.lastUploadTime = lasttime;
	}

	@Override
	public final String getBlockNum() {
		return uploadBlockNum;
	}

	/**
	 * <p/>方法说明：上传表记录</p>
	 */
	public final ContentValues toContentValues() {
		ContentValues value = new ContentValues();
		// The category is the text before the first '/' of the MIME type; if the lookup gave
		// "image/jpeg" it would be "image". An empty lookup leaves "" and ends in upload_type "4".
		String categoryPath = FileTypeUtil
				.getMimeType(FileTypeUtil
						.getFileExtension(srcFilePath));
		String category = "";

		if (!TextUtils.isEmpty(categoryPath)) {
			String split[] = categoryPath.split("/");
			category = split[0];
		}

		// The hcid key comes from this global device, not from this task's hcId field. With no
		// primary device or an empty hcId, the map is returned with no keys at all: no path,
		// upload_type or time.
		if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
			value.put("hcid", SdkConfig.hc100Primary.hcId);
		} else {
			return value;
		}

		// The escaping below goes into a local copy, so srcFilePath and getLocalPath keep the
		// plain path.
		try {

			// escape every '%', since the box reports the plain local path
			String path = srcFilePath.replace("%", "%25");

			// Every '%' was escaped first, so the path decodes back to itself. For example
			// "50%off" becomes "50%25off" and decodes back to "50%off", and "a%41" stays "a%41".
			// A '+' is escaped too, so it stays a '+' instead of becoming a space.
			value.put("parent_path",
					FileUtils.getParentPath(URLDecoder.decode(path.replace("+", "%2B"),
							"UTF-8")));

			value.put("path", URLDecoder.decode(path.replace("+", "%2B"),
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to run; if it did,
			// parent_path or path would be missing while upload_type and time are still put.
			e.printStackTrace();
		}

		// image and video share "3", audio gets "2", and every other category, including an empty
		// one, gets "4".
		if (category.equals("image") || category.equals("video")) {

			value.put("upload_type", "3");

		} else if (category.equals("audio")) {

			value.put("upload_type", "2");

		} else {

			value.put("upload_type", "4");

		}
		// lastUploadTime may still be null; the key is put with a null value rather than left out.
		value.put("time", lastUploadTime);
		return value;
	}
}

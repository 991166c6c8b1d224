/*
 * A mutable holder with no logic: each getter returns its field as last set, and fields start at
 * null or 0 until a setter runs.
 */
package com.talletia.updateofapp.been;

/**
 * One download as OkHttpUtil.downLoadFile reports it to DownloadMgr: where from, where to, and how
 * far it has got.
 */
public class DownloadInfoBean {
	private String downloadUrl;
	private String localPath;
	private String fileName;
	private long contentLength;
	/**
	 * The count read so far is kept apart from contentLength, and nothing here keeps it at or
	 * below that total.
	 */
	private long readLeagth;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public long getReadLeagth() {
		return readLeagth;
	}

	public void setReadLeagth(long readLeagth) {
		this.readLeagth = readLeagth;
	}
}

package com.talletia.updateofapp;

public interface DownloadMgr$onDownloadProgressListener {
	
	public void startDownload(String fileUrl, String saveFileName);
	public void downloading(String fileUrl, long fileRealLength, long filealLength);
	public void endDownload(String url, String savedFile, String fileName);
	public void DownloadFail(String fileUrl);
}

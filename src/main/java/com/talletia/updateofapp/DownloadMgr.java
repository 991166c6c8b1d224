/*
 * Runs file downloads through OkHttpUtil as a single shared instance, keeping one listener per URL
 * in mDownloadingUrl so that a URL already in progress is not started twice. Each start records
 * the URL, tells the listener it began, and passes mDownLoadHandler to OkHttpUtil. Progress,
 * completion and failure then come back as messages on that handler, which looks the listener up
 * by URL and drops the entry once the download ends or fails.
 */
package com.talletia.updateofapp;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.updateofapp.been.DownloadInfoBean;
import com.talletia.updateofapp.netutil.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class DownloadMgr {
    private static DownloadMgr mDownloadMgr;
    private static final String TAG = "DownloadMgr";
    /**
     * Default save folder under external storage, used by the overloads that take no path.
     */
    private String mLocalPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/XingCalvaNix/apk";
    /**
     * The last request and its listener are set by the three-argument overload and read by the
     * no-argument one; the handler also overwrites url and listener with the values from each
     * message it handles.
     */
    String url;
	private String fileName;
	onDownloadProgressListener listener;
    //定义下载URL,和对应的回调接口 
	Map<String, onDownloadProgressListener>mDownloadingUrl = new HashMap<String, onDownloadProgressListener>();
	
	private DownloadMgr(){
		
	}
	
	/**
	 * Synchronized so two threads cannot each see null and build separate instances, which would
	 * split the URL map between them.
	 */
	public synchronized static DownloadMgr getInstance(){
		if(mDownloadMgr == null){
			mDownloadMgr = new DownloadMgr();
		}
		return mDownloadMgr;
	}
    /**
     * Keeps the request in the fields, then delegates with mLocalPath as the folder.
     */
    public synchronized void startDownLoad(String downLoadURL, String fileName,final onDownloadProgressListener listener){
    	this.url = downLoadURL;
    	this.fileName = fileName;
    	this.listener = listener;
    	startDownLoad(downLoadURL, mLocalPath, fileName, listener);
    }
    /**
     * Restarts whatever request the fields hold, so it must follow the three-argument overload;
     * before that, listener is still null.
     */
    public synchronized void startDownLoad(){
    	//已经有该URL了，不执行
    	if(mDownloadingUrl.containsKey(url)){
    		Log.e(TAG, "startDownLoad 已经包含该URL");
    		return ;
    	}else{
    		//将URL和任务联系起来
    		Log.e(TAG, "startDownLoad 添加该URL");
    		mDownloadingUrl.put(url, listener);
        	//开始下载，回调通知UI
        	listener.startDownload(url, fileName);
            //下载文件
            OkHttpUtil.downLoadFile(url, mLocalPath, fileName, mDownLoadHandler);
    		
    	}
	}

    /**
     * The key is the URL alone, so the same URL with another path or file name is also skipped
     * while pending; only message 15 or 43 for that URL frees the key.
     */
    public synchronized void startDownLoad(String downLoadURL, String SavedLocalPath, String fileName,final onDownloadProgressListener listener){
    	//已经有该URL了，不执行
    	if(mDownloadingUrl.containsKey(downLoadURL)){
    		Log.e(TAG, "startDownLoad 已经包含该URL");
    		return;
    	}else{
    		//将URL和任务联系起来
    		Log.e(TAG, "startDownLoad 添加该URL");
    		mDownloadingUrl.put(downLoadURL, listener);
        	//开始下载，回调通知UI
        	listener.startDownload(downLoadURL, fileName);
            //下载文件
            OkHttpUtil.downLoadFile(downLoadURL, SavedLocalPath, fileName, mDownLoadHandler);
    	}
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that first built the instance.
	 */
	private Handler mDownLoadHandler = new Handler(){
		
		@Override
	   public void handleMessage(Message msg) {
		 
		 Log.e(TAG, "msg.what: " + msg.what);
		 
		 //12：下载中，15：下载完成，43：下载失败
		 switch (msg.what) {

			    case 12 :
		            notificationDownloadProgress (msg, 12);
					break;
					
			    case 15 :
			    	notificationDownloadProgress (msg, 15);
					break;
					
			    case 43 :
			    	notificationDownloadProgress (msg, 43);
					break;
                default:
				    break;
			}
		}

		// Messages for a URL no longer in the map, for example a late 12 arriving after a 43
		// removed it, find no listener and are dropped.
		private void notificationDownloadProgress(Message msg, int msgtype) {
			DownloadInfoBean msgobj = (DownloadInfoBean) msg.obj;
			url = msgobj.getDownloadUrl();
			listener = mDownloadingUrl.get(url);
			if(listener != null){
				switch(msgtype){
					case 12 :
			            listener.downloading(url, msgobj.getReadLeagth(), msgobj.getContentLength());
						break;
						
					case 15 :
						// Removing the entry before the callback lets endDownload start the same
						// URL again straight away.
						mDownloadingUrl.remove(url);
						listener.endDownload(url, msgobj.getLocalPath(), msgobj.getFileName());
						break;
						
					case 43 :
						LogEx.e(TAG, "DOWNLOAD_FAIL: "+url);
						mDownloadingUrl.remove(url);
						listener.DownloadFail(url);
						break;
				}	
			}
		}
	};

    public interface onDownloadProgressListener {

        public void startDownload(String fileUrl, String saveFileName);
        public void downloading(String fileUrl, long fileRealLength, long filealLength);
        public void endDownload(String url, String savedFile, String fileName);
        public void DownloadFail(String fileUrl);
    }
}

/*
 * Streams a cloud file into an OutputStream over HTTP GET and reports progress to an optional
 * DownloadObserver. The file-id entry point first asks a PlatformService for the download URL. It
 * then reuses the Date header of that service's last response as the timestamp for a request
 * signature, while the URL-only entry point skips signing. Both end in the private download, which
 * sets the headers, runs the request on the inherited HTTP client and copies the body in 1 KB
 * reads until end of stream or until mbAborted is set.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.text.TextUtils;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.DownloadService;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/*
 * 云盘开放API服务
 */
public final class DownloadServiceAgent extends
		AbstractECloudService<BasicServiceParams> implements DownloadService {
	/*发送数据tag*/
	private static final String REQUEST_SEND_TAG = ">>";
	/*接收数据tag*/
	private static final String REQUEST_RECEVIE_TAG = "<<"; 
	/*通知下载进度收据块大小（字节）--达到此大小，通知更新下载进度*/
	private static final long DOWNLOAD_BYTES_TO_PUBLISH = 1024 * 16;
	/*通知下载进度时间间隔（毫秒）--达到此时间间隔，通知更新下载进度*/
	private static final long DOWNLOAD_PUBLISH_INTERVAL = 1500;
	
	/*默认连接超时时间*/
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	/*默认发送数据超时时间*/
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	/*默认接收数据超时时间*/
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
	
	/*会话*/
	private Session mSession;
	
	/**
	 * Keeps the session used by every download and hands the ECloudConfig default timeouts to
	 * applyServiceParams.
	 */
	public DownloadServiceAgent(Session session) {
		mSession = session;
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}
	
	/**
	 * Calls the inherited reset before swapping sessions, so later downloads sign with the new
	 * session's key and secret.
	 */
	public final void resetSession(Session session) {
		reset();
		mSession = session;
	}
	
	/**
	 * Logs the request line, each header and any post parameters under the send tag; download
	 * calls it only when ECloudConfig.DEBUG is on, with no post parameters.
	 */
	protected final void dumpRequest(HttpRequestBase request, ArrayList<NameValuePair> postParams) {
		DLog.d(REQUEST_SEND_TAG, request.getRequestLine().toString());
		Header[] headers = request.getAllHeaders();
		if (headers != null) {
			for (Header header : headers) {
				DLog.d(REQUEST_SEND_TAG, header.toString());
			}
		}
		if(postParams != null) {
			for (NameValuePair pair : postParams) {
				DLog.d(REQUEST_SEND_TAG, pair.toString());
			}
		}
	}

	/*同步下载实现*/
	@SneakyThrows
	private long download(String time, String url, long offset, long size, OutputStream out, DownloadObserver observer) {
		HttpGet request = new HttpGet(url);
		HelperUtil.addSessionHeader(request, mSession, url);
		// A null or empty time sends only the session header; otherwise the signature covers the
		// URL, session key and secret, method and the same time string placed in Date.
		if(!TextUtils.isEmpty(time)){
			request.setHeader("Date", time);
			request.setHeader("Signature", HelperUtil.getSignatrue(url, mSession.getSessionKey(), mSession.getSessionSecret(), request.getMethod(), time));
		}
		//设置数据范围Range头
		if (offset > 0 || size > 0) {
			// The range end is inclusive: offset 100 with size 50 gives bytes=100-149, and size 0
			// gives bytes=100-; with both zero no Range is sent and the whole file is fetched.
			request.setHeader("Range", "bytes=" + offset + "-" + (size > 0 ? (offset + size - 1) : ""));
		}
		if (ECloudConfig.DEBUG) {
			dumpRequest(request, null);
		}
		try {
			//使用HttpClient进行网络请求
			HttpResponse response = mHttpClient.execute(request);
			//获取返回的状态码
			int statusCode = response.getStatusLine().getStatusCode();
			//dump status code
			if (ECloudConfig.DEBUG) {
				DLog.d(REQUEST_RECEVIE_TAG, "status line = " + response.getStatusLine());
			}
			// Only a 2xx status such as 206 is read; any other status becomes an
			// HttpResponseException with the code and reason phrase.
			if ((statusCode >= 200) && (statusCode < 300)) {
				//通知已连接
				if (observer != null) {
					observer.onConnected(this);
				}
				InputStream is = response.getEntity().getContent();
				if (is == null) {
					return 0;
				}
				try {
					// Counting from offset makes progress and the return value absolute file
					// positions. notifyBytes starts at 0, so with offset > 0 the first read
					// already reports.
					long transferedBytes = offset;
					int onceCount = 0;
					byte[] data = new byte[1024];
					//最近一次提示时的字节数
					long notifyBytes = 0;
					//最近一次提示时间
					long notifyMillis = System.currentTimeMillis();
					while (!mbAborted) {
						onceCount = is.read(data);
						if (onceCount <= 0) {
							//finished
							if (observer != null) {
								//通知最后一次进度
								if (transferedBytes != notifyBytes) {
									observer.onProgress(this, transferedBytes, 0);
								}
							}
							break;
						}
						out.write(data, 0, onceCount);
						transferedBytes += onceCount;
						//通知下载进度
						if (observer != null) {
							long timeNow = System.currentTimeMillis();
							// Throttled reporting: a report fires after 16384 new bytes or 1500
							// ms, e.g. after 16 full 1 KB reads if the clock has not passed first.
							if ((transferedBytes - notifyBytes >= DOWNLOAD_BYTES_TO_PUBLISH) || (timeNow - notifyMillis >= DOWNLOAD_PUBLISH_INTERVAL)) {
								observer.onProgress(this, transferedBytes, 0);
								notifyMillis = timeNow;
								notifyBytes = transferedBytes;
							}
						}
					}
					// Stopping because mbAborted was set surfaces as a CancellationException
					// rather than a short count.
					if (mbAborted) {
						throw new CancellationException();
					}
					return transferedBytes;
				}
				finally {
					//流关闭
					is.close();
				}
			}
			else {
				//检查到错误
				throw new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
			}
		}
		finally {
			// Runs on every exit path, including errors and cancellation, after the stream is
			// closed.
			request.abort();
		}
	}
	
	@Override
	public final long download(long fileId, long offset, long size,
			OutputStream outputStream, DownloadObserver observer) {
		PlatformService service = ECloudServiceFactory.get().createPlatformService(mSession);
		String url = service.getFileDownloadUrl(fileId);
		
		//服务器时间戳
		String date = "";
		// The Date comes from the URL lookup just made; without one, date stays empty and the
		// download goes out unsigned.
		Header[] serverTime = service.getLastResponseHeaders("Date");
		if(serverTime!=null && serverTime.length>0){
			date = serverTime[0].getValue();
		}
		
		return download(date, url, offset, size, outputStream, observer);
	}

	@Deprecated
	@Override
	public final long download(String url, long offset, long size,
			OutputStream out, DownloadObserver observer) {
		return download(null, url, offset, size, out, observer);
	}

}

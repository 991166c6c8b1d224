/*
 * Runs HTTP requests with OkHttp and reports outcomes back to the caller only as messages on an
 * Android Handler. getJsonforGET fetches a text body and races it against a Timer, so whichever
 * finishes first, the response or the timeout, posts the one message. downLoadFile streams a
 * response body to a file and reuses a single DownloadInfoBean for failure (43), progress (12) and
 * completion (15) messages. Callers therefore tell outcomes apart only by the message's what code.
 */
package com.talletia.updateofapp.netutil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.updateofapp.been.DownloadInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HTTP(S)通信工具类
 */
public class OkHttpUtil {
	private static final String TAG = "OkHttpUtil";

	public static void getJsonforGET(final String url, final Handler handler,
			final int handlerWhat, final int handlerArg1,
			final int handlerArg2, long timeout) {
		// Failure is signalled with -handlerWhat, so a what of 0 would make success and failure
		// look the same. For example, what 5 gives success 5 and failure -5.
		if (handlerWhat == 0) {
			LogEx.e(TAG, "handlerWhat is  0 ");
			return;
		}

		final Timer timer = new Timer();
		OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
		Request request;
		try {
			LogEx.i(TAG, "url : " + url);
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			timer.cancel();
			// A malformed URL fails fast with the negative code and no payload, and the timer is
			// cancelled so it never fires.
			final Message message = handler.obtainMessage(-handlerWhat);
			handler.sendMessage(message);
			return;
		}
		
		Log.e(TAG, "开始进行http请求");
		final Call call = okHttpClient.newCall(request);
		// 等待超时自取消
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				LogEx.w(TAG, "timer 执行前");

				// Timeout path: the caller gets -handlerWhat with no object attached, then the
				// call is cancelled so its callbacks skip their own message.
				final Message message = handler.obtainMessage(-handlerWhat);
				handler.sendMessage(message);
				call.cancel();
				timer.cancel();

				LogEx.w(TAG, "timer 执行前");
			}
		}, timeout);

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// A call cancelled by the timer also ends here; the isCanceled check keeps it from
				// sending a second failure message.
				if (!call.isCanceled()) {
					LogEx.w(TAG, "onResponse 获取数据失败前" + e.getMessage());
					final Message message = handler.obtainMessage(-handlerWhat,
							e.getMessage());
					handler.sendMessage(message);
					timer.cancel();
					LogEx.w(TAG, "onResponse 获取数据失败后");
				}
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (!call.isCanceled()) {
					final String jsonStr = response.body().string();
					LogEx.w(TAG, "code = " + response.code() + ";jsonStr = "
							+ jsonStr);
					// arg1 is passed through unchanged and arg2 carries the HTTP status. Non-2xx
					// replies still arrive under the positive what, so the receiver must check
					// arg2.
					final Message message = handler.obtainMessage(handlerWhat,
							handlerArg1, response.code(), jsonStr);
					handler.sendMessage(message);
					timer.cancel();
				}
			}
		});

	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            下载路径
	 * @param destFileDir
	 *            要保存在本地目标文件夹
	 * @param destFileName
	 *            要保存在本地的文件名
	 */
	public static void downLoadFile(final String url,
			final String destFileDir, final String destFileName,
			final Handler handler) {
		final DownloadInfoBean infoBean = new DownloadInfoBean();
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request;

		LogEx.i(TAG, "url : " + url);
		try {
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			infoBean.setDownloadUrl(url);
			// Message code 43 marks every download failure. The bean carries only the URL here,
			// because the path and file name are set later.
			Message msg = handler.obtainMessage(43, infoBean);
			handler.sendMessage(msg);
			return;
		}
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.e(TAG, "onFailure downLoadFile fail");
				infoBean.setDownloadUrl(url);
				Message msg = handler.obtainMessage(43, infoBean);
				handler.sendMessage(msg);
			}
			@Override
			public void onResponse(Call call, Response response) {
				InputStream is = null;
				// A 1 MiB read buffer is allocated for each response.
				byte[] buf = new byte[1024 * 1024];
				int len = 0;
				FileOutputStream fos = null;
				try {
					is = response.body().byteStream();
					infoBean.setDownloadUrl(url);
					infoBean.setLocalPath(destFileDir);
					infoBean.setFileName(destFileName);
					// OkHttp reports -1 when the length is unknown, so receivers cannot always
					// compute a percentage.
					infoBean.setContentLength(response.body().contentLength());
					if (!response.isSuccessful()) {
						LogEx.e(TAG, "downLoadFile fail, code = " + response.code());
						Message msg = handler.obtainMessage(43, infoBean);
						handler.sendMessage(msg);
						return;
					}
					long current = 0;
					File file = new File(destFileDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					File tempFile = new File(file, destFileName);
					fos = new FileOutputStream(tempFile);
					long lastTimeMillis = System.currentTimeMillis();
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						current += len;
						infoBean.setReadLeagth(current);
						long now = System.currentTimeMillis();
						// Progress is posted at most about once per second, not once per read. The
						// same bean instance is sent each time, so the handler sees later changes
						// made to it.
						if ((now - lastTimeMillis) > 1000) {
							lastTimeMillis = now;
							Message msg = handler.obtainMessage(12, infoBean);
							handler.sendMessage(msg);
						}
					}
					fos.flush();
					// Code 15 marks a completed download, sent after the final flush.
					Message msg = handler.obtainMessage(15, infoBean);
					handler.sendMessage(msg);
					LogEx.i(TAG, "下载完成");
				} catch (IOException e) {
					e.printStackTrace();
					LogEx.e(TAG, "下载中断");
					Message msg = handler.obtainMessage(43, infoBean);
					handler.sendMessage(msg);
				} finally {
					// Streams are closed in separate try blocks so a failure closing one still
					// lets the other close.
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
					}
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

}

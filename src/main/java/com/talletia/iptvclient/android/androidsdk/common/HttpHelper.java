/*
 * Static helpers that run one blocking HTTP exchange per call through a new Apache
 * DefaultHttpClient, which is shut down in each method's finally block. get and the two post
 * variants return the response body as a String only on status 200, and null on an empty URL, any
 * other status or an I/O error. download streams a GET response into a file, reporting progress
 * and completion through the HttpAttr callback and stopping early on cancel or when HttpUtil
 * reports the session invalid. Every method first reads its optional HttpAttr for timeouts, a
 * semicolon-separated header string and charsets, then falls back to the static defaults.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	private static final String LOG_TAG = HttpHelper.class.getSimpleName();
	/**
	 * Default connect timeout in milliseconds (10 s), used when there is no HttpAttr or its value
	 * is zero or negative.
	 */
	private static int miDefault_Timeout_Connection = 10 * 1000;// 连接超时
	/**
	 * Default socket read timeout in milliseconds (40 s), replaced only by a positive HttpAttr
	 * value, as above.
	 */
	private static int miDefault_Timeout_Socket = 40 * 1000;// 超时

	/**
	 * Sends a GET with no HttpAttr, so the default timeouts apply, no extra headers are added and
	 * the body is decoded with the response's declared charset or the library default.
	 */
	public static String get(String strUrl) {
		String strRetval = get(strUrl, null);
		return strRetval;
	}

	public static String get(String strUrl, HttpAttr httpAttr) {
		LogEx.d(LOG_TAG, "URI=" + strUrl);
		String strRetval = null;
		if (StringUtil.isEmptyString(strUrl)) {
			LogEx.w(LOG_TAG, "URI is empty!");
			return strRetval;
		}

		int connTimout = miDefault_Timeout_Connection;
		int iSocketTimeout = miDefault_Timeout_Socket;

		String strReqHeaders = null;
		String strCharset = null;
		LogEx.d(LOG_TAG, "URI=" + strUrl + ",attr=" + httpAttr);
		if (null != httpAttr) {
			// Only positive values override; for example a connect timeout of 0 in httpAttr keeps
			// 10000 ms.
			connTimout = httpAttr.getConnectTimeout() > 0 ? httpAttr.getConnectTimeout() : connTimout;
			iSocketTimeout = httpAttr.getSocketTimeout() > 0 ? httpAttr.getSocketTimeout() : iSocketTimeout;
			strReqHeaders = httpAttr.getReqHeader() != null ? httpAttr.getReqHeader() : strReqHeaders;

			strCharset = httpAttr.getCharset() != null ? httpAttr.getCharset() : strCharset;
		}

		LogEx.d(LOG_TAG, "URI=" + strUrl + ",new http client.");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Timeouts are set on this per-call client, so they never leak into other requests.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).setParameter(CoreConnectionPNames.SO_TIMEOUT, iSocketTimeout);
		LogEx.d(LOG_TAG, "URI=" + strUrl + ",new http get.reqHeader=" + strReqHeaders);
		HttpGet httpGet = new HttpGet(strUrl);

		// 构建头部信息
		if (null != strReqHeaders && strReqHeaders.length() > 0) {
			// Headers use the form "key:value;key:value". Each entry is split at its first colon,
			// so values may contain colons but never semicolons. Entries with no colon or a blank
			// key are skipped. Only the key is trimmed: "Accept: text/html" sends the value "
			// text/html" with its leading space.
			String[] strSubHeaders = strReqHeaders.split(";");

			for (String strItemHeader : strSubHeaders) {
				int iSeparator = strItemHeader.indexOf(":");
				if (-1 != iSeparator) {
					String strKey = strItemHeader.substring(0, iSeparator).trim();
					if (!"".equals(strKey)) {
						httpGet.addHeader(strKey, strItemHeader.substring(iSeparator + 1));
					}
				}
			}
		}

		try {
			LogEx.d(LOG_TAG, "URI=" + strUrl + ", httpclient.execute httpGet=" + httpGet);
			// 发送请求
			HttpResponse httpResponse = httpClient.execute(httpGet);

			LogEx.d(LOG_TAG, "statuscode=" + httpResponse.getStatusLine().getStatusCode());
			// 判断请求是否成功
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				// 获得响应的消息实体
				if (strCharset == null) {
					// With no charset given, EntityUtils uses the charset from the response
					// Content-Type, else the library default.
					strRetval = EntityUtils.toString(httpResponse.getEntity());
				}else{
					strRetval = EntityUtils.toString(httpResponse.getEntity(), strCharset);
				}
				LogEx.d(LOG_TAG, strRetval);

			} else {
				LogEx.e(LOG_TAG, "Failed to connect " + strUrl + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
			}

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed! " + e1.getMessage());
		} catch (IOException e1) {
			e1.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed! " + e1.getMessage());
		} finally {
			// Runs on both success and failure paths and releases the connection; the client is
			// never reused.
			httpClient.getConnectionManager().shutdown();
		}

		return strRetval;
	}

	/**
	 * Sends an URL-encoded form POST and returns the body only on status 200, otherwise null. The
	 * form entity is attached only when nameValuePairs is non-null and non-empty, so an empty list
	 * posts without a body.
	 */
	public static String post(String strUrl, List<NameValuePair> nameValuePairs, HttpAttr httpAttr) {
		LogEx.d(LOG_TAG, "URI=" + strUrl);
		String strRetval = null;
		if (StringUtil.isEmptyString(strUrl)) {
			LogEx.w(LOG_TAG, "URI is empty!");
			return strRetval;
		}
		
		int connTimout = miDefault_Timeout_Connection;
		int iSocketTimeout = miDefault_Timeout_Socket;

		String strReqHeaders = null;

		String strCharset = null;
		String strEncoding = null;
		if (null != httpAttr) {
			connTimout = httpAttr.getConnectTimeout() > 0 ? httpAttr.getConnectTimeout() : connTimout;
			iSocketTimeout = httpAttr.getSocketTimeout() > 0 ? httpAttr.getSocketTimeout() : iSocketTimeout;
			strReqHeaders = httpAttr.getReqHeader() != null ? httpAttr.getReqHeader() : strReqHeaders;

			// encoding governs the outgoing form body and the added charset header; charset
			// governs only how the response is decoded.
			strEncoding = httpAttr.getEncoding() != null ? httpAttr.getEncoding() : strEncoding;

			strCharset = httpAttr.getCharset() != null ? httpAttr.getCharset() : strCharset;

		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).setParameter(CoreConnectionPNames.SO_TIMEOUT, iSocketTimeout);

		HttpPost httpPost = new HttpPost(strUrl);
		
		boolean blnContainCharset = false;
		if (null != strReqHeaders) {
			// 请求时，需要添加头信息
			String[] strSubHeaders = strReqHeaders.split(";");

			for (String strItemHeader : strSubHeaders) {
				int iSeparator = strItemHeader.indexOf(":");
				if (-1 != iSeparator) {
					String strKey = strItemHeader.substring(0, iSeparator).trim();
					if (!"".equals(strKey)) {
						// The match is exact and case-sensitive after trimming, so a "Charset:"
						// entry does not stop the extra header below and both get sent.
						if ("charset".equals(strKey)) {
							blnContainCharset = true;
						}
						httpPost.addHeader(strKey, strItemHeader.substring(iSeparator + 1));
					}
				}
			}
		}
		// 头部未必含有charest.必须增加.
		if (!blnContainCharset && strEncoding != null) {
			// Sends the request encoding as a plain "charset" header when the caller's header
			// string did not supply one.
			httpPost.addHeader("charset", strEncoding);
		}

		try {
			if (nameValuePairs != null && nameValuePairs.size() > 0) {
				// A null strEncoding leaves the form entity on the library default charset; an
				// unknown name raises UnsupportedEncodingException, caught below.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, strEncoding));
			}

			// 发送请求
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// 判断请求是否成功
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				// 获得响应的消息实体
				HttpEntity entity = httpResponse.getEntity();
				if (strCharset == null) {
					strRetval = EntityUtils.toString(entity);
				}else{
				strRetval = EntityUtils.toString(entity, strCharset);
				}
				LogEx.d(LOG_TAG, strRetval);
			} else {
				LogEx.w(LOG_TAG, "Failed to connect " + strUrl + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed!" + e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed! " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed! " + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strRetval;
	}

	/**
	 * 请求为字符串
	 */
	public static String post(String strUrl, String strRequestBody, HttpAttr httpAttr) {
		// Same flow as the form post, but the body is the raw string.
		LogEx.d(LOG_TAG, "URI=" + strUrl);
		String strRetval = null;
		// Checks null or "" directly, where the other methods use StringUtil.isEmptyString.
		if (null == strUrl || "".equals(strUrl)) {
			LogEx.w(LOG_TAG, "URI is empty!");
			return strRetval;
		}

		int connTimout = miDefault_Timeout_Connection;
		int iSocketTimeout = miDefault_Timeout_Socket;

		String strReqHeaders = null;

	
		String strCharset = null;
		String strEncoding = null;
		if (null != httpAttr) {
			connTimout = httpAttr.getConnectTimeout() > 0 ? httpAttr.getConnectTimeout() : connTimout;
			iSocketTimeout = httpAttr.getSocketTimeout() > 0 ? httpAttr.getSocketTimeout() : iSocketTimeout;
			strReqHeaders = httpAttr.getReqHeader() != null ? httpAttr.getReqHeader() : strReqHeaders;

			strEncoding = httpAttr.getEncoding() != null ? httpAttr.getEncoding() : strEncoding;

			strCharset = httpAttr.getCharset() != null ? httpAttr.getCharset() : strCharset;
			
		}


		DefaultHttpClient httpClient = new DefaultHttpClient();
	
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).setParameter(CoreConnectionPNames.SO_TIMEOUT, iSocketTimeout);

		HttpPost httpPost = new HttpPost(strUrl);
		boolean blnContainCharset = false;
		if (null != strReqHeaders) {
			// 请求时，需要添加头信息
			String[] strSubHeaders = strReqHeaders.split(";");

			for (String strItemHeader : strSubHeaders) {
				int iSeparator = strItemHeader.indexOf(":");
				if (-1 != iSeparator) {
					String strKey = strItemHeader.substring(0, iSeparator).trim();
					if (!"".equals(strKey)) {
						if ("charset".equals(strKey)) {
							blnContainCharset = true;
						}
						httpPost.addHeader(strKey, strItemHeader.substring(iSeparator + 1));
					}
				}
			}
		}
		// 头部未必含有charest.必须增加.
		if (!blnContainCharset && strEncoding != null) {
			httpPost.addHeader("charset", strEncoding);
		}

		try {
			if (strRequestBody != null) {
				// Only null skips the entity; an empty string is still attached as a zero-length
				// body.
				httpPost.setEntity(new StringEntity(strRequestBody, strEncoding));
			}

			// 发送请求
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// The status is logged before the 200 check so that failed requests also record their
			// code.
			LogEx.d(LOG_TAG, "httpResponse StatusCode=" + httpResponse.getStatusLine().getStatusCode());
			// 判断请求是否成功
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				// 获得响应的消息实体
				HttpEntity entity = httpResponse.getEntity();
				if (strCharset == null) {
					strRetval = EntityUtils.toString(entity);
				}else{
				strRetval = EntityUtils.toString(entity, strCharset);
				}
				LogEx.d(LOG_TAG, strRetval);
			} else {
				LogEx.w(LOG_TAG, "Failed to connect " + strUrl + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed!" + e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed! " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + strUrl + " failed! " + e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strRetval;
	}

	/**
	 * Downloads with no HttpAttr, so there are no headers, no cancel checks and no progress
	 * callbacks.
	 */
	public static boolean download(String strUrl, String strDesPath) {
		return download(strUrl, strDesPath, null);
	}

	/**
	 * Returns true once a 200 response has been read to its end or loop exit, even when the byte
	 * count differs from Content-Length. Returns false on bad arguments, cancellation before
	 * sending, a non-200 status or an exception.
	 */
	public static boolean download(String strUrl, String strDesPath, HttpAttr httpAttr) {
		LogEx.d(LOG_TAG, "URI=" + strUrl + ",strDesPath=" + strDesPath + ",attr=" + httpAttr);
		if (strUrl==null||"".equals(strUrl)) {
			LogEx.w(LOG_TAG, "URI is empty!");
			return false;
		}
		if (strDesPath==null||"".equals(strDesPath)) {
			LogEx.w(LOG_TAG, "strDesPath is empty!");
			return false;
		}
		
		int connTimout = miDefault_Timeout_Connection;
		int iSocketTimeout = miDefault_Timeout_Socket;

		String strReqHeaders = null;
		String strCharset = null;

		IRecevingCallback callback = null;

		if (null != httpAttr) {
			connTimout = httpAttr.getConnectTimeout() > 0 ? httpAttr.getConnectTimeout() : connTimout;
			iSocketTimeout = httpAttr.getSocketTimeout() > 0 ? httpAttr.getSocketTimeout() : iSocketTimeout;
			strReqHeaders = httpAttr.getReqHeader() != null ? httpAttr.getReqHeader() : strReqHeaders;

			strCharset = httpAttr.getCharset() != null ? httpAttr.getCharset() : strCharset;

			// The callback receives progress, finish and error events; staying null means the
			// download runs silently.
			callback = httpAttr.getRspCallback() != null ? httpAttr.getRspCallback() : callback;
		}

		LogEx.d(LOG_TAG, "connTimout=" + connTimout + ",iSocketTimeout=" + iSocketTimeout + ",strReqHeaders=" + strReqHeaders + ",strCharset=" + strCharset
				+ ",callback=" + callback);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimout).setParameter(CoreConnectionPNames.SO_TIMEOUT, iSocketTimeout);
		HttpGet httpGet = new HttpGet(strUrl);

		// 构建头部信息
		
		if (!StringUtil.isEmptyString(strReqHeaders)) {
			String[] strSubHeaders = strReqHeaders.split(";");

			for (String strItemHeader : strSubHeaders) {
				int iSeparator = strItemHeader.indexOf(":");
				if (iSeparator != -1) {
					String strKey = strItemHeader.substring(0, iSeparator).trim();
					String strValue = strItemHeader.substring(iSeparator + 1);
					LogEx.d(LOG_TAG, "strKey=" + strKey + ",strValue=" + strValue);
					if (!"".equals(strKey)) {
						httpGet.addHeader(strKey, strValue);
					}
				}
			}
		}

		// Cancellation is checked once here, before the request is sent, and again after each
		// chunk in the read loop.
		if (httpAttr != null && httpAttr.isCanceled()) {
			LogEx.w(LOG_TAG, "Download canceled!");
			return false;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			LogEx.d(LOG_TAG, "statuscode=" + httpResponse.getStatusLine().getStatusCode());
			// 判断请求是否成功
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				// 获取长度
				long lContentLen = httpResponse.getEntity().getContentLength();
				// A zero Content-Length creates an empty file without reading the stream;
				// createNewFile returns false if the file already exists, so the method then
				// reports false.
				if (0 == lContentLen) {
					LogEx.w(LOG_TAG, "lContentLen is zero!");
					return new File(strDesPath).createNewFile();
				}

				is = httpResponse.getEntity().getContent();
				// FileOutputStream truncates any existing file at strDesPath.
				fos = new FileOutputStream(strDesPath);

				byte buffer[] = new byte[1024];
				// 下载的大小
				long iDownloadedLen = 0;
				// The key pairs URL and destination path, so HttpUtil can end this particular
				// transfer from outside; when it reports the key invalid, the loop stops before
				// the next read.
				String sessionKey = strUrl + " : " + strDesPath;
				for (int len; (len = is.read(buffer)) != -1 && HttpUtil.isSessionValid(sessionKey);) {
					iDownloadedLen += len;
					fos.write(buffer, 0, len);
					// Cancel is tested after the chunk is written, so the last chunk stays in the
					// file and gets no progress callback.
					if (httpAttr != null && httpAttr.isCanceled()) {
						break;
					}
					if (null != callback) {

						// Reports totals so far against Content-Length, which is -1 when the
						// server sends none.
						callback.onReceving(lContentLen, iDownloadedLen);

					}
				}
				LogEx.d(LOG_TAG, "download end,iDownloadedLen=" + iDownloadedLen + ",lContentLen=" + lContentLen);
				// With an unknown length (-1) this never matches, so the error branch runs even
				// when the whole stream was read. Example: 5000 bytes received against -1 gives
				// onError(null) and a return of true.
				if (iDownloadedLen == lContentLen) {
					// Finish and error callbacks are suppressed once the session is invalid; the
					// catch blocks below call onError without that check.
					if (null != callback && HttpUtil.isSessionValid(sessionKey)) {
						callback.onFinished();
					}
				} else {
					// 长度不符时只回调错误，仍返回 true
					LogEx.w(LOG_TAG, "Download failed!");
					if (null != callback && HttpUtil.isSessionValid(sessionKey)) {
						callback.onError(null);
					}
				}
			} else {
				LogEx.w(LOG_TAG, "Failed to connect " + strUrl + " with statuscode=" + httpResponse.getStatusLine().getStatusCode());
				return false;
			}

			// A cancelled or session-stopped download also reaches this line, so a partial file
			// still returns true.
			return true;

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			LogEx.e(LOG_TAG, "download " + strUrl + " failed! " + e1.getMessage());
			if (null != callback) {
				callback.onError(e1);
			}
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			LogEx.e(LOG_TAG, "download " + strUrl + " failed! " + e1.getMessage());
			if (null != callback) {
				callback.onError(e1);
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					LogEx.w(LOG_TAG, "close inputstream failed! " + e.getMessage());
				}
			}
			if (fos != null) {
				// 下载完毕，则关闭输出流
				try {
					// Flush and close are nested so that a flush failure still closes the stream.
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						LogEx.w(LOG_TAG, "close outputstream failed! " + e.getMessage());
					}
				}
			}
			// Also runs for the early return of the zero-length branch, because that return is
			// inside the try.
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}
}

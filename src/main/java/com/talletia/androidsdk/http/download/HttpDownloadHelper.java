/*
 * Sends HTTP GET and POST requests described by an HttpRequest, using a new Apache
 * DefaultHttpClient for each call, and returns the project's HttpResponse or null when the request
 * fails or is canceled. send picks get or post from the method string. Each of those checks the
 * URL, reads a charset from the request headers, appends parameters to the query and splices a
 * session id from SessionMgr into the URL, then hands off to httpGet or httpPost. Those execute
 * the request, build the response with its headers and a charset from getCharset, and call
 * refreshSession so a JSESSIONID from Set-Cookie is stored for later calls to the same host key.
 * The static shutdown flag, set through setShutDownConfig, is shared by all calls, and when the
 * "RecordData" property is "1" a text transcript of each exchange is appended to a file on a
 * background pool.
 */
package com.talletia.androidsdk.http.download;

import android.os.Environment;

import com.talletia.androidsdk.ThreadPoolMgr;
import com.talletia.androidsdk.http.SessionMgr;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.iptvclient.android.androidsdk.common.FileUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpDownloadHelper {
    
	private static final String LOG_TAG = HttpDownloadHelper.class
			.getSimpleName();
	/**
	 * Static flag read on every exit path of httpGet and httpPost; while it is false, which is the
	 * starting value, the per-call client's connection manager is not shut down.
	 */
	private static boolean mbIsOpenShutdown = false;

	// 连接超时 和 读取数据 超时
	private static final int Default_Timeout_Connection = 10 * 1000;
	/**
	 * Both defaults are in milliseconds, 10 s to connect and 40 s per read; get and post replace
	 * each one only with a positive HttpAttribute value, so 0 or a negative value keeps the
	 * default.
	 */
	private static final int Default_Timeout_Socket = 40 * 1000;

	/**
	 * Shorthand for send with no attributes, so the default timeouts apply.
	 */
	public static HttpResponse send(HttpRequest request) {
		return send(request, null);
	}

	/**
	 * Dispatch is case-sensitive: only the exact strings "Get" and "Post" reach a request; "GET",
	 * null, empty or any other method logs a warning and returns null.
	 */
	public static HttpResponse send(HttpRequest request, HttpAttribute attr) {
		HttpResponse rsp = null;
		if (null == request) {
			LogEx.w(LOG_TAG, "HttpRequest is null!");
		} else {
			String method = request.getMethod();
			if (null == method || "".equals(method)) {
				LogEx.w(LOG_TAG, "HttpRequest method is null!");
			} else if ("Get".equals(method)) {
				rsp = get(request, attr);
			} else if ("Post".equals(method)) {
				rsp = post(request, attr);
			} else {
				LogEx.w(LOG_TAG, "HttpRequest method unknow:" + method);
			}
		}
		return rsp;
	}

	public static HttpResponse get(HttpRequest request) {
		return get(request, null);
	}

	/**
	 * Builds the final GET URI from the raw request URL plus encoded parameters and an optional
	 * session path parameter, then delegates to httpGet; returns null for a null request, an empty
	 * or malformed URL, a non-http protocol or a canceled request.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HttpResponse get(HttpRequest request, HttpAttribute attr) {
		HttpResponse rsp = null;
		String encoding = null;
		String uri = null;

		if (null == request) {
			LogEx.w(LOG_TAG, "HttpRequest is null!");
		} else {
			uri = request.getUrl();
			if (null == uri || "".equals(uri)) {
				LogEx.w(LOG_TAG, "URI is empty!");
			} else {
				LogEx.d(LOG_TAG, "URI=" + uri);
				URL url;
				try {
					url = new URL(uri);
				} catch (MalformedURLException e) {
					LogEx.e(LOG_TAG, "URI is error:" + uri + " : "
							+ e.getMessage());
					return null;
				}
				// Only plain http passes, so an https URL returns null here without any log line.
				if (false == "http".equalsIgnoreCase(url.getProtocol())) {
					return null;
				}
				// get uri,encoding,charset
				Map headerMap = request.getHeaderMap();
				String contentType = null;
				// If the header map exists but has no Content-Type, a form-urlencoded UTF-8 value
				// is written into the caller's own map, so it is also sent as a header and stays
				// in that map afterwards.
				if (null != headerMap) {
					contentType = (String) headerMap.get("Content-Type");
					if (null == contentType) {
						contentType = "application/x-www-form-urlencoded; charset=utf-8";
						headerMap.put("Content-Type", contentType);
					}
				}
				
				String charset = null;
				if (contentType != null) {
					if (contentType.startsWith("Content-Type:")) {
						contentType.replaceFirst("Content-Type:", "");
					}
					// Each ';'-separated piece is trimmed and prefixed with "; " so one startsWith
					// test covers every piece; for "text/html; charset=GBK" the second piece
					// becomes "; charset=GBK" and substring(10) gives "GBK". The length test skips
					// an empty "charset=", and if several pieces match, the last one wins.
					String[] parses = contentType.split(";");
					for (String part : parses) {
						part = "; " + part.trim();
						if (part.startsWith("; charset=") && part.length() > 10) {
							charset = part.substring(10);
						}
					}
				}
				
				// Falls back to a separate "charset" entry in the header map when Content-Type
				// names none.
				if (null == charset && null != headerMap) {
					charset = (String) headerMap.get("charset");
				}
				
				encoding = charset;
				LogEx.d(LOG_TAG, "encoding = "+ encoding);
				// check jsessionid in cookie
				boolean bJSessionID = false;
				// A Cookie header that already holds JSESSIONID, at its start or right after ";"
				// with no space, counts as the session being supplied, so no id is spliced into
				// the URL below.
				if (null != headerMap) {
					String cookie = (String) headerMap.get("Cookie");
					if (null != cookie
							&& (cookie.startsWith("JSESSIONID=") || (-1 != cookie
									.indexOf(";JSESSIONID="))))
						bJSessionID = true;
				}
				
				// get method add params
				LogEx.i(LOG_TAG, "URI = " + uri);
				List<NameValuePair> param = request.getParams();
				if (null != param && param.size() > 0) {
					String query = url.getQuery();

					StringBuilder sb = new StringBuilder(uri);
					if (null == query) {
						sb.append("?");
					} else {
						sb.append("&");
					}
					for (NameValuePair pair : param) {
						String name = pair.getName();
						String value = pair.getValue();
						if (null == name || "".equals(name.trim())) {
							continue; // next
						}
						if (null == value) {
							value = "";
						}
						// Names and values are encoded with the header charset when one was found,
						// otherwise UTF-8.
						if (null == encoding) {
							name = tryEncode(name, HTTP.UTF_8);
							value = tryEncode(value, HTTP.UTF_8);
						} else {
							name = tryEncode(name, encoding);
							value = tryEncode(value, encoding);
						}
						sb.append(name).append("=").append(value).append("&");
					}
					uri = sb.substring(0, sb.length() - 1); // del last "&"
				}
								
				// check jsessionid in url
				if (bJSessionID == false) {
					if (-1 != url.getPath().indexOf(";jsessionid="))
						bJSessionID = true;
				}

				String key = url.getPath();
				String host = url.getHost();
				int port = url.getPort();
				if (-1 != port)
					host += ":" + port;
				if (key.startsWith("/")) {
					int n = key.indexOf("/", 1);
					if (-1 != n) {
						host += key.substring(0, n);
					}
				}

				if (bJSessionID == false) {
					String sessionID = SessionMgr.getInstance().getSessionID(
							host);
					if (null != sessionID) {
						int n = uri.indexOf("?");
						if (-1 == n) {
							uri = uri + ";jsessionid=" + sessionID;
						} else {
							uri = uri.substring(0, n)
									+ ";jsessionid="
									+ sessionID
									+ uri.substring(n);
						}
						
					}
				}

				int connTimeOut = Default_Timeout_Connection;
				int socketTimeOut = Default_Timeout_Socket;
				LogEx.d(LOG_TAG, "URI="+ uri + ",attr="+attr);
				if (null != attr) {
					if (attr.getConnectTimeout() > 0)
						connTimeOut = attr.getConnectTimeout();
					if (attr.getSocketTimeout() > 0)
						socketTimeOut = attr.getSocketTimeout();
				}

				// do get
				if (request.isCanceled() == true) { // check if cancel
					rsp = null;
				} else {
					rsp = httpGet(uri, host, connTimeOut, socketTimeOut,
							headerMap,request.isAutoRedirect());
				}
			}
		}
		return rsp;
	}
	
	/**
	 * Changes the static flag that every later httpGet and httpPost call reads, on any thread.
	 */
	public static void setShutDownConfig(boolean mbIsOpenShutdown){
		HttpDownloadHelper.mbIsOpenShutdown = mbIsOpenShutdown;
	}
	
	/**
	 * Redirect handler that refuses every redirect, so a 3xx response comes back to the caller as
	 * it is; httpGet installs it when the request turns auto-redirect off.
	 */
	public static class NoRedirectHandler extends DefaultRedirectHandler{
		@Override
		 public boolean isRedirectRequested(org.apache.http.HttpResponse response,
	                HttpContext context) {
			return false;
	     }
	}
	
	/**
	 * Runs one GET on its own new client; the host argument is the session key from get and is
	 * used only to store a new session id. Returns null on an unparsable URI or on any exception
	 * during execution.
	 */
	@SuppressWarnings("rawtypes")
	private static HttpResponse httpGet(String uri, String host,
			int connTimeOut, int socketTimeOut, Map headerMap, boolean autoRedirect) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		if(!autoRedirect){
			httpClient.setRedirectHandler(new NoRedirectHandler());
		}
		
		HttpParams httpParam = httpClient.getParams();
		httpParam.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				connTimeOut).setParameter(CoreConnectionPNames.SO_TIMEOUT,
				socketTimeOut);

		HttpGet httpGet = null;
		try {
			// HttpGet's constructor throws IllegalArgumentException for a URI it cannot parse, and
			// get passes the request URL on without re-encoding it.
			httpGet = new HttpGet(uri);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "URI invalid." + e.getMessage());
			if (mbIsOpenShutdown) {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		StringBuilder sb = null;
		boolean canRecordData = false;
		// Recording is on only when the property is exactly "1"; the transcript opens with a
		// request line such as "GET /app/x?a=1 HTTP/1.1".
		if ("1".equals(ConfigMgr
				.readPropertie("RecordData"))) {
			sb = new StringBuilder();
			sb.append("GET ");
			try {
				URL urls = new URL(uri);
				sb.append(urls.getPath());
				String query = urls.getQuery();
				if (null != query) {
					sb.append("?").append(query);
				}
				sb.append(" ").append(httpGet.getProtocolVersion());
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			sb.append("\r\n");
			canRecordData = true;

		}
		
		// Each header goes on the request and, while recording, into the transcript as a
		// "Name:Value" line; the blank line after them ends the request part.
		if (null != headerMap) {
			Iterator iterator = headerMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				httpGet.addHeader((String) entry.getKey(),
						(String) entry.getValue());
				if (canRecordData) {
					sb.append((String) entry.getKey()).append(":")
							.append((String) entry.getValue()).append("\r\n");
				}
			}
		}

		if (canRecordData) {
			sb.append("\r\n");
		}

		HttpResponse httpRsp;
		try {
			LogEx.i(LOG_TAG, "URI=" + uri + ", httpclient.execute httpGet="
					+ httpGet);
			org.apache.http.HttpResponse rsp = httpClient
					.execute(httpGet);
			// 404 is used if the response carries no status line.
			int status = 404;
			StatusLine sl = rsp.getStatusLine();
			if (null != sl) {
				status = sl.getStatusCode();
				if (canRecordData) {
					sb.append(sl.toString()).append("\r\n");
				}

			}
			LogEx.i(LOG_TAG, "statuscode=" + status);
			// These branches differ only in log level; every status, error codes included, still
			// produces a response object.
			if (200 == status) {
				LogEx.i(LOG_TAG, "connect " + uri + " 200 OK");
			} else if (206 == status) {
				LogEx.i(LOG_TAG, "connect " + uri + " 206 PARTIAL CONTENT");
			} else if (304 == status) {
				LogEx.i(LOG_TAG, "connect " + uri + " 304 NOT MODIFIED");
			} else {
				LogEx.w(LOG_TAG, "connect " + uri + " with statuscode="
						+ status);
			}
			// The charset comes from the response Content-Type first, then from the request's,
			// then the library default.
			httpRsp = new HttpResponse(status, rsp.getEntity());
			Map<String, String> responseHeaderMap = getRspHeaderMap(rsp);
			httpRsp.setHeaderMap(responseHeaderMap);
			String charset = getCharset(responseHeaderMap, headerMap);
			httpRsp.setCharset(charset);
			String contentType = responseHeaderMap
					.get("Content-Type");
			if (contentType != null
					&& contentType.startsWith("image/")) {
			}
			// While recording, the response headers follow the status line, then a blank line and
			// the body, and the finished text is appended to the file at DataPath on the
			// "RecordData" pool, off the calling thread; if the pool is null, nothing is written.
			if (canRecordData) {
				Iterator iterator = responseHeaderMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					httpGet.addHeader((String) entry.getKey(),
							(String) entry.getValue());
					sb.append((String) entry.getKey()).append(":")
							.append((String) entry.getValue()).append("\r\n");
				}
				if (canRecordData) {
					sb.append("\r\n");
				}
				sb.append(httpRsp.getBody()).append("\r\n\r\n");
				ExecutorService threadPool = ThreadPoolMgr.getInstance()
						.getThreadPool("RecordData", 1);
				final String recordText = sb.toString();
				final String dataPath = ConfigMgr.readPropertie(
						"DataPath",
						Environment.getExternalStorageDirectory()
								+ "/zxct/datapkg");
				if (null != threadPool) {
					threadPool.submit(new Runnable() {
						@Override
						public void run() {
							try {
								FileUtil.appendContent2File(dataPath,
										recordText);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			// The session is refreshed only on the success path, under the same key that get used
			// for the lookup.
			refreshSession(rsp, host);
			if (mbIsOpenShutdown) {
				httpClient.getConnectionManager().shutdown();
			}			
			return httpRsp;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "get " + uri + " failed! " + e.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "get " + uri + " failed! " + e.getMessage());
		}

		// The failure path honours the shutdown flag just as the success path does.
		if (mbIsOpenShutdown) {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Shorthand for post with no attributes, so the default timeouts apply.
	 */
	public static HttpResponse post(HttpRequest request) {
		return post(request, null);
	}

	/**
	 * 如果request.setBody()有值，则body作为请求体，params参数附加在url后面；否则params参数作为表单请求体。
	 * 
	 * @param request
	 * @param attr
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static HttpResponse post(HttpRequest request, HttpAttribute attr) {
		HttpResponse rsp = null;

		if (null == request) {
			LogEx.w(LOG_TAG, "HttpRequest is null!");
		} else {
			String in_url = request.getUrl();
			if (null == in_url || "".equals(in_url)) {
				LogEx.w(LOG_TAG, "URI is empty!");
			} else {
				LogEx.d(LOG_TAG, "URI=" + in_url);
				URL url;
				try {
					url = new URL(in_url);
				} catch (MalformedURLException e) {
					LogEx.e(LOG_TAG, "URI is error:" + in_url + " : "
							+ e.getMessage());
					return null;
				}

				Map headerMap = request.getHeaderMap();
				String contentType = null;
				if (null != headerMap) {
					contentType = (String) headerMap.get("Content-Type");
				}
				String charset = null;
				if (contentType != null) {
					if (contentType.startsWith("Content-Type:")) {
						contentType.replaceFirst("Content-Type:", "");
					}
					String[] parses = contentType.split(";");
					for (String part : parses) {
						part = "; " + part.trim();
						if (part.startsWith("; charset=") && part.length() > 10) {
							charset = part.substring(10);
						}
					}
				}
				if (null == charset && null != headerMap) {
					charset = (String) headerMap.get("charset");
				}

				boolean bJSessionID = false;
				if (null != headerMap) {
					String cookie = (String) headerMap.get("Cookie");
					if (null != cookie
							&& (cookie.startsWith("JSESSIONID=") || (-1 != cookie
									.indexOf(";JSESSIONID=")))) {
						bJSessionID = true;
					}
				}

				// add params to url when body is set
				String uri = encodeURL(in_url, charset);
				String body = request.getBody();
				List<NameValuePair> param = request.getParams();
				// The "?" or "&" choice looks at the original URL's query, which encodeURL keeps,
				// so the separator still fits the encoded string.
				if (null != body && null != param && param.size() > 0) {
					String query = url.getQuery();
					StringBuilder sb = new StringBuilder(uri);
					if (null == query) {
						sb.append("?");
					} else {
						sb.append("&");
					}
					for (NameValuePair pair : param) {
						String name = pair.getName();
						String value = pair.getValue();
						if (null == name || "".equals(name.trim()))
							continue; // next
						if (null == value)
							value = "";
						if (null == charset) {
							name = tryEncode(name, HTTP.UTF_8);
							value = tryEncode(value, HTTP.UTF_8);
						} else {
							name = tryEncode(name, charset);
							value = tryEncode(value, charset);
						}
						sb.append(name).append("=").append(value).append("&");
					}
					uri = sb.substring(0, sb.length() - 1); // del last "&"

				}
				if (false == bJSessionID) {
					if (-1 != url.getPath().indexOf(";jsessionid=")) {
						bJSessionID = true;
					}
				}

				String key = url.getPath();
				String host = url.getHost();
				int port = url.getPort();
				if (-1 != port)
					host += ":" + port;
				if (key.startsWith("/")) {
					int n = key.indexOf("/", 1);
					if (-1 != n) {
						host += key.substring(0, n);
					}
				}

				if (false == bJSessionID) {
					String sessionID = SessionMgr.getInstance().getSessionID(
							host);
					if (null != sessionID) {
						// Same splice as in get: the path parameter goes before the query string.
						if (null != uri) {
							int n = uri.indexOf("?");
							if (-1 == n) {
								uri = uri + ";jsessionid=" + sessionID;
							} else {
								uri = uri.substring(0, n) + ";jsessionid="
										+ sessionID + uri.substring(n);
							}
						}
					}
				}				

				int connTimeOut = Default_Timeout_Connection;
				int socketTimeOut = Default_Timeout_Socket;
				LogEx.d(LOG_TAG, "URI=" + uri + ",attr=" + attr);

				if (null != attr) {
					if (attr.getConnectTimeout() > 0)
						connTimeOut = attr.getConnectTimeout();
					if (attr.getSocketTimeout() > 0)
						socketTimeOut = attr.getSocketTimeout();
				}

				// As in get, cancellation is checked once, before the network call.
				if (request.isCanceled() == true) { // check if cancel
					rsp = null;
				} else {
					rsp = httpPost(uri, host, connTimeOut, socketTimeOut,
							headerMap, charset, param, body);
				}
			}
		}
		return rsp;

	}

	/**
	 * The path argument is the session key from post, not a URL path. No redirect handler is set
	 * here, so the client's default redirect handling applies. Only ClientProtocolException and
	 * IOException are caught; a null charset leaves the entity classes at their library defaults.
	 */
	@SuppressWarnings("rawtypes")
	private static HttpResponse httpPost(String uri, String path,
			int connTimeOut, int socketTimeOut, Map headerMap, String charset, List<NameValuePair> param, String body) {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParam = httpClient.getParams();
		httpParam.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				connTimeOut).setParameter(CoreConnectionPNames.SO_TIMEOUT,
				socketTimeOut);

		
		HttpPost httpPost = null;
		try {
			// HttpPost's constructor throws IllegalArgumentException for a URI it cannot parse;
			// that is logged at debug level and null is returned.
			httpPost = new HttpPost(uri);
		} catch (IllegalArgumentException e) {
			LogEx.d(LOG_TAG, "URI invalid." + e.getMessage());
			if (mbIsOpenShutdown) {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		StringBuilder sb = null;
		boolean canRecordData = false;
		// The recorded POST request line carries only the path, without the query.
		if ("1".equals(ConfigMgr
				.readPropertie("RecordData"))) {
			sb = new StringBuilder();
			sb.append("POST ");
			try {
				URL urls = new URL(uri);
				sb.append(urls.getPath());
				sb.append(" ").append(httpPost.getProtocolVersion());
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			sb.append("\r\n");
			canRecordData = true;

		}
		if (null != headerMap) {
			Iterator iterator = headerMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				httpPost.addHeader((String) entry.getKey(),
						(String) entry.getValue());
				if (canRecordData) {
					sb.append((String) entry.getKey()).append(":")
							.append((String) entry.getValue()).append("\r\n");
				}
			}
		}

		if (canRecordData) {
			sb.append("\r\n");
		}

		HttpResponse httpRsp;
		try {
			// With no body and no parameters, no entity is set and the POST is sent empty.
			if (null == body) {
				if (null != param && param.size() > 0) {							
					if (null == charset)
						httpPost.setEntity(new UrlEncodedFormEntity(param));
					else
						httpPost.setEntity(new UrlEncodedFormEntity(param,
								charset));				
				}
				
				// The transcript lists raw, unencoded name=value pairs joined by "&"; the trailing
				// "&" is replaced by a line break only when at least one pair was written.
				if (canRecordData && param != null) {
					for (NameValuePair nameValuePair : param) {
						if (nameValuePair != null) {
							sb.append(nameValuePair.getName()).append("=")
									.append(nameValuePair.getValue())
									.append("&");
						}
					}
					if ('&' == sb.charAt(sb.length() - 1)) {
						sb.deleteCharAt(sb.length() - 1);
						sb.append("\r\n");
					}
				}
			} else {
				if (null == charset)
					httpPost.setEntity(new StringEntity(body));
				else
					httpPost.setEntity(new StringEntity(body, charset));

				if (canRecordData) {
					sb.append(body).append("\r\n");
				}	
			}

			if (canRecordData) {
				sb.append("\r\n");
			}

			LogEx.d(LOG_TAG, "URI=" + uri + ", httpclient.execute httpPost="
					+ httpPost);
			org.apache.http.HttpResponse rsp = httpClient
					.execute(httpPost);

			int status = 404;
			StatusLine sl = rsp.getStatusLine();
			if (null != sl) {
				status = sl.getStatusCode();
				if (canRecordData) {
					sb.append(sl.toString()).append("\r\n");
				}

			}
			LogEx.d(LOG_TAG, "statuscode=" + status);
			if (200 == status) {
				LogEx.d(LOG_TAG, "connect " + uri + " 200 OK");
			} else if (206 == status) {
				LogEx.d(LOG_TAG, "connect " + uri + " 206 PARTIAL CONTENT");
			} else if (304 == status) {
				LogEx.i(LOG_TAG, "connect " + uri + " 304 NOT MODIFIED");
			} else {
				LogEx.w(LOG_TAG, "connect " + uri + " with statuscode="
						+ status);
			}

			httpRsp = new HttpResponse(status, rsp.getEntity());
			Map<String, String> responseHeaderMap = getRspHeaderMap(rsp);
			httpRsp.setHeaderMap(responseHeaderMap);
			String charset1 = getCharset(responseHeaderMap, headerMap);
			httpRsp.setCharset(charset1);

			// Response recording follows the same layout and background write as in httpGet.
			if (canRecordData) {
				Iterator iterator = responseHeaderMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					httpPost.addHeader((String) entry.getKey(),
							(String) entry.getValue());
					sb.append((String) entry.getKey()).append(":")
							.append((String) entry.getValue()).append("\r\n");
				}
				if (canRecordData) {
					sb.append("\r\n");
				}
				sb.append(httpRsp.getBody()).append("\r\n\r\n");
				ExecutorService threadPool = ThreadPoolMgr.getInstance()
						.getThreadPool("RecordData", 1);
				final String recordText = sb.toString();
				final String dataPath = ConfigMgr.readPropertie(
						"DataPath",
						Environment.getExternalStorageDirectory()
								+ "/zxct/datapkg");
				if (null != threadPool) {
					threadPool.submit(new Runnable() {
						@Override
						public void run() {
							try {
								FileUtil.appendContent2File(dataPath,
										recordText);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			// The session is refreshed on success only, keyed by the session key computed in post.
			refreshSession(rsp, path);
			if (mbIsOpenShutdown) {
				httpClient.getConnectionManager().shutdown();
			}
			return httpRsp;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + uri + " failed! Protocol error:"
					+ e.getMessage());

		} catch (IOException e) {
			// Timeouts and connection errors arrive here as IOException and end in the null return
			// below.
			e.printStackTrace();
			LogEx.e(LOG_TAG, "post " + uri + " failed! IOException:"
					+ e.getMessage());
		}

		if (mbIsOpenShutdown) {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	public static String encodeURL(String in_url, String charset) {
		String out_url = null;
		if (null == in_url || "".equals(in_url)) {
			LogEx.w(LOG_TAG, "URL is empty!");
			return out_url;
		}

		LogEx.d(LOG_TAG, "URL=" + in_url);
		URL url;
		try {
			url = new URL(in_url);
		} catch (MalformedURLException e) {
			LogEx.e(LOG_TAG,
					"URI is error:" + in_url + " : " + e.getMessage());
			return out_url;
		}

		StringBuilder sb = new StringBuilder();
		String protocol = url.getProtocol();
		String host = url.getHost();
		int port = url.getPort();
		String path = url.getPath();
		String query = url.getQuery();

		if (-1 == port)
			port = url.getDefaultPort();

		sb.append(protocol).append("://").append(tryEncode(host, charset))
				.append(":").append(port);
		if (null != path && !"".equals(path)) {
			// For "/app/x;jsessionid=AB", n points at ';', substring(n + 12) skips the 12
			// characters of ";jsessionid=" to give "AB", and substring(1, n) gives "app/x" without
			// the leading slash, which the loop adds back before each segment.
			int n = path.indexOf(";jsessionid=");
			if (-1 != n) {
				String jsessionid = path.substring(n + 12);
				path = path.substring(1, n);
				// A limit of -1 keeps empty segments, so "/a//b/" keeps its double and trailing
				// slashes.
				String[] subPath = path.split("/", -1);
				for (String p : subPath) {
					sb.append("/").append(tryEncode(p, charset));
				}
				sb.append(";jsessionid=").append(
						tryEncode(jsessionid, charset));
			} else {
				path = path.substring(1);
				String[] subPath = path.split("/", -1);
				for (String p : subPath) {
					sb.append("/").append(tryEncode(p, charset));
				}
			}
		}
		if (null != query && !"".equals(query)) {
			sb.append("?");
			// Trailing empty pieces are dropped by split; a piece without "=" is encoded whole,
			// and "a=b=c" splits only at the first "=", so the value "b=c" has its "=" encoded.
			String[] subQuery = query.split("&");
			for (String q : subQuery) {
				int n = q.indexOf("=");
				if (-1 != n) {
					String name = q.substring(0, n);
					String value = q.substring(n + 1);
					sb.append(tryEncode(name, charset)).append("=")
							.append(tryEncode(value, charset)).append("&");
				} else {
					sb.append(tryEncode(q, charset)).append("&");
				}
			}
			// Removes the trailing '&'. If the query has no part (e.g. "&"), this removes the '?'.
			sb.replace(sb.length() - 1, sb.length(), "");
		}
		// Escapes already in the URL ("%20") stay as they are instead of becoming "%2520".
		out_url = sb.toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1");

		return out_url;
	}
	
	/**
	 * Returns null unchanged. A null encoding uses the one-argument URLEncoder.encode, which uses
	 * the platform default charset; an unsupported name falls back to UTF-8, and if that also
	 * fails the source is returned unencoded.
	 */
	private static String tryEncode(String src, String encoding) {
		String target = src;
		if (null != src) {
			if (null == encoding) {
				target = URLEncoder.encode(src);
			} else {
				try {
					target = URLEncoder.encode(src, encoding);
				} catch (UnsupportedEncodingException e) {
					LogEx.w(LOG_TAG, encoding + " not support." + e.getMessage());
					try {
						target = URLEncoder.encode(src, HTTP.UTF_8);
					} catch (UnsupportedEncodingException e2) {
					}
				}
			}
			
		}
		return target;
	}

	/**
	 * Flattens the response headers into a map keyed by exact header name; a repeated name such as
	 * Set-Cookie keeps only its last value, and null is returned when rsp or its header array is
	 * null.
	 */
	private static Map<String, String> getRspHeaderMap(
			org.apache.http.HttpResponse rsp) {
		Map<String, String> map = null;
		if (null != rsp) {
			Header[] allHeaders = rsp.getAllHeaders();
			if (null != allHeaders) {
				map = new HashMap<String, String>();
				for (Header header : allHeaders) {
					String name = header.getName();
					if (null != name)
						map.put(name, header.getValue());
				}
			}
		}
		return map;
	}
	
	/**
	 * Uses the same piece-by-piece rule as the inline parsing in get and post, so "text/html;
	 * charset=UTF-8" gives "UTF-8" and "text/html" gives null; the argument must not be null.
	 */
	private static String getCharsetFromContentType(String contentType) {
		String charset = null;
		String[] parts = contentType.split(";");
		for (String part : parts) {
			part = "; " + part.trim();
			if (part.startsWith("; charset=") && part.length() > 10) {
				charset = part.substring(10);
			}
		}
		return charset;
	}

	/**
	 * 从响应头优先获取charset，如果无则从请求头获取，否则默认HTTP.DEFAULT_CONTENT_CHARSET
	 * （ISO-8859-1）
	 * 
	 * @param rspHeaderMap
	 * @param reqHeaderMap
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private static String getCharset(Map rspHeaderMap, Map reqHeaderMap) {
		String contentTypeInRsp = null;
		String contentTypeInQeq = null;
		String charset = HTTP.DEFAULT_CONTENT_CHARSET; // default charset is
														// ISO-8859-1
		if (null == rspHeaderMap && null == reqHeaderMap)
			return charset;

		if (null != rspHeaderMap
				&& rspHeaderMap.containsKey("Content-Type")) {
			contentTypeInRsp = (String) rspHeaderMap
					.get("Content-Type");
		}
		if (!StringUtil.isEmptyString(contentTypeInRsp)) {
			charset = getCharsetFromContentType(contentTypeInRsp);
			if (!StringUtil.isEmptyString(charset))
				return charset;
		}
		if (null != reqHeaderMap
				&& reqHeaderMap.containsKey("Content-Type")) {
			contentTypeInQeq = (String) reqHeaderMap
					.get("Content-Type");
		}
		if (!StringUtil.isEmptyString(contentTypeInQeq)) {
			charset = getCharsetFromContentType(contentTypeInQeq);
			if (!StringUtil.isEmptyString(charset))
				return charset;
		}
		return HTTP.DEFAULT_CONTENT_CHARSET;
	}

	/**
	 * 在rsp中查找JSESSIONID
	 * 
	 * @param rsp
	 * @param host
	 */
	private static void refreshSession(org.apache.http.HttpResponse rsp, String host) {
		// 302 responses are skipped. A cookie piece counts only if it starts with "JSESSIONID="
		// with no leading space, which in a "name=value; Path=/" header means the cookie's own
		// name; with several Set-Cookie headers the last match wins. The id is stored under the
		// full key, for example "h:8080/app", and also under "h:8080" when the key has a path
		// part.
		int nStatus = (rsp.getStatusLine().getStatusCode());
		if (302 != nStatus) { // 302 needn't check
			String sessionId = null;
			Header[] cookies = rsp.getHeaders("Set-Cookie");
			for (Header header : cookies) {
				String cookie[] = header.getValue().split(";");
				for (String c : cookie) {
					if (c.startsWith("JSESSIONID=")) {
						sessionId = c.replaceFirst("JSESSIONID=", "");
						break;
					}
				}
			}
			if (null != sessionId) {
				SessionMgr.getInstance().putSessionID(host, sessionId);
				if (host.indexOf("/") != -1) {
					String host_sub = host.substring(0, host.indexOf("/"));
					SessionMgr.getInstance().putSessionID(host_sub, sessionId);
				}
			}
		}
	}

	
}

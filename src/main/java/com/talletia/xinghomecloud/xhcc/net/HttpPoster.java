/*
 * Sends a JSON string as the body of an HTTP POST and wraps the outcome in an HttpResult. post
 * adds fixed headers and hands off to doPost, which opens the connection, writes the body, reads a
 * 200, 301 or 302 reply and copies any err_code into the result. A non-empty access_token in the
 * reply is stored in the static SdkConfig.lastMessage, so later readers of that field see the
 * latest token.
 */
package com.talletia.xinghomecloud.xhcc.net;

import android.os.Build;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONObject;

public class HttpPoster {
    private static final String TAG = HttpPoster.class.getSimpleName();
    public HttpPoster() {
    }

    /**
     * @param url 请求地址
     * @param content 添加到body里面的json串
     * @return 结果
     */
    public static HttpResult post(String url, String content) {
        // Null or empty content returns null without any request being made.
        HttpResult result = null;
        if (!TextUtils.isEmpty(content)) {
            result = new HttpResult();
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("USER_AGENT", "Android version." + Build.VERSION.RELEASE);
            header.put("Content-Type", "application/json");
            header.put("Connection", "Keep-Alive");
            result = doPost(url, header, content);
        }
        return result;
    }

    /**
     * @param path 请求地址
     * @param header 请求头
     * @param contentString 添加到body里面的json串
     * @return 结果
     */
    private static HttpResult doPost(String path, HashMap<String, String> header, String contentString) {
        // Returns null when path is null or content is empty. Otherwise the result's errorCode is
        // "-1" for a connection failure, a reply that is not a JSON object, or any status other
        // than 200, 301 and 302.
        HttpResult result = new HttpResult();
        InputStream ins = null;
        if (path != null && !TextUtils.isEmpty(contentString)) {
            LogEx.d(TAG, "url:" + path);
            LogEx.d(TAG, "content:" + contentString);
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 10 seconds. Redirects are not
                // followed, so the body of a 301 or 302 reply is read and parsed here as it
                // stands.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                applyHeaders(conn, header);
                conn.connect();
                DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                if (contentString != null) {
                    // The Java literal matches two backslashes, so a doubled backslash in the
                    // text, such as a\\b, is sent as a single one, a\b.
                    if (contentString.contains("\\\\")) {
                        contentString = contentString.replace("\\\\", "\\");
                    }
                    outStream.write(contentString.getBytes("UTF-8"));
                    outStream.flush();
                    outStream.close();
                    int statusCode = conn.getResponseCode();
                    result.setStatusCode(statusCode);
                    LogEx.d(TAG, "httpstatus:" + statusCode);
                    if (statusCode == 200 || statusCode == 302 || statusCode == 301) {
                        ins = conn.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] bytes = new byte[4096];
                        int count;
                        while ((count = ins.read(bytes)) != -1) {
                            buffer.write(bytes, 0, count);
                        }
                        conn.disconnect();
                        ins.close();
                        // The body is decoded as UTF-8 and must be a JSON object. Otherwise the
                        // JSONException is caught below, leaving the status code set but no body
                        // stored.
                        String returnstr = buffer.toString("UTF-8");
                        // 返回内容可能含有access_token，只记录长度
                        LogEx.d(TAG, "returnstr length:" + returnstr.length());
                        JSONObject obj = new JSONObject(returnstr);
                        if(obj.has("access_token") && !TextUtils.isEmpty(obj.getString("access_token"))){
                            SdkConfig.lastMessage = obj.getString("access_token");
                        }
                        // An err_code only marks the result; the body is still stored on the next
                        // line.
                        if (obj.has("err_code") && !TextUtils.isEmpty(obj.getString("err_code"))) {
                            result.setErrorCode(obj.getString("err_code"));
                            LogEx.p(TAG, "bt download request fail", "P_38001");
                        }
                        result.setBody(returnstr);
                    }else{
                        result.setErrorCode("-1");
                    }
                }
            } catch (Exception e) {
                LogEx.d(TAG, "exception:" + e.toString());
                result.setErrorCode("-1");
                e.printStackTrace();
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            } finally {
                try {
                    // After a full read the stream is already closed; this close covers a read
                    // that threw part-way.
                    if (ins != null) {
                        ins.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Copies each header whose name and value are both non-null onto the connection. HashMap
     * iteration gives no fixed order.
     */
    private static void applyHeaders(HttpURLConnection conn, HashMap<String, String> headers) {
        if (conn != null && headers != null) {
            Iterator<Entry<String, String>> itHeader = headers.entrySet().iterator();
            while (itHeader.hasNext()) {
                Entry<String, String> header = itHeader.next();
                String headerName = header.getKey();
                String headerValue = header.getValue();
                if (headerName != null && headerValue != null) {
                    conn.setRequestProperty(headerName, headerValue);
                }
            }
        }
    }
}

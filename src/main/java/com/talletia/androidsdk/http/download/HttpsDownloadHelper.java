/*
 * Turns an HttpsRequest into one HttpsURLConnection exchange and packs the outcome into an
 * HttpResponse. send picks the charset and builds the final URL and body from the params. It then
 * sets TLS, timeouts, method and headers, and writes the body. Last it reads the response body,
 * the first value of each header and the charset named in Content-Type. Every failure is logged
 * and returned as null, so the result alone does not tell a cancel from a network error. No state
 * is kept between calls.
 */
package com.talletia.androidsdk.http.download;

import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.bean.HttpsRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Sends "Get" and "Post" requests over https with the request's SSL context and hostname verifier
 * (the platform's when null). Params go into the query of a Get, and form the body of a Post
 * without body.
 */
public class HttpsDownloadHelper {

    private static final String LOG_TAG = HttpsDownloadHelper.class.getSimpleName();

    private static final int Default_Timeout_Connection = 10 * 1000;
    private static final int Default_Timeout_Socket = 40 * 1000;

    /**
     * @return the response, or null on an unknown method, a cancel or an I/O failure
     */
    public static HttpResponse send(HttpsRequest request, HttpAttribute attr) {
        // Method names are matched with case, so "POST" or "get" count as unknown and give null.
        boolean bPost = "Post".equals(request.getMethod());
        if (request.isCanceled() || !(bPost || "Get".equals(request.getMethod()))) {
            LogEx.w(LOG_TAG, "HttpsRequest canceled or method unknow:" + request.getMethod());
            return null;
        }
        // A "charset" header entry picks the charset for encoding params and body, and is the
        // fallback for decoding the response. Like every other map entry, it is also sent as a
        // request header.
        String charset = request.getHeaderMap().containsKey("charset") ? request.getHeaderMap().get("charset") : "UTF-8";
        String uri = request.getUrl();
        String body = request.getBody();
        try {
            String form = toForm(request.getParams(), charset);
            // Params go into the query of a Get, or of a Post that already has a body; only a Post
            // without a body takes them as its body. For example, a Get to /p?a=1 with param b=2
            // is sent to /p?a=1&b=2.
            if (null != form && (!bPost || null != body)) {
                uri += (uri.contains("?") ? "&" : "?") + form;
            } else if (bPost && null == body) {
                body = form;
            }
            HttpsURLConnection conn = (HttpsURLConnection) new URL(uri).openConnection();
            if (null != request.getSSLContext()) {
                conn.setSSLSocketFactory(request.getSSLContext().getSocketFactory());
            }
            if (null != request.getHostnameVerifier()) {
                conn.setHostnameVerifier(request.getHostnameVerifier());
            }
            // A null attr, or a timeout of zero or less, falls back to 10 s for connecting and 40
            // s for reading.
            conn.setConnectTimeout(null != attr && attr.getConnectTimeout() > 0 ? attr.getConnectTimeout() : Default_Timeout_Connection);
            conn.setReadTimeout(null != attr && attr.getSocketTimeout() > 0 ? attr.getSocketTimeout() : Default_Timeout_Socket);
            conn.setRequestMethod(bPost ? "POST" : "GET");
            for (Map.Entry<String, String> entry : request.getHeaderMap().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // A Post with neither body nor params sends no body, since doOutput is set only here.
            if (bPost && null != body) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(charset));
                }
            }
            // getResponseCode carries out the exchange; a TLS or network failure throws here or
            // earlier and ends in the catch.
            int status = conn.getResponseCode();
            LogEx.i(LOG_TAG, "connect " + uri + " statuscode=" + status);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // HttpsURLConnection throws from getInputStream on error statuses, so those bodies are
            // read from the error stream. That stream may be null when the server sent no body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (null != in) {
                try (InputStream stream = in) {
                    stream.transferTo(data);
                }
            }
            // An empty body gives an empty array rather than null, so the response's getBody
            // returns an empty string, not null.
            HttpResponse rsp = new HttpResponse(status, new ByteArrayEntity(data.toByteArray()));
            Map<String, String> headerMap = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped. Of a repeated
                // header, only the first value is kept.
                if (null != entry.getKey() && !entry.getValue().isEmpty()) {
                    headerMap.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            rsp.setHeaderMap(headerMap);
            // When Content-Type names no charset that this runtime supports, the request charset
            // is used to decode the body.
            rsp.setCharset(responseCharset(conn.getContentType(), charset));
            return rsp;
        } catch (IOException | RuntimeException e) {
            // An http URL yields a connection that is not an HttpsURLConnection, so the cast fails
            // with ClassCastException and ends here. A malformed URL or an unknown charset name
            // arrives as IOException.
            LogEx.e(LOG_TAG, "send " + uri + " failed! " + e);
            return null;
        }
    }

    /**
     * Returns null, not an empty string, when there are no params; send then leaves the URL and
     * body unchanged. Null values become empty: with UTF-8, a=null and b="x y" give "a=&b=x+y".
     */
    private static String toForm(List<NameValuePair> params, String charset) throws IOException {
        if (null == params || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), charset)).append('=')
                    .append(URLEncoder.encode(null == pair.getValue() ? "" : pair.getValue(), charset));
        }
        return sb.toString();
    }

    private static String responseCharset(String contentType, String fallback) {
        if (null != contentType) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                // The length check skips a bare "charset=" with no name, and the prefix is matched
                // ignoring case. For example, the part charset="ISO-8859-1" yields ISO-8859-1 once
                // the quotes are removed.
                if (p.length() > 8 && p.regionMatches(true, 0, "charset=", 0, 8)) {
                    String name = p.substring(8).trim().replace("\"", "");
                    try {
                        // Charset.isSupported throws IllegalCharsetNameException, which is an
                        // IllegalArgumentException, on a malformed name. Such a name, like an
                        // unsupported one, moves the loop on to the next part.
                        if (Charset.isSupported(name)) {
                            return name;
                        }
                    } catch (IllegalArgumentException e) {
                        LogEx.w(LOG_TAG, "response charset invalid:" + name);
                    }
                }
            }
        }
        return fallback;
    }
}

/*
 * Turns lyric, artist and cover lookups into HTTP requests and delivers each reply to an
 * ILrcInterfaceCallBack. Every public lookup checks its argument, builds a URL from a configured
 * base address, wraps it in an HttpRequest and passes it to sendHttpRequest. sendHttpRequest picks
 * get or post from the method string. Those two build an OkHttp call, send it asynchronously and
 * report either the trimmed body through onSuccess or a code and message through onFailure. The
 * encoding and content-type fields are shared by every request made through the single instance,
 * and one request's headers can change them for all later ones.
 */
package com.talletia.androidsdk.lrc.impl;

import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Single shared implementation of the lyric lookups, reached through getInstance; its mutable
 * fields carry over from one request to the next.
 */
public class ILrcImpl implements ILrcInterface
{
    static final String STR_TAG = ILrcImpl.class.getSimpleName();

    // The service addresses come from the settings LrcServer and Music163Server, read when the
    // instance is made.
    private final String STR_GETLRCINFO_REQUEST_URL =
            ConfigMgr.readPropertie("LrcServer", "http://gecimi.com") + "/api/lyric/";

    private final String STR_GETARTISTINFO_REQUEST_URL =
            ConfigMgr.readPropertie("LrcServer", "http://gecimi.com") + "/api/artist/";

    private final String STR_GETLRCURL_REQUEST_URL =
            ConfigMgr.readPropertie("LrcServer", "http://gecimi.com") + "/api/lrc/";

    private final String STR_GETALBUMURL_REQUEST_URL =
            ConfigMgr.readPropertie("LrcServer", "http://gecimi.com") + "/api/cover/";

    /**
     * Search endpoint; it is the only one reached by POST, with a form body instead of path
     * segments.
     */
    private final String STR_SEARCHLRCINFO_2_MUSIC163_REQUEST_URL =
            ConfigMgr.readPropertie("Music163Server", "http://music.163.com") + "/api/search/pc";

    /**
     * Lyric-by-song endpoint; getLrc2Music163 appends a query string to it rather than a path
     * segment.
     */
    private final String STR_GETLRCURL_2_MUSIC163_REQUEST_URL =
            ConfigMgr.readPropertie("Music163Server", "http://music.163.com") + "/api/song/lyric/";


    // 单例模式，类中本身实现一个实例，该实例在类内实例化
    private static ILrcImpl mInstance = null;

    /**
     * Encoding handed to HttpDownloadHelper.encodeURL for every request. get and post overwrite it
     * from a request's "charset" header, and that value stays in force for all later requests on
     * this instance.
     */
    private String mstrEncode = "UTF-8";

    /**
     * Media type for a POST body when the request has no Content-Type header; once a header
     * supplies one, post stores it here and it replaces this default for later posts.
     */
    private String mstrContentType = "application/json; charset=";

    // 私有化构造函数，使外部不能创建该类的实例，只有本身内部创建
    private ILrcImpl()
    {
        LogEx.w(STR_TAG, "start.");
        return;
    }

    /**
     * 获取ILrcImpl实例
     *
     * @return ILrcImpl实例
     */
    public static ILrcImpl getInstance()
    {
        // Created on the first call only, so every caller shares one object and therefore one
        // mstrEncode and mstrContentType.
        if (null == mInstance)
        {
            mInstance = new ILrcImpl();
        }
        return mInstance;
    }

    @Override
    public void getLrcInfo(final String strAid, final ILrcInterfaceCallBack back)
    {
        // An empty id fails at once with code "2" on the caller's thread and sends nothing; every
        // lookup below uses the same check and code.
        if (StringUtil.isEmptyString(strAid))
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }
        // The id is appended without escaping, e.g. "42" gives the lyric base plus "42"; get
        // escapes the whole URL later through encodeURL.
        String url = STR_GETLRCINFO_REQUEST_URL + strAid;
        LogEx.w(STR_TAG, "url = " + url);

        // 封装请求
        HttpRequest request = new HttpRequest("Get", url);

        // 发送请求
        sendHttpRequest(request, back);
    }

    @Override
    public void getLrcInfo(final String strTitle, final String strArtist,
            final ILrcInterfaceCallBack back)
    {
        // Both values are required; if either is empty the lookup fails with code "2" before a URL
        // is built.
        if (StringUtil.isEmptyString(strTitle)
                || StringUtil.isEmptyString(strArtist))
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }
        // Title and artist become two path segments, e.g. "Song" and "Singer" give the lyric base
        // plus "Song/Singer".
        String url =
                STR_GETLRCINFO_REQUEST_URL + strTitle + "/" + strArtist;
        LogEx.w(STR_TAG, "url = " + url);

        // 封装请求
        HttpRequest request = new HttpRequest("Get", url);

        // 发送请求
        sendHttpRequest(request, back);
    }

    @Override
    public void getLrc(final String strLrcURL, final ILrcInterfaceCallBack back)
    {
        if (StringUtil.isEmptyString(strLrcURL))
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }
        // Unlike the other lookups, the argument is already a full URL and is fetched as is, with
        // no base address in front.
        LogEx.w(STR_TAG, "lrcurl = " + strLrcURL);

        // 封装请求
        HttpRequest request = new HttpRequest("Get", strLrcURL);

        // 发送请求
        sendHttpRequest(request, back);
    }

    @Override
    public void getArtistInfo(String strArtistID,
            final ILrcInterfaceCallBack back)
    {
        if (StringUtil.isEmptyString(strArtistID))
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }
        // Artist id appended to the artist base in the same way as the lyric id.
        String url = STR_GETARTISTINFO_REQUEST_URL + strArtistID;
        LogEx.w(STR_TAG, "url = " + url);

        // 封装请求
        HttpRequest request = new HttpRequest("Get", url);

        // 发送请求
        sendHttpRequest(request, back);
    }

    @Override
    public void getLrcURL(String strLrcID,
            final ILrcInterfaceCallBack back)
    {
        if (StringUtil.isEmptyString(strLrcID))
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }
        // Lyric id appended to the lrc base; the reply is passed to the callback unparsed.
        String url = STR_GETLRCURL_REQUEST_URL + strLrcID;
        LogEx.w(STR_TAG, "url = " + url);

        // 封装请求
        HttpRequest request = new HttpRequest("Get", url);

        // 发送请求
        sendHttpRequest(request, back);
    }

    @Override
    public void getAlbumURL(String strAlbumID,
            final ILrcInterfaceCallBack back)
    {
        if (StringUtil.isEmptyString(strAlbumID))
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }
        // Album id appended to the cover base.
        String url = STR_GETALBUMURL_REQUEST_URL + strAlbumID;
        LogEx.w(STR_TAG, "url = " + url);

        // 封装请求
        HttpRequest request = new HttpRequest("Get", url);

        // 发送请求
        sendHttpRequest(request, back);
    }

    /**
     * 查询163歌词库获取查询内容
     *
     * @param strURLCustomer
     * @param back
     */
    @Override
    public void searchLrcInfo2Music163(final String strURLCustomer, final
            ILrcInterfaceCallBack back)
    {
        if (StringUtil.isEmptyString(strURLCustomer))
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }
        String url = STR_SEARCHLRCINFO_2_MUSIC163_REQUEST_URL;
        LogEx.w(STR_TAG, "url = " + url);

        // 对查询内容进行URL编码
        String strURLCustomerEncode = strURLCustomer;
        try
        {
            // URLEncoder turns spaces into "+" and other unsafe characters into %XX bytes, e.g. "a
            // b" becomes "a+b". If the exception is thrown, the raw text is sent instead.
            strURLCustomerEncode = URLEncoder.encode(strURLCustomer,"UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // 拼接表单参数
        StringBuffer sb = new StringBuffer();

        // For "a b" the finished body reads s=a+b&offset=0&limit=10&type=1, which asks for ten
        // results starting at offset zero. The form Content-Type header added below makes post use
        // that type instead of the JSON default.
        String entry = "s=" + strURLCustomerEncode;
        sb.append(entry);

        entry = "&offset=0";
        sb.append(entry);

        entry = "&limit=10";
        sb.append(entry);

        entry = "&type=1";
        sb.append(entry);

        // 封装请求
        HttpRequest request = new HttpRequest("Post", url, sb.toString());
        //增加Content-Type属性
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");

        // 发送请求
        sendHttpRequest(request, back);

        return;
    }

    /**
     * 根据歌曲ID获取163歌词
     *
     * @param iSongID
     * @param back
     */
    @Override
    public void getLrc2Music163(final long iSongID, final
    ILrcInterfaceCallBack back)
    {
        // Zero and negative ids are rejected with code "2".
        if (0 >= iSongID)
        {
            LogEx.w(STR_TAG, "param invalid");
            if (null != back)
            {
                back.onFailure("2", "param invalid.");
            }
            return;
        }

        // E.g. id 123 yields the lyric base plus "?id=123&lv=-1&kv=-1&tv=-1".
        StringBuffer urlSb = new StringBuffer(STR_GETLRCURL_2_MUSIC163_REQUEST_URL);
        urlSb.append("?");
        urlSb.append("id=");
        urlSb.append(iSongID);
        urlSb.append("&lv=-1");
        urlSb.append("&kv=-1");
        urlSb.append("&tv=-1");

        String url = new String(urlSb);
        LogEx.w(STR_TAG, "url = " + url);

        // 封装请求
        HttpRequest request = new HttpRequest("Get", url);

        // 发送请求
        sendHttpRequest(request, back);

        return;
    }


    /**
     * @return 返回 mstrEncode
     */
    public String getEncode()
    {
        return mstrEncode;
    }

    /**
     * @param mstrEncode 对mstrEncode进行赋值
     */
    public void setEncode(String mstrEncode)
    {
        // Affects only requests sent after this call, and a later request with a "charset" header
        // overrides it again.
        this.mstrEncode = mstrEncode;
    }

    /**
     * 发送网络请求
     *
     * @param request
     */
    private void sendHttpRequest(HttpRequest request,
            final ILrcInterfaceCallBack back)
    {
        // A null request, or a method other than exactly "Get" or "Post", is only logged. The
        // callback is not called on these paths, so the caller gets no reply at all.
        if (request == null)
        {
            LogEx.w(STR_TAG, "HttpRequest is null!");
            return;
        }
        // 按请求方式分发
        String method = request.getMethod();
        if (method != null && !"".equals(method))
        {
            // The comparison is case-sensitive, so "GET" falls into the unknown branch.
            if ("Get".equals(method))
            {
                get(request, back);
            }
            else if ("Post".equals(method))
            {
                post(request, back);
            }
            else
            {
                LogEx.w(STR_TAG,  "HttpRequest method unknow:" +
                        method);
            }
        }
        else
        {
            LogEx.w(STR_TAG, "HttpRequest method is null!");
        }
    }

    /**
     * GET请求方式
     *
     * @param request
     * @param back
     */
    private void get(HttpRequest request, final ILrcInterfaceCallBack back)
    {
        Map<String, String> headerMap = request.getHeaderMap();

        // charset
        if (null != headerMap
                && !StringUtil.isEmptyString(headerMap.get("charset")))
        {
            // The header value replaces the shared encoding, and later requests without a charset
            // header keep using it.
            mstrEncode = headerMap.get("charset");
        }
        LogEx.w(STR_TAG, "mstrEncode = " + mstrEncode);

        final String url = request.getUrl();
        // An empty URL ends the request after logging, without calling the callback.
        if (StringUtil.isEmptyString(url))
        {
            LogEx.w(STR_TAG, "url is null!");
            return;
        }
        // url进行编码
        String encodeURL = HttpDownloadHelper.encodeURL(url, mstrEncode);
        LogEx.w(STR_TAG, "encodeurl = " + encodeURL);

        // A fresh client is built for every request.
        OkHttpClient client = new OkHttpClient();

        // enqueue returns at once; OkHttp runs onFailure or onResponse later on one of its
        // background threads, so the callback must not assume the caller's thread.
        client.newCall(new Request.Builder()
                .url(encodeURL).build()).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogEx.w(STR_TAG, "onFailure back, errmsg: " + e.toString());
                if (null != back)
                {
                    // Transport errors such as timeouts or an unreachable host are reported with
                    // code "-1" and the exception text.
                    back.onFailure("-1", e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws
                    IOException
            {
                LogEx.w(STR_TAG, "onResponse back");
                // An error status (404, 500, ...) is a failure with the status as its code.
                if (!response.isSuccessful())
                {
                    // The body is never read on this path, so closing the response releases its
                    // connection; a 404 then arrives as onFailure("404", message).
                    response.close();
                    if (null != back)
                    {
                        back.onFailure(String.valueOf(response.code()), response.message());
                    }
                    return;
                }
                // string() reads the whole body into memory and closes it; surrounding whitespace
                // is trimmed before the text is handed to onSuccess.
                String mContent = response.body().string().trim();
                LogEx.w(STR_TAG, "mContent = " + mContent);
                if (null != back)
                {
                    back.onSuccess(mContent);
                }
            }
        });
    }

    /**
     * POST请求方式
     *
     * @param request
     * @param back
     */
    private void post(HttpRequest request, final ILrcInterfaceCallBack back)
    {
        Map<String, String> headerMap = request.getHeaderMap();

        // content-type
        if (null != headerMap
                && !StringUtil.isEmptyString(headerMap.get("Content-Type")))
        {
            // A Content-Type header replaces the shared media type, and later POSTs without one
            // keep this value.
            mstrContentType = headerMap.get("Content-Type");
        }
        // charset
        if (null != headerMap
                && !StringUtil.isEmptyString(headerMap.get("charset")))
        {
            // Same shared charset override as in get.
            mstrEncode = headerMap.get("charset");
        }
        LogEx.w(STR_TAG, "mstrContentType = " + mstrContentType + "; mstrEncode =" +
                " " + mstrEncode);

        String url = request.getUrl();
        if (StringUtil.isEmptyString(url))
        {
            LogEx.w(STR_TAG, "url is null!");
            // An empty URL ends the POST after logging, with no callback.
            return;
        }
        // url进行编码
        String encodeURL = HttpDownloadHelper.encodeURL(url, mstrEncode);
        LogEx.w(STR_TAG, "encodeurl = " + encodeURL);

        // The media type is parsed from whatever mstrContentType holds at this moment, either the
        // default or the last header value stored.
        MediaType MEDIA_TYPE = MediaType.parse(mstrContentType);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MEDIA_TYPE,
                request.getBody());
        //请求实体组装
        client.newCall(new Request.Builder()
                .url(encodeURL).post(body).build()).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                LogEx.w(STR_TAG, "onFailure back, errmsg: " + e.toString());
                if (null != back)
                {
                    // Transport failures map to "-1", the same code get uses.
                    back.onFailure("-1", e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException
            {
                LogEx.w(STR_TAG, "onResponse back");
                // An error status is a failure, as in get().
                if (!response.isSuccessful())
                {
                    response.close();
                    if (null != back)
                    {
                        // The HTTP status becomes the failure code, e.g. "500", with the reason
                        // phrase as the message.
                        back.onFailure(String.valueOf(response.code()), response.message());
                    }
                    return;
                }
                // The full body is read, closed and trimmed before it reaches onSuccess.
                String contentResult = response.body().string().trim();
                LogEx.w(STR_TAG, "content is: " + contentResult);
                if (null != back)
                {
                    back.onSuccess(contentResult);
                }
            }
        });
    }
}

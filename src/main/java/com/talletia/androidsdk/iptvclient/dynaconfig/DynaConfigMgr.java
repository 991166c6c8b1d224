/*
 * Fetches dynamic configuration items from a server and keeps the latest result in one shared
 * instance. getJsonString packs a DynaConfigReq into a JSON body holding a version string, the
 * requested keys, terminal and device data and an AES-encrypted auth string, then post sends it
 * asynchronously with OkHttp. The reply is parsed with Gson into a DynaConfigRsp and stored as the
 * latest reply; its config list replaces the stored one when the return code is 0 or absent.
 * Results reach callers through IDynaConfig or, via an adapter, DynaConfigCallBack, and failed
 * transfers are retried through a counter shared by every request on the instance.
 */
package com.talletia.androidsdk.iptvclient.dynaconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.iptvclient.android.androidsdk.common.EncryptUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimeUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责第三方应用请求中间件的动态参数的处理
 */
public class DynaConfigMgr {
    // 动态配置日志标签类名
    static String STR_TAG = "DynaConfigMgr";

    /**
     * 构造单例对象
     */
    public static DynaConfigMgr getInstance() {
        // The instance is created on the first call and later calls return the same one, so the
        // stored list, last reply and retry counter are shared by all callers.
        if (mInstance == null) {
            mInstance = new DynaConfigMgr();
        }
        return mInstance;
    }

    /**
     * @return the mlstDynaConfigs
     */
    public List<DynaConfig> getDynaConfigs() {
        // Returns the stored list itself; a successful reply replaces it with a new list rather
        // than changing it in place.
        return mlstDynaConfigs;
    }

    /**
     * @param mlstDynaConfigs the mlstDynaConfigs to set
     */
    public void setDynaConfigs(List<DynaConfig> mlstDynaConfigs) {
        this.mlstDynaConfigs = mlstDynaConfigs;
    }

    /**
     * 请求动态配置的url
     */
    private static final String STR_DYNACONFIG_REQUEST_URL = "http://203.0.113.10:8081/xhsi/rest/getsysconfig?isAuthifno=1";

    /**
     * @return 请求动态配置的url: the setting DynaConfigUrl, else the built-in one
     */
    public String getConfigUrl() {
        return ConfigMgr.readPropertie("DynaConfigUrl", STR_DYNACONFIG_REQUEST_URL);
    }

    /**
     * 向服务端请求各个动态请求
     */
    public void getDynaConfig(DynaConfigReq req, IDynaConfig idynaconfig) {
        // A null request returns without calling the listener.
        if (req == null) {
            LogEx.w(STR_TAG, "param null.");
            return;
        }
        String strUrl = null;
        // An empty request URL falls back to getConfigUrl, the configured or built-in address.
        if (StringUtil.isEmptyString(req.getUrl())) {
            LogEx.w(STR_TAG, "null == req.getStrUrl()");
            strUrl = getConfigUrl();
        } else {
            strUrl = req.getUrl();
        }
        LogEx.i(STR_TAG, "url = " + strUrl);
        // The request key list must not be null, since getJsonString iterates it to build the
        // body.
        HttpRequest httpReq = new HttpRequest("Post",
                strUrl, getJsonString(req));
        post(httpReq, idynaconfig);
    }

    /**
     * 向服务端请求各个动态请求; the callback gets the whole reply, or the error code -1.
     */
    public void getDynaConfig(DynaConfigReq req, final DynaConfigCallBack callBack) {
        getDynaConfig(req, new IDynaConfig() {
            @Override
            public void onDynaConfigReturn(String returnCode, String strMsg) {
                // Only -1, sent on an unparseable reply or exhausted retries, counts as failure;
                // any other code, including a non-zero server code or null, takes the success path
                // with the reply stored just before the listener ran.
                if ("-1".equals(returnCode)) {
                    callBack.dynaConfigRequestFailed(new DynaConfigErr(-1));
                } else {
                    callBack.dynaConfigRequestSuccess(mDynaConfigRsp);
                }
            }
        });
    }

    /**
     * 采用okhttp3框架发送请求
     */
    final void post(final HttpRequest httpReq, final IDynaConfig idynaconfig) {
        // 获取请求头参数
        Map<String, String> headerMap = httpReq.getHeaderMap();
        String mstrContentType = "application/json";
        // Header values override the defaults only when present and non-empty.
        if (null != headerMap && !StringUtil.isEmptyString(headerMap.get("Content-Type"))) {
            mstrContentType = headerMap.get("Content-Type");
        }

        String mstrEncode = "UTF-8";
        if (null != headerMap && !StringUtil.isEmptyString(headerMap.get("charset"))) {
            // The charset only drives the URL encoding below; the body charset comes from the
            // content type, and OkHttp uses UTF-8 when that names none.
            mstrEncode = headerMap.get("charset");
        }
        LogEx.i(STR_TAG, "mstrContentType = " + mstrContentType + "; mstrEncode = " + mstrEncode);
        // 获取post请求来的url
        String url = httpReq.getUrl();
        if (StringUtil.isEmptyString(url)) {
            LogEx.w(STR_TAG, "url is null!");
            // These early returns skip the listener, so a caller waiting on it gets no result.
            return;
        }
        String encodeurl = HttpDownloadHelper.encodeURL(url, mstrEncode);
        LogEx.i(STR_TAG, "encodeurl = " + encodeurl);
        if (StringUtil.isEmptyString(encodeurl)) {
            LogEx.w(STR_TAG, "encodeurl is null!");
            return;
        }
        MediaType mediaType = MediaType.parse(mstrContentType);
        OkHttpClient builder;
        // Both branches build a fresh client whose only change from the OkHttp defaults is a 5000
        // ms connect timeout.
        if (encodeurl.contains("https://")) {
            // 获取okhttp3.OkHttpClient对象
            builder = (new OkHttpClient()).newBuilder()
                    .connectTimeout(INT_DEFAULT_CONNECTION_TIME, TimeUnit.MILLISECONDS)
                    .build();
        } else {
            builder = (new OkHttpClient()).newBuilder()
                    .connectTimeout(INT_DEFAULT_CONNECTION_TIME, TimeUnit.MILLISECONDS)
                    .build();
        }

        RequestBody body = RequestBody.create(mediaType, httpReq.getBody());
        // 生成okhttp3.Request对象
        final Request req = (new Request.Builder()).url(encodeurl).post(body).build();
        // 同步需要线程，okhttp异步不需要线程
        Call call = builder.newCall(req);
        // enqueue returns at once; the callbacks run later on an OkHttp worker thread.
        call.enqueue(new Callback() {
            // 异步执行
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogEx.d(STR_TAG, "onResponse back");
                // Any HTTP reply, whatever its status, counts as a completed transfer and resets
                // the retry counter.
                miRetries = 0;
                // 获取返回体
                String content = response.body().string().trim();
                // 打印返回体
                LogEx.i(STR_TAG, "content is: " + content);

                // process4Gson yields null for an empty or unparseable body, which is reported to
                // the listener as -1.
                DynaConfigRsp msgBean = process4Gson(content);
                if (null == msgBean) {
                    LogEx.e(STR_TAG, "msgBean is null !!!");
                    if (null != idynaconfig) {
                        idynaconfig.onDynaConfigReturn("-1", "rsp null");
                    }
                    return;
                }
                // The HTTP status is kept on the reply because bodies of non-2xx replies also
                // arrive here.
                msgBean.setHttpStatus(response.code());
                // The reply is stored before the listener runs so the DynaConfigCallBack adapter
                // can hand it on.
                mDynaConfigRsp = msgBean;
                String mstrReturnCode = "0";
                // A missing returncode is treated as 0, so a reply without one still updates the
                // stored list.
                if (null == msgBean.getReturncode()) {
                    mstrReturnCode = "0";
                } else {
                    mstrReturnCode = msgBean.getReturncode();
                }
                if ("0".equalsIgnoreCase(mstrReturnCode)) {
                    List<DynaConfig> data = msgBean.getData();
                    // Replaces the stored list, with null if the reply has no data field, since
                    // Gson leaves absent fields null.
                    mlstDynaConfigs = data;
                }
                if (null != idynaconfig) {
                    // The raw return code is passed on, which is null when the reply omits it.
                    idynaconfig.onDynaConfigReturn(msgBean.getReturncode(), msgBean.getErrormsg());
                }
            }

            // 执行失败，如果请求次数小于3次，则继续执行，否则，请求失败
            @Override
            public void onFailure(Call call, IOException iOException) {
                LogEx.w(STR_TAG, "onFailure back, errmsg: " + iOException.toString());
                // Counter trace: failures at miRetries 0, 1 and 2 each raise it and post again,
                // and the fourth failure sees 3 and reports -1, so one request makes at most four
                // attempts; each retry rebuilds the client and request from httpReq.
                if (3 > miRetries) {
                    miRetries++;
                    post(httpReq, idynaconfig);
                } else {
                    if (null != idynaconfig) {
                        miRetries = 0;
                        idynaconfig.onDynaConfigReturn("-1", "req dynaconfig failed");
                    }
                }

            }
        });
    }

    /**
     * 解析报文
     */
    final DynaConfigRsp process4Gson(String content) {
        LogEx.i(STR_TAG, "content = " + content);
        DynaConfigRsp msgBean = null;
        Gson gson = new Gson();

        try {
            // Any Gson exception, such as malformed JSON or a type mismatch, is caught and turned
            // into null.
            msgBean = gson.fromJson(content, DynaConfigRsp.class);
        } catch (Exception e) {
            LogEx.e(STR_TAG, "gson fail, errmsg = " + e.toString());
            msgBean = null;
            return msgBean;
        }

        return msgBean;
    }

    /**
     * 请求的JSON组包
     */
    private String getJsonString(DynaConfigReq req) {
        // A JSONException is only printed, so a body filled up to the failing put is still
        // returned.
        JSONObject obj = new JSONObject();

        JSONArray jsonArray = new JSONArray();

        try {
            StringBuffer stringBuffer = new StringBuffer();
            // Null parts are appended as the text null; for example app tv, market m, system 1 and
            // version 2.0 give tv_m_1_2.0.
            stringBuffer.append(req.getAppName()).append("_").append(req.getMarketType()).append("_").append(req.getSystemtype()).append("_").append(req.getVersion());
            String strVersion = stringBuffer.toString();
            LogEx.i(STR_TAG, "version = " + strVersion);

            List<String> list = req.getKey();
            JSONObject item = null;
            for (int i = 0; i < list.size(); i++) {
                String strKey = list.get(i);
                item = new JSONObject();
                // Empty keys are left out of keylist; each kept key becomes an object of the form
                // {"key": k}.
                if (!TextUtils.isEmpty(strKey)) {
                    item.put("key", strKey);
                    jsonArray.put(item);
                }
            }

            obj.put("version", strVersion);
            obj.put("keylist", jsonArray);
            obj.put("terminaltype", req.getTerminaltype());
            obj.put("deviceid", req.getDeviceid());

            // The timestamp and the 10-character random string make the authinfo value differ
            // between requests.
            String strTimestamp = TimeUtil.format(TimeUtil.getNow(), "yyyyMMddHHmmss");
            LogEx.i(STR_TAG, "timestamp = " + strTimestamp);
            String strRandom = getRandomString(10);

            StringBuffer stringBufferTemp = new StringBuffer();
            // Plain text layout is $$mac$$deviceid$$$$$$timestamp$$random; an empty mac or device
            // ID leaves the separators side by side, for example $$$$d$$$$$$T$$R.
            stringBufferTemp.append("$$");
            if (!TextUtils.isEmpty(req.getMac())) {
                stringBufferTemp.append(req.getMac());
            }
            stringBufferTemp.append("$$");
            if (!TextUtils.isEmpty(req.getDeviceid())) {
                stringBufferTemp.append(req.getDeviceid());
            }
            stringBufferTemp.append("$$$$$$").append(strTimestamp).append("$$").append(strRandom);
            String strEnctypt = stringBufferTemp.toString();
            LogEx.i(STR_TAG, "strEnctypt = " + strEnctypt);
            // The assembled text is encrypted with the class AES key before it goes into the body.
            String strAES = EncryptUtil.encodeAES256(strEnctypt, KEY_OF_AES);
            LogEx.i(STR_TAG, "strAES = " + strAES);
            obj.put("authinfo", strAES);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogEx.i(STR_TAG, "json:" + obj.toString());
        return obj.toString();
    }

    /**
     * 随机生成一个字符串
     */
    private String getRandomString(int length) {
        // 随机生成的字符串
        StringBuffer sb = new StringBuffer();
        // 定义随机的字典表
        String BASE = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // 需要随机生成字符串的长度
        int strLength = BASE.length();
        for (int i = 0; i < length; i++) {
            // Math.random times 61, rounded, gives an index from 0 to 61, covering all 62
            // characters of BASE; a length of 0 returns an empty string.
            int ranGen = (int) Math.round(Math.random() * (strLength - 1));
            String start = BASE.substring(ranGen, ranGen + 1);
            sb.append(start);
        }
        return sb.toString();
    }

    /**
     * 生成ssl的socket工厂方法
     *
     * @return 创建失败时返回null
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            // Passing null key and trust managers to init makes the context use the platform
            // defaults.
            SSLContext sSLContext = SSLContext.getInstance("SSL");
            sSLContext.init(null, null, new SecureRandom());
            sslSocketFactory = sSLContext.getSocketFactory();
        } catch (Exception e) {
        }
        return sslSocketFactory;
    }

    // 版本号请求字段
    private static final String VERISON_REQ = "version";
    // 请求keylist payload
    private static final String KEY_REQ = "keylist";

    // 机顶盒请求版本type
    public static final String STR_STB_VERSION_TYPE = "1";
    // 手机请求版本type
    public static final String STR_MOBILE_VERISON_TYPE = "2";

    // 动态配置的配置项列表
    List<DynaConfig> mlstDynaConfigs = new ArrayList<DynaConfig>();
    // 最近一次的应答
    DynaConfigRsp mDynaConfigRsp = null;
    // 重试次数
    int miRetries = 0;
    // 组装请求终端
    private static final String TERMINALTYPE_REQ = "terminaltype";
    // 请求设备ID
    private static final String DEVICEID_REQ = "deviceid";
    // 鉴权信息
    private static final String AUTHINFO_REQ = "authinfo";

    // AES key
    private static final String KEY_OF_AES = "AES_KEY_16_BYTES";

    /**
     * Holds the single instance handed out by getInstance, created on first use.
     */
    private static DynaConfigMgr mInstance = null;

    // 默认超时
    private static final int INT_DEFAULT_CONNECTION_TIME = 5000;

    /**
     * 动态配置请求结果回调
     */
    public interface IDynaConfig {
        /**
         * returnCode is -1 for an unparseable reply or failed retries, otherwise the server's
         * returncode, which may be null; strMsg is the server errormsg or a short reason text.
         */
        public void onDynaConfigReturn(String returnCode, String strMsg);
    }

    /**
     * 信任所有证书
     */
    public static class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(
                X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * 使用平台默认的主机名校验
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}

/*
 * Fetches a QR code image in two network steps and keeps it shown and refreshed in caller-supplied
 * views. getWXQRCode builds a JSON body with an encrypted authinfo and posts it asynchronously;
 * ResponseCallback turns the reply into a picture URL, MsgHandler starts a worker thread that
 * downloads the bitmap through getWXQRCodeImage, and further handler messages switch the wait,
 * failed and image views. After the first shown image, a Timer reruns getWXQRCode with the stored
 * request and callback every mlWXQRCodeUpdateTime milliseconds until destroy cancels it. The
 * request, callback, views, picture URL and bitmap live in fields shared by the HTTP callback
 * thread, the worker thread, the timer thread and the handler's thread.
 */
package com.talletia.androidsdk.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.download.HttpDownloadHelper;
import com.talletia.iptvclient.android.androidsdk.common.EncryptUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimeUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码管理类
 */
public class QRCodeMgr {
    /**
     * Log tag also used by MsgHandler and ResponseCallback.
     */
    static String STR_TAG = QRCodeMgr.class.getSimpleName();
    private static QRCodeMgr mInstance = null;

    private ImageView mivewWXQRCode;// 二维码图片显示view
    private View mvewWxWait;// 等待显示view
    private View mvewWxFailed;// 失败显示view
    private Bitmap mWXQRCodeBmp;// 二维码
    private Timer mTimer;// 更新图片定时器
    // 定时更新时间间隔，默认1小时，设置值需大于0且小于1小时
    private long mlWXQRCodeUpdateTime = 3600 * 1000L;
    /**
     * Kept so UpdateTimerTask can replay the same request; replaced on every getWXQRCode call.
     */
    WXQRCodeReq mWXQRCodeReq;// 二维码获取参数
    IWXQRCodeCallBack mWXQRCodeCallBack;// 二维码图片获取完成后回调
    /**
     * Set by ResponseCallback from the reply's qrcode field and read later by MsgHandler and
     * ImageUrlRunnable on other threads.
     */
    String mstrWXPicUrl;// 二维码图片地址
    /**
     * Created once and reused until destroy clears it; it is only scheduled when a new Timer is
     * created.
     */
    private TimerTask mTimerTask = null;// 定时任务

    // 获取二维码请求的json参数名
    private static final String SOURCE_REQ = "source";
    private static final String STBID_REQ = "stbid";
    private static final String STBUSERID_REQ = "stbuserid";
    private static final String AUTHINFO_REQ = "authinfo";
    /**
     * Passed as the default to ConfigMgr when the request carries no URL.
     */
    private static final String STR_WXQRCODE_REQUEST_URL = "http://203.0.113.10:80/xhsi/rest/getqrcode?isAuthifno=1";
    private static final String KEY_OF_AES = "AES_KEY_16_CHARS";// 加密秘钥

    /**
     * Literal values handled by MsgHandler: 1000 and 1001 report the picture-URL step, 2000 and
     * 2001 the image download.
     */
    private static final int MSG_PICURLGOT = 1000;
    private static final int MSG_PICURLGOTFAIL = 1001;
    private static final int MSG_PICIMGGOT = 2000;
    private static final int MSG_PICIMGGOTFAIL = 2001;
    private static final int MSG_PICGOTRETRY = 2002;

    /**
     * Built with the no-argument Handler constructor, so its messages run on the Looper of the
     * thread that constructs the manager, and that thread must have one.
     */
    Handler mHandler = new MsgHandler(this);

    /**
     * Creates the manager on the first call and returns the same one afterwards; that first
     * caller's thread decides where MsgHandler runs.
     */
    public static QRCodeMgr getInstance() {
        if (mInstance == null) {
            mInstance = new QRCodeMgr();
        }
        return mInstance;
    }

    /**
     * 资源销毁
     */
    public void destroy() {
        // Both fields are nulled so the next shown image creates a fresh Timer and task, since a
        // cancelled TimerTask cannot be scheduled again; views, request and callback are kept.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 获取二维码图片
     *
     * @return 二维码图片
     */
    public Bitmap getmWXQRCodeBmp() {
        return mWXQRCodeBmp;
    }

    /**
     * 设置二维码图片
     *
     * @param mWXQRCodeBmp
     */
    public void setmWXQRCodeBmp(Bitmap mWXQRCodeBmp) {
        this.mWXQRCodeBmp = mWXQRCodeBmp;
    }

    /**
     * 获取二维码图片
     *
     * @param req      二维码获取参数
     * @param callback 二维码图片获取完成后回调
     */
    public void getWXQRCode(WXQRCodeReq req, IWXQRCodeCallBack callback) {
        // Without a request nothing is sent and the callback is not called.
        if (null == req) {
            LogEx.w(STR_TAG, "param null.");
            return;
        }
        // Stored before the body is checked, so the timer can replay the same request and
        // callback.
        mWXQRCodeReq = req;
        mWXQRCodeCallBack = callback;
        mivewWXQRCode = req.getiVewWXQRCode();
        mvewWxWait = req.getVewWait();
        mvewWxFailed = req.getVewFailed();
        // Only 0 < t < 3600000 ms is taken; otherwise the previous interval stays. Example: 600000
        // gives a ten-minute refresh, while the request's default 0 or 7200000 leaves 3600000. The
        // value only matters when startUpdateWXQRCodeTimer creates a new Timer.
        if ((0 < req.getQRCodeUpdateTime()) && (3600 * 1000L > req.getQRCodeUpdateTime())) {
            mlWXQRCodeUpdateTime = req.getQRCodeUpdateTime();
        }
        LogEx.i(STR_TAG, "mlWXQRCodeUpdateTime = " + mlWXQRCodeUpdateTime);
        String strUrl;
        // An empty request URL falls back to config property QRCodeUrl, with
        // STR_WXQRCODE_REQUEST_URL as its default.
        if (StringUtil.isEmptyString(req.getStrUrl())) {
            LogEx.w(STR_TAG, "null == req.getStrUrl()");
            strUrl = ConfigMgr.readPropertie("QRCodeUrl", STR_WXQRCODE_REQUEST_URL);
        } else {
            strUrl = req.getStrUrl();
        }
        LogEx.i(STR_TAG, "url = " + strUrl);

        String strBody = getJsonString(req);
        // getJsonString returns null only when the stbid is empty, which is why the detail text
        // names stbid.
        if (null == strBody) {
            LogEx.w(STR_TAG, "request body is null.");
            // Reported on both channels: the handler shows the failed view and the callback gets
            // code 1001.
            mHandler.sendEmptyMessage(MSG_PICURLGOTFAIL);
            if (null != callback) {
                callback.onWXQRCodeReturn("1001", "stbid is empty.");
            }
            return;
        }
        HttpRequest request = new HttpRequest("Post", strUrl, strBody);
        // From here the result arrives asynchronously through ResponseCallback.
        post(request, callback);
    }

    /**
     * http 请求获取二维码图片地址
     *
     * @param req
     * @param callback
     */
    private void post(HttpRequest req, IWXQRCodeCallBack callback) {
        // Content type and charset come from the request's header map when set, else
        // application/json and UTF-8; the charset is only used to encode the URL.
        String strContentType = "application/json";
        String strEncode;
        if (null != req.getHeaderMap() && !StringUtil.isEmptyString(req.getHeaderMap().get("Content-Type"))) {
            strContentType = req.getHeaderMap().get("Content-Type");
        }

        if (null != req.getHeaderMap() && !StringUtil.isEmptyString(req.getHeaderMap().get("charset"))) {
            strEncode = req.getHeaderMap().get("charset");
        } else {
            strEncode = "UTF-8";
        }
        LogEx.i(STR_TAG, "mstrContentType = " + strContentType + "; mstrEncode = " + strEncode);

        String url = req.getUrl();
        // An empty or unencodable URL ends the call silently, with no handler message and no
        // callback, so the views keep their current state.
        if (StringUtil.isEmptyString(url)) {
            LogEx.w(STR_TAG, "url is null!");
            return;
        }
        // 处理不规范的url
        String encodeurl = HttpDownloadHelper.encodeURL(url, strEncode);
        LogEx.i(STR_TAG, "encodeurl = " + encodeurl);
        if (StringUtil.isEmptyString(encodeurl)) {
            LogEx.w(STR_TAG, "encodeurl is null!");
            return;
        }

        MediaType mediaType = MediaType.parse(strContentType);
        // https请求使用默认的证书及主机名校验
        OkHttpClient mClient = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, req.getBody());

        // 发送请求
        mClient.newCall(new Request.Builder()
                .url(encodeurl)
                .post(body)
                .build()).enqueue(new ResponseCallback(this, callback));
    }

    /**
     * 对json进行解析
     *
     * @param content
     * @return WXQRCodeRsp
     */
    final WXQRCodeRsp process4Gson(String content) {
        LogEx.i(STR_TAG, "content = " + content);
        // Yields null when parsing throws, and Gson also returns null for empty content;
        // ResponseCallback treats null as failure 1001.
        Gson gson = new Gson();
        WXQRCodeRsp msgBean = null;
        try {
            msgBean = gson.fromJson(content, WXQRCodeRsp.class);
        } catch (Exception e) {
            LogEx.e(STR_TAG, "gson fail, errmsg = " + e.toString());
        }
        return msgBean;
    }

    /**
     * 生成获取二维码参数
     *
     * @param req
     * @return String json格式的二维码参数
     */
    private String getJsonString(WXQRCodeReq req) {
        // Stays null only on the empty-stbid return below; every other path returns the object's
        // JSON text.
        String strResult = null;
        JSONObject jsonObject = new JSONObject();
        try {
            String strSTBId = req.getStrSTBId();
            String strSource = req.getStrSource();
            String strSTBUserId = req.getStrSTBUserId();
            if (StringUtil.isEmptyString(strSTBId)) {
                LogEx.w(STR_TAG, "stbid is empty.");
                return strResult;
            }
            jsonObject.put(STBID_REQ, strSTBId);
            // An empty source becomes 2 and an empty user id becomes the stbid; the defaulted
            // source also goes into authinfo.
            if (StringUtil.isEmptyString(strSource)) {
                strSource = "2";// 默认来源
            }
            jsonObject.put(SOURCE_REQ, strSource);

            if (StringUtil.isEmptyString(strSTBUserId)) {
                strSTBUserId = strSTBId;
            }
            jsonObject.put(STBUSERID_REQ, strSTBUserId);
            // authinfo is the Base64 of the AES encryption of source$$stbid$$timestamp$$random,
            // e.g. 2$$ABC$$ then the 14-digit yyyyMMddHHmmss time, $$ and 10 random letters or
            // digits, so every call yields a different value.
            String strTimeStamp = TimeUtil.format(TimeUtil.getNow(), "yyyyMMddHHmmss");
            String strRandom = getRandomString(10);
            StringBuffer sbAESSrc = new StringBuffer();
            sbAESSrc.append(strSource).append("$$").append(strSTBId).append("$$").append(strTimeStamp).append("$$").append(strRandom);
            String strEnctypt = sbAESSrc.toString();
            String strAES = EncryptUtil.encodeAES(strEnctypt, KEY_OF_AES);
            // 认证信息属于敏感数据，日志中不输出其内容
            LogEx.i(STR_TAG, "strAES is null: " + (null == strAES));
            String strBase64 = null;
            // If encryption yields null, authinfo is put as null, which org.json treats as
            // removing the key, so the body then has no authinfo.
            if (null != strAES) {
                strBase64 = EncryptUtil.encodeBase64(strAES);
            }
            LogEx.i(STR_TAG, "StrBase64 is null: " + (null == strBase64));
            jsonObject.put(AUTHINFO_REQ, strBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        strResult = jsonObject.toString();
        return strResult;
    }

    /**
     * 获取random字符串，用于获取二维码参数
     *
     * @param length 长度
     * @return String
     */
    private String getRandomString(int length) {
        //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        // With m = 62 the index is round(random * 61), so every value lies in 0..61 and charAt
        // stays in range.
        int m = base.length();
        for (int i = 0; i < length; i++) {
            int number = (int) Math.round(Math.random() * (m - 1));
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 发送二维码图片获取请求并处理返回
     *
     * @param picUrl
     * @param callback
     */
    final void getWXQRCodeImage(String picUrl, IWXQRCodeCallBack callback) {
        InputStream inStream = null;
        try {
            //创建URL对象
            URL url = new URL(picUrl);
            //创建HTTPURLConnection对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Runs on the worker thread from ImageUrlRunnable and blocks on the network;
            // connecting waits at most 5 s and each read 10 s.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            //设置字符集
            conn.addRequestProperty("charset", "utf-8");
            //获取输入流
            inStream = conn.getInputStream();
            //解析图片
            mWXQRCodeBmp = BitmapFactory.decodeStream(inStream);
            inStream.close();
            // The bitmap field is set before message 2000 so showWXQRCodeImage finds it; a null
            // decode, when the data is not an image, takes the 2001 path.
            if (null != mWXQRCodeBmp) {
                mHandler.sendEmptyMessage(MSG_PICIMGGOT);
                if (null != callback) {
                    callback.onWXQRCodeReturn("0", "WXQRCode image got success.");
                }
            } else {
                mHandler.sendEmptyMessage(MSG_PICIMGGOTFAIL);
                if (null != callback) {
                    callback.onWXQRCodeReturn("2001", "WXQRCode image got failed.");
                }
            }
        } catch (Exception e) {
            // A malformed URL, an I/O error or a timeout all report 2001 through both the handler
            // and the callback.
            e.printStackTrace();
            LogEx.e(STR_TAG, "getWXQRCodeImage exception:" + e.toString());
            mHandler.sendEmptyMessage(MSG_PICIMGGOTFAIL);
            if (null != callback) {
                callback.onWXQRCodeReturn("2001", "WXQRCode image got failed.");
            }
        }
    }

    /**
     * 更新图片到view，启动定时任务
     */
    final void showWXQRCodeImage() {
        // Runs on the handler's thread, so the views are only touched there; wait and failed views
        // are hidden before the bitmap is set.
        if (null != mvewWxWait) {
            mvewWxWait.setVisibility(View.GONE);
        }
        if (null != mvewWxFailed) {
            mvewWxFailed.setVisibility(View.GONE);
        }
        if ((null != mivewWXQRCode) && (null != mWXQRCodeBmp)) {
            mivewWXQRCode.setImageBitmap(mWXQRCodeBmp);
        }
        // Called on every successful image, but only the first call after creation or destroy
        // makes a Timer; later refreshes reuse it.
        startUpdateWXQRCodeTimer();
    }

    /**
     * 启动定时任务
     */
    private void startUpdateWXQRCodeTimer() {
        // The first run comes one interval after scheduling and then repeats at that period; the
        // interval is read only here, so a changed value waits for destroy.
        if (null == mTimerTask) {
            mTimerTask = new UpdateTimerTask(this);
        }
        if (null == mTimer) {
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, mlWXQRCodeUpdateTime, mlWXQRCodeUpdateTime);
        }
    }

    /**
     * 更新UI：失败
     */
    final void showWXQRCodeFailedImage() {
        // Clears the image view so no stale QR code stays next to the failure view.
        if (null != mvewWxFailed) {
            mvewWxFailed.setVisibility(View.VISIBLE);
        }
        if (null != mvewWxWait) {
            mvewWxWait.setVisibility(View.GONE);
        }
        if (null != mivewWXQRCode) {
            mivewWXQRCode.setImageBitmap(null);
        }
    }

    /**
     * 二维码图片获取完成后回调
     */
    public interface IWXQRCodeCallBack {
        /**
         * 二维码图片获取完成后回调
         *
         * @param strCode   0:获取成功；其他：失败
         * @param strDetail 详细信息
         */
        public void onWXQRCodeReturn(String strCode, String strDetail);
    }
}

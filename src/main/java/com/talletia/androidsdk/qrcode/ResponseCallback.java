/*
 * Handles the asynchronous reply to the picture-URL request on OkHttp's callback thread. The body
 * is parsed into WXQRCodeRsp; a usable qrcode URL goes to MsgHandler as message 1000 with the
 * callback attached, while unparseable bodies, non-zero return codes, empty URLs and network
 * failures send 1001 and report to the callback.
 */
package com.talletia.androidsdk.qrcode;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

import java.io.IOException;

class ResponseCallback implements Callback {
    final QRCodeMgr mgr;
    final QRCodeMgr.IWXQRCodeCallBack callback;

    ResponseCallback(QRCodeMgr mgr, QRCodeMgr.IWXQRCodeCallBack callback) {
        this.mgr = mgr;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogEx.d(QRCodeMgr.STR_TAG, "onResponse back");
        // 此句为访问成功,处理相应的消息bean
        String content = response.body().string().trim();
        LogEx.i(QRCodeMgr.STR_TAG, "content is: " + content);
        WXQRCodeRsp wxQRCodeRsp = mgr.process4Gson(content);
        if (null == wxQRCodeRsp) {
            LogEx.e(QRCodeMgr.STR_TAG, "msgBean is null !!!");
            mgr.mHandler.sendEmptyMessage(1001);
            if (null != callback) {
                callback.onWXQRCodeReturn("1001", "msgBean is null");
            }
            return;
        }
        String strCode = wxQRCodeRsp.getReturncode();
        // A missing returncode counts as success, and the comparison with 0 ignores case.
        if (null == strCode) {
            strCode = "0";
        }
        if ("0".equalsIgnoreCase(strCode)) {
            //获取成功
            mgr.mstrWXPicUrl = wxQRCodeRsp.getQrcode();
            if (StringUtil.isEmptyString(mgr.mstrWXPicUrl)) {
                //get url failed
                mgr.mHandler.sendEmptyMessage(1001);
                if (null != callback) {
                    callback.onWXQRCodeReturn("1001", wxQRCodeRsp.getErrormsg());
                }
            } else {
                // 获取到图片路径，再发送请求，获取图片
                LogEx.i(QRCodeMgr.STR_TAG, "mstrWXPicUrl = " + mgr.mstrWXPicUrl);
                Message msg = new Message();
                msg.what = 1000;
                // The callback rides in msg.obj because MsgHandler hands it to ImageUrlRunnable;
                // the URL itself stays in mgr.mstrWXPicUrl.
                msg.obj = callback;
                mgr.mHandler.sendMessage(msg);
            }
        } else {
            //获取失败
            mgr.mHandler.sendEmptyMessage(1001);
            if (null != callback) {
                // Passes the server's own returncode and errormsg through to the caller.
                callback.onWXQRCodeReturn(wxQRCodeRsp.getReturncode(), wxQRCodeRsp.getErrormsg());
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogEx.w(QRCodeMgr.STR_TAG, "onFailure back, errmsg: " + e.toString());
        // Network errors use code 1001 with the exception text as detail.
        mgr.mHandler.sendEmptyMessage(1001);
        if (null != callback) {
            callback.onWXQRCodeReturn("1001", e.toString());
        }
    }
}

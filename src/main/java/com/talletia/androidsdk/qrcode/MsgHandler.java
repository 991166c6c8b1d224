/*
 * Receives the manager's status messages on the looper thread its Handler was built on and turns
 * them into view changes: 1000 starts the image download on a new thread, 1001 and 2001 show the
 * failure view, and 2000 shows the bitmap and starts the refresh timer. The codes match
 * QRCodeMgr's MSG_ constants by literal value.
 */
package com.talletia.androidsdk.qrcode;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

class MsgHandler extends Handler {
    final QRCodeMgr mgr;

    MsgHandler(QRCodeMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void handleMessage(Message msg) {
        LogEx.i(QRCodeMgr.STR_TAG, "msg what is " + msg.what);
        switch (msg.what) {
            case 1000:
                QRCodeMgr.IWXQRCodeCallBack callback = (QRCodeMgr.IWXQRCodeCallBack) msg.obj;
                // 获取到图片路径，再发送请求，获取图片
                if (!StringUtil.isEmptyString(mgr.mstrWXPicUrl)) {
                    // ImageUrlRunnable reads mstrWXPicUrl when it runs, not the value checked
                    // here; msg.obj carries the callback from ResponseCallback.
                    new  Thread(new ImageUrlRunnable(this, callback)).start();
                }
                break;
            case 1001:
                //失败，显示失败图片
                mgr.showWXQRCodeFailedImage();
                break;
            case 2000:
                //成功获取图片，显示图片，启动定时任务
                mgr.showWXQRCodeImage();
                break;
            case 2001:
                //失败，显示失败图片
                mgr.showWXQRCodeFailedImage();
                break;
        }
    }
}

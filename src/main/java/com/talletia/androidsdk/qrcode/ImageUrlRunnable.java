/*
 * Worker-thread task that downloads the QR code image from the manager's current mstrWXPicUrl and
 * reports the result to the given callback.
 */
package com.talletia.androidsdk.qrcode;

class ImageUrlRunnable implements Runnable {
    final MsgHandler handler;
    final QRCodeMgr.IWXQRCodeCallBack callback;

    ImageUrlRunnable(MsgHandler handler, QRCodeMgr.IWXQRCodeCallBack callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 获取到图片路径，再发送请求，获取图片
        handler.mgr.getWXQRCodeImage(handler.mgr.mstrWXPicUrl, callback);
    }
}

/*
 * Timer task that repeats the whole fetch with the manager's last stored request and callback, on
 * the Timer's thread.
 */
package com.talletia.androidsdk.qrcode;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask {
    final QRCodeMgr mgr;

    UpdateTimerTask(QRCodeMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        mgr.getWXQRCode(mgr.mWXQRCodeReq, mgr.mWXQRCodeCallBack);
    }
}

/*
 * Carries the caller's parameters for one QR code fetch, which QRCodeMgr reads in getWXQRCode and
 * keeps for timed refreshes. Only the stbid is needed: an empty one fails the request with code
 * 1001. Empty source, user id and URL are replaced by defaults in the manager, and the views may
 * be null because each one is null-checked before use.
 */
package com.talletia.androidsdk.qrcode;

import android.view.View;
import android.widget.ImageView;

/**
 * 二维码获取参数
 */

public class WXQRCodeReq {
    /**
     * In milliseconds; the default 0, or any value outside 1..3599999, keeps the manager's current
     * interval.
     */
    private long lQRCodeUpdateTime;// 定时更新时间间隔
    private String strUrl;// 二维码获取请求地址
    private String strSource;// 来源
    private String strSTBId;// 真实STBId
    private String strSTBUserId;// 用户id
    private ImageView ivewWXQRCode;// 二维码图片显示view
    private View vewWait;// 等待显示view
    private View vewFailed;// 失败显示view

    public long getQRCodeUpdateTime() {
        return lQRCodeUpdateTime;
    }

    public void setQRCodeUpdateTime(long lQRCodeUpdateTime) {
        this.lQRCodeUpdateTime = lQRCodeUpdateTime;
    }

    /**
     * Leaves all views null, so results arrive only through the callback.
     */
    public WXQRCodeReq(String strSTBId){
        this.strSTBId = strSTBId;
    }

    public WXQRCodeReq(String strSTBId, ImageView ivewWXQRCode, View vewWait, View vewFailed) {
        this.strSTBId = strSTBId;
        this.ivewWXQRCode = ivewWXQRCode;
        this.vewWait = vewWait;
        this.vewFailed = vewFailed;
    }

    public ImageView getiVewWXQRCode() {
        return ivewWXQRCode;
    }

    public void setiVewWXQRCode(ImageView ivewWXQRCode) {
        this.ivewWXQRCode = ivewWXQRCode;
    }

    public View getVewWait() {
        return vewWait;
    }

    public void setVewWait(View vewWait) {
        this.vewWait = vewWait;
    }

    public View getVewFailed() {
        return vewFailed;
    }

    public void setVewFailed(View vewFailed) {
        this.vewFailed = vewFailed;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public String getStrSource() {
        return strSource;
    }

    public void setStrSource(String strSource) {
        this.strSource = strSource;
    }

    public String getStrSTBId() {
        return strSTBId;
    }

    public void setStrSTBId(String strSTBId) {
        this.strSTBId = strSTBId;
    }

    public String getStrSTBUserId() {
        return strSTBUserId;
    }

    public void setStrSTBUserId(String strSTBUserId) {
        this.strSTBUserId = strSTBUserId;
    }
}

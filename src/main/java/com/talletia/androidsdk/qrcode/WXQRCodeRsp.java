package com.talletia.androidsdk.qrcode;

/**
 * 二维码获取返回: returncode "0" and the address of the code image, or an error
 */
public class WXQRCodeRsp {
    private String returncode;
    private String errormsg;
    private String qrcode;// 二维码图片地址

    public String getReturncode() {
        return returncode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public String getQrcode() {
        return qrcode;
    }
}

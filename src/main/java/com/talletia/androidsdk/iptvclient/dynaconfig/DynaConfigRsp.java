package com.talletia.androidsdk.iptvclient.dynaconfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 动态配置应答: returncode, errormsg and the key/value pairs, plus the HTTP status it came with.
 */
public class DynaConfigRsp {
    private String returncode;
    private String errormsg;
    private List<DynaConfig> data;
    private transient int httpStatus;

    public String getReturncode() {
        return returncode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public List<DynaConfig> getData() {
        return data;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    /**
     * @return the pairs as one JSON object, e.g. {"BTDownloadShow4STBs":"1"}
     */
    public String getMsg() {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; null != data && i < data.size(); i++) {
                obj.put(data.get(i).getKey(), data.get(i).getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}

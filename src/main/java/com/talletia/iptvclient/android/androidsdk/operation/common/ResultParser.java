/*
 * Turns an HTTP response body into a BaseResponse according to a request configuration. Depending
 * on that configuration, it wraps the text as raw data, maps it onto a configured bean class with
 * an XML or JSON parser, or hands it to SimpleJsonResponseParser. When a bean is produced, the
 * result code and error message are read from it through getters named by configured keys. The
 * data list then holds either the bean under "Object" or rows from BeanReflectDataList. Failures
 * become ErrCode codes built from the request id and a small number: 2, 99 or 5.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.androidsdk.iptvclient.config.SimpleJsonResponseParser;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.androidsdk.xml.DomParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {
    private static final String LOG_TAG = ResultParser.class.getSimpleName();
    private static final String TYPE_XML = "XML";
    private static final String TYPE_JSON = "JSON";
    private static final String TYPE_RAW = "RAW";
    private static final String TYPE_SIMPLEJSON = "SimpleJSON";
    private static final String TYPE_OBJECT = "OBJECT";
    private static final String TYPE_UNKNOW = "UNKNOW";
    
    public static BaseResponse parseResult(String resultBody,
            List<String> returnList, ClientRequest clientRequest) {
        BaseResponse resp = new BaseResponse();
        if (clientRequest == null) {
            // No request id is available yet, so 0 is used.
            resp.setResultCode(ErrCode.getErrCode(0, 2));
            resp.setErrorMsg("ClientRequest config is null.");
            return resp;
        }
        int intReqId = 0;
        if (clientRequest.getRequestID() != null) {
            // A non-numeric request id throws NumberFormatException here, which is not caught.
            intReqId = Integer.parseInt(clientRequest.getRequestID());
        }
        // A whitespace-only body counts as empty.
        if (resultBody == null || "".equals(resultBody.trim())) {
            resp.setResultCode(ErrCode.getErrCode(intReqId, 99));
            resp.setErrorMsg("Response body is null or empty.");
            return resp;
        }

        String responseType = clientRequest.getResponseType();
        boolean isReturnRawData = clientRequest.isReturnRawData();
        // The raw-data flag wins over any response type, and the type match ignores case. The
        // result is one map whose "RawData" key holds the whole body, with result code 0.
        if (isReturnRawData || TYPE_UNKNOW.equalsIgnoreCase(responseType)
                || TYPE_RAW.equalsIgnoreCase(responseType)) {
            LogEx.d(LOG_TAG, "response raw content:" + resultBody);
            List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("RawData", resultBody);
            retList.add(map);
            resp.setResultCode(0);
            resp.setResponseDataList(retList);
            return resp;
        }

        // The value "OBJECT", in any case, asks for the parsed bean itself rather than rows
        // extracted from it.
        String responseValue = clientRequest.getResponseValue();

        String responseClass = clientRequest.getResponseClass();
        Class clazz = null;
        if (responseClass != null && !"".equals(responseClass.trim())) {
            try {
                // A class that cannot be loaded is only logged. Processing continues without it,
                // using SimpleJsonResponseParser or the raw-data result depending on the type.
                clazz = Class.forName(responseClass);
            } catch (ClassNotFoundException e) {
                LogEx.w(LOG_TAG, responseClass
                        + " not found. Please check requestconfig.xml");
                clazz = null;
            }
        }

        Object obj = null;
        LogEx.d(LOG_TAG, "try to parse content:" + resultBody);
        // A null type is treated as SimpleJSON.
        if (responseType == null || TYPE_SIMPLEJSON.equalsIgnoreCase(responseType)) {
            // responseType为空时采用SimpleJson的解析方式
            if (TYPE_OBJECT.equalsIgnoreCase(responseValue) && clazz != null) {
                // The bean path needs both "OBJECT" and a loaded class. Otherwise
                // SimpleJsonResponseParser builds the whole response and replaces resp.
                obj = JsonObjectParser.reflectBean(resultBody, clazz);
                if (obj != null) {
                    resp.setResultCode(getReturnCode(obj, clientRequest));
                    resp.setErrorMsg(getErrorMsg(obj, clientRequest));
                    List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Object", obj);
                    retList.add(map);
                    resp.setResponseDataList(retList);
                } else {
                    resp.setResultCode(ErrCode.getErrCode(intReqId, 5));
                    resp.setErrorMsg("Response cannot be parsed!");
                }
            } else {
                resp = SimpleJsonResponseParser.parseJson(resultBody,
                        returnList, clientRequest);
            }
        }else{
            // For the remaining types, a missing class means the body is returned as raw data with
            // code 0 rather than as an error.
            if (clazz == null) {
                List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("RawData", resultBody);
                retList.add(map);
                resp.setResultCode(0);
                resp.setResponseDataList(retList);
                return resp;
            }

            if (TYPE_XML.equalsIgnoreCase(responseType)) {
                // getBytes uses the platform default charset to turn the body back into bytes for
                // the DOM parser.
                obj = DomParser.parse2Bean(
                        new ByteArrayInputStream(resultBody.getBytes()), clazz);
            } else if (TYPE_JSON.equalsIgnoreCase(responseType)) {
                // A type other than XML or JSON leaves obj null and goes to the fallback below.
                obj = JsonObjectParser.reflectBean(resultBody, clazz);
            }

            // Bean parsing failed, but the body may still be a bare status object.
            if (obj == null) {
                boolean isSuccess = true;
                // 可能的反馈值为：{returncode:"0",errormsg:"no error"}
                JSONObject json = null;
                String head = "{returncode:\"";
                // Only bodies that start exactly with this prefix are parsed. Any other body
                // leaves json null and isSuccess true, so resp is returned with its default code
                // and no data.
                if (resultBody.startsWith(head)) {
                    try {
                        json = new JSONObject(resultBody);
                    } catch (JSONException e) {
                        LogEx.exception(e);
                        isSuccess = false;
                    }
                }
                if (json != null) {
                    String returncodeKey = clientRequest
                            .getResponseReturnCodeKey();
                    String errormsgKey = clientRequest
                            .getResponseErrorMsgKey();
                    // These defaults apply only to this fallback; getReturnCode has no default
                    // key.
                    if (returncodeKey == null || "".equals(returncodeKey.trim())) {
                        returncodeKey = "returncode";
                    }
                    if (errormsgKey == null || "".equals(errormsgKey.trim())) {
                        errormsgKey = "errormsg";
                    }
                    try {
                        // getInt also accepts a numeric string, so {returncode:"0",errormsg:"no
                        // error"} gives code 0 and message "no error".
                        resp.setResultCode(json.getInt(returncodeKey));
                        resp.setErrorMsg(json.getString(errormsgKey));
                    } catch (JSONException e) {
                        LogEx.exception(e);
                        isSuccess = false;
                    }
                }
                // A JSON syntax error or a missing key gives the error code built from the request
                // id and 5.
                if (!isSuccess) {
                    resp.setResultCode(ErrCode
                            .getErrCode(intReqId, 5));
                    resp.setErrorMsg("Response cannot be parsed!");
                    return resp;
                }

            } else {
                resp.setResultCode(getReturnCode(obj, clientRequest));
                resp.setErrorMsg(getErrorMsg(obj, clientRequest));
                List<Map<String, Object>> retList = null;
                if (TYPE_OBJECT.equalsIgnoreCase(responseValue)) {
                    retList = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Object", obj);
                    retList.add(map);
                    resp.setResponseDataList(retList);
                } else {
                    BeanReflectDataList dataList = new BeanReflectDataList();
                    // Rows are built from the bean by BeanReflectDataList using the names in
                    // returnList.
                    retList = dataList.bean2List(obj, returnList);
                    resp.setResponseDataList(retList);
                }
            }
            return resp;
        }
        // Reached only from the SimpleJSON branch.
        return resp;
    }
    
    /**
     * Calls the public no-argument getter named "get" plus the configured key exactly as written,
     * so the key "ReturnCode" calls getReturnCode. An empty key or any reflection failure leaves
     * 0.
     */
    private static int getReturnCode(Object obj, ClientRequest clientRequest){
        int ret = 0;
        String returncodeKey = clientRequest.getResponseReturnCodeKey();
        if (returncodeKey != null && !"".equals(returncodeKey.trim())) {
            try {
                String methodName = "get" + returncodeKey;
                Method m = obj.getClass().getMethod(methodName);
                Object retValue = m.invoke(obj);
                Class cls = m.getReturnType();
                // The value is parsed from its string form: "0" gives 0 and a Long 200 gives 200.
                // A non-integer value such as "1.5" or true throws NumberFormatException, which is
                // not caught.
                if(cls.isPrimitive() || String.class == cls || Number.class.isAssignableFrom(cls)){
                    ret = Integer.parseInt(String.valueOf(retValue));
                }
            } catch (NoSuchMethodException e) {
                LogEx.i(LOG_TAG, obj.getClass().getSimpleName()
                        + " not contains method: get" + returncodeKey);
            } catch (IllegalArgumentException e) {
                LogEx.i(LOG_TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                LogEx.i(LOG_TAG, obj.getClass().getSimpleName()
                        + " method cannot access: get" + returncodeKey);
            } catch (InvocationTargetException e) {
                LogEx.i(LOG_TAG, e.getMessage());
            }
        }
        return ret;    
    }
    
    /**
     * The getter is looked up as in getReturnCode. An empty key or a reflection failure returns
     * "", and a getter that returns null yields null.
     */
    private static String getErrorMsg(Object obj, ClientRequest clientRequest){
        String ret = "";
        String errormsgKey = clientRequest.getResponseErrorMsgKey();
        if (errormsgKey != null && !"".equals(errormsgKey.trim())) {
            try {
                String methodName = "get" + errormsgKey;
                Method m = obj.getClass().getMethod(methodName);
                // The result is cast to String, so a getter of another return type throws
                // ClassCastException, which is not caught.
                return (String)m.invoke(obj);
            } catch (NoSuchMethodException e) {
                LogEx.i(LOG_TAG, obj.getClass().getSimpleName()
                        + " not contains method: get" + errormsgKey);
            } catch (IllegalArgumentException e) {
                LogEx.i(LOG_TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                LogEx.i(LOG_TAG, obj.getClass().getSimpleName()
                        + " method cannot access: get" + errormsgKey);
            } catch (InvocationTargetException e) {
                LogEx.i(LOG_TAG, e.getMessage());
            }
        }
        return ret;    
    }
}

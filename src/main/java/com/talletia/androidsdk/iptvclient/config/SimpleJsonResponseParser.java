/*
 * Turns a flat JSON response body into a BaseResponse: a result code, an error message and a list
 * of row maps built from the configured data keys. The HttpResponse overload only checks config
 * and response, then hands the body to the String overload, which does all parsing. Header fields
 * are looked up through attemptParseField, which tries the key named in the ClientRequest before a
 * fixed default name. Rows spread each data array across indexes, so row i holds element i of
 * every array, plus any scalar value and the total count repeated in each row.
 */
package com.talletia.androidsdk.iptvclient.config;

import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析简单json
 */
public class SimpleJsonResponseParser {
    private static final String LOG_TAG = SimpleJsonResponseParser.class
            .getSimpleName();

    /**
     * 预期的返回码字段名
     */
    private static final String FIELD_EXPECTED_RETURNCODE = "returncode";
    /**
     * 预期的返回错误信息字段名
     */
    private static final String FIELD_EXPECTED_ERRORMSG = "errormsg";
    /**
     * 预期的返回总数字段名
     */
    private static final String FIELD_EXPECTED_TOTALCOUNT = "totalcount";

    /**
     * 解析json字符串
     *
     * @param response 将响应包装成httpResponse
     * @param data     返回数据字段key
     * @param config   请求配置
     */
    public static BaseResponse parseJson(HttpResponse response,
                                         List<String> data, ClientRequest config) {
        BaseResponse baseResponse = new BaseResponse();
        // Without a config no request ID is known, so the error code is built with request ID 0.
        if (null == config) {
            baseResponse.setResultCode(ErrCode.getErrCode(0, 2));
            baseResponse.setErrorMsg("ClientRequest config is null.");
            return baseResponse;
        }
        int iRequestId = 0;
        // The request ID must be a decimal integer string; otherwise Integer.parseInt throws out
        // of this method.
        if (null != config.getRequestID()) {
            iRequestId = Integer.parseInt(config.getRequestID());
        }

        if (null == response) {
            baseResponse.setResultCode(ErrCode.getErrCode(iRequestId, 99));
            baseResponse.setErrorMsg("Response is null.");
            return baseResponse;
        }

        // Config and request ID are checked again by the String overload, which also rejects a
        // null or empty body.
        return parseJson(response.getBody(), data, config);
    }

    /**
     * Each failure before parsing returns early with only result code and message set and no data
     * list; once the body is valid JSON, every missing or malformed field is only logged and
     * parsing goes on.
     */
    public static BaseResponse parseJson(final String body,
                                         List<String> data, ClientRequest config) {
        BaseResponse baseResponse = new BaseResponse();
        // Config对象不能为null
        if (null == config) {
            baseResponse.setResultCode(ErrCode.getErrCode(0, 2));
            baseResponse.setErrorMsg("ClientRequest config is null.");
            return baseResponse;
        }
        int iRequestId = 0;
        if (null != config.getRequestID()) {
            iRequestId = Integer.parseInt(config.getRequestID());
        }
        // 响应体不能为空
        if (null == body || "".equals(body)) {
            baseResponse.setResultCode(ErrCode.getErrCode(iRequestId, 99));
            baseResponse.setErrorMsg("Response body is null or empty.");
            return baseResponse;
        }
        // 将响应体转换成json对象
        JSONObject jsonObject;
        try {
            // Only a top-level JSON object is accepted; a body that is a JSON array or plain text
            // throws and ends up in the catch below.
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            LogEx.w(LOG_TAG, "Not Json - " + e.getMessage() + ":" + body);
            baseResponse.setResultCode(ErrCode.getErrCode(iRequestId, 202));
            baseResponse.setErrorMsg("Result is not json.");
            return baseResponse;
        }

        LogEx.d(LOG_TAG, "Prepare parse json :" + body);
        // 开始解析
        {
            {
                try {
                    // getString converts a numeric returncode to text, so both 0 and "0" parse
                    // here; a non-numeric value is logged and the result code is left unset.
                    String strReturnCode = attemptParseField(jsonObject,
                            config.getResponseReturnCodeKey(),
                            FIELD_EXPECTED_RETURNCODE);
                    if (null != strReturnCode) {
                        baseResponse.setResultCode(Integer
                                .parseInt(strReturnCode));
                    } else {
                        LogEx.d(LOG_TAG, "No returncode");
                    }
                } catch (NumberFormatException e) {
                    LogEx.d(LOG_TAG, "returncode not number." + e.getMessage());
                }
            }
            {
                String strErrorMsg = attemptParseField(jsonObject,
                        config.getResponseErrorMsgKey(),
                        FIELD_EXPECTED_ERRORMSG);
                if (null != strErrorMsg) {
                    baseResponse.setErrorMsg(strErrorMsg);
                } else {
                    LogEx.d(LOG_TAG, "No errormsg");
                }
            }
            // -1 marks that no usable total count was found; only values of 0 or more are copied
            // into the rows below.
            int iTotalCount = -1;
            {
                try {
                    String strTotalCount = attemptParseField(jsonObject,
                            config.getResponseTotalCountKey(),
                            FIELD_EXPECTED_TOTALCOUNT);
                    if (null != strTotalCount) {
                        iTotalCount = Integer.parseInt(strTotalCount);
                    } else {
                        LogEx.d(LOG_TAG, "No totalcount");
                    }
                } catch (NumberFormatException e) {
                    LogEx.d(LOG_TAG, "No totalcount");
                }
            }
            // -1 means there is no mark field array; a value of 0 or more overrides the row count
            // taken from the data keys, so the mark array decides how many rows are built even
            // when the data arrays are longer or shorter.
            int iListCount = -1;
            // 以标记字段数组的长度作为数据条数
            if (null != config.getResponseMarkFieldKey()
                    && !"".equals(config.getResponseMarkFieldKey())) {
                try {
                    // getJSONArray throws when the key is absent or not an array, which leaves
                    // iListCount at -1.
                    JSONArray jsonArray = jsonObject.getJSONArray(config
                            .getResponseMarkFieldKey());
                    if (null != jsonArray) {
                        iListCount = jsonArray.length();
                    }
                } catch (JSONException e) {
                    LogEx.d(LOG_TAG,
                            "Json has no MarkFieldKey: "
                                    + config.getResponseMarkFieldKey());
                }
            }

            List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
            // With a null key list no rows are built and the response gets an empty list, even
            // when a mark field is present.
            if (null != data) {
                Map<String, Object> mapValue = new HashMap<String, Object>();
                int iDataCount = 0;
                // Each key is read first as an array, keeping the longest array length as row
                // count, and otherwise as a string, which counts as one row; for example keys name
                // (array of 3) and id (value 7) give 3 rows, each with id 7.
                for (String key : data) {
                    if (null == key || "".equals(key)) {
                        continue;
                    }
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        mapValue.put(key, jsonArray);
                        iDataCount = Math.max(iDataCount, jsonArray.length());
                    } catch (JSONException e) {
                        LogEx.d(LOG_TAG, key + " Not Array.");
                        try {
                            String value = jsonObject.getString(key);
                            mapValue.put(key, value);
                            iDataCount = Math.max(iDataCount, 1);
                        } catch (JSONException e1) {
                            LogEx.d(LOG_TAG, key + " Not String. Failed Parse "
                                    + key);
                        }
                    }
                }

                // Example: data arrays of length 3 with a mark array of length 2 give 2 rows; a
                // mark array of length 0 gives no rows at all.
                if (iListCount >= 0) {
                    iDataCount = iListCount;
                }

                for (int i = 0; i < iDataCount; i++) {
                    // 循环放数据
                    Map<String, Object> mapValueItem = new HashMap<String, Object>();
                    // The total count is stored in every row under the configured total count key,
                    // not under the default name.
                    if (iTotalCount >= 0) {
                        mapValueItem.put(config.getResponseTotalCountKey(), iTotalCount);
                    }
                    Set<String> keySet = mapValue.keySet();
                    for (String key : keySet) {
                        Object value = mapValue.get(key);
                        if (null == value) {
                            continue;
                        }

                        if (value instanceof String) {
                            mapValueItem.put(key, value.toString());
                        } else if (value instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) value;
                            // A shorter array yields a null entry for the rows past its end, so
                            // every row carries the same keys.
                            if (i >= jsonArray.length()) {
                                LogEx.w(LOG_TAG, key + " length < " + i
                                        + ". Default null");
                                mapValueItem.put(key, null);
                            } else {
                                try {
                                    // Elements are converted to text by getString; an element it
                                    // cannot return becomes an empty string instead of failing the
                                    // row.
                                    mapValueItem.put(key, jsonArray.getString(i));
                                } catch (JSONException e) {
                                    LogEx.w(LOG_TAG, key + "[" + i
                                            + "] Parse Failed: " + e.getMessage());
                                    mapValueItem.put(key, "");
                                }
                            }
                        }
                    }
                    listData.add(mapValueItem);
                }
            }

            // The list is set even when empty, so once parsing gets this far callers always
            // receive a non-null list.
            baseResponse.setResponseDataList(listData);

        }
        return baseResponse;
    }

    /**
     * 尝试各种方法从json中取出字段<br>
     * 先取{@code field}定义的字段，取不到时取{@code defaultField}定义的字段
     */
    private static String attemptParseField(JSONObject json, String field,
                                            String defaultField) {
        // Without a default field the lookup is skipped entirely, even if a configured field is
        // given.
        if (null == json || null == defaultField
                || "".equals(defaultField)) {
            LogEx.d(LOG_TAG, "Parameter error - json:" + json
                    + " Default field:" + defaultField + ". Step over.");
            return null;
        }

        String strResult = null;

        if (null != field && !"".equals(field)) {
            LogEx.d(LOG_TAG, "Try to parse \"" + field + "\"");

            try {
                // A configured field found in the JSON wins; getString also converts numbers and
                // booleans to text.
                strResult = json.getString(field);
                return strResult;
            } catch (JSONException e) {
                LogEx.d(LOG_TAG, "No \"" + field + "\". Try \""
                        + defaultField + "\"");
            }
        }

        try {
            // Reached when the configured field is empty or absent; null is returned if the
            // default name is missing too.
            strResult = json.getString(defaultField);
        } catch (JSONException e) {
            LogEx.d(LOG_TAG, "No " + defaultField);
        }

        return strResult;
    }
}

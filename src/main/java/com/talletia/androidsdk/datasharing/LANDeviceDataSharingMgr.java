/*
 * Keeps the current view of devices on the local network and their abilities, and sends device
 * settings back to a server. queryLANDevlist and setDevice each POST a JSON body to the request's
 * own URL, or to a path on the host and port from setServerIpAndPort when that URL is empty. Each
 * reports returnCode, errMsg and seq through a listener. Device-list responses, queried or pushed
 * in through LANDeviceUpdateReport, go through parseHCAbilityDeviceList. It rebuilds both device
 * lists and updates the local and last-used records that the getters return.
 */
package com.talletia.androidsdk.datasharing;

import com.google.gson.Gson;
import com.talletia.androidsdk.datasharing.bean.BaseReq;
import com.talletia.androidsdk.datasharing.bean.LANDevListReq;
import com.talletia.androidsdk.datasharing.bean.LANDevListRsp;
import com.talletia.androidsdk.datasharing.bean.LANHCAbilityDevice;
import com.talletia.androidsdk.datasharing.bean.SetDevReq;
import com.talletia.iptvclient.android.androidsdk.SDKNetHTTPRequest;
import com.talletia.iptvclient.android.androidsdk.SDKNetHTTPRequest.IHTTPRequestReturnListener;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:局域网设备能力协商模块，进行局域网中设备的能力信息上报和交换
 */
public class LANDeviceDataSharingMgr {

    /**
     * Receives the outcome of queryLANDevlist. A parsed reply gives the server's returncode,
     * errormsg and seq; a transport failure gives the HTTP status and raw body. Bad input or an
     * empty or unparseable reply gives an ErrCode value with empty text.
     */
    public interface OnLANDeviceListReturnListener {
        /**
         * LanDeviceList return event listener
         *
         * @param returnCode
         * @param errMsg
         * @param seq
         *            for consistent with request seq
         */
        public void OnLANDeviceListReturn(String returnCode, String errMsg,
                                          String seq);
    }

    /**
     * Called after a pushed list has been parsed, always with code "0", the text
     * "LANDeviceUpdateReport" and an empty seq.
     */
    public interface OnLANDeviceUpdateReportListener {
        /**
         * LANDeviceUpdateReport event listener
         *
         * @param returnCode
         * @param errMsg
         * @param seq
         *            for consistent with request seq
         */
        public void OnLANDeviceUpdateReport(String returnCode, String errMsg,
                                            String seq);
    }

    /**
     * Receives the outcome of setDevice as the same three strings the query listener gets.
     */
    public interface OnSetDevReturnListener {

        /**
         * SetDeviceInfo event listener
         *
         * @param returnCode
         * @param errMsg
         * @param seq        for consistent with request seq
         */
        public void OnSetDevReturn(String returnCode, String errMsg,
                                   String seq);
    }

    private final String LOG_TAG = "LANSTBDataSharingMgr";

    /**
     * Both URL templates take serverIp and serverPort in their two %s, and are used only when a
     * request carries no URL of its own.
     */
    private final String SET_DEVICE_URL = "http://%s:%s/devs/setdevice";

    private final String QUERY_DEVICELIST_URL = "http://%s:%s/devs/querydevlist";

    /**
     * Created lazily by getInstance. The constructor is public, so other instances with their own
     * lists can also exist.
     */
    private static LANDeviceDataSharingMgr mLANSTBDataSharingMgr;

    /**
     * serverIp
     */
    private String serverIp;
    /**
     * serverPort
     */
    private String serverPort;

    /**
     * Local device (127.0.0.1)
     */
    private LANHCAbilityDevice localHCAbilityDevice;
    /**
     * Last used device
     */
    private LANHCAbilityDevice lastUsedHCAbilityDevice;

    /**
     * hcabilityDeviceLst
     */
    private ArrayList<LANHCAbilityDevice> hcabilityDeviceLst = new ArrayList<LANHCAbilityDevice>();

    /**
     * downloadabilityDeviceLst
     */
    private ArrayList<LANHCAbilityDevice> downloadabilityDeviceLst = new ArrayList<LANHCAbilityDevice>();

    public LANDeviceDataSharingMgr() {
        super();
    }

    public static LANDeviceDataSharingMgr getInstance() {
        if (mLANSTBDataSharingMgr == null) {
            mLANSTBDataSharingMgr = new LANDeviceDataSharingMgr();
        }
        return mLANSTBDataSharingMgr;
    }

    /**
     * Set serverIp and serverPort
     *
     * @param serverIp   ip address
     * @param serverPort port
     */
    public void setServerIpAndPort(String serverIp, String serverPort) {
        // Stored as given, without checks. These values are read only by requests whose URL is
        // empty, and if either is empty such a request fails validation with an error callback.
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        LogEx.d(LOG_TAG, "setServerIpAndPort serverIp = " + this.serverIp
                + "; serverPort = " + this.serverPort);
    }

    /**
     * Returns the record for the entry whose IP address is 127.0.0.1. It stays null until such an
     * entry is parsed. Parsing updates it in place and never clears it, so it keeps its last
     * values when a later list has no such entry.
     */
    public LANHCAbilityDevice getLocalHCAbilityDevice() {
        if (localHCAbilityDevice == null) {
            LogEx.w(LOG_TAG, "localHCAbilityDevice is null");
        }

        return localHCAbilityDevice;
    }

    /**
     * Returns null rather than an empty list, including while a query is running, because the
     * lists are cleared before the request. Otherwise it returns the internal list itself, so
     * changes made by the caller alter this object's state.
     */
    public ArrayList<LANHCAbilityDevice> getHCAbilityDeviceLst() {
        if (hcabilityDeviceLst != null && hcabilityDeviceLst.size() > 0) {
            LogEx.d(LOG_TAG, "getHCAbilityDeviceLst size = "
                    + hcabilityDeviceLst.size());
        } else {
            LogEx.w(LOG_TAG, "hcabilityDeviceLst is null or size is 0");

            return null;
        }

        return hcabilityDeviceLst;
    }

    /**
     * Unlike getHCAbilityDeviceLst, an empty list is returned as it is, never null.
     */
    public ArrayList<LANHCAbilityDevice> getDownlaodAbilityDeviceLst() {
        if (downloadabilityDeviceLst == null
                || downloadabilityDeviceLst.size() <= 0) {
            LogEx.w(LOG_TAG, "downloadabilityDeviceLst is null or size is 0");
        }

        return downloadabilityDeviceLst;
    }

    /**
     * Updated in place by parsing like the local record, so it keeps old values when a later list
     * marks no device as used.
     */
    public LANHCAbilityDevice getLastUsedHCAbilityDevice() {
        if (lastUsedHCAbilityDevice == null) {
            LogEx.w(LOG_TAG, "lastUsedHCAbilityDevice is null");
        }
        return lastUsedHCAbilityDevice;
    }

    /**
     * Handles a list pushed from outside. Unlike the query path, it parses without looking at
     * returncode, and a null list is ignored with no callback.
     */
    public void LANDeviceUpdateReport(LANDevListRsp lanDevlistRsp) {
        LogEx.d(LOG_TAG, "LANDeviceUpdateReport start");

        if (lanDevlistRsp != null) {
            parseHCAbilityDeviceList(lanDevlistRsp);

            if (onLANDeviceUpdateReportListener != null) {
                LogEx.d(LOG_TAG, "LANDeviceUpdateReport callback");
                onLANDeviceUpdateReportListener.OnLANDeviceUpdateReport("0",
                        "LANDeviceUpdateReport", "");
            }
        }
    }

    private OnLANDeviceUpdateReportListener onLANDeviceUpdateReportListener;

    /**
     * Set the LANDeviceUpdateReport callback listener
     *
     * @param onLANDeviceUpdateReportListener callback listener
     */
    public void setLANDeviceUpdateReportCallBack(
            OnLANDeviceUpdateReportListener onLANDeviceUpdateReportListener) {
        this.onLANDeviceUpdateReportListener = onLANDeviceUpdateReportListener;
    }

    /**
     * Query lan device list
     *
     * @param Listener listener
     */
    public void queryLANDevlist(LANDevListReq req, final OnLANDeviceListReturnListener Listener) {
        //Check the input param
        if (Listener == null || req == null
                || (StringUtil.isEmptyString(req.getUrl())
                && (StringUtil.isEmptyString(serverIp) || StringUtil.isEmptyString(serverPort)))) {
            // Reached for a missing listener or request, or a request with no URL while serverIp
            // or serverPort is empty. A present listener gets ErrCode.getErrCode(180, 8600, 2),
            // and no request is sent.
            LogEx.w(LOG_TAG, "queryLANDevlist param error");
            if (Listener != null) {
                Listener.OnLANDeviceListReturn(String.valueOf(ErrCode.getErrCode(
                                180, 8600, 2)),
                        "req is null or ip:port is null", "");
            }
            return;
        }

        //Clear the old data
        hcabilityDeviceLst.clear();
        // Both lists are emptied before the request goes out. During the request, and after any
        // failure, the getters therefore see no devices until a successful reply refills them.
        downloadabilityDeviceLst.clear();

        String serviceUrl = req.getUrl();
        if (StringUtil.isEmptyString(serviceUrl)) {
            serviceUrl = String.format(QUERY_DEVICELIST_URL, serverIp, serverPort);
        }
        LogEx.d(LOG_TAG, "startQuery: serviceUrl = " + serviceUrl);

        SDKNetHTTPRequest sdkNetHTTPRequest = new SDKNetHTTPRequest();
        //设置头
        sdkNetHTTPRequest.setHeader("charset", "UTF-8");

        //发送请求
        sdkNetHTTPRequest.startPostRequestByOKHttp(serviceUrl, getJsonString(req),
                new IHTTPRequestReturnListener() {
                    // Transport failure: the HTTP status becomes the return code and the raw body
                    // the message, with empty seq. The cleared lists stay empty.
                    @Override
                    public void onFailReturn(int statusCode, String originalContentStr) {
                        LogEx.w(LOG_TAG, "queryLANDevlist onFailReturn");

                        if (Listener != null) {
                            Listener.OnLANDeviceListReturn(String.valueOf(statusCode),
                                    originalContentStr, "");
                        }
                    }

                    @Override
                    public void onDataReturn(String respDataStr) {
                        //Empty response
                        if (StringUtil.isEmptyString(respDataStr)) {
                            LogEx.w(LOG_TAG, "data response is null");
                            // An empty body gets ErrCode.getErrCode(180, 8600, 4), the same code
                            // used below when the body cannot be turned into a LANDevListRsp.
                            String errorCode = String.valueOf(ErrCode.getErrCode(
                                    180,
                                    8600,
                                    4));

                            //callback to the caller
                            if (Listener != null) {
                                Listener.OnLANDeviceListReturn(errorCode, "", "");
                            }

                            return;
                        }

                        Gson gson = new Gson();
                        LANDevListRsp lanDevlistRsp = null;
                        try {
                            // Malformed JSON throws and is caught, leaving lanDevlistRsp null so
                            // it falls to the error branch below. A body that is the JSON literal
                            // null also gives null.
                            lanDevlistRsp = gson.fromJson(respDataStr, LANDevListRsp.class);
                        } catch (Exception e) {
                            LogEx.e(LOG_TAG, "queryLANDevlist parse exception = " + e.getMessage());
                        }

                        //LANDevListRsp is null
                        if (lanDevlistRsp == null) {
                            LogEx.w(LOG_TAG, "LANDevListRsp is null");
                            String errorCode = String.valueOf(ErrCode.getErrCode(
                                    180,
                                    8600,
                                    4));

                            //callback to the caller
                            if (Listener != null) {
                                Listener.OnLANDeviceListReturn(errorCode, "", "");
                            }

                            return;
                        }

                        String returnCode = lanDevlistRsp.getReturncode();
                        String errMsg = lanDevlistRsp.getErrormsg();
                        String seq = lanDevlistRsp.getSeq();

                        LogEx.d(LOG_TAG, "returncode = " + returnCode
                                + ", errMsg = " + errMsg + ", seq = " + seq);

                        //Successful response
                        if (StringUtil.isSameString(returnCode, "0")) {
                            // Only returncode "0" refills the lists. Any other code leaves them
                            // empty from the earlier clear, and the code still goes to the
                            // listener.
                            parseHCAbilityDeviceList(lanDevlistRsp);
                        }

                        //callback to the caller
                        if (Listener != null) {
                            // Runs after parsing, so the listener can read the new lists through
                            // the getters.
                            Listener.OnLANDeviceListReturn(returnCode, errMsg, seq);
                        }
                    }
                });
    }

    /**
     * Set device information
     *
     * @param Listener  listener
     */
    public void setDevice(SetDevReq req, final OnSetDevReturnListener Listener) {
        //Check the input param
        if (req == null
                || (StringUtil.isEmptyString(req.getUrl())
                && (StringUtil.isEmptyString(serverIp) || StringUtil.isEmptyString(serverPort)))) {
            // Same input checks as the query, except the listener may be null; the request is then
            // still sent and its result dropped. The validation error code here is
            // ErrCode.getErrCode(180, 8601, 2).
            LogEx.w(LOG_TAG, "setDevice param error");
            if (Listener != null) {
                Listener.OnSetDevReturn(String.valueOf(ErrCode.getErrCode(
                                180, 8601, 2)),
                        "req is null or ip:port is null", "");
            }
            return;
        }

        // Unlike the query, this call leaves the device lists and records untouched.
        String serviceUrl = req.getUrl();
        if (StringUtil.isEmptyString(serviceUrl)) {
            serviceUrl = String.format(SET_DEVICE_URL, serverIp, serverPort);
        }
        LogEx.d(LOG_TAG, "setDevice: serviceUrl = " + serviceUrl);

        SDKNetHTTPRequest sdkNetHTTPRequest = new SDKNetHTTPRequest();
        //设置头
        sdkNetHTTPRequest.setHeader("charset", "UTF-8");

        //发送请求
        sdkNetHTTPRequest.startRequest(serviceUrl, "POST",
                getJsonString(req), new IHTTPRequestReturnListener() {
                    // Transport failure maps as in the query: the HTTP status and raw body, with
                    // empty seq.
                    @Override
                    public void onFailReturn(int statusCode, String originalContentStr) {
                        if (Listener != null) {
                            Listener.OnSetDevReturn(String.valueOf(statusCode), originalContentStr, "");
                        }
                    }

                    @Override
                    public void onDataReturn(String respDataStr) {
                        //Empty response
                        if (StringUtil.isEmptyString(respDataStr)) {
                            LogEx.w(LOG_TAG, "data response is null");
                            String errorCode = String.valueOf(ErrCode.getErrCode(
                                    180,
                                    8600,
                                    4));

                            //callback to the caller
                            if (Listener != null) {
                                Listener.OnSetDevReturn(errorCode, "", "");
                            }
                            return;
                        }

                        // These defaults stay for any key not read before an exception.
                        String returnCode = "";
                        String errMsg = "";
                        String seq = "";

                        try {
                            // The keys are read in order with JSONObject.get; a missing key throws
                            // JSONException, and a non-string value fails the cast. Example: a
                            // reply with returncode and errormsg but no seq sets both values, then
                            // the catch replaces returnCode with the error code. The listener gets
                            // that code, the server's errormsg and an empty seq.
                            JSONObject jsonObject = new JSONObject(respDataStr);
                            returnCode = (String) jsonObject.get("returncode");
                            LogEx.d(LOG_TAG, "returncode = " + returnCode);

                            errMsg = (String) jsonObject.get("errormsg");
                            LogEx.d(LOG_TAG, "errMsg = " + errMsg);

                            seq = (String) jsonObject.get("seq");
                            LogEx.d(LOG_TAG, "seq = " + seq);
                        } catch (Exception e) {
                            e.printStackTrace();
                            returnCode = String.valueOf(ErrCode.getErrCode(
                                    180,
                                    8600,
                                    4));
                            LogEx.e(LOG_TAG, "setDevice onDataReturn Exception");
                        }

                        //callback to the caller
                        if (Listener != null) {
                            Listener.OnSetDevReturn(returnCode, errMsg, seq);
                        }
                    }
                });
    }

    /**
     * Builds the body from at most two fields: seq when non-empty, and hcid when the request is a
     * SetDevReq with a non-empty hcid. A request with neither sends {}. A JSONException is only
     * printed, and whatever fields were added so far are sent.
     */
    private String getJsonString(BaseReq baseReq) {
        JSONObject mjsonObj = new JSONObject();
        try {
            if (!StringUtil.isEmptyString(baseReq.getSeq())) {
                mjsonObj.put("seq", baseReq.getSeq());
            }

            if(baseReq instanceof SetDevReq) {
                if (!StringUtil.isEmptyString(((SetDevReq) baseReq).getHcid())) {
                    mjsonObj.put("hcid", ((SetDevReq) baseReq).getHcid());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mjsonObj.toString();
    }

    /**
     * Treats a null list as empty, so the range check below can include absent fields.
     */
    private static int listSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Entry i of each parallel list in the response describes device i. From these the method
     * rebuilds both device lists and updates the last-used and local records in place. It is
     * called by the query callback and by LANDeviceUpdateReport.
     */
    final void parseHCAbilityDeviceList(LANDevListRsp lanDevlistRsp) {
        //Check the response
        if (lanDevlistRsp == null) {
            LogEx.w(LOG_TAG, "parseHCAbilityDeviceList rsp is null");
            return;
        }

        //Get total count of lan devices
        int totalcount;
        try {
            // devcount arrives as a string. A non-numeric or null value throws, and the method
            // returns before clearing anything, so both lists keep their earlier contents.
            totalcount = Integer.parseInt(lanDevlistRsp
                    .getDevcount());
            LogEx.d(LOG_TAG, "totalcount = " + totalcount);
        } catch (Exception e) {
            LogEx.e(LOG_TAG, "rsp.getDevcount() exception = "
                    + e.getMessage());
            e.printStackTrace();
            return;
        }

        //Do not go beyond the lists actually returned
        int availableCount = Math.min(listSize(lanDevlistRsp.getHcability()),
                listSize(lanDevlistRsp.getStorageability()));
        // The count is cut to the shortest of the nine lists so that get(index) stays in range.
        // Example: devcount "5" with only 3 IP addresses processes 3 devices. Any absent list
        // gives 0, which leaves both lists just cleared.
        availableCount = Math.min(availableCount, listSize(lanDevlistRsp.getDevicename()));
        availableCount = Math.min(availableCount, listSize(lanDevlistRsp.getIpaddr()));
        availableCount = Math.min(availableCount, listSize(lanDevlistRsp.getHcid()));
        availableCount = Math.min(availableCount, listSize(lanDevlistRsp.getHcabilityport()));
        availableCount = Math.min(availableCount, listSize(lanDevlistRsp.getHcdownloadport()));
        availableCount = Math.min(availableCount, listSize(lanDevlistRsp.getDevusedstatus()));
        availableCount = Math.min(availableCount, listSize(lanDevlistRsp.getDownloadablility()));
        if (totalcount > availableCount) {
            LogEx.w(LOG_TAG, "totalcount " + totalcount
                    + " exceeds list size " + availableCount);
            totalcount = availableCount;
        }

        //Clear the old data
        hcabilityDeviceLst.clear();
        // Cleared here too, because LANDeviceUpdateReport reaches this method without the clear
        // done in queryLANDevlist.
        downloadabilityDeviceLst.clear();

        for (int index = 0; index < totalcount; index++) {

            // A device joins the ability list only when hcability is "1" and storageability is
            // anything other than "0". For example, hcability "1" with storageability "2"
            // qualifies, and with "0" it does not.
            if (StringUtil.isSameString("1", lanDevlistRsp
                            .getHcability().get(index))
                    && !StringUtil.isSameString("0",
                    lanDevlistRsp.getStorageability().get(index))) {
                LANHCAbilityDevice tempDevice = new LANHCAbilityDevice();
                tempDevice.setSeq(lanDevlistRsp.getSeq());
                tempDevice.setDevicename(lanDevlistRsp.getDevicename()
                        .get(index));
                tempDevice.setIpaddr(lanDevlistRsp.getIpaddr().get(index));
                tempDevice.setHcid(lanDevlistRsp.getHcid().get(index));
                tempDevice.setHcability(lanDevlistRsp.getHcability()
                        .get(index));
                tempDevice.setStorageability(lanDevlistRsp.getStorageability()
                        .get(index));
                tempDevice.setDownloadablility(lanDevlistRsp
                        .getDownloadablility().get(index));
                tempDevice.setHcabilityport(lanDevlistRsp.getHcabilityport()
                        .get(index));
                tempDevice.setHcdownloadport(lanDevlistRsp
                        .getHcdownloadport().get(index));
                tempDevice.setDevusedstatus(lanDevlistRsp
                        .getDevusedstatus().get(index));
                hcabilityDeviceLst.add(tempDevice);

                // for judge if last used device is
                if (StringUtil.isSameString("1", lanDevlistRsp
                        .getDevusedstatus().get(index))) {
                    // Only devices that passed the ability test can become the last-used device.
                    // When several are marked "1", the highest index wins, since each one
                    // overwrites the same object; callers already holding that object see it
                    // change.
                    if (lastUsedHCAbilityDevice == null) {
                        lastUsedHCAbilityDevice = new LANHCAbilityDevice();
                    }

                    lastUsedHCAbilityDevice.setSeq(lanDevlistRsp.getSeq());
                    lastUsedHCAbilityDevice.setDevicename(lanDevlistRsp
                            .getDevicename().get(index));
                    lastUsedHCAbilityDevice.setIpaddr(lanDevlistRsp.getIpaddr()
                            .get(index));
                    lastUsedHCAbilityDevice.setHcid(lanDevlistRsp.getHcid()
                            .get(index));
                    lastUsedHCAbilityDevice.setHcability(lanDevlistRsp
                            .getHcability().get(index));
                    lastUsedHCAbilityDevice.setStorageability(lanDevlistRsp
                            .getStorageability().get(index));
                    lastUsedHCAbilityDevice
                            .setDownloadablility(lanDevlistRsp
                                    .getDownloadablility().get(index));
                    lastUsedHCAbilityDevice.setHcabilityport(lanDevlistRsp
                            .getHcabilityport().get(index));
                    lastUsedHCAbilityDevice.setHcdownloadport(lanDevlistRsp
                            .getHcdownloadport().get(index));
                    lastUsedHCAbilityDevice.setDevusedstatus(lanDevlistRsp
                            .getDevusedstatus().get(index));

                    LogEx.d(LOG_TAG, "lastUsedHCAbilityDeviceindex = " + index);
                }
            }

            // The local record is picked by IP address alone, with no ability test, and a later
            // matching entry overwrites an earlier one.
            if (StringUtil.isSameString("127.0.0.1", lanDevlistRsp.getIpaddr()
                    .get(index))) {
                // for judge if local device is
                if (localHCAbilityDevice == null) {
                    localHCAbilityDevice = new LANHCAbilityDevice();
                }

                localHCAbilityDevice.setSeq(lanDevlistRsp.getSeq());
                localHCAbilityDevice.setDevicename(lanDevlistRsp
                        .getDevicename().get(index));
                localHCAbilityDevice.setIpaddr(lanDevlistRsp.getIpaddr()
                        .get(index));
                localHCAbilityDevice.setHcid(lanDevlistRsp.getHcid()
                        .get(index));
                localHCAbilityDevice.setHcability(lanDevlistRsp
                        .getHcability().get(index));
                localHCAbilityDevice.setStorageability(lanDevlistRsp
                        .getStorageability().get(index));
                localHCAbilityDevice
                        .setDownloadablility(lanDevlistRsp
                                .getDownloadablility().get(index));
                localHCAbilityDevice.setHcabilityport(lanDevlistRsp
                        .getHcabilityport().get(index));
                localHCAbilityDevice.setHcdownloadport(lanDevlistRsp
                        .getHcdownloadport().get(index));
                localHCAbilityDevice.setDevusedstatus(lanDevlistRsp
                        .getDevusedstatus().get(index));

                LogEx.d(LOG_TAG, "localHCAbilityDeviceindex = " + index);
            }


            if (StringUtil.isSameString("1", lanDevlistRsp
                    .getDownloadablility().get(index))) {
                // The download list depends only on downloadablility being "1", apart from the
                // ability tests. Unlike the other records, these entries get no seq.
                LANHCAbilityDevice tempDevice2 = new LANHCAbilityDevice();
                tempDevice2.setDevicename(lanDevlistRsp.getDevicename()
                        .get(index));
                tempDevice2.setIpaddr(lanDevlistRsp.getIpaddr().get(
                        index));
                tempDevice2.setHcid(lanDevlistRsp.getHcid().get(index));
                tempDevice2.setHcability(lanDevlistRsp.getHcability()
                        .get(index));
                tempDevice2.setStorageability(lanDevlistRsp
                        .getStorageability().get(index));
                tempDevice2
                        .setDownloadablility(lanDevlistRsp
                                .getDownloadablility().get(index));
                tempDevice2.setHcabilityport(lanDevlistRsp
                        .getHcabilityport().get(index));
                tempDevice2.setHcdownloadport(lanDevlistRsp
                        .getHcdownloadport().get(index));
                tempDevice2.setDevusedstatus(lanDevlistRsp
                        .getDevusedstatus().get(index));

                downloadabilityDeviceLst.add(tempDevice2);

                LogEx.d(LOG_TAG, "downloadabilityDeviceLstindex = " + index);
            }
        }
    }
}

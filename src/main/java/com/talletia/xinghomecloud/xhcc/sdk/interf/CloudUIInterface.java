/*
 * Turns UI actions into commands for the native CalvaNix bridge held in the static field
 * mCalvaNixInterface. init must run first, because almost every other method dereferences that
 * field and throws NullPointerException while it is still null. Most methods build a JSONObject
 * with a cmd name and a seq, usually from AppUtils.nextId() but supplied by the caller in several,
 * and pass its string form with a numeric message code to SendMessage, RemoteAccess, FileUpload or
 * SetSDKCfg. The rest forward their arguments straight to typed calls such as HCDeviceBind or
 * HCPlatFormLogin, and downloadMCloudThumnail goes to the McloudSdk transfer API instead. No
 * method returns a result, and a JSONException thrown while building is printed or dropped, so
 * nothing is sent for that call. Logged copies of requests that carry passwords, SMS codes or
 * tokens go through maskSecrets, while the JSON that is actually sent keeps the real values.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.text.TextUtils;
import android.util.Base64;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransEvent;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.chinamobile.mcloud.api.trans.McloudTransRet;
import com.calvanix.CalvaNixInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterTag;
import com.talletia.xinghomecloud.xhcc.sdk.entity.GroupItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ListEntry;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SortItem;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.LockedStringCache;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用接口类
 */
public class CloudUIInterface {
    /**
     * Log tag for almost every LogEx call in this class. The exceptions are the "uploadtimetest"
     * line in uploadFile and the two "UploadDebug" lines in queryUploadInfo. Inside
     * startContactsBackup's tag loop, a local FilterTag that is also named tag hides this field.
     */
    private static final String tag = CloudUIInterface.class.getSimpleName();
    /**
     * The one shared bridge instance, null until init runs. It is public and non-final, so other
     * code can replace it. Each call to init creates a fresh instance and registers the callback
     * given to that call on it.
     */
    public static CalvaNixInterface mCalvaNixInterface;
    /**
     * This is used only as the fallback platform address in calvanixInit when the caller gives
     * none.
     */
    private static final String PLAT_URL = "203.0.113.10:9443";
    /**
     * Pipe-separated list of field names. It is passed unchanged as the "userdefined" value by
     * both searchPhoto overloads that build a photoquery, so a name added here goes out with both
     * of them.
     */
    private static final String userdefined = "fileid|pathname|filesize|filetype|thumbnail|thumbnailpath|filename|thumbnailid|photodatetime|clientuploadtime|modifytime|star|bigthumbnail|bigthumbnailid|urlwgetpath|videotimelength";

    /**
     * Creates the bridge and registers the dispatcher before any request can be sent. calvanixInit
     * and every sender that uses mCalvaNixInterface depend on this call having run. Calling init
     * again discards the previous instance.
     */
    public static void init(CalvaNixInterface.CalvaNixCallBack cloudCallbackDispatcher) {
        LogEx.d(tag, "CalvaNixInterface init");
        mCalvaNixInterface = new CalvaNixInterface();
        mCalvaNixInterface.setCallBackObject(cloudCallbackDispatcher);
    }

    /**
     * 初始化SDK配置
     *
     * @param bigPicSize
     * @param subPicSize
     */
    public static void setSDKCfg(String bigPicSize, String subPicSize) {
        // Sent through SetSDKCfg with code 9217 rather than SendMessage, and without a seq field.
        // The two sizes go out as the strings the caller gives, with no parsing or range check.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setpiccachesize");
            jsonObject.put("bigpicsize", bigPicSize);
            jsonObject.put("subpicsize", subPicSize);
            LogEx.d(tag, "delele music = " + jsonObject.toString());
            mCalvaNixInterface.SetSDKCfg(9217, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 初始化 CalvaNix
     * SDK init
     *
     * @param netFunUrl
     * @param rootPath
     * @param banURLString
     * @param reConnectUrl
     * @param strSdkType
     */
    public static void calvanixInit(String netFunUrl, String rootPath,
                                     String banURLString, String reConnectUrl, String strSdkType) {
        // TextUtils.isEmpty treats null and "" alike. Both of these optional values therefore
        // become "" before they reach the log line and the native init.
        if (TextUtils.isEmpty(banURLString)) {
            banURLString = "";
        }
        if (TextUtils.isEmpty(reConnectUrl)) {
            reConnectUrl = "";
        }
        // Only the platform address has a fallback: a null or empty netFunUrl is replaced by
        // PLAT_URL. Any non-empty value is passed through without validation.
        if (TextUtils.isEmpty(netFunUrl)) {
            netFunUrl = PLAT_URL;
        }
        LogEx.d(tag, "init calvanix : localIp:" + banURLString + "deviceId:" + reConnectUrl + "devicename:" + SdkConfig.deviceName + "   --- " + netFunUrl);
        // The native argument order is not this method's order: rootPath, strSdkType,
        // reConnectUrl, then the device name read from SdkConfig.deviceName at call time, then
        // netFunUrl and a constant 2. Set SdkConfig.deviceName before calling this method.
        mCalvaNixInterface.HCEnvInit(rootPath, strSdkType, reConnectUrl, SdkConfig.deviceName, netFunUrl, 2);
    }

    /**
     * 搜索HC100
     *
     * @param strSeqno
     */
    public static void startScan(String strSeqno) {
        LogEx.w(tag, "start scan:" + strSeqno);
        mCalvaNixInterface.HCDeviceSeek();
    }

    /**
     * 解绑HC100
     *
     * @param strHcDeviceId
     * @param strHcAccountName
     */
    public static void unBindDevices(String strHcDeviceId, String strHcAccountName) {
        LogEx.w(tag, "unBindDevices:" + strHcDeviceId + " useraccount:" + strHcAccountName);
        // Unbinding is keyed by the device id alone. The call is tagged with a new sequence number
        // from AppUtils.nextId().
        mCalvaNixInterface.DeviceUnbind(AppUtils.nextId(), strHcDeviceId);
    }

    /**
     * 绑定HC100
     *
     * @param strPlatUrl
     * @param strHcAccountName
     */
    public static void BindDevice(String strPlatUrl, int iXhccStatus, String strHcAccountName, String strHcAccountPwd, String strDeviceAddress, int iDevicePort, int iFlags, String strServerUrl, String strUserToken, String strLanKey) {
        // Seven of the parameters go to HCDeviceBind, in this order: password, user token, device
        // address, port, flags, LAN key, account name. This order differs from the method's own
        // parameter order, so keep the two in step when the signature changes.
        mCalvaNixInterface.HCDeviceBind(strHcAccountPwd, strUserToken, strDeviceAddress, iDevicePort, iFlags, strLanKey, strHcAccountName);
    }

    /**
     * 登录HC100
     *
     * @param deviceId
     * @param appVersion
     */
    public static void Login2HC(String deviceId, String appVersion) {
        LogEx.w(tag, "login hc100:" + deviceId);
        // Direct login to the box by device id, with the app version passed alongside. No JSON is
        // built.
        mCalvaNixInterface.HCDeviceLogin(deviceId, appVersion);
    }

    /**
     * 电话号码密码登录
     *
     * @param strPhone
     * @param strPwd
     */
    public static void LoginPlat(String strPhone, String strPwd) {
        // Platform login with a phone number and password, forwarded unchanged. Nothing is logged
        // here, so the password does not reach the log.
        mCalvaNixInterface.HCPlatFormLogin(strPhone, strPwd);
    }

    public static void LoginOutCloud() {
        LogEx.w(tag, "LoginOutCloud");
        // Logout counterpart of LoginCloud's filecopystb2cloudlogin command. It carries only cmd
        // and seq; no user name is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filecopystb2cloudlogout");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "LoginCloud = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4275, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void LoginCloud(String strUserId, String strPwd) {
        LogEx.w(tag, "LoginPlat: userid" + strUserId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filecopystb2cloudlogin");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("username", strUserId);
            jsonObject.put("password", strPwd);
            // maskSecrets works on a re-parsed copy. The log therefore shows "***" for the
            // password, while SendMessage below still receives the real value from
            // jsonObject.toString().
            LogEx.d(tag, "LoginCloud = " + maskSecrets(jsonObject, "password"));
            mCalvaNixInterface.SendMessage(4274, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动云盘登陆第一步获取短信验证码
     */
    public static void LoginCloudPrepare(String strUserId) {
        LogEx.w(tag, "LoginCloudPrepare: userid" + strUserId);
        JSONObject jsonObject = new JSONObject();
        try {
            // First of two login steps: only the user name is sent. LoginCloudSMS must follow with
            // the same user name and the SMS code the user then receives.
            jsonObject.put("cmd", "mcloudpreparelogin");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("username", strUserId);
            LogEx.d(tag, "LoginCloudPrepare = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4277, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动云盘登陆第二步短信验证码登陆
     */
    public static void LoginCloudSMS(String strUserId, String strSmsCode) {
        LogEx.w(tag, "LoginCloudSMS: userid" + strUserId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "mcloudsmscodelogin");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("username", strUserId);
            jsonObject.put("smscode", strSmsCode);
            // Only smscode is masked in the logged copy; the user name is logged in clear. The
            // request sent below carries both fields unmasked.
            LogEx.d(tag, "LoginCloudPrepare = " + maskSecrets(jsonObject, "smscode"));
            mCalvaNixInterface.SendMessage(4278, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信验证码登录
     *
     * @param strPhone
     * @param strSmsCode
     */
    public static void LoginPlayBySms(String strPhone, String strSmsCode) {
        // SMS-code login to the platform, forwarded unchanged to the typed bridge call.
        mCalvaNixInterface.HCPlatFormLoginBySms(strPhone, strSmsCode);
    }

    /**
     * 设备码登录
     *
     * @param strDeviceId
     */
    public static void LoginByDeviceCode(String strDeviceId) {
        // Login by device code, a single string forwarded as given.
        mCalvaNixInterface.HCDeviceLoginByDeviceCode(strDeviceId);
    }

    /**
     * 重置密码
     *
     * @param strPhone
     * @param strSmsCode
     * @param strNewPwd
     */
    public static void LoginResetPwdPlat(String strPhone, String strSmsCode, String strNewPwd) {
        // Argument order is phone, SMS code, new password, the same order HCPlatFormResetPwd
        // receives here.
        mCalvaNixInterface.HCPlatFormResetPwd(strPhone, strSmsCode, strNewPwd);
    }

    /**
     * 获取短信验证码
     *
     * @param strPhone
     */

    public static void LoginGetSms(String strPhone) {
        // Requests an SMS code for the phone number. The login, register and reset calls above
        // need the code that arrives in reply.
        mCalvaNixInterface.HCPlatFormGetSmsCode(strPhone);
    }

    /**
     * 更新账号所有绑定设备
     *
     * @param strPlatUrl
     * @param strHcAccountName
     * @param strHcAccountPwd
     */
    public static void UpdateAllBindings(String strPlatUrl, String strHcAccountName, String strHcAccountPwd) {
        // Forwards the platform URL and account credentials unchanged. Nothing is logged, so the
        // password stays out of the log.
        mCalvaNixInterface.HCPlatformUpdateAllBindings(strPlatUrl, strHcAccountName, strHcAccountPwd);
    }

    /**
     * 注册新用户
     *
     * @param strPhone
     * @param strSmsCode
     * @param strNewPwd
     */
    public static void RegisterPlat(String strPhone, String strSmsCode, String strNewPwd) {
        // Registration takes the same three values, in the same order, as LoginResetPwdPlat.
        mCalvaNixInterface.HCPlatFormRegister(strPhone, strSmsCode, strNewPwd);
    }

    /**
     * 修改密码
     *
     * @param strPhone
     * @param strNewPwd
     * @param strOldPwd
     */
    public static void ModifyPwd(String strPhone, String strNewPwd,
                                 String strOldPwd) {
        // The new password comes before the old one, both here and in the HCPlatFormModifyPwd
        // call. Swapping them at a call site would not be caught at compile time because both are
        // Strings.
        mCalvaNixInterface.HCPlatFormModifyPwd(strPhone, strNewPwd, strOldPwd);
    }

    /**
     * 注销登录状态
     */
    public static void Logout() {
        // Platform logout with no arguments. It does not send the cloud logout of LoginOutCloud.
        mCalvaNixInterface.HCPlatFormLogout();
    }

    /**
     * 查询照片列表
     *
     * @param strSeqno
     * @param iPageNo
     * @param strMediaType
     */
    public static void searchPhoto(String strSeqno, int iPageNo, String strSortType,
                                   String strMediaType, String strVersion, String diskUuid) {
        // Delegates to the seven-argument photoquery builder with a page size of 1000. The
        // target's parameter names differ: iPageNo lands in pageno and strSortType in sorttype.
        // Example: (s, 2, "0", "1", v, d) sends pageno "2", numperpage "1000", sorttype "0",
        // mediatype "1", version v, diskuuid d.
        searchPhoto(strSeqno, iPageNo, 1000, strSortType, strMediaType, strVersion, diskUuid);
    }

    /**
     * 查询照片列表
     *
     * @param strSeqno
     * @param strDateTimeType
     * @param strMediaType
     */
    public static void searchPhoto(String strSeqno, String strDateTimeType,
                                   String strPhotoTime, String strMediaType, String strVersion) {
        // Delegates to the six-argument builder with 1000 per page. There strDateTimeType becomes
        // sorttype, strPhotoTime becomes photodatetime, strMediaType becomes datetimetype and
        // strVersion becomes mediatype, with pageno fixed at "-1".
        searchPhoto(strSeqno, strDateTimeType, strPhotoTime, strMediaType, 1000, strVersion);
    }

    public static void searchStarPhoto(int iPageNo, String strSortType,
                                       String strDateTimeType, String strVersion, String diskUuid) {
        // Delegates with 1000 per page. strSortType is written as sorttype and strDateTimeType as
        // datetimetype. The seq is generated inside the target, so callers cannot choose it.
        searchStarPhoto(iPageNo, 1000, strSortType, strDateTimeType, strVersion, diskUuid);
    }

    public static void searchStarPhoto(String strDateTimeType,
                                       String strPhotoTime, String strMediaType) {
        // Delegates with 1000 per page. strDateTimeType becomes sorttype, and strMediaType decides
        // which time key carries strPhotoTime.
        searchStarPhoto(strDateTimeType, strPhotoTime, strMediaType, 1000);
    }

    /**
     * 查询人物信息列表
     *
     * @param iPageNo        待查询页码
     * @param strMediaCode   资源分类
     * @param strVersion
     * @param strQueryType   查询类型
     * @param strDateTimeSeq
     */
    public static void searchFacePhoto(int iPageNo, String strMediaCode, String strVersion, String strQueryType, String strDateTimeSeq) {
        // Unlike its sibling queries, this method uses the caller's strDateTimeSeq as the seq
        // instead of a generated id. Page size is fixed at 1000 and ordertype at "1", and numbers
        // are sent as decimal strings; for example, page 3 becomes "3".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photofacequery");
            jsonObject.put("seq", strDateTimeSeq);
            jsonObject.put("querytype", strQueryType);
            jsonObject.put("numperpage", Integer.toString(1000));
            jsonObject.put("orderfield", strMediaCode);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", Integer.toString(iPageNo));
            jsonObject.put("version", strVersion);
            LogEx.d(tag, "search face photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4136, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询忽略人脸信息
     *
     * @param iPageNo
     * @param strMediaCode
     * @param strVersion
     */
    public static void searchIgnoreFacePhoto(int iPageNo, String strMediaCode, String strVersion) {
        // Same photofacequery command and code 4136 as searchFacePhoto, but with a generated seq
        // and no querytype field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photofacequery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("numperpage", Integer.toString(1000));
            jsonObject.put("orderfield", strMediaCode);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", Integer.toString(iPageNo));
            jsonObject.put("version", strVersion);
            LogEx.d(tag, "search face photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4136, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 合并照片列表
     *
     * @param FaceMode
     * @param FaceName
     * @param FaceAttrCodeIdSrcList
     * @param FaceNameSrcList
     * @param FaceCountList
     */
    public static void mergeFace(List<String> FaceAttrCodeIdSrcList, String FaceMode, String FaceName,
                                 List<String> FaceCountList, List<String> FaceNameSrcList) {
        // The three lists become JSON arrays through getFileIdListArray, so a null element is sent
        // as "" and the order is kept. The lengths of the lists are not compared with each other.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "facemerge");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("faceattrcodeidsrclist", getFileIdListArray(FaceAttrCodeIdSrcList));
            jsonObject.put("facenamesrclist", getFileIdListArray(FaceNameSrcList));
            jsonObject.put("facecountlist", getFileIdListArray(FaceCountList));
            LogEx.d(tag, "merge face = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4132, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 忽略人脸信息
     *
     * @param FaceAttrCodeIdList
     */
    public static void ignoreFace(List<String> FaceAttrCodeIdList) {
        // count is the size of the id list as a string; three ids give "3". The list must not be
        // null, because size() is called on it outside any null check.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "faceignore");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("faceattrcodeidlist", getFileIdListArray(FaceAttrCodeIdList));
            jsonObject.put("count", Integer.toString(FaceAttrCodeIdList.size()));
            LogEx.d(tag, "ignore face = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4133, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 恢复忽略的人脸
     *
     * @param FaceAttrCodeIdList
     */
    public static void restoreFace(List<String> FaceAttrCodeIdList) {
        // Same id-array conversion as ignoreFace, but no count field, and the code is 4138.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "facerecovery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("faceattrcodeidlist", getFileIdListArray(FaceAttrCodeIdList));
            LogEx.w(tag, "restore face = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4138, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public static void renameFace(String FaceAttrCodeId, String FaceName) {
        // Renames a single face entry: one id and one name, with no array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "facerename");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("faceattrcodeid", FaceAttrCodeId);
            jsonObject.put("facename", FaceName);
            LogEx.d(tag, "rename face = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4134, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    public static void newFaceName(String faceAttrCodeId, String faceName) {
        // Builds a facerename request under code 4134 identical to renameFace's; the two methods
        // differ only in parameter names.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "facerename");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("faceattrcodeid", faceAttrCodeId);
            jsonObject.put("facename", faceName);
            LogEx.d(tag, "rename face = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4134, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询事物信息列表
     *
     * @param iPageNo
     * @param strMediaCode 资源分类
     * @param strVersion   本地缓存版本号
     */
    public static void searchPhysicalPhoto(int iPageNo, String strMediaCode, String strVersion) {
        // Paged query shaped like searchPlacePhoto: 1000 per page, ordertype "1", and the page
        // number as a string, so iPageNo 2 is sent as "2".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photophysicalquery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("numperpage", Integer.toString(1000));
            jsonObject.put("orderfield", strMediaCode);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", Integer.toString(iPageNo));
            jsonObject.put("version", strVersion);
            LogEx.d(tag, "search physical photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4122, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询地点信息列表
     *
     * @param iPageNo
     * @param strMediaCode
     * @param strVersion
     */
    public static void searchPlacePhoto(int iPageNo, String strMediaCode, String strVersion) {
        // Same layout as searchPhysicalPhoto except for the command name and code 4135.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photoplacequery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("numperpage", Integer.toString(1000));
            jsonObject.put("orderfield", strMediaCode);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", Integer.toString(iPageNo));
            jsonObject.put("version", strVersion);
            LogEx.d(tag, "search place photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4135, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询每个来源目录下照片个数
     *
     * @param strMediaCode
     * @param strVersion
     */
    public static void searchSourcePhoto(String strMediaCode, String strVersion) {
        // Per-folder counts are not paged, so neither pageno nor numperpage is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photofolderlist");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("orderfield", strMediaCode);
            jsonObject.put("ordertype", "1");
            jsonObject.put("version", strVersion);
            LogEx.d(tag, "search source photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4114, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 二维信息查询
     *
     * @param SourceMode
     * @param FilePathName
     * @param PhotoPlace
     * @param FaceAttrCodeId
     * @param MediaCode
     * @param TimeSeq
     * @param Version
     */
    public static void search2dPhoto(String SourceMode, String FilePathName, String PhotoPlace,
                                     String FaceAttrCodeId, String MediaCode, String TimeSeq, String Version) {
        // The fixed limit of 1000 goes under numberpertime, not numperpage, and TimeSeq is sent as
        // ordertime. A null argument leaves its key out entirely, because JSONObject.put with a
        // null value removes the name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photoquery2d");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("numberpertime", Integer.toString(1000));
            jsonObject.put("faceattrcodeid", FaceAttrCodeId);
            jsonObject.put("srcfrom", SourceMode);
            jsonObject.put("photoplace", PhotoPlace);
            jsonObject.put("filepath", FilePathName);
            jsonObject.put("orderfield", MediaCode);
            jsonObject.put("ordertype", "1");
            jsonObject.put("ordertime", TimeSeq);
            jsonObject.put("version", Version);
            LogEx.d(tag, "search 2d photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4123, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询照片列表
     *
     * @param seq
     * @param strMediaType
     */
    public static void searchPhoto(String seq, int type, int photoNum,
                                   String time, String strMediaType, String strVersion, String diskUuid) {
        // Paged photo query. Despite their names, type is the page number and time is the sort
        // type. filesourceid and month are sent empty on this path, and diskuuid narrows the query
        // to one disk.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photoquery");
            jsonObject.put("seq", seq);
            jsonObject.put("filesourceid", "");
            jsonObject.put("month", "");
            jsonObject.put("sorttype", time);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", Integer.toString(type));
            jsonObject.put("numperpage", Integer.toString(photoNum));
            jsonObject.put("mediatype", strMediaType);
            jsonObject.put("version", strVersion);
            jsonObject.put("userdefined", userdefined);
            jsonObject.put("diskuuid", diskUuid);
            LogEx.d(tag, "search photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4115, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询照片详情
     *
     * @param path
     */
    public static void queryPhotoDetail(String path) {
        // This method sends before it logs, unlike most here, so the log line appears only after
        // SendMessage has returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "picturedetail");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("path", path);
            mCalvaNixInterface.SendMessage(4129, jsonObject
                    .toString());
            LogEx.d(tag, "search photo msg = " + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询照片和视频详情
     *
     * @param path
     */
    public static void queryPhotoVideoDetail(String path) {
        // Same shape as queryPhotoDetail, with the videodetail command and code 4130.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "videodetail");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("path", path);
            mCalvaNixInterface.SendMessage(4130, jsonObject
                    .toString());
            LogEx.d(tag, "search photo video msg = " + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 查询音频详情
     *
     * @param path
     */
    public static void queryMusicDetail(String path) {
        // Detail request for one music path, under code 4227, logged at warning level after
        // sending.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "musicdetail");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("path", path);
            mCalvaNixInterface.SendMessage(4227, jsonObject
                    .toString());
            LogEx.w(tag, "queryMusicDetail = " + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 查询视频详情
     *
     * @param path
     */
    public static void queryVedioDetail(String path) {
        // Detail request for one video path, under code 4198, logged after sending.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "moviedetail");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("path", path);
            mCalvaNixInterface.SendMessage(4198, jsonObject
                    .toString());
            LogEx.w(tag, "queryVedioDetail = " + jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    public static void searchStarPhoto(int type, int photoNum,
                                       String time, String strMediaType, String strVersion, String diskUuid) {
        // Paged list of starred photos with filetype fixed at "1". type is the page number, time
        // is the sort type and strMediaType is sent as datetimetype. The seq is always generated
        // here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querystarlist");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("filesourceid", "");
            jsonObject.put("filetype", "1");
            jsonObject.put("sorttype", time);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", Integer.toString(type));
            jsonObject.put("numperpage", Integer.toString(photoNum));
            jsonObject.put("datetimetype", strMediaType);
            jsonObject.put("version", strVersion);
            jsonObject.put("diskuuid", diskUuid);
            LogEx.d(tag, "search star photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4121, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询照片列表
     *
     * @param seq
     * @param type
     * @param time
     * @param strMediaType
     */
    public static void searchPhoto(String seq, String type, String time,
                                   String strMediaType, int photoNum, String strVersion) {
        // Unpaged form: pageno is fixed at "-1" and photoNum caps the count. The strVersion
        // argument is written to mediatype, and neither version nor diskuuid is sent on this path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "photoquery");
            jsonObject.put("seq", seq);
            jsonObject.put("filesourceid", "");
            jsonObject.put("month", "");
            jsonObject.put("filetype", "1");
            jsonObject.put("sorttype", type);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", "-1");
            jsonObject.put("numperpage", Integer.toString(photoNum));
            jsonObject.put("photodatetime", time);
            jsonObject.put("datetimetype", strMediaType);
            jsonObject.put("mediatype", strVersion);
            jsonObject.put("userdefined", userdefined);
            LogEx.d(tag, "search photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4115, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public static void searchStarPhoto(String type, String time,
                                       String strMediaType, int photoNum) {
        // Unpaged starred list: pageno is fixed at "-1" and photoNum is sent as numperpage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querystarlist");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("filesourceid", "");
            jsonObject.put("filetype", "1");
            jsonObject.put("sorttype", type);
            jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", "-1");
            jsonObject.put("numperpage", Integer.toString(photoNum));
            jsonObject.put("datetimetype", strMediaType);
            // strMediaType picks the time key. "0" sends photodatetime and "1" sends
            // clientuploadtime; any other value sends neither, so time is dropped. A null
            // strMediaType throws NullPointerException, which the JSONException catch does not
            // handle.
            if (strMediaType.equals("0"))
                jsonObject.put("photodatetime", time);
            else if (strMediaType.equals("1"))
                jsonObject.put("clientuploadtime", time);
            LogEx.d(tag, "search star photo msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4121, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 自动归类相册面孔
     */
    public static void searchPhotoAssort() {
        JSONObject jsonObject = new JSONObject();
        try {
            List<String> facemodelist = new ArrayList<String>();
            // Builds six flags in fixed positions: "0", then two entries that follow
            // ClientConfig.isNeedLogin(), then three "1"s. When isNeedLogin is true the list is
            // [0,1,1,1,1,1]; when it is false the list is [0,0,0,1,1,1].
            boolean isLogin = ClientConfig.isNeedLogin();
            facemodelist.add("0");
            if (isLogin) {
                facemodelist.add("1");
                facemodelist.add("1");
            } else {
                facemodelist.add("0");
                facemodelist.add("0");
            }
            facemodelist.add("1");
            facemodelist.add("1");
            facemodelist.add("1");
            jsonObject.put("cmd", "photoautoassort");
            jsonObject.put("seq", AppUtils.nextId());
            // getFileIdListArray keeps the order, so each flag reaches the request at the position
            // it was added.
            jsonObject.put("queryflaglist", getFileIdListArray(facemodelist));
            LogEx.d(tag, "searchPhotoAssort = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4131, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 下载图片缩略图
     *
     * @param filePath
     */
    public static void downloadThumnail(String filePath, String fileId, String seq) {
        // The caller supplies the seq. The request goes through RemoteAccess with code 8193,
        // whereas downloadPhotoOriginal sends the same filebrowse command through 8194 with a
        // generated seq.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filebrowse");
            jsonObject.put("seq", seq);
            jsonObject.put("filenamepath", filePath);
            jsonObject.put("fileid", fileId);
            LogEx.d(tag, "downloadThumnail = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8193, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    public static void downloadPhotoRealTime(String fileID, String filePath, String fileName, String fileType) {
        // Catches every Exception, not only JSONException, so any failure while building or inside
        // RemoteAccess 8197 is printed and the method returns normally.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filebrowserealtime");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileid", fileID);
            jsonObject.put("filepath", filePath);
            jsonObject.put("filename", fileName);
            jsonObject.put("filetype", fileType);
            LogEx.d(tag, "downloadPhotoRealTime = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8197, jsonObject
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载图片
     *
     * @param filePath
     */
    public static void downloadPhotoOriginal(String filePath, String fileId) {
        // Full-size fetch of one photo by path and id, through RemoteAccess with code 8194 and a
        // fresh seq.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filebrowse");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("filenamepath", filePath);
            jsonObject.put("fileid", fileId);
            LogEx.d(tag, "download original = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8194, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 收藏图片
     *
     * @param fileIdList
     */
    public static void startPhoto(List<String> fileIdList, String op) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The seq is generated first because it doubles as a cache key. LockedStringCache
            // stores the first file id under Integer.parseInt(seq); for ids [a, b] and seq "17"
            // the cache maps 17 to "a" and totalnum is "2".
            String seq = AppUtils.nextId();
            op.equals("add");
            // fileIdList must not be empty and seq must parse as an int. An
            // IndexOutOfBoundsException or NumberFormatException raised here is not caught by the
            // JSONException handler. Only the first id is cached, however many ids are sent.
            LockedStringCache.put(Integer.parseInt(seq), fileIdList.get(0));
            jsonObject.put("cmd", "photostar");
            jsonObject.put("seq", seq);
            jsonObject.put("op", op);
            jsonObject.put("fileidlist", getFileIdListArray(fileIdList));
            jsonObject.put("totalnum", Integer.toString(fileIdList.size()));
            LogEx.d(tag, "start photo = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4117, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 删除图片
     *
     * @param fileIdList
     */
    public static void delelePhoto(List<String> fileIdList) {
        // totalnum is the list size as a string; two ids give "2". Null ids are sent as "" by
        // getFileIdListArray.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletephoto");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileidlist", getFileIdListArray(fileIdList));
            jsonObject.put("totalnum", Integer.toString(fileIdList.size()));
            LogEx.w(tag, "delelePhoto photo = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4118, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 转移图片所属人脸
     *
     * @param fileIdList
     * @param FaceAttrCodeIdDst
     * @param FaceAttrCodeIdSrc
     * @param MoveType
     * @param FaceName
     * @param FaceModeSrc
     */
    public static void movePhoto(List<String> fileIdList, String FaceAttrCodeIdDst,
                                 String FaceAttrCodeIdSrc, String MoveType, String FaceName, String FaceModeSrc) {
        // Identical to the seven-argument overload except that no allmove key is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "movetoface");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileidlist", getFileIdListArray(fileIdList));
            jsonObject.put("faceattrcodeiddst", FaceAttrCodeIdDst);
            jsonObject.put("faceattrcodeidsrc", FaceAttrCodeIdSrc);
            jsonObject.put("movetype", MoveType);
            jsonObject.put("facename", FaceName);
            jsonObject.put("facemodesrc", FaceModeSrc);
            LogEx.w(tag, "movePhoto photo = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4137, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 转移图片所属人脸
     *
     * @param fileIdList
     * @param FaceAttrCodeIdDst
     * @param FaceAttrCodeIdSrc
     * @param MoveType
     * @param FaceName
     * @param FaceModeSrc
     * @param allMove
     */
    public static void movePhoto(List<String> fileIdList, String FaceAttrCodeIdDst,
                                 String FaceAttrCodeIdSrc, String MoveType, String FaceName, String FaceModeSrc, String allMove) {
        // Adds allmove to the movetoface request; the other fields and code 4137 match the
        // six-argument overload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "movetoface");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileidlist", getFileIdListArray(fileIdList));
            jsonObject.put("faceattrcodeiddst", FaceAttrCodeIdDst);
            jsonObject.put("faceattrcodeidsrc", FaceAttrCodeIdSrc);
            jsonObject.put("movetype", MoveType);
            jsonObject.put("facename", FaceName);
            jsonObject.put("facemodesrc", FaceModeSrc);
            jsonObject.put("allmove", allMove);
            LogEx.w(tag, "movePhoto photo = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4137, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 删除所有图片
     */
    public static void deleleAllPhoto() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletephoto");
            jsonObject.put("seq", AppUtils.nextId());
            // Whole-library form of deletephoto: fileidlist is an empty string instead of an
            // array, and totalnum is "-1" instead of a count.
            jsonObject.put("fileidlist", "");
            jsonObject.put("totalnum", "-1");
            LogEx.d(tag, "deleleall photo = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4118, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }



    /**
     * 搜索本地音乐
     *
     * @param currentPage
     * @param sortField
     */
    public static void searchMusic(int currentPage, String sortField, String version, String diskUuid) {
        // Paged music query with 1000 per page. version and diskuuid are sent as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "musicquery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pageno", Integer.toString(currentPage));
            jsonObject.put("sorttype", sortField);
            // ordertype follows sortField: "0" gives "0" and "2" gives "1". Any other value,
            // including null or empty, sends no ordertype at all; for example, sortField "1" sends
            // sorttype "1" without ordertype.
            if (!TextUtils.isEmpty(sortField) && sortField.equals("0"))
                jsonObject.put("ordertype", "0");
            else if (!TextUtils.isEmpty(sortField) && sortField.equals("2"))
                jsonObject.put("ordertype", "1");
            jsonObject.put("numperpage", Integer.toString(1000));
            jsonObject.put("version", version);
            jsonObject.put("diskuuid", diskUuid);
            LogEx.d(tag, "qurey local music info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4225, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 搜索本地音乐
     *
     * @param sortField
     * @param strFileName
     * @param clientuploadtime
     */
    public static void searchMusic(String strFileName, String sortField, String clientuploadtime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "musicquery");
            jsonObject.put("seq", AppUtils.nextId());
            // Unpaged search: pageno is "-1" with up to 1000 rows, filtered by file name and
            // upload time. It uses the same ordertype rule as the paged overload.
            jsonObject.put("pageno", "-1");
            jsonObject.put("sorttype", sortField);
            if (!TextUtils.isEmpty(sortField) && sortField.equals("0"))
                jsonObject.put("ordertype", "0");
            else if (!TextUtils.isEmpty(sortField) && sortField.equals("2"))
                jsonObject.put("ordertype", "1");
            jsonObject.put("numperpage", Integer.toString(1000));
            jsonObject.put("filename", strFileName);
            jsonObject.put("clientuploadtime", clientuploadtime);
            LogEx.d(tag, "qurey local music info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4225, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除音乐
     *
     * @param fileIdList
     */
    public static void deleteMusic(List<String> fileIdList) {
        // totalnum is derived from the list size, so it always matches the array length.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletemusic");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileidlist", getFileIdListArray(fileIdList));
            jsonObject.put("totalnum", Integer.toString(fileIdList.size()));
            LogEx.d(tag, "delele music = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4226, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 删除音乐
     *
     * @param fileIdList
     */
    public static void deleleMusic(List<String> fileIdList) {
        // Builds the same deletemusic request under 4226 as deleteMusic; only the log text
        // differs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletemusic");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileidlist", getFileIdListArray(fileIdList));
            jsonObject.put("totalnum", Integer.toString(fileIdList.size()));
            LogEx.d(tag, "delele Film = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4226, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 删除所有音乐
     */
    public static void deleleAllMusic() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletemusic");
            jsonObject.put("seq", AppUtils.nextId());
            // Whole-library form: an empty fileidlist string and totalnum "-1", as in
            // deleleAllPhoto.
            jsonObject.put("fileidlist", "");
            jsonObject.put("totalnum", "-1");
            LogEx.d(tag, "delele all Film = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4226, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 发送到TV
     *
     * @param optype
     * @param path
     */
    public static void send2Tv(int optype, String path) {
        // optype is sent as a decimal string under type. send2TvSameScreen uses the same
        // samescreenop command and code with extra fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "samescreenop");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("path", path);
            jsonObject.put("type", Integer.toString(optype));
            LogEx.d(tag, "send 2 tv = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4099, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 发送到TV同屏
     *
     * @param optype
     * @param path
     * @param leftpath
     * @param rightpath
     * @param direction
     * @param length
     */
    public static void send2TvSameScreen(int optype, String path, String leftpath, String rightpath, String direction, String length) {
        // Adds leftpath, rightpath, direction and length to the samescreenop request. All are
        // passed as the caller's strings without checks.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "samescreenop");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", Integer.toString(optype));
            jsonObject.put("path", path);
            jsonObject.put("leftpath", leftpath);
            jsonObject.put("rightpath", rightpath);
            jsonObject.put("direction", direction);
            jsonObject.put("length", length);
            LogEx.d(tag, "send 2 tv same screen= " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4099, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 控制to tv同屏
     */

    public static void control2TvSameScreen(String strOp, String strValue) {
        // A separate command from samescreenop, with its own code 4100. type carries the operation
        // and value carries its argument, both as strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "mediapushctrl");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", strOp);
            jsonObject.put("value", strValue);
            LogEx.w(tag, "control2TvSameScreen= " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4100, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 搜索本地电影、电视
     *
     * @param currentPage
     * @param sortType
     */
    public static void searchFilm(int currentPage, String sortType, String version, String diskUuid) {
        // Delegates to the paged film query with a page size of 1000.
        searchFilm(currentPage, 1000, sortType, version, diskUuid);
    }

    /**
     * 搜索本地电影、电视
     *
     * @param strFileName
     * @param sortType
     * @param clientuploadtime
     */
    public static void searchFilm(String strFileName, String sortType, String clientuploadtime) {
        // Delegates to the unpaged film search with a page size of 1000.
        searchFilm(strFileName, 1000, sortType, clientuploadtime);
    }

    /**
     * 搜索电视剧详细信息
     *
     * @param seriesID
     * @param resourceID
     * @param upPlatSerialPath
     * @param sortType
     */
    public static void searchFilmSerial(String seriesID, String resourceID, String upPlatSerialPath, String sortType) {
        // Delegates to the episode query with a page size of 1000.
        searchFilmSerial(seriesID, 1000, resourceID, upPlatSerialPath, sortType);
    }

    /**
     * @param seriesID
     * @param pageSize
     * @param resourceID
     * @param upPlatSerialPath
     * @param sortType
     */
    public static void searchFilmSerial(String seriesID, int pageSize, String resourceID, String upPlatSerialPath, String sortType) {
        // Episode query: serialtype "2" with the series id as serialname, and ordertype fixed at
        // "0". pageno is put as the JSON number 0 rather than a string, so the serialized JSON
        // reads "pageno":0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "videoquery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("serialtype", "2");
            jsonObject.put("serialname", seriesID);
            jsonObject.put("sorttype", sortType);
            jsonObject.put("ordertype", "0");
            jsonObject.put("pageno", 0);
            jsonObject.put("numperpage", Integer.toString(pageSize));
            jsonObject.put("resourceid", resourceID);
            jsonObject.put("serialpath", upPlatSerialPath);
            LogEx.d(tag, "search film msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4193, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 搜索本地电影、电视
     *
     * @param currentPage
     * @param pageSize
     * @param sortType
     * @param version
     */
    public static void searchFilm(int currentPage, int pageSize, String sortType, String version, String diskUuid) {
        // Paged film and series list. serialtype "0|1" is sent as one string, and serialname,
        // resourceid and serialpath are empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "videoquery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("serialtype", "0|1");
            jsonObject.put("serialname", "");
            jsonObject.put("sorttype", sortType);
            // ordertype is "0" only for sortType "0"; every other value, including null or empty,
            // gives "1". This differs from the music rule, where other values send no ordertype;
            // for example, sortType "3" sends ordertype "1".
            if (!TextUtils.isEmpty(sortType) && sortType.equals("0"))
                jsonObject.put("ordertype", "0");
            else
                jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", Integer.toString(currentPage));
            jsonObject.put("numperpage", Integer.toString(pageSize));
            jsonObject.put("resourceid", "");
            jsonObject.put("serialpath", "");
            jsonObject.put("version", version);
            jsonObject.put("diskuuid", diskUuid);
            LogEx.d(tag, "search film msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4193, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 搜索本地电影、电视
     *
     * @param strFileName
     * @param pageSize
     * @param sortType
     * @param clientuploadtime
     */
    public static void searchFilm(String strFileName, int pageSize, String sortType, String clientuploadtime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "videoquery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("serialtype", "0|1");
            jsonObject.put("serialname", "");
            jsonObject.put("sorttype", sortType);
            // Same ordertype rule as the paged overload; "0".equals is already null-safe, so the
            // isEmpty test does not change the result.
            if (!TextUtils.isEmpty(sortType) && "0".equals(sortType))
                jsonObject.put("ordertype", "0");
            else
                jsonObject.put("ordertype", "1");
            jsonObject.put("pageno", "-1");
            jsonObject.put("numperpage", Integer.toString(pageSize));
            jsonObject.put("filename", strFileName);
            jsonObject.put("clientuploadtime", clientuploadtime);
            jsonObject.put("resourceid", "");
            jsonObject.put("serialpath", "");
            LogEx.d(tag, "search film msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4193, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 电影BT链接
     *
     * @param filePath
     * @param fileID
     */
    public static void searchBTFilmURL(String filePath, String fileID) {
        // Reuses the videoquery command with every filter empty except videoname, which carries
        // filePath.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "videoquery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("serialtype", "");
            jsonObject.put("serialname", "");
            jsonObject.put("sorttype", "");
            jsonObject.put("ordertype", "");
            jsonObject.put("pageno", "");
            jsonObject.put("numperpage", "");
            jsonObject.put("filename", "");
            jsonObject.put("downloadtime", "");
            jsonObject.put("clientuploadtime", "");
            jsonObject.put("videoname", filePath);
            jsonObject.put("filepath", "");
            LogEx.d(tag, "search bt url msg = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4193, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 下载电影、电视
     *
     * @param filePath
     * @param filePathType
     * @param dstPath
     */
    public static void downloadFilm(JSONArray filePath, JSONArray filePathType, String dstPath) {
        // filePath and filePathType are parallel arrays. totalcount is filePath.length(), so three
        // paths give "3" whatever filePathType holds. filePath must not be null, because length()
        // is called on it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filebrowse");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("filenamepath", filePath);
            jsonObject.put("filetype", filePathType);
            jsonObject.put("dstfilepath", dstPath);
            jsonObject.put("totalcount", Integer.toString(filePath.length()));
            LogEx.w(tag, "download film msg = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8195, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 删除电影或电视
     *
     * @param fileIdList
     */
    public static void deleleFilm(List<String> fileIdList) {
        // Same shape as delelePhoto: the id array plus its size, here under deletevideo and code
        // 4196.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletevideo");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileidlist", getFileIdListArray(fileIdList));
            jsonObject.put("totalnum", Integer.toString(fileIdList.size()));
            LogEx.d(tag, "delele Film = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4196, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 删除所有电影或电视
     */
    public static void deleleAllFilm() {
        // Whole-library form of deletevideo: an empty fileidlist string and totalnum "-1".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletevideo");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("fileidlist", "");
            jsonObject.put("totalnum", "-1");

            LogEx.d(tag, "delele all Film = " + jsonObject.toString());

            mCalvaNixInterface.SendMessage(4196, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Copies the list into a JSONArray in order and writes "" for each null element, so ["a",
     * null, "b"] becomes ["a","","b"]. The array length therefore equals idList.size(). idList
     * itself must not be null.
     */
    private static JSONArray getFileIdListArray(List<String> idList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < idList.size(); i++) {
            if (idList.get(i) == null) {
                jsonArray.put("");
            } else {
                jsonArray.put(idList.get(i));
            }
        }
        return jsonArray;
    }

    /**
     * Copies the integers in order, so they serialize as JSON numbers rather than strings. It is
     * used for JD episode numbers.
     */
    private static JSONArray getIntListArray(List<Integer> idList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < idList.size(); i++) {
            jsonArray.put(idList.get(i));
        }
        return jsonArray;
    }

    /**
     * 日志用JSON字符串，敏感字段以***代替
     */
    private static String maskSecrets(JSONObject jsonObject, String... secretKeys) {
        // Masks a copy re-parsed from toString(), so the object the caller goes on to send keeps
        // its secrets. Each listed key that is present becomes "***" and absent keys are skipped:
        // {"username":"u","password":"p"} masked on password gives
        // {"username":"u","password":"***"}. A parse failure returns "" so logging never throws.
        try {
            JSONObject logObject = new JSONObject(jsonObject.toString());
            for (String key : secretKeys) {
                if (logObject.has(key)) {
                    logObject.put(key, "***");
                }
            }
            return logObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 查询所有下载任务
     *
     * @param pageNo
     * @param pageSize
     * @param hcdeviceID
     */
    public static void queryDownloadInfo(String pageNo, String pageSize, String hcdeviceID) {
        // Pending-download query without a pos field, sent through RemoteAccess 8202. Unlike the
        // five-argument overload, this request is not logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querydownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pageno", pageNo);
            jsonObject.put("numperpage", pageSize);
            jsonObject.put("hcid", hcdeviceID);
            mCalvaNixInterface.RemoteAccess(8202, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 查询存储上下载文件信息
     *
     * @param pageNo
     * @param pageSize
     * @param hcdeviceID
     * @param deviceSCID
     * @param meidaType
     */
    public static void queryDownloadInfo(String pageNo, String pageSize, String hcdeviceID, String deviceSCID, String meidaType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // meidaType selects the command: "1" gives querydownload, "3" gives querydownloadfail
            // and "2" gives querydownloadsuccess. Any other value leaves cmd unset. meidaType must
            // not be null.
            if (meidaType.equals("1"))
                jsonObject.put("cmd", "querydownload");
            else if (meidaType.equals("3"))
                jsonObject.put("cmd", "querydownloadfail");
            else if (meidaType.equals("2"))
                jsonObject.put("cmd", "querydownloadsuccess");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pageno", pageNo);
            jsonObject.put("numperpage", pageSize);
            jsonObject.put("hcid", hcdeviceID);
            jsonObject.put("pos", deviceSCID);

            LogEx.w(tag, "query download info = " + jsonObject.toString());

            // The code chosen here must stay paired with the cmd set above: "1" goes with 8202,
            // "3" with 8203 and "2" with 8204. For any other type nothing is sent, although the
            // log line above still runs.
            if (meidaType.equals("1"))
                mCalvaNixInterface.RemoteAccess(8202, jsonObject
                        .toString());
            else if (meidaType.equals("3"))
                mCalvaNixInterface.RemoteAccess(8203, jsonObject
                        .toString());
            else if (meidaType.equals("2"))
                mCalvaNixInterface.RemoteAccess(8204, jsonObject
                        .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 删除下载任务
     *
     * @param taskId
     */
    public static void deleteDownloadTask(JSONArray taskId) {
        // Removes the listed tasks with type "0". clearDownloadTask sends the same removedownload
        // command and code 8200 with a caller-supplied type and no taskid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "removedownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskId);
            jsonObject.put("type", "0");
            LogEx.d(tag, "delete download task = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8200, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 清除下载任务
     *
     * @param type
     */
    public static void clearDownloadTask(String type) {

        // Catches every Exception, so a failure inside RemoteAccess is printed too and does not
        // propagate.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "removedownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", type);
            LogEx.w(tag, "clear download file = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8200, jsonObject
                    .toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 暂停下载任务
     *
     * @param taskId
     */
    public static void pauseDownloadTask(JSONArray taskId) {
        // totalcount is the length of the task array; two ids give "2".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "pausedownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskId);
            jsonObject.put("totalcount", Integer.toString(taskId.length()));
            LogEx.d(tag, "suspend download task = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8198, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 暂停所有下载任务
     */
    public static void pauseAllDownloadTask() {
        // Form without an id array: there is no taskid and totalcount is "-1".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "pausedownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("totalcount", Integer.toString(-1));
            LogEx.d(tag, "suspend download task = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8198, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 继续下载任务
     *
     * @param taskId
     */
    public static void resumeDownloadTask(JSONArray taskId) {
        // Resumes the listed tasks with type "0", mirroring deleteDownloadTask.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "continuedownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskId);
            jsonObject.put("type", "0");
            LogEx.d(tag, "continue download task = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8199, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 继续所有下载任务
     *
     * @param taskId
     */
    public static void resumeAllDownloadTask(String taskId) {
        // The argument is written to type, not to a taskid array. Callers pass a type value here,
        // as they do for clearDownloadTask.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "continuedownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", taskId);
            LogEx.d(tag, "continue all download task = " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8199, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 上传文件到IPTV
     *
     * @param remotefilepath
     * @param filetype
     * @param localfilepath
     * @param phototime
     */
    public static void uploadFile(String remotefilepath, String filetype, JSONArray localfilepath, JSONArray phototime) {
        // Returns silently when either array is null, so nothing is logged or sent.
        if (null == localfilepath || null == phototime)
            return;

        // Builds one upload type of "1" per local path, so three paths give ["1","1","1"], then
        // hands over to the five-argument overload.
        JSONArray photoType = new JSONArray();
        for (int i = 0; i < localfilepath.length(); ++i) {
            photoType.put("1");
        }

        uploadFile(remotefilepath, filetype, photoType, localfilepath, phototime);
    }

    public static void uploadFile(String remotefilepath, String filetype, JSONArray uploadType, JSONArray localfilepath, JSONArray phototime) {
        // The overload checks for null again because it can also be called directly.
        if (null == localfilepath || null == phototime)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "fileupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("filetype", filetype);
            jsonObject.put("remotefilepath", remotefilepath);
            jsonObject.put("localfilepath", localfilepath);
            jsonObject.put("phototime", phototime);
            // totalcount comes from localfilepath alone. phototime and uploadType are not checked
            // against it, so the caller must keep the three arrays the same length.
            jsonObject.put("totalcount", Integer.toString(localfilepath.length()));
            jsonObject.put("uploadtype", uploadType);//上传文件类型
            LogEx.w(tag, "upload file = " + jsonObject.toString());
            // Separate wall-clock timestamp logged under its own tag just before the upload call.
            LogEx.e("uploadtimetest", "upload time:" + System.currentTimeMillis());
            // The catch covers every Exception, so failures raised inside FileUpload are also
            // printed and swallowed.
            mCalvaNixInterface.FileUpload(8449, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 上传单个文件
     *
     * @param remotePath   远端路径
     * @param fileType     文件类型
     * @param localFile    本地文件路径
     * @param photoDatetme 照片时间
     */
    public static void uploadFile(String remotePath, String fileType, String localFile, String photoDatetme) {
        // Single-file form. A null or empty localFile is logged and rejected. The other fields are
        // sent as plain strings, with no totalcount or uploadtype.
        if (TextUtils.isEmpty(localFile)) {
            LogEx.d(tag, "upload file local file can not be null");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "fileupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("filetype", fileType);
            jsonObject.put("remotefilepath", remotePath);
            jsonObject.put("localfilepath", localFile);
            jsonObject.put("phototime", photoDatetme);
            LogEx.w(tag, "upload file = " + jsonObject.toString());
            mCalvaNixInterface.FileUpload(8449, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 暂定上传任务
     *
     * @param taskIdList
     */
    public static void pauseUploadTask(JSONArray taskIdList) {
        // Upload-side counterpart of pauseDownloadTask, through FileUpload 8450. Because the catch
        // covers all exceptions, a null taskIdList is caught here too.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "pauseupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskIdList);
            jsonObject.put("totalcount", Integer.toString(taskIdList.length()));
            LogEx.d(tag, "pause upload file = " + jsonObject.toString());

            mCalvaNixInterface.FileUpload(8450, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 暂停所有上传任务
     */
    public static void pauseAllUploadTask() {
        // Pauses uploads without an id array, using totalcount "-1".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "pauseupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("totalcount", Integer.toString(-1));
            LogEx.d(tag, "pause upload file = " + jsonObject.toString());

            mCalvaNixInterface.FileUpload(8450, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 继续上传任务
     *
     * @param taskIdList
     */
    public static void resumeUploadTask(JSONArray taskIdList) {
        // Resumes the listed upload tasks with type "0" through FileUpload 8451.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "continueupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskIdList);
            jsonObject.put("type", "0");
            LogEx.d(tag, "resume upload file = " + jsonObject.toString());

            mCalvaNixInterface.FileUpload(8451, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 继续所有上传任务
     */
    public static void resumeAllUploadTask(String taskIdList) {
        // As in resumeAllDownloadTask, the argument goes to type and no taskid array is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "continueupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", taskIdList);
            LogEx.d(tag, "resume all upload file = " + jsonObject.toString());

            mCalvaNixInterface.FileUpload(8451, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 删除上传任务
     *
     * @param taskId
     */
    public static void deleteUploadTask(JSONArray taskId) {
        // Removes the listed uploads with type "0" through FileUpload 8452.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "removeupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskId);
            jsonObject.put("type", "0");
            LogEx.w(tag, "delete upload file = " + jsonObject.toString());

            mCalvaNixInterface.FileUpload(8452, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 清除上传任务
     *
     * @param taskId
     */
    public static void clearUploadTask(String taskId) {
        // Same removeupload command and code as deleteUploadTask, but the argument is written to
        // type and no taskid is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "removeupload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", taskId);
            LogEx.w(tag, "clear upload file = " + jsonObject.toString());

            mCalvaNixInterface.FileUpload(8452, jsonObject
                    .toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询上传任务
     *
     * @param pageNo
     * @param pageSize
     * @param hc100ID
     */
    public static void queryUploadInfo(String pageNo, String pageSize, String hc100ID) {
        // Unfiltered upload query without a pos field; the strings are passed unchanged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "uploadquery");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pageno", pageNo);
            jsonObject.put("numperpage", pageSize);
            jsonObject.put("hcid", hc100ID);
            LogEx.w(tag, "query upload info 0 = " + jsonObject.toString());
            mCalvaNixInterface.FileUpload(8453, jsonObject
                    .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    public static void queryUploadInfo(String pageNo, String pageSize, String hc100ID, String deviceSCID, String meidaType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Chooses the command as queryDownloadInfo does: "1" gives uploadquery, "3" gives
            // queryuploadfail and "2" gives queryuploadsuccess. meidaType must not be null.
            if (meidaType.equals("1"))
                jsonObject.put("cmd", "uploadquery");
            else if (meidaType.equals("3"))
                jsonObject.put("cmd", "queryuploadfail");
            else if (meidaType.equals("2"))
                jsonObject.put("cmd", "queryuploadsuccess");
            // Both log lines in this method use the "UploadDebug" tag instead of the class tag.
            LogEx.w("UploadDebug", "query upload info pageNo:" + pageNo + " numPerPage:" + pageSize + " pos:" + deviceSCID);
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pageno", pageNo);
            jsonObject.put("numperpage", pageSize);
            jsonObject.put("hcid", hc100ID);
            jsonObject.put("pos", deviceSCID);
            LogEx.w("UploadDebug", "query upload info = " + jsonObject.toString());

            // Keep these codes in step with the cmd chosen above: "1" goes with 8453, "3" with
            // 8454 and "2" with 8455. Any other type sends nothing.
            if (meidaType.equals("1"))
                mCalvaNixInterface.FileUpload(8453, jsonObject
                        .toString());
            else if (meidaType.equals("3"))
                mCalvaNixInterface.FileUpload(8454, jsonObject
                        .toString());

            else if (meidaType.equals("2"))
                mCalvaNixInterface.FileUpload(8455, jsonObject
                        .toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * paramer:
     * folderName 目录名
     * pageNo 页码
     */

    public static void queryFileList(String folderName, int pageNo) {
        // Folder listing with 1000 per page. The three-argument overload adds only sorttype.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "queryfolder");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("foldername", folderName);
            jsonObject.put("pageno", Integer.toString(pageNo));
            jsonObject.put("numperpage", Integer.toString(1000));
            LogEx.d(tag, "query file list = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4257,
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全盘文件列表查询
     *
     * @param folderName
     * @param pageNo
     * @param sortType
     */
    public static void queryFileList(String folderName, int pageNo, String sortType) {
        // Same as the two-argument form plus sorttype, under the same queryfolder command and code
        // 4257.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "queryfolder");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("foldername", folderName);
            jsonObject.put("pageno", Integer.toString(pageNo));
            jsonObject.put("numperpage", Integer.toString(1000));
            jsonObject.put("sorttype", sortType);
            LogEx.d(tag, "query file list = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4257,
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件夹
     * folderName：需要创建的文件夹路径
     */
    public static void mkDir(String folderName) {
        // Creates one folder from the given path string; nothing is built from HcFile entries
        // here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "mkdirfolder");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("foldername", folderName);
            LogEx.d(tag, "mk dir = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4258,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 删除目录或文件
     * pathname：待删除的目录/文件路径列表
     * totalcount：数组长度
     *
     * @param fileLists
     */
    public static void delFolderOrFile(List<HcFile> fileLists) {
        // Paths are built by getFileListArray. totalcount is the number of HcFile entries, so it
        // always matches the array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "deletefolder");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pathname", getFileListArray(fileLists));
            jsonObject.put("totalcount", Integer.toString(fileLists.size()));
            LogEx.d(tag, "del dir or file: " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4259,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Joins each entry's folder name and file name with File.separator, which is "/" on Android.
     * Folder "/mnt/usb" and name "a.jpg" give "/mnt/usb/a.jpg". No trimming is done, so a folder
     * that already ends in "/" yields "//".
     */
    private static JSONArray getFileListArray(List<HcFile> fileListArray) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < fileListArray.size(); i++) {
            HcFile hc12File = fileListArray.get(i);
            jsonArray.put(hc12File.getFolderName() + File.separator + hc12File.getFileName());
        }
        return jsonArray;
    }

    /**
     * 拷贝文件
     * srcfilepath：拷贝的源文件路径列表
     * dstfilepath：拷贝到哪个目录下
     * totalcount：数组长度
     *
     * @param fileLists
     * @param toDir
     */
    public static void copyFile(List<HcFile> fileLists, String toDir) {
        // Uses the same path list as delFolderOrFile; dstfilepath is the target directory exactly
        // as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filecopy");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("srcfilepath", getFileListArray(fileLists));
            jsonObject.put("dstfilepath", toDir);
            jsonObject.put("totalcount", Integer.toString(fileLists.size()));
            LogEx.d(tag, "copy file: " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4261,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 移动文件
     * srcfilepath：移动的源文件路径列表
     * dstfilepath：移动到哪个目录下
     * totalcount：数组长度
     *
     * @param fileLists
     * @param toDir
     */
    public static void moveFile(List<HcFile> fileLists, String toDir) {
        // Identical in shape to copyFile except for the filemove command and code 4265.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filemove");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("srcfilepath", getFileListArray(fileLists));
            jsonObject.put("dstfilepath", toDir);
            jsonObject.put("totalcount", Integer.toString(fileLists.size()));
            LogEx.d(tag, "move file: " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4265,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 文件重命名
     */
    public static void modifyFileName(String oldName, String modifyName) {
        // Rename takes the old and new names as separate strings; no path joining is done here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filerename");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("srcfilename", oldName);
            jsonObject.put("dstfilename", modifyName);
            LogEx.d(tag, "modify file name: " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4264,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 下载文件夹
     * filePath：需要下载的目录路径
     * toDir：下载的目标路径
     *
     * @param filePath
     * @param toDir
     */
    public static void downloadDir(String filePath, String toDir) {
        // Folder download through RemoteAccess 8196 with a single source path, not an array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "folderdownload");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("filenamepath", filePath);
            jsonObject.put("dstfilepath", toDir);
            LogEx.w(tag, "download Dir: " + jsonObject.toString());
            mCalvaNixInterface.RemoteAccess(8196, jsonObject
                    .toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查询各类媒体文件个数，无输入参数
     */
    public static void getMediaFileNums() {
        // Parameterless count query carrying only cmd and seq.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "medianum");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "get media file num: " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4097,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 获取存储空间信息
     */
    public static void queryDiskInfo() {
        // The getfilespace command under 4378. querydiskMountList sends the querydiskinfo command,
        // which is a different request despite the similar names.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getfilespace");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query disk info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4378,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 获取磁盘信息
     */
    public static void queryDiskFreeSpace() {
        // The getdiskinfo command under 4355, with no parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getdiskinfo");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query Disk Free Space = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4355,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 获取设备信息
     */
    public static void queryHcDeviceinfo() {
        // Device info query with only cmd and seq.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getdeviceinfo");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query device info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4353,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查询磁盘挂载列表
     */
    public static void querydiskMountList() {
        // Mount-list query sent as querydiskinfo under 4371.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querydiskinfo");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query disk info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4371, jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 获取磁盘休眠信息
     *
     * @param deviceid 盘符
     */
    public static void queryDiskSleepInfo(String deviceid) {
        // deviceid is sent under the devicepath key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getdisksleep");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("devicepath", deviceid);
            LogEx.d(tag, "qurey disk sleep info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4356,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 磁盘休眠设置
     *
     * @param deviceid  盘符
     * @param status    休眠状态
     * @param sleeptime 休眠等待时间
     */
    public static void setDiskSleepStatus(String deviceid, String status, String sleeptime) {
        // status goes to type and sleeptime to timeout, both as strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setdisksleep");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("devicepath", deviceid);
            jsonObject.put("type", status);
            jsonObject.put("timeout", sleeptime);
            LogEx.d(tag, "set disk sleep status = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4357,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 获取samba共享状态
     */
    public static void queryDiskSambaStatus() {
        // Read-only samba status query, paired with setDiskSambaStatus below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getsambastatus");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "qurey disk samba info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4359,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * samba共享使能配置
     */
    public static void setDiskSambaStatus(String status) {
        // status is sent under type, as the caller's string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setsamba");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", status);
            LogEx.d(tag, "set disk samba info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4358,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 机顶盒备份到usb共享存储设备查询
     */
    public static void searchSTBBackup2DiskInfo() {
        // Parameterless query for the disk backup folder configuration.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querystb2diskbackupfolder");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query stb to usb backup info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4266,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查询机顶盒备份到云盘的文件夹
     */
    public static void searchSTB2CloudBackupFolder() {
        // Parameterless query for the cloud backup folder configuration.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querystb2cloudbackupfolder");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query stb to cloud backup folder = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4272,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 机顶盒备份到usb共享存储设备
     */
    public static void setSTBBackup2Disk(List<String> srcPathname, String totalcount, String dstdiskpath, String curbackuptime, String timingbackup,
                                         String timecycle, List<String> optionoftime, String optioncnt, String timingbackupstatus) {
        // Both lists pass through getFileIdListArray. totalcount and optioncnt are caller strings
        // and are not derived from the list sizes, so the caller must keep them consistent with
        // srcPathname and optionoftime.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filecopystb2disk");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("srcpathname", getFileIdListArray(srcPathname));
            jsonObject.put("totalcount", totalcount);
            jsonObject.put("dstdiskpath", dstdiskpath);
            jsonObject.put("curbackuptime", curbackuptime);
            jsonObject.put("timingbackup", timingbackup);
            jsonObject.put("timecycle", timecycle);
            jsonObject.put("optionoftime", getFileIdListArray(optionoftime));
            jsonObject.put("optioncnt", optioncnt);
            jsonObject.put("timingbackupstatus", timingbackupstatus);

            LogEx.d(tag, "set stb backup to disk = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4262,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * HE机顶盒备份到云盘
     */
    public static void setHESTBBackup2Disk(List<String> srcPathname, String totalcount, String userName, String pwd, String curbackuptime) {
        // totalcount is again a caller string. The password is masked only in the logged copy; the
        // request sent carries it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filecopystb2cloud");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("srcpathname", getFileIdListArray(srcPathname));
            jsonObject.put("totalcount", totalcount);
            jsonObject.put("username", userName);
            jsonObject.put("password", pwd);
            jsonObject.put("curbackuptime", curbackuptime);

            LogEx.d(tag, "set stb backup to cloud = " + maskSecrets(jsonObject, "password"));
            mCalvaNixInterface.SendMessage(4270,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 机顶盒备份到云盘信息更新
     */
    public static void updateHESTBBackup2DiskInfo(List<String> srcPathname, String totalcount, String username, String password) {
        // Same masking as setHESTBBackup2Disk; the update request itself carries the credentials
        // unmasked.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "updatestb2cloudinfo");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("srcpathname", getFileIdListArray(srcPathname));
            jsonObject.put("totalcount", totalcount);
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            LogEx.d(tag, "set stb backup to disk = " + maskSecrets(jsonObject, "password"));
            mCalvaNixInterface.SendMessage(4273,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 机顶盒备份到usb共享存储设备信息更新
     */
    public static void updateSTBBackup2DiskInfo(List<String> srcPathname, String totalcount, String dstdiskpath) {
        // Disk-side counterpart of updateHESTBBackup2DiskInfo, with no credentials and a
        // dstdiskpath instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "updatestb2diskinfo");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("srcpathname", getFileIdListArray(srcPathname));
            jsonObject.put("totalcount", totalcount);
            jsonObject.put("dstdiskpath", dstdiskpath);
            LogEx.d(tag, "set stb backup to disk = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4267,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * HE机顶盒停止备份到云盘
     */
    public static void stopHESTBBackup2Disk(String stoptype) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "stopfilecopystb2cloud");
            jsonObject.put("seq", AppUtils.nextId());

            LogEx.d(tag, "stop file copy stb to disk = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4271,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 机顶盒停止备份
     *
     * @param stoptype 停止类型
     */
    public static void stopSTBBackup2Disk(String stoptype) {
        // stoptype is sent as given, under the stoptype key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "stopfilecopystb2disk");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("stoptype", stoptype);

            LogEx.d(tag, "stop file copy stb to disk = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4263,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 配置待备份文件夹
     */
    public static void setBackupFolder(String folder) {
        // A single folder string; no array or count is built.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setstb2diskbackupfolder");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("folder", folder);

            LogEx.d(tag, "set backup folder = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4360,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 查询下载速度限制
     */
    public static void queryDownloadSpeedLimit() {
        // Parameterless speed query, code 4874.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdquerydownloadspeed");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query download speed limit = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4874,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 设置下载速度限制
     */
    public static void setDownloadSpeedLimit(int downloadSpeedLimit) {
        // speed is put as a JSON number, not a string, unlike most numeric fields in this class.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdsetdownloadspeed");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("speed", downloadSpeedLimit);
            LogEx.d(tag, "set download speed limit = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4873,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查询HC100的ID
     */
    public static void queryHC100ID() {
        // Parameterless device-id query, code 4354.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getdeviceid");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "get hc100 id = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4354,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查询手机相册备份设置信息
     */
    public static void queryPhoneAlbumAutoBackupInfo(String hc100ID) {
        // The box id goes under hcid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "queryautobackup");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("hcid", hc100ID);
            LogEx.d(tag, "get phone album backup info = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(8707,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    public static void queryPhoneAlbumAutoBackupProcess() {
        // Progress query for album backup with only cmd and seq.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querybackupprocess");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "get phone album backup process = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(8710,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 设置手机相册备份
     */
    public static void setPhoneAlbumBackup(JSONArray monitorPaths, String backupPath, String hc100id) {
        // totalcount is String.valueOf(monitorPaths.length()); two folders give "2". monitorPaths
        // must not be null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "addautobackup");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("monitorfolder", monitorPaths);
            jsonObject.put("backupfolder", backupPath);
            jsonObject.put("totalcount", String.valueOf(monitorPaths.length()));
            jsonObject.put("hcid", hc100id);
            LogEx.d(tag, "set phone album backup = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(8705,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 删除手机相册备份
     */
    public static void deletePhoneAlbumBackup(String backupid) {
        // Deletes one backup entry by its id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "delautobackup");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("backupid", backupid);
            LogEx.d(tag, "delete phone album backup = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(8706,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 设置手机相册WiFi下备份开关
     */
    public static void setPhoneAlbumAutoBackupWiFi(String enable) {
        // enable is passed as the caller's string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "enablewifiautobackup");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("enable", enable);
            LogEx.d(tag, "set phone album auto backup under wifi = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(8708,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 设置相册立即备份
     */
    public static void setPhoneAlbumimmediatelybackup() {
        // Triggers an immediate backup with no parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "immediatelybackup");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "set phone album immediatelybackup = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(8709,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 查询所有绑定设备
     */
    public static void queryAllBindDevice() {
        // Parameterless query under code 5633.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("cmd", "allbinddevice");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query all bind device = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5633,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 查询设备名称
     */
    public static void queryDeviceName() {
        // Device name query with only cmd and seq.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("cmd", "getdevicename");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "query device name= " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4367,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查询hc100版本
     */
    public static void getHc100Version() {
        // Version query with only cmd and seq.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("cmd", "gethc100version");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "get hc100 version= " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4385,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * 重新开始备份
     */
    public static void restartBackup() {
        // A JSONException here is ignored without being printed.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("cmd", "restartbackup");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "restart backup= " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(8711,
                    jsonObject.toString());
        } catch (JSONException e2) {
        }
    }








        /**
         * Passes the network type, state and proxy address straight to the bridge after logging
         * them.
         */
        public static void notifyNetworkState(int type, int state, String strDevicePorxyAddress) {
        LogEx.d(tag, "notifyNetworkState network type = " + type + "; state = " + state + "; des = " + strDevicePorxyAddress);
        mCalvaNixInterface.NotifyNetworkState(type, state, strDevicePorxyAddress);
    }

    /**
     * 添加BT下载任务
     * @param dstFilePath
     * @param downloadFilePath
     */
    public static void startBTDownload(String dstFilePath, JSONArray downloadFilePath){
        // totalcount is the length of the download path array, as a string. A JSONException is
        // dropped silently.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "addtask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("dstfilepath",dstFilePath);
            jsonObject.put("downloadfilepath",downloadFilePath);
            jsonObject.put("totalcount",String.valueOf(downloadFilePath.length()));
            LogEx.d(tag, "start bt download " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4610, jsonObject.toString());
        }catch (JSONException e){

        }
    }

    /**
     * 添加JD下载任务
     * @param url
     * @param dstPath
     * @param plusAddr
     */
    public static void startJDDownload(String url, String dstPath, String plusAddr, String fileName, String seq){
        // The caller supplies the seq. plusAddr is sent under the picurl key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdcreatetask");
            jsonObject.put("seq", seq);
            jsonObject.put("url", url);
            jsonObject.put("dstpath", dstPath);
            jsonObject.put("picurl", plusAddr);
            jsonObject.put("filename", fileName);
            LogEx.w(tag, "start jd download " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4865, jsonObject.toString());
        }catch (JSONException e){

        }
    }


    /**
     * 添加多个JD下载任务
     */
    public static void startJDMutiDownload(ArrayList<String> urls, String dstPath, String  plusAddr, ArrayList<String> filenames, ArrayList<Integer> episodeNos, String resourceID){
        // url and filename are sent as string arrays with nulls turned into "", and episodeno as
        // JSON numbers. The three lists are not checked for equal length.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdcreatemultitask");
            jsonObject.put("seq", AppUtils.nextId());
            JSONArray dArray = new JSONArray();
            jsonObject.put("url", getFileIdListArray(urls));
            jsonObject.put("dstpath", dstPath);
            jsonObject.put("picurl", plusAddr);
            dArray = new JSONArray();
            jsonObject.put("filename", getFileIdListArray(filenames));

            dArray = new JSONArray();
            jsonObject.put("episodeno", getIntListArray(episodeNos));
            jsonObject.put("resourceid", resourceID);
            LogEx.d(tag, "start JD Muti Download " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4872, jsonObject.toString());
        }catch (JSONException e){

        }
    }


    /**
     * 添加JD下载任务
     * @param url
     * @param dstPath
     */
    public static void AddJDDownload(String url, String dstPath, String seq){
        // BT-style JD task with caller seq, only url and dstpath.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdcreatebttask");
            jsonObject.put("seq", seq);
            jsonObject.put("url", url);
            jsonObject.put("dstpath", dstPath);
            LogEx.d(tag, "add jd download " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4871, jsonObject.toString());
        }catch (JSONException e){

        }
    }

    /**
     * 获取JD路径信息
     */
    public static void queryJDPathInfo(String seq){
        // Caller seq; the request carries nothing else.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdgetpathinfo");
            jsonObject.put("seq", seq);
            LogEx.d(tag, "query jd path info " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4870, jsonObject.toString());
        }catch (JSONException e){

        }

    }

    /**
     * 查询BT下载任务
     */
    public static void queryBTDownloadTask(){
        // Queries all BT tasks: taskid is "" and totalcount is "-1" in place of an id list.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "querytask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", "");
            jsonObject.put("totalcount","-1");

            LogEx.d(tag, "query bt download task" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4609, jsonObject.toString());
        }catch (JSONException e){

        }
    }

    /**
     * 查询JD下载任务
     */
    public static void queryJDDownloadTask(String type, int pos){
        // pos and number are JSON numbers, and number is fixed at 100. type is parsed with
        // Integer.valueOf, so a non-numeric value throws NumberFormatException; the catch for all
        // exceptions then drops it silently and nothing is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdquerytask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pos", pos);
            jsonObject.put("number",100);
            jsonObject.put("type", Integer.valueOf(type));

            LogEx.d(tag, "query jd download:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4866, jsonObject.toString());
        }catch (Exception e){

        }
    }

    /**
     * 查询jd完成的下载任务
     */
    public static void queryJDFinishedDownloadTask(){
        // Fixed form: type 1, pos 0 and 100 rows, with the same jdquerytask command and code 4866.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdquerytask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pos", 0);
            jsonObject.put("number",100);
            jsonObject.put("type", 1);

            LogEx.d(tag, "query jd download:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4866, jsonObject.toString());
        }catch (Exception e){

        }
    }
    /**
     * 查询jd正在下载的任务
     */
    public static void queryJDUnFinishedDownloadTask(){
        // Same as queryJDFinishedDownloadTask but with type 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdquerytask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("pos", 0);
            jsonObject.put("number",100);
            jsonObject.put("type", 0);

            LogEx.d(tag, "query jd download:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4866, jsonObject.toString());
        }catch (Exception e){

        }
    }


    /**
     * 删除bt下载任务
     */
    public static void deleteBTDownloadTask(JSONArray taskId){
        // BT task state changes all use modifytaskstate under 4611 and differ only in action: "2"
        // here, "0" in the pause methods, "1" in the resume methods.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifytaskstate");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskId);
            jsonObject.put("action", "2");
            jsonObject.put("totalcount", Integer.toString(taskId.length()));

            LogEx.d(tag, "delete download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4611, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 删除jd下载任务
     */
    public static void deleteJDDownloadTask(JSONArray taskId,JSONArray filename,  JSONArray filelPath, String deleteFile){
        // JD commands carry the id array under task rather than taskid. filename and filepath
        // arrays travel alongside, and deletefile is passed as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jddeletetask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("deletefile", deleteFile);
            jsonObject.put("task", taskId);
            jsonObject.put("filename", filename);
            jsonObject.put("filepath", filelPath );


            LogEx.d(tag, "delete jd download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4867, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 暂停全部bt下载任务
     */
    public static void pauseAllBTDownloadTask(){

        // Pauses every BT task: action "0" with totalcount "-1" and no taskid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifytaskstate");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("action", "0");
            jsonObject.put("totalcount", Integer.toString(-1));

            LogEx.d(tag, "pause all download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4611, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 暂停bt下载任务
     */
    public static void pauseBTDownloadTask(JSONArray taskId){

        // Pauses the listed tasks; totalcount is the array length.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifytaskstate");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskId);
            jsonObject.put("action", "0");
            jsonObject.put("totalcount", Integer.toString(taskId.length()));

            LogEx.d(tag, "pause download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4611, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * jd任务
     * 暂停下载任务
     */
    public static void pauseJDDownloadTask(JSONArray taskId){

        // Pauses JD tasks; the array goes under task.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdpausetask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("task", taskId);

            LogEx.d(tag, "pause jd download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4868, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 恢复全部bt下载任务
     */
    public static void resumeAllBTDownloadTask(){
        // Resumes every BT task: action "1" with totalcount "-1".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifytaskstate");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("action", "1");
            jsonObject.put("totalcount", Integer.toString(-1));

            LogEx.d(tag, "resume all download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4611, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 恢复bt下载任务
     */
    public static void resumeBTDownloadTask(JSONArray taskId){
        // Resumes the listed tasks; totalcount is the array length.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "modifytaskstate");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskId);
            jsonObject.put("action", "1");
            jsonObject.put("totalcount", Integer.toString(taskId.length()));

            LogEx.d(tag, "resume  download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4611, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * jd下载任务
     * 恢复下载任务
     */
    public static void resumeJDDownloadTask(JSONArray taskId){
        // Resumes JD tasks with the array under task.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "jdresumetask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("task", taskId);


            LogEx.d(tag, "resume jd download task = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4869, jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }



    /**
     * 获取主盘名称
     */
    public static void queryMasterDiskName(String seq) {
        // Caller seq; the request carries nothing else.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getmasterdiskname");
            jsonObject.put("seq", seq);
            LogEx.d(tag, "get master disk name = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4373,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }



    public static void queryMasterHecaiyunDisk(){
        // Parameterless query, code 4276, logged at warning level.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "filecopystb2cloudquerydisk");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.w(tag, "get queryMasterHecaiyunDisk disk name = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4276,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }
    /**
     * 查询HC100主板型号
     */
    public static void queryBoxModel(String apksource) {
        // The seq combines a generated id and apksource with a comma; nextId "42" and apksource
        // "x" give "42,x".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getboxmodel");
            jsonObject.put("seq", AppUtils.nextId() + "," + apksource);
            LogEx.w(tag, "query Box Model = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4375,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
    /**
     * 取消当前下载
     */
    public static void cancelThumbnailDownload(){
        // Sends "{}" through RemoteAccess 8201, with no cmd or seq. No try block is needed because
        // nothing is put into the object.
        JSONObject jsonObject = new JSONObject();
        LogEx.d(tag , "downloadThumnail = " +jsonObject.toString());
        mCalvaNixInterface.RemoteAccess(8201,jsonObject
                .toString());
    }


    /**
     * 设置XHCS 的升级网址
     * @param filePath
     */
    public static void setXHCSUpdateURL(String filePath){
        // The URL is sent as given under url.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "setupgradeurl");
            jsonObject.put("seq", AppUtils.nextId() );
            jsonObject.put("url", filePath);
            LogEx.d(tag, "setupgradeurl = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4376,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }
    /**
     * 开始升级
     */
    public static void startXHCSupgrade(){
        // The upgrade start request always carries type "0".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "startupgrade");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("type", "0");
            LogEx.d(tag, "startXHCSupgrade = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4377,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }

    public static void SetCellularDataTranferStatus(boolean isNeedTransError) {
        LogEx.w(tag, "SetCellularDataTranferStatus = " + isNeedTransError);
        // The boolean is mapped to 1 for true and 0 for false.
        if (isNeedTransError)
            mCalvaNixInterface.SetCellularDataTranferStatus(1);
        else
            mCalvaNixInterface.SetCellularDataTranferStatus(0);
    }

    /**
     * Base64编码后发送智能家居控制指令
     * @param filePath
     */
    public static void startZchatTransfer(String filePath){
        JSONObject jsonObject = new JSONObject();
        try {
            // The string is Base64-encoded from getBytes() in the platform default charset.
            // Base64.DEFAULT inserts line breaks, so the value may end in a newline. filePath must
            // not be null.
            String coded=Base64.encodeToString(filePath.getBytes(), Base64.DEFAULT);
            jsonObject.put("cmd", "smarthomectrl");
            jsonObject.put("seq", AppUtils.nextId() );
            jsonObject.put("value", coded);
            LogEx.w(tag, "startZchattransfer = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5635,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 查询上下载文件夹详情
     */

    public static void queryFolderDetail(String taskid, int type){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskid);
            // type 1 sends queryfolderuploaddetail through FileUpload 8457. Any other value sends
            // queryfolderdownloaddetail through FileUpload 8206, which also goes through
            // FileUpload. cmd is added last, which does not affect the JSON.
            if(type == 1 ){
                jsonObject.put("cmd", "queryfolderuploaddetail");
                LogEx.w(tag, "queryFolderDetail = " + jsonObject.toString());
                mCalvaNixInterface.FileUpload(8457, jsonObject.toString());
            }else{
                jsonObject.put("cmd", "queryfolderdownloaddetail");
                LogEx.w(tag, "queryFolderDetail = " + jsonObject.toString());
                mCalvaNixInterface.FileUpload(8206, jsonObject.toString());

            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
    /**
     * 关闭上下载文件夹
     */

    public static void stopFolderop(String taskid, String type ){
        // taskid and type are sent as given, under code 4268.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "stopfolderop");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("taskid", taskid);
            jsonObject.put("type", type);
            LogEx.d(tag, "stopFolderop = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4268,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }
    /**
     * 查询上下载文件夹操作
     */

    public static void queryFolderop(){
        // Parameterless query, code 4269.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "queryfolderop");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "queryFolderop = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4269,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }

    /**
     * this method is used for send contaccs backup msg to media server
     * param:account accounti id
     * param:contact search condition
     */

    public static void startContactsBackup(String account, List<SearchCondition> contaccs){
        JSONObject jsonObject = new JSONObject();
        JSONArray dataArray = new JSONArray();
        try {
            jsonObject.put("cmd", "startcontactsbackup");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("account", account);
            // One JSON object per SearchCondition. Keyword maps to fullname, deviceId to nickname,
            // path to org and category to note.
            for(int i = 0; i < contaccs.size(); i++) {
                JSONObject contactObj = new JSONObject();
                JSONArray extendArray = new JSONArray();
                SearchCondition contact = contaccs.get(i);
                contactObj.put("fullname", contact.getKeyword());
                contactObj.put("nickname", contact.getDeviceId());
                contactObj.put("org", contact.getPath());
                contactObj.put("note", contact.getCategory());
                //*******************************************************
                for(int j = 0; j < contact.getTypes().size(); j++) {
                    // Types get mimetype 0, with ListEntry code, value and name written to
                    // subtype, customname and info.
                    JSONObject typeObj = new JSONObject();
                    ListEntry type = contact.getTypes().get(j);
                    // Each entry has its own try, so a failed put leaves a partly filled object
                    // that is still appended, and the loop continues.
                    try {
                        //mimetype = 0为types, 1为tags, 2为filters, 3为sizes, 4为sources
                        typeObj.put("mimetype", 0);
                        typeObj.put("subtype", type.getCode());
                        typeObj.put("customname", type.getValue());
                        typeObj.put("info", type.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(typeObj);
                }
                //*******************************************************
                for(int j = 0; j < contact.getTags().size(); j++) {
                    // Tags get mimetype 1, with the same code, value and name mapping as types.
                    JSONObject tagObj = new JSONObject();
                    // This local variable named tag hides the class log tag only inside this loop;
                    // the LogEx call after the loops sees the field again.
                    FilterTag tag = contact.getTags().get(j);
                    try {
                        //mimetype = 0为types, 1为tags, 2为filters, 3为sizes, 4为sources
                        tagObj.put("mimetype", 1);
                        tagObj.put("subtype", tag.getCode());
                        tagObj.put("customname", tag.getValue());
                        tagObj.put("info", tag.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(tagObj);
                }
                //*******************************************************
                for(int j = 0; j < contact.getFilters().size(); j++) {
                    // Filters get mimetype 2, with the same mapping.
                    JSONObject filterObj = new JSONObject();
                    FilterItem filter = contact.getFilters().get(j);
                    try {
                        //mimetype = 0为types, 1为tags, 2为filters, 3为sizes, 4为sources
                        filterObj.put("mimetype", 2);
                        filterObj.put("subtype", filter.getCode());
                        filterObj.put("customname", filter.getValue());
                        filterObj.put("info", filter.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(filterObj);
                }
                //*******************************************************
                for(int j = 0; j < contact.getSizes().size(); j++) {
                    // Sizes get mimetype 3 but take priority, key and label from SortItem instead
                    // of code, value and name.
                    JSONObject sizeObj = new JSONObject();
                    SortItem size = contact.getSizes().get(j);
                    try {
                        //mimetype = 0为types, 1为tags, 2为filters, 3为sizes, 4为sources
                        sizeObj.put("mimetype", 3);
                        sizeObj.put("subtype", size.getPriority());
                        sizeObj.put("customname", size.getKey());
                        sizeObj.put("info", size.getLabel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(sizeObj);
                }
                //*******************************************************
                for(int j = 0; j < contact.getSources().size(); j++) {
                    // Sources get mimetype 4 and use GroupItem priority, key and label.
                    JSONObject sourceObj = new JSONObject();
                    GroupItem source = contact.getSources().get(j);
                    try {
                        //mimetype = 0为types, 1为tags, 2为filters, 3为sizes, 4为sources
                        sourceObj.put("mimetype", 4);
                        sourceObj.put("subtype", source.getPriority());
                        sourceObj.put("customname", source.getKey());
                        sourceObj.put("info", source.getLabel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    extendArray.put(sourceObj);
                }
                 // extend holds types, tags, filters, sizes and sources in that order. Two types
                 // and one tag give three entries with mimetype 0, 0 and 1.
                 contactObj.put("extend", extendArray);
                 dataArray.put(contactObj);
            }
            jsonObject.put("data", dataArray);
            LogEx.d(tag, "start Contacts Backup = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5122,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * this method is used for get contaccs vcard detail
     * param:account id
     */

    public static void queryContactsBackup(String account){
        // Contacts detail query keyed by account, code 5123.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getcontactsdetail");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("account", account);
            LogEx.d(tag, "queryContactsBackup = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5123,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
    /**
     * this method is used for exportVcard
     */

    public static void exportVcard(String account){
        // Export request keyed by account, code 5124.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "contactsexport");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("account", account);
            LogEx.d(tag, "exportVcard = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5124,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * this method is used for ClearAllVcard
     */

    public static void ClearAllVcard(String account){
        // Clear request keyed by account, code 5125.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "contactsclear");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("account", account);
            LogEx.d(tag, "ClearAllVcard = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5125,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
    /**
     * query contaccs number
     */

    public static void queryContactsNum(String account){
        // Basic contacts info keyed by account, code 5121.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getccontactsbasic");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("account", account);
            LogEx.d(tag, "getccontactsbasic = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5121,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * query HC100 mac
     */

    public static void queryBoxMac(){
        // Parameterless MAC query, code 4380.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "getdevicemac");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "getdevicemac = " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4380,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * start HC100 log
     */

    public static void starBoxtLog(){
        // Log start request, code 4391.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "startlog");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "start log: " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4391,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * upload HC100 log
     */

    public static void uploadBoxLog(){
        // Log upload request, code 4382.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "uploadlog");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.d(tag, "upload log: " + jsonObject.toString());
            mCalvaNixInterface.SendMessage(4382,
                    jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * set CM cloud account
     */

    public static void setCMCloudAccount(String accountid, String token){
        // The token is masked in the logged copy; the account id appears in clear.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd","setmcloudaccount");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("mcloudaccount", accountid);
            jsonObject.put("token", token);
            LogEx.w(tag, "setCMCloudAccount = " + maskSecrets(jsonObject, "token"));
        }catch (JSONException e2){
            e2.printStackTrace();
        }
    }

    /**
     * query cloud drive backup file status
     */
    public static void queryCMCloudStatus(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd","querymcloudtaskstatus");
            jsonObject.put("seq", AppUtils.nextId());
            LogEx.w(tag, "queryCMCloudStatus = " + jsonObject.toString());
        }catch (JSONException e2){
            e2.printStackTrace();
        }
    }

    /**
     * download cloud drive thumnail
     */
    public static void downloadMCloudThumnail(String cloudPath, final String localPath){
        // Goes to the McloudSdk transfer API directly rather than through the CalvaNix bridge.
        McloudTransApi mta=McloudSdk.getInstance().mCloudTransApi();
        // Batch events are ignored and single events are only logged with localPath. The listener
        // is an anonymous class that captures localPath, which is why that parameter is final.
        McloudTransListener mcloudTransListener = new McloudTransListener() {
            @Override
            public void onTransEvent(McloudTransEvent mte, List<McloudTransRet> list) {

            }

            @Override
            public void onSingleTransEvent(McloudTransEvent mte, McloudTransRet mcloudTransRet) {
                LogEx.w(tag, "get thumb event: " + mte + " local path: " + localPath);
            }
        };

        // Fetches the small thumbnail into localPath, overwriting any existing file, with the
        // application instance as context. exec() runs the built request.
        mta.getThumb(MyApplication.getInstance(), mcloudTransListener, cloudPath, localPath, McloudTransNode.Oper.OVER_WRITE,
                McloudFileNode.ThumbType.smallThumb).exec();
    }
    /**
     * upload cloud drive file to STB
     */
    public static void uploadCMCloudFiletoStb(String accountid ,String storagepath, JSONArray tasklist){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd","addmclouduploadtask");
            jsonObject.put("seq", AppUtils.nextId());
            jsonObject.put("mcloudaccount",accountid);
            jsonObject.put("storagepath",storagepath);
            jsonObject.put("tasklist",tasklist);
            LogEx.w(tag, "uploadCMCloudFiletoStb = " + jsonObject.toString());
        }catch (JSONException e2){
            e2.printStackTrace();
        }
    }

    /**
     * set CloudDrive Account Authority
     */
    public static void setCloudriveAuth(String account, int expiresin, String accessToken, String refreshToken, int clouddrivetype, String seq) {
        // expiresin and clouddrivetype are JSON numbers and the caller supplies the seq. Both
        // tokens are masked only in the log.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivesetoauth");
            jsonObject.put("seq", seq);
            jsonObject.put("account", account);
            jsonObject.put("expiresin", expiresin);
            jsonObject.put("accesstoken", accessToken);
            jsonObject.put("refreshtoken", refreshToken);
            jsonObject.put("clouddrivetype", clouddrivetype);
            LogEx.w(tag, "setCloudriveAuth:" + maskSecrets(jsonObject, "accesstoken", "refreshtoken"));
            mCalvaNixInterface.SendMessage(5377, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * set cloud drive logout
     */
    public static void setCloudDriveAccountLogout(int clouddrivetype, String seq) {
        // Logout for one drive type, with the caller's seq.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivelogout");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype", clouddrivetype);
            LogEx.w(tag, "clouddrive logout:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5378, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * query Cloud Drive account info
     */
    public static void queryCloudDriveCloudInfo(int clouddrivetype, String seq) {
        // Account info query for one drive type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivegetaccountinfo");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype", clouddrivetype);
            LogEx.w(tag, "queryCloudDriveCloudInfo:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5379, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * update CloudDrive backup files
     */
    public static void updateCloudDriveBackup(int clouddrivetype, List<String> backupfile, String seq) {
        // The array is built before the try, in list order. A null list throws before any JSON
        // exists.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < backupfile.size(); i++){
            jsonArray.put(backupfile.get(i));
        }
        try {
            jsonObject.put("cmd", "clouddriveupdatebackup");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype", clouddrivetype);
            jsonObject.put("backupfile",jsonArray);
            LogEx.w(tag, "updateCloudDriveBackup:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5380, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cloud Drive Switch on or off
     */
    public static void setCloudDriveSwitch(int clouddrivetype, int flag, String seq) {
        // flag is a JSON number sent with the drive type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivesetbackupflag");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype", clouddrivetype);
            jsonObject.put("flag",flag);
            LogEx.w(tag, "updateCloudDriveBackup:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5381, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * start Cloud Drive Recovery
     */
    public static void startCloudDriveRecovery(int clouddrivetype, String seq) {
        // Starts recovery for one drive type, code 5382.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivestartrecovery");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype", clouddrivetype);
            LogEx.w(tag, "startCloudDriveRecovery:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5382, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop Cloud Drive Recovery
     */
    public static void stopCloudDriveRecovery(int clouddrivetype, String seq) {
        // Stops recovery for one drive type, code 5383.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivestoprecovery");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype", clouddrivetype);
            LogEx.w(tag, "startCloudDriveRecovery:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5383, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * set Cloud Drive Recovery Notification
     */
    public static void recoveryCloudDriveNotify(int clouddrivetype, String seq){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivestoprecovery");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype", clouddrivetype);
            LogEx.w(tag, "startCloudDriveRecovery:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5383, jsonObject
                .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add download task to STB from CloudDrive
     */
    public static void addCloudDriveDownloadTask(int clouddrivetype, JSONArray clouddrivepath, JSONArray fileid, JSONArray totalsize, JSONArray isdir, String seq){
        // Four parallel arrays are passed as given, without a length check. clouddrivetype is a
        // JSON number.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddriveadddownload");
            jsonObject.put("seq", seq);
            jsonObject.put("clouddrivetype",clouddrivetype);
            jsonObject.put("clouddrivepath",clouddrivepath);
            jsonObject.put("fileid",fileid);
            jsonObject.put("totalsize", totalsize);
            jsonObject.put("isdir",isdir);
            LogEx.w(tag, "addCloudDriveDownloadTask:" + jsonObject.toString());

            mCalvaNixInterface.SendMessage(5384, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop Downloading to STB from CloudDrive
     */
    public static void pauseCloudDriveDownload(JSONArray taskid, String type, String seq) {
        // type and taskid are passed as given, code 5385.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivepausedownload");
            jsonObject.put("seq", seq);
            jsonObject.put("taskid", taskid);
            jsonObject.put("type", type);
            LogEx.w(tag, "pauseCloudDriveDownload:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5385, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Resume Downloading to STB from CloudDrive
     */
    public static void resumeCloudDriveDownload(JSONArray taskid, String type, String seq) {
        // Same fields as pauseCloudDriveDownload, code 5386.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddriveresumedownload");
            jsonObject.put("seq", seq);
            jsonObject.put("taskid", taskid);
            jsonObject.put("type", type);
            LogEx.w(tag, "resumeCloudDriveDownload:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5386, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Delete Downloading to STB from CloudDrive
     */
    public static void deleteCloudDriveDownload(JSONArray taskid, String type, String seq) {
        // Same fields as pauseCloudDriveDownload, code 5387.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddriveremovedownload");
            jsonObject.put("seq", seq);
            jsonObject.put("taskid", taskid);
            jsonObject.put("type", type);
            LogEx.w(tag, "deleteCloudDriveDownload:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5387, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Query Downloading task From CloudDrive
     */
    public static void queryCloudDriveDownloadingTask(String pageno,String numperpage,String pos, String seq) {
        JSONObject jsonObject = new JSONObject();
		// Paging strings and pos are passed unchanged with the caller's seq.
		try {
			jsonObject.put("cmd", "clouddrivequerydownload");
			jsonObject.put("seq", seq);
			jsonObject.put("pageno",pageno);
			jsonObject.put("numperpage",numperpage);
			jsonObject.put("pos", pos);
			LogEx.w(tag, "queryCloudDriveDownloadingTask:" + jsonObject.toString());
			mCalvaNixInterface.SendMessage(5388, jsonObject
					.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Query Downloading-error task From CloudDrive
     */

    public static void queryCloudDriveDownloaErrorTask(String pageno,String numperpage,String pos, String seq) {
        // Same paging fields as the downloading query, for failed tasks, code 5389.
        JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", "clouddrivequeryfaildownload");
			jsonObject.put("seq", seq);
			jsonObject.put("pageno",pageno);
			jsonObject.put("numperpage",numperpage);
			jsonObject.put("pos", pos);
			LogEx.w(tag, "queryCloudDriveDownloaErrorTask:" + jsonObject.toString());

			mCalvaNixInterface.SendMessage(5389, jsonObject
					.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Query Downloaded task From CloudDrive
     */

    public static void queryCloudDriveDownloaedTask(String pageno,String numperpage,String pos, String seq){
        // Same paging fields, for finished tasks, code 5390.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivequerysuccessdownload");
            jsonObject.put("seq", seq);
            jsonObject.put("pageno",pageno);
            jsonObject.put("numperpage",numperpage);
            jsonObject.put("pos", pos);
            LogEx.w(tag, "queryCloudDriveDownloaedTask:" + jsonObject.toString());

            mCalvaNixInterface.SendMessage(5390, jsonObject
                    .toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enable CloudDrive to backup from STB
     */
    public static void addUploadToCloudDrive(int clouddrivetype, JSONArray stbpath, JSONArray drivepath, JSONArray isdir, String seq){
        JSONObject jsonObject = new JSONObject();
         try {
             jsonObject.put("cmd", "clouddriveaddupload");
             jsonObject.put("seq", seq);
             jsonObject.put("clouddrivetype",clouddrivetype);
             // A null drivepath is sent as "" instead of being dropped, which JSONObject.put would
             // do with null. stbpath and isdir get no such substitution.
             jsonObject.put("clouddrivepath",drivepath == null ? "" : drivepath);
             jsonObject.put("stbpath",stbpath);
             jsonObject.put("isdir",isdir);
             LogEx.w(tag, "AddUploadToCloudDrive:" + jsonObject.toString());
             mCalvaNixInterface.SendMessage(5391, jsonObject
                     .toString());
         } catch (JSONException e) {
             e.printStackTrace();
         }

     }

    /**
     * Stop CloudDrive backing up from STB
     */
    public static void pauseUploadToCloudDrive(String type, JSONArray taskid,String seq){
        // type and taskid are passed as given, code 5392.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivepauseupload");
            jsonObject.put("seq", seq);
            jsonObject.put("type",type);
            jsonObject.put("taskid",taskid);

            LogEx.w(tag, "pauseUploadToCloudDrive:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5392, jsonObject
                    .toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Resume CloudDrive backing up from STB
     */
    public static void resumeUploadToCloudDrive(String type, JSONArray taskid,String seq){
        // Same fields as pauseUploadToCloudDrive, code 5393.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddriveresumeupload");
            jsonObject.put("seq", seq);
            jsonObject.put("type",type);
            jsonObject.put("taskid",taskid);
            LogEx.w(tag, "resumeUploadToCloudDrive:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5393, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete CloudDrive backing up from STB
     */
    public static void deleteUploadToCloudDrive(String type, JSONArray taskid ,String seq){
        // Same fields as pauseUploadToCloudDrive, code 5394.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddriveremoveupload");
            jsonObject.put("seq", seq);
            jsonObject.put("type",type);
            jsonObject.put("taskid",taskid);
            LogEx.w(tag, "deleteUploadToCloudDrive:" + jsonObject.toString());
            mCalvaNixInterface.SendMessage(5394, jsonObject
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query The task of backing up from STB to CloudDrive
     */
    public static void queryUploadingToCloudDrive(String pageno,String numperpage,String pos, String seq) {
        JSONObject jsonObject = new JSONObject();

        // Paging strings and pos are passed unchanged with the caller's seq, code 5395.
        try {
            jsonObject.put("cmd", "clouddrivequeryupload");
            jsonObject.put("seq", seq);
            jsonObject.put("pageno",pageno);
            jsonObject.put("numperpage",numperpage);
            jsonObject.put("pos", pos);
            LogEx.w(tag, "queryUploadingToCloudDrive:" + jsonObject.toString());

            mCalvaNixInterface.SendMessage(5395, jsonObject
                    .toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Query The failed task of backing up from STB to CloudDrive
     */
    public static void queryUploadFailedToCloudDrive(String pageno,String numperpage,String pos, String seq){
        // Same paging fields, for failed uploads, code 5396.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivequeryfailupload");
            jsonObject.put("seq", seq);
            jsonObject.put("pageno",pageno);
            jsonObject.put("numperpage",numperpage);
            jsonObject.put("pos", pos);
            LogEx.w(tag, "queryUploadFailedToCloudDrive:" + jsonObject.toString());

            mCalvaNixInterface.SendMessage(5396, jsonObject
                    .toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query The finished task of backing up from STB to CloudDrive
     */
    public static void queryUploadedToCloudDrive(String pageno,String numperpage,String pos, String seq){
        // Same paging fields, for finished uploads, code 5397.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "clouddrivequerysuccessupload");
            jsonObject.put("seq", seq);
            jsonObject.put("pageno",pageno);
            jsonObject.put("numperpage",numperpage);
            jsonObject.put("pos", pos);
            LogEx.w(tag, "queryUploadedToCloudDrive:" + jsonObject.toString());

            mCalvaNixInterface.SendMessage(5397, jsonObject
                    .toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

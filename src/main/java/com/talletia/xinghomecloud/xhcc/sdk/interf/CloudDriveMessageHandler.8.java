package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.NameValue;
import com.talletia.xinghomecloud.xhcc.sdk.entity.UserProfile;
import com.talletia.xinghomecloud.xhcc.ui.login.ModifyPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.RegisterCodeActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.ResetPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON replies into Android Messages for UI handlers. Each handler first sets
 * msg.what to one code and switches it to another only when "returncode" is the string "0". So a
 * missing, non-zero or unreadable return code dispatches the first value. Targets are addressed by
 * simple class name, so renaming a target class changes the key passed to dispatchMessage.
 */
public class CloudDriveMessageHandler implements ResponseListener {

    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Read when the handler is constructed, so MyApplication.getInstance() must already return the
     * application by then.
     */
    private CloudCacheDatabase databaseProxy = MyApplication.getInstance().getDatabaseProxy();

    @Override
    public final void dealGetSmsCodeResult(JSONObject jsonObject) {
        // Messages come from the shared pool; each handler fills one and hands it to
        // dispatchMessage.
        Message msg = Message.obtain();
        msg.what = 15;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 16;
                    if (jsonObject.has("smscode")) {
                        String smscode = jsonObject.getString("smscode");
                        // An empty or missing smscode still dispatches the success code, but with
                        // a null obj.
                        if (!TextUtils.isEmpty(smscode)) {
                            msg.obj = smscode;
                        }
                    }
                } else {
                    LogEx.p(TAG, "get plat sms fail", "P_30001");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both the reset-password and registration screens request SMS codes, so the result goes
        // to both tags.
        AppUtils.dispatchMessage(msg, ResetPwdActivity.class.getSimpleName(), RegisterCodeActivity.class.getSimpleName());
    }

    @Override
    public final void dealResetPwdResult(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 17;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 18;
                } else {
                    // The non-zero return code is passed as obj so the screen can act on the
                    // specific code.
                    msg.obj = returnCode;
                    LogEx.p(TAG, "plat reset pwd fail", "P_30002");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, ResetPwdActivity.class.getSimpleName());
    }

    @Override
    public final void dealRegisterResult(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 82;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                LogEx.e("dealRegisterResult", "returncode:" + returnCode);
                if (returnCode.equals("0")) {
                    msg.what = 81;
                } else {
                    // The non-zero return code travels as obj for the registration screen.
                    msg.obj = returnCode;
                    LogEx.p(TAG, "plat register fail", "P_30006");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, RegisterCodeActivity.class.getSimpleName());
    }

    @Override
    public final void dealUpdateBindsResult(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 85;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 84;
                } else {
                    // The non-zero return code travels as obj.
                    msg.obj = returnCode;
                    LogEx.p(TAG, "plat update binds fail", "P_30003");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, RegisterCodeActivity.class.getSimpleName());
    }

    @Override
    public final void dealModifyPwdResult(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 92;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                LogEx.e("dealRegisterResult", "returncode:" + returnCode);
                if (returnCode.equals("0")) {
                    msg.what = 91;
                } else {
                    // The non-zero return code travels as obj for the modify-password screen.
                    msg.obj = returnCode;
                    LogEx.p(TAG, "plat modify pwd fail", "P_30005");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, ModifyPwdActivity.class.getSimpleName());
    }

    @Override
    public final void dealGetDiskNameResult(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 260;
        String handlerTag = "";
        try {
            // The reply's "seq" is the dispatch target for this reply. Without a non-empty seq
            // nothing is dispatched.
            if (jsonObject.has("seq") && !TextUtils.isEmpty(jsonObject.getString("seq"))) {
                handlerTag = jsonObject.getString("seq");
            }
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    // The success code is set only when a non-empty diskname is present. A "0"
                    // reply without it dispatches 260.
                    if (jsonObject.has("diskname") && !TextUtils.isEmpty(jsonObject.getString("diskname"))) {
                        msg.what = 259;
                        msg.obj = jsonObject.getString("diskname");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so a seq read before a parse failure still receives the message
        // with whatever code was set.
        handlerTag = AppUtils.stripIdPrefix(handlerTag);
        LogEx.w(TAG, "dealSearchFacePhoto handlerTag:" + handlerTag);
        if (!TextUtils.isEmpty(handlerTag)) {
            AppUtils.dispatchMessage(msg, handlerTag);
        }
    }

    @Override
    public final void dealSearchFacePhotoResult(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 262;
        String handlerTag = "";
        try {
            if (jsonObject.has("seq") && !TextUtils.isEmpty(jsonObject.getString("seq"))) {
                handlerTag = jsonObject.getString("seq");
            }
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    Map<String, String> searchResult = new HashMap<String, String>();
                    msg.what = 261;

                    JSONArray pathAry = null;
                    if (jsonObject.has("jdpath")) {
                        pathAry = jsonObject.getJSONArray("jdpath");
                    }

                    JSONArray abpathAry = null;
                    if (jsonObject.has("jdabspath")) {
                        abpathAry = jsonObject.getJSONArray("jdabspath");
                    }
                    // no paths: nothing is dispatched
                    if (pathAry == null || pathAry.length() <= 0) {
                        return;
                    }
                    String path = "";
                    String abspath = "";
                    String endpath = "";
                    int pathLen = pathAry.length();
                    for (int i = 0; i < pathLen; i++) {
                        path = pathAry.getString(i);
                        // Without jdabspath no entries are added, so the message is dispatched
                        // with 261 and a null obj.
                        if (abpathAry != null) {
                            // jdabspath must hold at least as many entries as jdpath. A shorter
                            // array raises JSONException after msg.what is already 261, so the
                            // message goes out with that code and no obj.
                            abspath = abpathAry.getString(i);
                            // Drops the final character before taking the last segment, so
                            // "/data/face/p1/" becomes "/data/face/p1" and the key comes from
                            // "p1". Each jdabspath entry is expected to be non-empty and to end in
                            // one extra character.
                            endpath = abspath.substring(0, abspath.length() - 1);
                            endpath = FileUtils.getLastPathSegment(endpath);
                            LogEx.d(TAG, "abspath:" + abspath + "endpath:" + endpath);
                            // Keyed by the last absolute-path segment; two entries with the same
                            // segment keep only the later path.
                            searchResult.put(endpath, path);
                        }
                    }
                    // A Map goes out only when at least one pair was collected; otherwise obj
                    // stays null.
                    if (searchResult.size() > 0) {
                        msg.obj = searchResult;
                    }
                } else {
                    // On a non-zero code the receiver gets the return code String rather than a
                    // Map, so it must check the obj type.
                    msg.obj = returnCode;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same rule as the disk-name reply: the seq, with its id prefix stripped, names the
        // receiving handler, and an empty tag means no dispatch.
        handlerTag = AppUtils.stripIdPrefix(handlerTag);
        LogEx.w(TAG, "dealSearchFacePhoto handlerTag:" + handlerTag);
        if (!TextUtils.isEmpty(handlerTag)) {
            AppUtils.dispatchMessage(msg, handlerTag);
        }
    }

    @Override
    public final void dealGetAppMarkResult(JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = 264;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                FileItem fileItem = new FileItem();

                if (returnCode.equals("0")) {
                    msg.what = 263;

                    // FileItem fields are reused as carriers: title holds modelname, path holds
                    // marketcode, hcId holds operatorcode.
                    if (jsonObject.has("modelname") && !TextUtils.isEmpty(jsonObject.getString("modelname"))) {
                        fileItem.setTitle(jsonObject.getString("modelname"));
                    }

                    if (jsonObject.has("marketcode") && !TextUtils.isEmpty(jsonObject.getString("marketcode"))) {
                        fileItem.setPath(jsonObject.getString("marketcode"));
                    }

                    if (jsonObject.has("operatorcode") && !TextUtils.isEmpty(jsonObject.getString("operatorcode"))) {
                        fileItem.setHcId(jsonObject.getString("operatorcode"));
                    }
                }
                // Read whatever the return code, so the seq travels in the item's name even on
                // failure, where it is the only field set.
                if (jsonObject.has("seq") && !TextUtils.isEmpty(jsonObject.getString("seq"))) {
                    fileItem.setName(jsonObject.getString("seq"));
                }
                // Dispatched for both outcomes once returncode is present; only msg.what tells
                // success from failure.
                msg.obj = fileItem;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, SessionManager.class.getSimpleName());
    }

    @Override
    public final void dealQueryDownloadFailInfoResult(JSONObject jsonObject) {
        // Shares the parser with the success query and differs only in the 3 passed here.
        handleDownloadQueryResult(jsonObject, 3);
    }

    @Override
    public final void dealQueryDownloadSucessInfoResult(JSONObject jsonObject) {
        // Shares the parser with the fail query and differs only in the 2 passed here.
        handleDownloadQueryResult(jsonObject, 2);
    }

    @Override
    public final void dealQueryUploadFailInfoResult(JSONObject jsonObject) {
        LogEx.w(TAG, "dealQueryUploadFailInfoResult:" + jsonObject.toString());
        // Shares the parser with the upload success query and differs only in the 3 passed here.
        handleUploadInfoQueryResult(jsonObject, 3);
    }

    @Override
    public final void dealQueryUploadSucessInfoResult(JSONObject jsonObject) {
        LogEx.w(TAG, "dealQueryUploadSucessInfoResult:" + jsonObject.toString());
        // Shares the parser with the upload fail query and differs only in the 2 passed here.
        handleUploadInfoQueryResult(jsonObject, 2);
    }

    @Override
    public final void dealDeleteUploadSucessInfoResult(JSONObject jsonObject) {
        LogEx.w(TAG, "dealDeleteUploadSucessInfoResult");
        Message msg = Message.obtain();
        msg.what = 132;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 130;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Upload-record deletion is reported only to the upload fragment.
        AppUtils.dispatchMessage(msg, TransferUpFragment.class.getSimpleName());
    }

    @Override
    public final void dealDeleteDownloadSucessInfoResult(JSONObject jsonObject) {
        LogEx.w(TAG, "dealDeleteDownloadSucessInfoResult");
        Message msg = Message.obtain();
        msg.what = 133;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 131;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Download-record deletion is reported to both the backup and the download fragments.
        AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(), TransferDownFragment.class.getSimpleName());
    }

    @Override
    public final void dealQueryPhotoDetailResult(JSONObject jsonObject) {
        LogEx.d(TAG, "dealQueryPhotoDetailResult");
        Message msg = Message.obtain();
        msg.what = 53;

        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 52;
                    UserProfile userProfile = new UserProfile();

                    // Only non-empty values are copied, so a missing or empty field leaves the
                    // UserProfile default in place.
                    if (jsonObject.has("orientation") && !TextUtils.isEmpty(jsonObject.getString("orientation"))) {
                        userProfile.setOrientation(jsonObject.getString("orientation"));
                    }
                    if (jsonObject.has("datetime") && !TextUtils.isEmpty(jsonObject.getString("datetime"))) {
                        userProfile.setDateTime(jsonObject.getString("datetime"));
                    }
                    if (jsonObject.has("make") && !TextUtils.isEmpty(jsonObject.getString("make"))) {
                        userProfile.setMake(jsonObject.getString("make"));
                    }
                    if (jsonObject.has("model") && !TextUtils.isEmpty(jsonObject.getString("model"))) {
                        userProfile.setModel(jsonObject.getString("model"));
                    }
                    if (jsonObject.has("flash") && !TextUtils.isEmpty(jsonObject.getString("flash"))) {
                        userProfile.setFlash(jsonObject.getString("flash"));
                    }
                    if (jsonObject.has("imagelength") && !TextUtils.isEmpty(jsonObject.getString("imagelength"))) {
                        userProfile.setImageLength(jsonObject.getString("imagelength"));
                    }
                    if (jsonObject.has("imagewidth") && !TextUtils.isEmpty(jsonObject.getString("imagewidth"))) {
                        userProfile.setImageWidth(jsonObject.getString("imagewidth"));
                    }
                    if (jsonObject.has("gpslatitude") && !TextUtils.isEmpty(jsonObject.getString("gpslatitude"))) {
                        userProfile.setGpsLatitude(jsonObject.getString("gpslatitude"));
                    }
                    if (jsonObject.has("gpslongitude") && !TextUtils.isEmpty(jsonObject.getString("gpslongitude"))) {
                        userProfile.setGpsLongitude(jsonObject.getString("gpslongitude"));
                    }
                    if (jsonObject.has("gpslatituderef") && !TextUtils.isEmpty(jsonObject.getString("gpslatituderef"))) {
                        userProfile.setGpsLatitudeRef(jsonObject.getString("gpslatituderef"));
                    }
                    if (jsonObject.has("exposuretime") && !TextUtils.isEmpty(jsonObject.getString("exposuretime"))) {
                        userProfile.setExposureTime(jsonObject.getString("exposuretime"));
                    }
                    if (jsonObject.has("aperture") && !TextUtils.isEmpty(jsonObject.getString("aperture"))) {
                        userProfile.setAperture(jsonObject.getString("aperture"));
                    }
                    if (jsonObject.has("iso") && !TextUtils.isEmpty(jsonObject.getString("iso"))) {
                        userProfile.setIso(jsonObject.getString("iso"));
                    }
                    if (jsonObject.has("gpsaltitude") && !TextUtils.isEmpty(jsonObject.getString("gpsaltitude"))) {
                        userProfile.setGpsAltitude(jsonObject.getString("gpsaltitude"));
                    }
                    if (jsonObject.has("gpsaltituderef") && !TextUtils.isEmpty(jsonObject.getString("gpsaltituderef"))) {
                        userProfile.setGpsAltitudeRef(jsonObject.getString("gpsaltituderef"));
                    }
                    if (jsonObject.has("gpstimestamp") && !TextUtils.isEmpty(jsonObject.getString("gpstimestamp"))) {
                        userProfile.setGpsTimestamp(jsonObject.getString("gpstimestamp"));
                    }
                    if (jsonObject.has("gpsdatestamp") && !TextUtils.isEmpty(jsonObject.getString("gpsdatestamp"))) {
                        userProfile.setGpsDatestamp(jsonObject.getString("gpsdatestamp"));
                    }
                    if (jsonObject.has("whitebalance") && !TextUtils.isEmpty(jsonObject.getString("whitebalance"))) {
                        userProfile.setWhiteBalance(jsonObject.getString("whitebalance"));
                    }
                    if (jsonObject.has("focallength") && !TextUtils.isEmpty(jsonObject.getString("focallength"))) {
                        userProfile.setFocalLength(jsonObject.getString("focallength"));
                    }
                    if (jsonObject.has("gpsprocessingmethod") && !TextUtils.isEmpty(jsonObject.getString("gpsprocessingmethod"))) {
                        userProfile.setGpsProcessingMethod(jsonObject.getString("gpsprocessingmethod"));
                    }
                    if (jsonObject.has("gpslongituderef") && !TextUtils.isEmpty(jsonObject.getString("gpslongituderef"))) {
                        userProfile.setGpsLongitudeRef(jsonObject.getString("gpslongituderef"));
                    }
                    if (jsonObject.has("detailedlocation") && !TextUtils.isEmpty(jsonObject.getString("detailedlocation"))) {
                        userProfile.setPhotoDetailedLocation(jsonObject.getString("detailedlocation"));
                    }
                    // The profile is attached only on success; on failure obj stays null.
                    msg.obj = userProfile;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumPhotoDetailActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryPhotoVideoDetailResult(JSONObject jsonObject) {
        LogEx.d(TAG, "dealQueryPhotoVideoDetailResult");
        Message msg = Message.obtain();
        msg.what = 54;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 55;
                    UserProfile userProfile = new UserProfile();

                    // Only non-empty values are copied; absent fields keep the UserProfile
                    // defaults.
                    if (jsonObject.has("album") && !TextUtils.isEmpty(jsonObject.getString("album"))) {
                        userProfile.setAlbum(jsonObject.getString("album"));
                    }
                    if (jsonObject.has("artist") && !TextUtils.isEmpty(jsonObject.getString("artist"))) {
                        userProfile.setArtist(jsonObject.getString("artist"));
                    }
                    if (jsonObject.has("author") && !TextUtils.isEmpty(jsonObject.getString("author"))) {
                        userProfile.setAuthor(jsonObject.getString("author"));
                    }
                    if (jsonObject.has("date") && !TextUtils.isEmpty(jsonObject.getString("date"))) {
                        userProfile.setDate(jsonObject.getString("date"));
                    }
                    if (jsonObject.has("date") && !TextUtils.isEmpty(jsonObject.getString("date"))) {
                        userProfile.setDate(jsonObject.getString("date"));
                    }
                    if (jsonObject.has("genre") && !TextUtils.isEmpty(jsonObject.getString("genre"))) {
                        userProfile.setGenre(jsonObject.getString("genre"));
                    }
                    if (jsonObject.has("title") && !TextUtils.isEmpty(jsonObject.getString("title"))) {
                        userProfile.setTitle(jsonObject.getString("title"));
                    }
                    if (jsonObject.has("year") && !TextUtils.isEmpty(jsonObject.getString("year"))) {
                        userProfile.setYear(jsonObject.getString("year"));
                    }
                    if (jsonObject.has("writer") && !TextUtils.isEmpty(jsonObject.getString("writer"))) {
                        userProfile.setWriter(jsonObject.getString("writer"));
                    }
                    // The key is read as "minetype" and fills the MIME type field.
                    if (jsonObject.has("minetype") && !TextUtils.isEmpty(jsonObject.getString("minetype"))) {
                        userProfile.setMimeType(jsonObject.getString("minetype"));
                    }
                    if (jsonObject.has("videowidth") && !TextUtils.isEmpty(jsonObject.getString("videowidth"))) {
                        userProfile.setVideoWidth(jsonObject.getString("videowidth"));
                    }
                    if (jsonObject.has("videoheight") && !TextUtils.isEmpty(jsonObject.getString("videoheight"))) {
                        userProfile.setVideoHeight(jsonObject.getString("videoheight"));
                    }
                    if (jsonObject.has("bitrate") && !TextUtils.isEmpty(jsonObject.getString("bitrate"))) {
                        userProfile.setBitrate(jsonObject.getString("bitrate"));
                    }
                    if (jsonObject.has("location") && !TextUtils.isEmpty(jsonObject.getString("location"))) {
                        userProfile.setLocation(jsonObject.getString("location"));
                    }
                    if (jsonObject.has("duration") && !TextUtils.isEmpty(jsonObject.getString("duration"))) {
                        userProfile.setDuration(jsonObject.getString("duration"));
                    }
                    if (jsonObject.has("detailedlocation") && !TextUtils.isEmpty(jsonObject.getString("detailedlocation"))) {
                        userProfile.setVideoDetailedLocation(jsonObject.getString("detailedlocation"));
                    }
                    msg.obj = userProfile;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumVideoDetailActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryUploadFolerDetailInfo(JSONObject jsonObject) {
        LogEx.w(TAG, "dealQueryUploadFolerDetailInfo");
        Message msg = Message.obtain();
        msg.what = 135;
        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    if (jsonObject.has("showfolderfailnum")) {
                        // The count drives the loop. "filename" and "errordetail" must each hold
                        // at least that many entries, and the count must be a decimal integer
                        // string.
                        int showFoldAccessfailnum = Integer.parseInt(jsonObject.getString("showfolderfailnum"));
                        List<NameValue> listfoldRrror = new ArrayList<>();
                        JSONArray filename = jsonObject.optJSONArray("filename");
                        JSONArray errordetail = jsonObject.optJSONArray("errordetail");
                        // Pairs entries by index: filename[i] becomes the key and errordetail[i]
                        // the value.
                        for (int i = 0; i < showFoldAccessfailnum; i++) {
                            NameValue nameValue = new NameValue();
                            String fileName = filename.getString(i);
                            String errorDetail = errordetail.getString(i);
                            nameValue.setKey(fileName);
                            nameValue.setValue(errorDetail);
                            LogEx.w(TAG, "dealQueryUploadFolerDetailInfo: " + errorDetail);
                            listfoldRrror.add(nameValue);
                        }
                        // The size check always passes. Any success reply carrying
                        // showfolderfailnum, including "0", is dispatched as 134 with a list,
                        // possibly empty.
                        if (listfoldRrror.size() >= 0) {
                            msg.what = 134;
                            msg.obj = listfoldRrror;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, TransferDetailActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonFolderopNotify(JSONObject jsonObject) {
        LogEx.w(TAG, "dealCommonFolderopNotify");

        Message msg = Message.obtain();
        msg.what = 115;

        try {
            if (jsonObject.has("returncode")) {
                // Built and dispatched whatever the return code, so progress fields arrive with
                // failures too. Fields that are absent or empty keep FolderopInfo's defaults.
                FolderopInfo folderopInfo = new FolderopInfo();
                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 114;
                }

                if (jsonObject.has("type")) {
                    String type = jsonObject.getString("type");
                    if (!TextUtils.isEmpty(type)) {
                        folderopInfo.setType(type);
                    }
                }
                if (jsonObject.has("currentnum")) {
                    String currentnum = jsonObject.getString("currentnum");
                    if (!TextUtils.isEmpty(currentnum)) {
                        // currentnum and sum must be decimal integer strings.
                        folderopInfo.setCurrentSum(Integer.parseInt(currentnum));
                    }
                }
                if (jsonObject.has("sum")) {
                    String sum = jsonObject.getString("sum");
                    if (!TextUtils.isEmpty(sum)) {
                        folderopInfo.setSum(Integer.parseInt(sum));
                    }
                }

                if (jsonObject.has("taskid")) {
                    String taskid = jsonObject.getString("taskid");
                    if (!TextUtils.isEmpty(taskid)) {
                        folderopInfo.setTaskId(taskid);
                    }
                }
                msg.obj = folderopInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonStopFolderop(JSONObject jsonObject) {
        LogEx.w(TAG, "dealCommonStopFolderop");

        Message msg = Message.obtain();
        msg.what = 117;

        try {
            if (jsonObject.has("returncode")) {
                String returnCode = jsonObject.getString("returncode");
                // Carries no payload; only msg.what reports the outcome.
                if (returnCode.equals("0")) {
                    msg.what = 116;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonQueryFolderop(JSONObject jsonObject) {
        LogEx.w(TAG, "dealCommonQueryFolderop");

        Message msg = Message.obtain();
        msg.what = 119;
        try {
            if (jsonObject.has("returncode")) {
                // Same parsing as the folder-op notify reply: the info object is sent on success
                // and failure alike, told apart only by msg.what.
                FolderopInfo folderopInfo = new FolderopInfo();

                String returnCode = jsonObject.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 118;
                }

                if (jsonObject.has("type")) {
                    String type = jsonObject.getString("type");
                    if (!TextUtils.isEmpty(type)) {
                        folderopInfo.setType(type);
                    }
                }
                if (jsonObject.has("currentnum")) {
                    String currentnum = jsonObject.getString("currentnum");
                    if (!TextUtils.isEmpty(currentnum)) {
                        // currentnum and sum must be decimal integer strings here as well.
                        folderopInfo.setCurrentSum(Integer.parseInt(currentnum));
                    }
                }
                if (jsonObject.has("sum")) {
                    String sum = jsonObject.getString("sum");
                    if (!TextUtils.isEmpty(sum)) {
                        folderopInfo.setSum(Integer.parseInt(sum));
                    }
                }

                if (jsonObject.has("taskid")) {
                    String taskid = jsonObject.getString("taskid");
                    if (!TextUtils.isEmpty(taskid)) {
                        folderopInfo.setTaskId(taskid);
                    }
                }
                msg.obj = folderopInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }
}

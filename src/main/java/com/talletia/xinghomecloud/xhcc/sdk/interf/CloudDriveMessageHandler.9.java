package com.talletia.xinghomecloud.xhcc.sdk.interf;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileDetail;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterTag;
import com.talletia.xinghomecloud.xhcc.sdk.entity.GroupItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ListEntry;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SortItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.StorageInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ShareInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.BaiduCountActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.BaiduCountSmsActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.BaiduRecordActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.ContactsBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.HESTBBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OperationActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each JSON response from the box into an android.os.Message and hands it to
 * AppUtils.dispatchMessage, naming the receiving activities by their simple class names. Renaming
 * one of those activities changes the string passed here. Every handler except dealStartBind
 * dispatches exactly once, even when parsing throws. So a receiver always gets a reply, at worst
 * carrying the default failure code.
 */
public class CloudDriveMessageHandler implements ResponseListener2
{
    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();

    @Override
    public final void dealCommonQueryFileCopy2CloudInfo(JSONObject json){

        LogEx.d(TAG, "dealCommonQueryFileCopy2CloudInfo");
        // The failure code 271 stays in place if returncode is missing or parsing throws before
        // the assignment of 272 further down.
        Message msg = Message.obtain();
        msg.what = 271;
        try
        {
            if (json.has("returncode"))
            {
                ShareInfo shareInfo = new ShareInfo();
                // Fields are copied only for returncode "0". For any other code, the ShareInfo
                // below is still sent, but no setter has been called on it.
                if (json.getString("returncode").equals("0"))
                {
                    // Each field is copied only when present and non-empty, so absent or "" values
                    // leave the ShareInfo default untouched. The same rule holds for every field
                    // copied in this class.
                    if (json.has("srcpathname")
                            && !TextUtils.isEmpty(json.getString("srcpathname")))
                    {
                        shareInfo.setSrcPathName(json.getString("srcpathname"));
                    }

                    if (json.has("totalcount")
                            && !TextUtils.isEmpty(json.getString("totalcount")))
                    {
                        shareInfo.setTotalCount(json.getString("totalcount"));
                    }

                    if (json.has("status")
                            && !TextUtils.isEmpty(json.getString("status")))
                    {
                        shareInfo.setStatus(json.getString("status"));
                    }

                    if (json.has("prevbackuptime")
                            && !TextUtils.isEmpty(json.getString("prevbackuptime")))
                    {
                        shareInfo.setPrevBackupTime(json.getString("prevbackuptime"));
                    }

                    if (json.has("username")
                            && !TextUtils.isEmpty(json.getString("username")))
                    {
                        shareInfo.setUserName(json.getString("username"));
                    }

                    if (json.has("password")
                            && !TextUtils
                                    .isEmpty(json.getString("password")))
                    {
                        shareInfo.setPassword(json.getString("password"));
                    }

                    if (json.has("prevsuccesscount")
                            && !TextUtils.isEmpty(json.getString("prevsuccesscount")))
                    {
                        shareInfo.setPrevSuccessCount(json.getString("prevsuccesscount"));
                    }
                }
                // 272 is set after all fields are read, so a JSONException while copying leaves
                // 271 and no obj. 272 is sent whenever returncode is present, whatever its value.
                msg.what = 272;
                msg.obj = shareInfo;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        // Sent whether parsing succeeded or not, so the backup screen always gets an answer to its
        // query.
        AppUtils.dispatchMessage(msg, HESTBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonFileCopy2CloudLogin(JSONObject json) {
        
        LogEx.w(TAG, "dealCommonQueryFileCopy2CloudInfo");
        Message msg = Message.obtain();
        // 273 means failure; only returncode "0" turns it into 274.
        msg.what = 273;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 274;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Both the account screen and the SMS login screen get the same result; each decides for
        // itself whether it is waiting for it.
        AppUtils.dispatchMessage(msg, BaiduCountActivity.class.getSimpleName(),
                BaiduCountSmsActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonStartFileCopy2Cloud(JSONObject json)
    {
        LogEx.w(TAG, "dealCommonStartFileCopy2Cloud");
        Message msg = Message.obtain();
        // 278 is the failure code. On a non-zero returncode, obj carries that code as a String so
        // the receiver can show it.
        msg.what = 278;
        try
        {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    // prevbackuptime is read without a has() check. If the key is absent,
                    // getString throws, the catch below runs, and 278 is sent even though
                    // returncode was "0". An empty value still gives 279, with obj left null.
                    if (!TextUtils.isEmpty(json
                            .getString("prevbackuptime"))) {
                        msg.obj = json
                                .getString("prevbackuptime");
                    }
                    LogEx.d(TAG, "MSG_SETTING_SET_STB_TO_DISK_BACKUP_SUCCESS");
                    // 279 is set only after prevbackuptime has been read, so any throw above keeps
                    // the failure code.
                    msg.what = 279;
                } else {
                    msg.obj = json.getString("returncode");
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, HESTBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonStopFileCopy2Cloud(JSONObject json){
        
        LogEx.d(TAG, "dealCommonStopFileCopy2Cloud");
        Message msg = Message.obtain();
        // 276 unless returncode is "0", which gives 277.
        msg.what = 276;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 277;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, HESTBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonQueryFileCopy2CloudProgress(JSONObject json) {
        Message msg = Message.obtain();
        // Progress is always sent as 275; there is no separate failure code. obj is null when
        // returncode is absent or parsing throws. Otherwise it is a ShareInfo, and returncode's
        // value is never checked, so a non-zero code still yields one with whatever fields were
        // present.
        msg.what = 275;
        try {
            if (json.has("returncode")) {
                ShareInfo shareInfo = new ShareInfo();

                if (json.has("status")
                        && !TextUtils.isEmpty(json
                                .getString("status"))) {
                    shareInfo.setStatus(json.getString("status"));
                }
                if (json.has("currentnum")
                        && !TextUtils.isEmpty(json
                                .getString("currentnum"))) {
                    shareInfo.setCurrentNum(json.getString("currentnum"));
                }
                if (json.has("sum")
                        && !TextUtils.isEmpty(json.getString("sum"))) {
                    shareInfo.setSum(json.getString("sum"));
                }
                if (json.has("curbackupspeed")
                        && !TextUtils.isEmpty(json
                                .getString("curbackupspeed"))) {
                    shareInfo.setCurBackupSpeed(json.getString("curbackupspeed"));
                }
                msg.obj = shareInfo;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, HESTBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealCommonStartFileCopy2CloudLoginOut(JSONObject json){
        
        LogEx.w(TAG, "dealCommonStartFileCopy2CloudLoginOut");
        Message msg = Message.obtain();
        // 280 unless returncode is "0", which gives 281. Only the record screen receives the
        // result.
        msg.what = 280;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 281;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, BaiduRecordActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryHecaiyunDisk(JSONObject json)
    {
        Message msg = Message.obtain();
        // Here the failure code 283 is the higher number and success is 282, the reverse of the
        // pairs above.
        msg.what = 283;
        LogEx.w(TAG, "dealQueryHecaiyunDisk");
        try
        {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    Bundle storageBundle = new Bundle();
                    // The success code is set before the sizes are read. A JSONException while
                    // reading them still sends 282, without the Bundle attached.
                    msg.what = 282;
                    if (json.has("disksize")
                            && !TextUtils
                                    .isEmpty(json.getString("disksize"))) {
                        // Sizes travel in the Message's data Bundle rather than in obj, under the
                        // same key names as the JSON. Absent or empty sizes are simply missing
                        // from the Bundle.
                        storageBundle.putString("disksize",
                                json.getString("disksize"));
                    }
                    if (json.has("diskfreesize")
                            && !TextUtils.isEmpty(json
                                    .getString("diskfreesize"))) {
                        storageBundle.putString("diskfreesize",
                                json.getString("diskfreesize"));
                    }
                    // Attached only on returncode "0"; on failure getData() holds no sizes.
                    msg.setData(storageBundle);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, HESTBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealMCloudPrepareLogin(JSONObject json){
        
        LogEx.w(TAG, "dealMCloudPrepareLogin");
        Message msg = Message.obtain();
        // 284 unless returncode is "0", which gives 285.
        msg.what = 284;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 285;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, BaiduCountSmsActivity.class.getSimpleName());
    }

    @Override
    public final void dealMCloudSmsCodeLogin(JSONObject json)
    {
        LogEx.w(TAG, "dealMCloudSmsCodeLogin");
        Message msg = Message.obtain();
        // 286 unless returncode is "0", which gives 287.
        msg.what = 286;
        try
        {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 287;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, BaiduCountSmsActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryContactsBackupInfo(JSONObject json){
        
        LogEx.w(TAG, "dealQueryContactsBackupInfo");
        Message msg = Message.obtain();
        // 292 is the failure code. 293 is set before the list is built, so a malformed data
        // element still sends 293, with obj left null.
        msg.what = 292;
        JSONArray jsonArray;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 293;
                    // Without a "data" key, 293 is sent with obj null; an empty array gives an
                    // empty list. The receiver has to tell the two apart.
                    if (json.has("data")) {
                        jsonArray = json.getJSONArray("data");
                        List<SearchCondition> list = new ArrayList<SearchCondition>();
                        // One SearchCondition per array element, in array order. A non-object
                        // element throws and abandons the whole list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            SearchCondition info = new SearchCondition();

                            if (obj.has("fullname")
                                    && !TextUtils
                                            .isEmpty(obj.getString("fullname"))) {
                                info.setFullName(obj.getString("fullname"));
                            }
                            if (obj.has("nickname")
                                    && !TextUtils
                                            .isEmpty(obj.getString("nickname"))) {
                                info.setNickName(obj.getString("nickname"));
                            }
                            if (obj.has("org")
                                    && !TextUtils.isEmpty(obj.getString("org"))) {
                                info.setOrg(obj.getString("org"));
                            }
                            if (obj.has("note")
                                    && !TextUtils.isEmpty(obj.getString("note"))) {
                                info.setNote(obj.getString("note"));
                            }

                            // The five typed lists are set only when "extend" is present. Without
                            // it they keep whatever SearchCondition starts with; an empty extend
                            // array gives five empty lists.
                            if (obj.has("extend")) {
                                JSONArray obj2 = obj
                                        .getJSONArray("extend");
                                ArrayList<ListEntry> listinfo = new ArrayList<ListEntry>();
                                ArrayList<FilterTag> filterTaginfo = new ArrayList<FilterTag>();
                                ArrayList<FilterItem> filterItemsinfo = new ArrayList<FilterItem>();
                                ArrayList<SortItem> sortItemsinfo = new ArrayList<SortItem>();
                                ArrayList<GroupItem> groupItemsinfo = new ArrayList<GroupItem>();
                                // Each extend element goes to one list by its mimetype: 0 to
                                // ListEntry, 1 to FilterTag, 2 to FilterItem, 3 to SortItem, and 4
                                // to GroupItem. Order within each list follows the array.
                                for (int j = 0; j < obj2.length(); j++) {
                                    JSONObject obj3 = obj2.getJSONObject(j);
                                    // Elements without mimetype, or with a value outside 0 to 4,
                                    // are dropped silently. A mimetype that cannot be read as an
                                    // int throws and ends parsing of the whole response.
                                    if (obj3.has("mimetype")) {
                                        switch (obj3.getInt("mimetype")) {
                                            case 0:
                                                ListEntry listEntry = new ListEntry();
                                                // subtype is read with getInt and has no emptiness
                                                // check, unlike info and customname. A non-numeric
                                                // subtype throws.
                                                if (obj3.has("subtype")) {
                                                    listEntry.setSubType(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    listEntry.setInfo(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    listEntry.setCustomName(obj3
                                                            .getString("customname"));
                                                }
                                                listinfo.add(listEntry);
                                                break;
                                            case 1:
                                                FilterTag filterTag = new FilterTag();
                                                if (obj3.has("subtype")) {
                                                    filterTag.setSubType(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    filterTag.setInfo(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    filterTag.setCustomName(obj3
                                                            .getString("customname"));
                                                }
                                                filterTaginfo.add(filterTag);
                                                break;
                                            case 2:
                                                FilterItem filterItem = new FilterItem();
                                                if (obj3.has("subtype")) {
                                                    filterItem.setSubType(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    filterItem.setInfo(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    filterItem.setCustomName(obj3
                                                            .getString("customname"));
                                                }
                                                filterItemsinfo.add(filterItem);
                                                break;
                                            case 3:
                                                SortItem sortItem = new SortItem();
                                                if (obj3.has("subtype")) {
                                                    sortItem.setSubType(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    sortItem.setInfo(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    sortItem.setCustomName(obj3
                                                            .getString("customname"));
                                                }
                                                sortItemsinfo.add(sortItem);
                                                break;
                                            case 4:
                                                GroupItem groupItem = new GroupItem();
                                                if (obj3.has("subtype")) {
                                                    groupItem.setSubType(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    groupItem.setInfo(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    groupItem.setCustomName(obj3
                                                            .getString("customname"));
                                                }
                                                groupItemsinfo.add(groupItem);
                                                break;
                                        }
                                    }

                                }
                                info.setListEntries(listinfo);
                                info.setFilterTags(filterTaginfo);
                                info.setFilterItems(filterItemsinfo);
                                info.setSortItems(sortItemsinfo);
                                info.setGroupItems(groupItemsinfo);
                            }
                            // Added even when every field was absent, so the list length always
                            // equals the data array length.
                            list.add(info);
                        }
                        msg.obj = list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg,
                ContactsBackupAndRestoreActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryContactsNum(JSONObject json){
        
        LogEx.w(TAG, "dealQueryContactsNum");
        Message msg = Message.obtain();
        // 294 is the failure code. 295 is set before the StorageInfo is filled, so a throw while
        // reading fields sends 295 with obj null.
        msg.what = 294;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 295;
                    StorageInfo storageinfo = new StorageInfo();
                    if (json.has("account")
                            && !TextUtils.isEmpty(json
                                    .getString("account"))) {
                        storageinfo.setAccount(json.getString("account"));
                    }
                    if (json.has("contactscnt")
                            && !TextUtils.isEmpty(json
                                    .getString("contactscnt"))) {
                        storageinfo.setContactsCount(json
                                .getString("contactscnt"));
                    }

                    if (json.has("updatetime")
                            && !TextUtils.isEmpty(json
                                    .getString("updatetime"))) {
                        storageinfo.setUpdateTime(json
                                .getString("updatetime"));
                    }

                    if (json.has("status")
                            && !TextUtils.isEmpty(json
                                    .getString("status"))) {
                        storageinfo.setStatus(json.getString("status"));
                    }

                    // Only this query copies vcfpath; the StorageInfo from dealStartContactsBackup
                    // never has it set.
                    if (json.has("vcfpath")
                            && !TextUtils.isEmpty(json
                                    .getString("vcfpath"))) {
                        storageinfo.setVcfPath(json
                                .getString("vcfpath"));
                    }
                    // obj is set only on returncode "0", so a receiver seeing 294 must not read it
                    // as StorageInfo.
                    msg.obj = storageinfo;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg,
                ContactsBackupAndRestoreActivity.class.getSimpleName());
    }

    @Override
    public final void dealStartContactsBackup(JSONObject json){
        
        LogEx.w(TAG, "dealStartContactsBackup");
        Message msg = Message.obtain();
        // 296 unless returncode is "0", which gives 297. The StorageInfo is filled the same way as
        // in dealQueryContactsNum, minus vcfpath.
        msg.what = 296;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 297;
                    StorageInfo storageinfo = new StorageInfo();
                    if (json.has("account")
                            && !TextUtils.isEmpty(json
                                    .getString("account"))) {
                        storageinfo.setAccount(json.getString("account"));
                    }
                    if (json.has("contactscnt")
                            && !TextUtils.isEmpty(json
                                    .getString("contactscnt"))) {
                        storageinfo.setContactsCount(json
                                .getString("contactscnt"));
                    }

                    if (json.has("updatetime")
                            && !TextUtils.isEmpty(json
                                    .getString("updatetime"))) {
                        storageinfo.setUpdateTime(json
                                .getString("updatetime"));
                    }

                    if (json.has("status")
                            && !TextUtils.isEmpty(json
                                    .getString("status"))) {
                        storageinfo.setStatus(json.getString("status"));
                    }

                    msg.obj = storageinfo;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg,
                ContactsBackupAndRestoreActivity.class.getSimpleName());
    }

    @Override
    public final void dealGetBoxMacResult(JSONObject json){
        LogEx.w(TAG, "dealGetBoxMacResult");
        Message msg = Message.obtain();
        // As with the disk query, failure is the higher number (299) and success the lower (298).
        msg.what = 299;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 298;
                    // On success with an absent or empty devicemac, 298 is still sent, but obj is
                    // null. Receivers must null-check before using the MAC.
                    if (json.has("devicemac")
                            && !TextUtils.isEmpty(json
                                    .getString("devicemac"))) {
                        msg.obj = json.getString("devicemac");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, OperationActivity.class.getSimpleName());
    }

    @Override
    public final void dealUploadBoxLogResult(JSONObject json)
    {
        LogEx.w(TAG, "dealUploadBoxLogResult");
        Message msg = Message.obtain();
        // Failure 317, success 316.
        msg.what = 317;
        try
        {
            if (json.has("returncode"))
            {
                if (json.getString("returncode").equals("0"))
                {
                    msg.what = 316;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, OperationActivity.class.getSimpleName());
    }

    @Override
    public final void dealStartBind(JSONObject json)
    {
        LogEx.w(TAG, "dealStartBing");
        Message msg = Message.obtain();
        // 605 is the only code this handler sends. No returncode is examined, so the message says
        // only that a bind response arrived.
        msg.what = 605;
        // Starts empty, so a missing or empty seq, or a JSONException, leaves nothing to dispatch
        // to.
        String clientTAG = "";

        try
        {
            if (json.has("seq") && !TextUtils.isEmpty(json.getString("seq")))
            {
                clientTAG = json.getString("seq");
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        // The receiver is not fixed here but taken from seq after stripping. Whatever
        // stripIdPrefix returns is used as the receiver name as is.
        clientTAG = AppUtils.stripIdPrefix(clientTAG);
        LogEx.w(TAG, "dealStartBing :" + clientTAG);
        // clientTAG为远程端的类名
        if (!TextUtils.isEmpty(clientTAG))
        {
            // Unlike the other handlers, nothing is dispatched when no target name is left. A bind
            // response without a usable seq is dropped.
            AppUtils.dispatchMessage(msg, clientTAG);
        }
    }

    @Override
    public final void dealQueryMusicDetailResult(JSONObject json){
        
        LogEx.w(TAG, "dealQueryMusicDetailResult");
        Message msg = Message.obtain();
        // 156 unless returncode is "0". 157 is set before the fields are read, so a throw partway
        // through sends 157 with obj null.
        msg.what = 156;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals(
                        "0")) {
                    msg.what = 157;
                    FileDetail file = new FileDetail();
                    // All tags are kept as Strings, including duration, year, bitrate and the
                    // hasaudio/hasvideo flags. Any number conversion is left to the receiver.
                    if (json.has("track")
                            && !TextUtils.isEmpty(json
                                    .getString("track"))) {
                        file.setTrack(json.getString("track"));
                    }
                    if (json.has("album")
                            && !TextUtils.isEmpty(json
                                    .getString("album"))) {
                        file.setAlbum(json.getString("album"));
                    }
                    if (json.has("artist")
                            && !TextUtils.isEmpty(json
                                    .getString("artist"))) {
                        file.setArtist(json
                                .getString("artist"));
                    }
                    if (json.has("author")
                            && !TextUtils.isEmpty(json
                                    .getString("author"))) {
                        file.setAuthor(json
                                .getString("author"));
                    }
                    if (json.has("composer")
                            && !TextUtils.isEmpty(json
                                    .getString("composer"))) {
                        file.setComposer(json
                                .getString("composer"));
                    }
                    if (json.has("date")
                            && !TextUtils.isEmpty(json
                                    .getString("date"))) {
                        file.setDate(json
                                .getString("date"));
                    }
                    if (json.has("genre")
                            && !TextUtils.isEmpty(json
                                    .getString("genre"))) {
                        file.setGenre(json
                                .getString("genre"));
                    }
                    if (json.has("title")
                            && !TextUtils.isEmpty(json
                                    .getString("title"))) {
                        file.setTitle(json
                                .getString("title"));
                    }
                    if (json.has("year")
                            && !TextUtils.isEmpty(json
                                    .getString("year"))) {
                        file.setYear(json
                                .getString("year"));
                    }
                    if (json.has("duration")
                            && !TextUtils.isEmpty(json
                                    .getString("duration"))) {
                        file.setDuration(json
                                .getString("duration"));
                    }
                    if (json.has("numtracks")
                            && !TextUtils.isEmpty(json
                                    .getString("numtracks"))) {
                        file.setNumTracks(json
                                .getString("numtracks"));
                    }
                    if (json.has("writer")
                            && !TextUtils.isEmpty(json
                                    .getString("writer"))) {
                        file.setWriter(json
                                .getString("writer"));
                    }
                    if (json.has("minetype")
                            && !TextUtils.isEmpty(json
                                    .getString("minetype"))) {
                        file.setMimeType(json
                                .getString("minetype"));
                    }
                    if (json.has("albumartist")
                            && !TextUtils.isEmpty(json
                                    .getString("albumartist"))) {
                        file.setAlbumArtist(json
                                .getString("albumartist"));
                    }
                    if (json.has("discnumber")
                            && !TextUtils.isEmpty(json
                                    .getString("discnumber"))) {
                        file.setDiscNumber(json
                                .getString("discnumber"));
                    }
                    if (json.has("compilation")
                            && !TextUtils.isEmpty(json
                                    .getString("compilation"))) {
                        file.setCompilation(json
                                .getString("compilation"));
                    }
                    if (json.has("hasaudio")
                            && !TextUtils.isEmpty(json
                                    .getString("hasaudio"))) {
                        file.setHasAudio(json
                                .getString("hasaudio"));
                    }
                    if (json.has("hasvideo")
                            && !TextUtils.isEmpty(json
                                    .getString("hasvideo"))) {
                        file.setHasVideo(json
                                .getString("hasvideo"));
                    }
                    if (json.has("bitrate")
                            && !TextUtils.isEmpty(json
                                    .getString("bitrate"))) {
                        file.setBitrate(json
                                .getString("bitrate"));
                    }
                    // Set only after every field has been read. On 157 a non-null obj is always a
                    // FileDetail, though any of its fields may be unset.
                    msg.obj = file;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg,
                LocalMusicDetailActivity.class.getSimpleName());
    }
}

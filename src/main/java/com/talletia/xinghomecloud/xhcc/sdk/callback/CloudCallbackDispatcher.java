/*
 * Turns each CallBackInfo call, made of an id and a text argument, into either a UI message or a
 * call on one of two statically registered listeners. setListeners has to run first, because every
 * call is dropped while either listener is null. The argument is parsed once, and that same
 * JSONObject is handed to whichever method is chosen. Four specific returncode values pre-empt
 * routing and post a fixed UI message through AppUtils.dispatchMessage. The device-scan id goes to
 * the CloudCallback listener, one id posts a bare UI message, and ids without a case are dropped
 * after logging.
 */
package com.talletia.xinghomecloud.xhcc.sdk.callback;

import android.os.Message;
import android.text.TextUtils;

import com.calvanix.CalvaNixInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudCallback;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudDriveMessageHandler;
import com.talletia.xinghomecloud.xhcc.sdk.interf.DeviceSearchManager;
import com.talletia.xinghomecloud.xhcc.sdk.interf.ResponseListener2;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for native callbacks. It parses the argument as JSON, checks returncode first, then
 * routes by msgId. Most ids go to the handler method that parses that reply.
 */
public class CloudCallbackDispatcher implements CalvaNixInterface.CalvaNixCallBack {
    /**
     * Receives every routed reply except id 8962. It is static, so one registration serves all
     * dispatcher instances, and it stays null until setListeners runs. A new case can only call
     * methods declared on ResponseListener2, because the field's type decides which calls compile.
     */
    private static ResponseListener2 handler = null;
    /**
     * Used only for id 8962, yet CallBackInfo still refuses to dispatch anything while it is null.
     */
    private static CloudCallback callback = null;
    private static final String TAG = CloudCallbackDispatcher.class.getSimpleName();

    /**
     * Replaces both static listeners for every instance. The assignments compile because each
     * parameter type is assignable to its field type. Passing null for either argument makes every
     * later CallBackInfo return right after logging.
     */
    public static void setListeners(CloudDriveMessageHandler handler, DeviceSearchManager callback) {
        CloudCallbackDispatcher.handler =  handler;
        CloudCallbackDispatcher.callback =  callback;
    }

    /**
     * Works through the steps in a fixed order: log, listener check, empty check, parse,
     * returncode check, then the msgId switch. An id reaches its method only when both listeners
     * are set, the argument is non-empty valid JSON, and returncode is absent or not one of the
     * four intercepted values. Listener methods run synchronously on the calling thread, so a slow
     * one delays this method's return.
     */
    @Override
    public void CallBackInfo(int msgId, String argument) {
        // Logged before any check, so callbacks dropped for unset listeners, an empty argument or
        // bad JSON still leave a log line with the raw argument.
        LogEx.w(TAG, "msg = " + msgId + "; cloud callback = " + argument);

        // Both listeners must be set, even for ids that use only one of them. With either one
        // missing, the callback is discarded rather than kept for later.
        if (handler == null || callback == null) {
            return;
        }

        // A JSONException from parsing or from reading returncode ends the call without any
        // dispatch.
        try {
            // TextUtils.isEmpty is true for both null and the empty string. Either case skips all
            // routing, including id 6672, whose case never reads the payload.
            if (!TextUtils.isEmpty(argument)) {
                // Parsed exactly once. No keys other than returncode are checked here; the chosen
                // method reads its own fields from this object.
                JSONObject callBackInfoJson2 = new JSONObject(argument);

                // A reply without a returncode key skips interception and goes straight to the
                // switch.
                if (callBackInfoJson2.has("returncode")) {
                    String returnCode = callBackInfoJson2.getString("returncode");

                    // Known error return codes are forwarded as UI messages instead of being dispatched
                    Message msg = Message.obtain();

                    // A match returns before the switch, so msgId is ignored. For example, msgId
                    // 4097 carrying returncode -1201 never reaches dealGetMediaFileNums and posts
                    // what 242 instead. Any other returncode falls through and stays inside the
                    // JSON the chosen method receives.
                    if (returnCode.equals("-1201")) {
                        msg.what = 242;
                        // The empty String array passes no extra arguments along with the message.
                        AppUtils.dispatchMessage(msg, new String[0]);
                        return;
                    } else if (returnCode.equals("-1005")) {
                        // Each intercepted code has its own fixed what value, 242 to 245 in the
                        // order of the checks; only what is set on the message.
                        msg.what = 243;
                        AppUtils.dispatchMessage(msg, new String[0]);
                        return;
                    } else if (returnCode.equals("-1300")) {
                        msg.what = 244;
                        AppUtils.dispatchMessage(msg, new String[0]);
                        return;
                    } else if (returnCode.equals("-1301")) {
                        msg.what = 245;
                        AppUtils.dispatchMessage(msg, new String[0]);
                        return;
                    }
                }

                // Cases run in ascending id order, except 8457, which is stacked with 8206. Ids
                // are sparse: any id without a case, such as 4100 or 4267, reaches default and
                // leaves only the earlier log line.
                switch (msgId) {
                    // Each case hands the parsed object to exactly one method and ends with break.
                    // The only sharing between ids comes from stacked labels or from two cases
                    // calling the same method.
                    case 4097:
                        // Any returncode value other than the four intercepted ones is still in
                        // this object, so handlers must check it themselves.
                        handler.dealGetMediaFileNums(callBackInfoJson2);
                        break;
                    case 4098:
                        handler.dealSameFrame(callBackInfoJson2);
                        break;
                    case 4099:
                        handler.dealPushToTv(callBackInfoJson2);
                        break;
                    case 4114:
                        handler.dealQueryAlbumFromResult(callBackInfoJson2);
                        break;
                    case 4115:
                        handler.dealSearchPhotoResult(callBackInfoJson2);
                        break;
                    case 4117:
                        handler.onReplyG(callBackInfoJson2);
                        break;
                    case 4118:
                        handler.onReplyD(callBackInfoJson2);
                        break;
                    case 4121:
                        handler.onReplyB(callBackInfoJson2);
                        break;
                    case 4122:
                        handler.dealQueryAlbumFolderResult(callBackInfoJson2);
                        break;
                    case 4123:
                        handler.dealSearchDetailResult(callBackInfoJson2);
                        break;
                    case 4129:
                        handler.dealQueryPhotoDetailResult(callBackInfoJson2);
                        break;
                    case 4130:
                        handler.dealQueryPhotoVideoDetailResult(callBackInfoJson2);
                        break;
                    case 4131:
                        handler.dealGetAlbumClassResult(callBackInfoJson2);
                        break;
                    case 4132:
                        handler.onNoticeS(callBackInfoJson2);
                        break;
                    case 4133:
                        handler.onNoticeT(callBackInfoJson2);
                        break;
                    case 4134:
                        handler.onNoticeW(callBackInfoJson2);
                        break;
                    case 4135:
                        handler.dealQueryAlbumPlaceResult(callBackInfoJson2);
                        break;
                    case 4136:
                        handler.dealSearchFacePhoto(callBackInfoJson2);
                        break;
                    case 4137:
                        handler.onNoticeV(callBackInfoJson2);
                        break;
                    case 4138:
                        handler.onNoticeU(callBackInfoJson2);
                        break;
                    case 4193:
                        handler.dealSearchFilmResult(callBackInfoJson2);
                        break;
                    case 4196:
                        handler.dealDeleteFilmResult(callBackInfoJson2);
                        break;
                    case 4198:
                        handler.onNoticeZ(callBackInfoJson2);
                        break;
                    case 4225:
                        handler.dealSearchMusicResult(callBackInfoJson2);
                        break;
                    case 4226:
                        handler.dealDeleteMusicResult(callBackInfoJson2);
                        break;
                    case 4227:
                        handler.dealQueryMusicDetailResult(callBackInfoJson2);
                        break;
                    case 4257:
                        handler.dealQueryFileResult(callBackInfoJson2);
                        break;
                    case 4258:
                        handler.dealMkDirResult(callBackInfoJson2);
                        break;
                    case 4259:
                        handler.dealDelFolderOrFile(callBackInfoJson2);
                        break;
                    case 4261:
                        handler.dealCopyResult(callBackInfoJson2);
                        break;
                    case 4262:
                        handler.dealSetSTB2DiskBackup(callBackInfoJson2);
                        break;
                    case 4263:
                        handler.dealStopSTB2DiskBackup(callBackInfoJson2);
                        break;
                    case 4264:
                        handler.dealModifyFileNameResult(callBackInfoJson2);
                        break;
                    case 4265:
                        handler.dealMoveResult(callBackInfoJson2);
                        break;
                    case 4266:
                        handler.dealQuerySTB2DiskBackupInfo(callBackInfoJson2);
                        break;
                    case 4268:
                        handler.dealCommonStopFolderop(callBackInfoJson2);
                        break;
                    case 4269:
                        handler.dealCommonQueryFolderop(callBackInfoJson2);
                        break;
                    case 4270:
                        handler.dealCommonStartFileCopy2Cloud(callBackInfoJson2);
                        break;
                    case 4271:
                        handler.dealCommonStopFileCopy2Cloud(callBackInfoJson2);
                        break;
                    case 4272:
                        handler.dealCommonQueryFileCopy2CloudInfo(callBackInfoJson2);
                        break;
                    case 4274:
                        handler.dealCommonFileCopy2CloudLogin(callBackInfoJson2);
                        break;
                    case 4275:
                        handler.dealCommonStartFileCopy2CloudLoginOut(callBackInfoJson2);
                        break;
                    case 4276:
                        handler.dealQueryHecaiyunDisk(callBackInfoJson2);
                        break;
                    case 4277:
                        handler.dealMCloudPrepareLogin(callBackInfoJson2);
                        break;
                    case 4278:
                        handler.dealMCloudSmsCodeLogin(callBackInfoJson2);
                        break;
                    case 4353:
                        handler.onReplyQ(callBackInfoJson2);
                        break;
                    case 4354:
                        handler.dealQueryHC100ID(callBackInfoJson2);
                        break;
                    case 4355:
                        handler.onReplyP(callBackInfoJson2);
                        break;
                    case 4356:
                        handler.dealQuerySettingDiskSleepResult(callBackInfoJson2);
                        break;
                    case 4357:
                        handler.dealSetSettingSambaStatus(callBackInfoJson2);
                        break;
                    case 4358:
                        handler.dealSetSettingDiskSleepResult(callBackInfoJson2);
                        break;
                    case 4359:
                        handler.dealQuerySettingSambaStatus(callBackInfoJson2);
                        break;
                    case 4360:
                        handler.dealSetBackupFolder(callBackInfoJson2);
                        break;
                    case 4371:
                        handler.dealQueryDiskMountList(callBackInfoJson2);
                        break;
                    case 4373:
                        handler.dealGetDiskNameResult(callBackInfoJson2);
                        break;
                    case 4375:
                        handler.dealGetAppMarkResult(callBackInfoJson2);
                        break;
                    case 4378:
                        handler.onReplyO(callBackInfoJson2);
                        break;
                    case 4380:
                        handler.dealGetBoxMacResult(callBackInfoJson2);
                        break;
                    case 4382:
                        handler.dealUploadBoxLogResult(callBackInfoJson2);
                        break;
                    case 4385:
                        handler.dealGetHcl00Version(callBackInfoJson2);
                        break;
                    case 4609:
                        handler.dealQueryBTDownloadTask(callBackInfoJson2);
                        break;
                    case 4610:
                        handler.dealAddBTDownloadTask(callBackInfoJson2);
                        break;
                    case 4611:
                        handler.dealCancalBTDownload(callBackInfoJson2);
                        break;
                    case 4612:
                        handler.dealBTDownloadNotify(callBackInfoJson2);
                        break;
                    case 4865:
                        handler.dealAddJDDownloadTask(callBackInfoJson2);
                        break;
                    case 4866:
                        handler.dealQueryBTDownloadProgress(callBackInfoJson2);
                        break;
                    // The three stacked ids share one method. Unlike most cases, msgId is passed
                    // along, so the method can tell which of the three arrived.
                    case 4867:
                    case 4868:
                    case 4869:
                        handler.dealCancelBTDonwloadProgress(callBackInfoJson2, msgId);
                        break;
                    case 4870:
                        handler.dealSearchFacePhotoResult(callBackInfoJson2);
                        break;
                    case 4871:
                        // Calls the same method as 4610 and passes no msgId, so
                        // dealAddBTDownloadTask cannot tell these two ids apart from its argument
                        // alone.
                        handler.dealAddBTDownloadTask(callBackInfoJson2);
                        break;
                    case 4872:
                        handler.dealAddBTAnalysisTask(callBackInfoJson2);
                        break;
                    case 4873:
                        handler.dealSetHcl00UpLimit(callBackInfoJson2);
                        break;
                    case 4874:
                        handler.dealSetHcl00DownLimit(callBackInfoJson2);
                        break;
                    case 5121:
                        handler.dealQueryContactsNum(callBackInfoJson2);
                        break;
                    case 5122:
                        handler.dealStartContactsBackup(callBackInfoJson2);
                        break;
                    case 5123:
                        handler.dealQueryContactsBackupInfo(callBackInfoJson2);
                        break;
                    case 5124:
                        handler.onNoticeBf(callBackInfoJson2);
                        break;
                    case 5125:
                        handler.onNoticeBg(callBackInfoJson2);
                        break;
                    case 5377:
                        handler.onNoticeBi(callBackInfoJson2);
                        break;
                    case 5378:
                        handler.onNoticeBj(callBackInfoJson2);
                        break;
                    case 5379:
                        handler.onNoticeBk(callBackInfoJson2);
                        break;
                    case 5380:
                        handler.onNoticeBl(callBackInfoJson2);
                        break;
                    case 5381:
                        handler.onNoticeBm(callBackInfoJson2);
                        break;
                    case 5382:
                        handler.onNoticeBo(callBackInfoJson2);
                        break;
                    case 5383:
                        handler.onNoticeBp(callBackInfoJson2);
                        break;
                    case 5384:
                        handler.onNoticeBr(callBackInfoJson2);
                        break;
                    case 5388:
                        handler.dealQueryCloudDriveAddUploading(callBackInfoJson2);
                        break;
                    case 5389:
                        handler.dealQueryCloudDriveUploadFailed(callBackInfoJson2);
                        break;
                    case 5390:
                        handler.dealQueryCloudDriveUploaded(callBackInfoJson2);
                        break;
                    case 5391:
                        handler.dealCloudDriveAddUpload(callBackInfoJson2);
                        break;
                    case 5395:
                        handler.dealQueryCloudDriveDownloading(callBackInfoJson2);
                        break;
                    case 5396:
                        handler.dealQueryCloudDriveDownloadFail(callBackInfoJson2);
                        break;
                    case 5397:
                        handler.dealQueryCloudDriveDownloaded(callBackInfoJson2);
                        break;
                    case 5633:
                        handler.dealQueryAllBindDevice(callBackInfoJson2);
                        break;
                    case 6662:
                        handler.dealQuerySTB2DiskBackupProgress(callBackInfoJson2);
                        break;
                    case 6663:
                        handler.dealCommonFolderopNotify(callBackInfoJson2);
                        break;
                    case 6665:
                        handler.dealCommonQueryFileCopy2CloudProgress(callBackInfoJson2);
                        break;
                    case 6669:
                        handler.dealDeviceOTA(callBackInfoJson2);
                        break;
                    // The braces give msg2 its own scope inside the switch. The argument was still
                    // parsed and checked above, so a non-empty valid JSON argument is needed even
                    // though this case ignores it.
                    case 6672: {
                        // Forwarded to the UI as a message without payload
                        Message msg2 = Message.obtain();
                        // Only what is set, the same as for the intercepted return codes; no obj
                        // or arg fields are filled.
                        msg2.what = 553;
                        AppUtils.dispatchMessage(msg2, new String[0]);
                        break;
                    }
                    case 6674:
                        handler.onNoticeBn(callBackInfoJson2);
                        break;
                    case 6675:
                        handler.onNoticeBq(callBackInfoJson2);
                        break;
                    case 6676:
                        handler.dealCloudDriveUploadNotify(callBackInfoJson2);
                        break;
                    case 6677:
                        handler.dealCloudDriveAccountChangeNotify(callBackInfoJson2);
                        break;
                    case 6678:
                        handler.onNoticeBh(callBackInfoJson2);
                        break;
                    case 6679:
                        handler.dealCloudDriveDownloadNotify(callBackInfoJson2);
                        break;
                    case 8200:
                        handler.dealDeleteDownloadSucessInfoResult(callBackInfoJson2);
                        break;
                    case 8202:
                        handler.dealDownloadQueryResult(callBackInfoJson2);
                        break;
                    case 8203:
                        handler.dealQueryDownloadFailInfoResult(callBackInfoJson2);
                        break;
                    case 8204:
                        handler.dealQueryDownloadSucessInfoResult(callBackInfoJson2);
                        break;
                    // 8206 and 8457 share this call with no msgId passed, so the method handles
                    // both ids in the same way.
                    case 8206:
                    case 8457:
                        handler.dealQueryUploadFolerDetailInfo(callBackInfoJson2);
                        break;
                    case 8207:
                        handler.onReplyC(callBackInfoJson2);
                        break;
                    // Three ids share onReplyM with no msgId passed, so the payload is all
                    // that can tell them apart.
                    case 8450:
                    case 8451:
                    case 8458:
                        handler.onReplyM(callBackInfoJson2);
                        break;
                    case 8452:
                        handler.dealDeleteUploadSucessInfoResult(callBackInfoJson2);
                        break;
                    case 8453:
                        handler.onReplyN(callBackInfoJson2);
                        break;
                    case 8454:
                        handler.dealQueryUploadFailInfoResult(callBackInfoJson2);
                        break;
                    case 8455:
                        handler.dealQueryUploadSucessInfoResult(callBackInfoJson2);
                        break;
                    case 8705:
                        handler.dealSetPhoneAlbumBackup(callBackInfoJson2);
                        break;
                    case 8706:
                        handler.dealDeletePhoneAlbumBackup(callBackInfoJson2);
                        break;
                    case 8707:
                        handler.dealQueryPhoneAlbumAutobackupInfo(callBackInfoJson2);
                        break;
                    case 8708:
                        handler.dealSetPhoneAlbumAutoBackupWiFi(callBackInfoJson2);
                        break;
                    case 8709:
                        handler.dealSetPhoneAlbumImmediatelyBackup(callBackInfoJson2);
                        break;
                    case 8710:
                        handler.dealQueryPhoneAlbumAutobackupProcess(callBackInfoJson2);
                        break;
                    case 8720:
                        handler.dealPhoneAlbumAutobackupNotify(callBackInfoJson2);
                        break;
                    case 8961:
                        // Reached only when the reply's returncode is absent or not one of the
                        // four intercepted values; otherwise the UI message is posted and this
                        // method never runs.
                        handler.dealErrorCode(callBackInfoJson2);
                        break;
                    // The only id routed to the CloudCallback listener instead of handler.
                    case 8962:
                        callback.deviceScanResult(callBackInfoJson2);
                        break;
                    case 8963:
                        handler.dealBoxLogin(callBackInfoJson2);
                        break;
                    case 8964:
                        handler.dealBoxBind(callBackInfoJson2);
                        break;
                    case 8965:
                        handler.dealStartBind(callBackInfoJson2);
                        break;
                    case 8966:
                        handler.onNoticeBe(callBackInfoJson2);
                        break;
                    case 8967:
                        handler.dealGetSmsCodeResult(callBackInfoJson2);
                        break;
                    case 8968:
                        handler.dealRegisterResult(callBackInfoJson2);
                        break;
                    case 8969:
                        handler.dealLoginPlat(callBackInfoJson2);
                        break;
                    case 8970:
                        handler.dealResetPwdResult(callBackInfoJson2);
                        break;
                    case 8971:
                        handler.dealModifyPwdResult(callBackInfoJson2);
                        break;
                    case 8972:
                        handler.dealUpdateBindsResult(callBackInfoJson2);
                        break;
                    case 8974:
                        handler.dealLoginPlatBySms(callBackInfoJson2);
                        break;
                    case 8975:
                        handler.dealDeviceNetDisconnect(callBackInfoJson2);
                        break;
                    // Unlisted ids are ignored. Handling a new id needs both a case here and a
                    // matching method on the listener type.
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; it is printed and swallowed, so the caller sees a
            // normal return. Runtime exceptions thrown by a listener method are not caught and
            // pass through to the caller of CallBackInfo.
            e.printStackTrace();
        }
    }
}

/*
 * Declares one callback per device reply or notice the dispatcher routes. Each callback receives
 * the reply as a JSONObject and returns nothing. A class implementing it must define every method,
 * so adding a method here breaks each implementer until it adds the same method.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import org.json.JSONObject;

/**
 * No method declares a checked exception, so an implementation that reads its JSONObject with
 * getString, getInt or getJSONArray must catch JSONException inside the method itself.
 */
public interface ResponseListener2
{
    /**
     * One method per reply or notice the dispatcher routes; the letter names are the ones kept
     * from the first naming, the others are named after what they handle.
     */
    void dealErrorCode(JSONObject object);

    /**
     * The letter-named callbacks, onReplyB through onReplyQ and onNoticeS through onNoticeBr,
     * carry no hint of their reply in the name; which reply reaches each one is set only by the
     * code that calls them.
     */
    void onReplyB(JSONObject object);

    /**
     * Interface methods are implicitly public, so every implementing method must be declared
     * public or the class will not compile.
     */
    void onReplyC(JSONObject object);

    void onReplyD(JSONObject object);

    /**
     * Because every method returns void, the caller learns nothing from the call about whether
     * handling worked; outcomes must travel through the implementer's own state or messages.
     */
    void dealGetMediaFileNums(JSONObject object);

    void dealSearchPhotoResult(JSONObject object);

    void onReplyG(JSONObject object);

    void dealSearchDetailResult(JSONObject object);

    void dealGetAlbumClassResult(JSONObject object);

    void dealSearchFacePhoto(JSONObject object);

    void dealSearchFilmResult(JSONObject object);

    void dealDeleteFilmResult(JSONObject object);

    void onReplyM(JSONObject object);

    void onReplyN(JSONObject object);

    void onReplyO(JSONObject object);

    void onReplyP(JSONObject object);

    void onReplyQ(JSONObject object);

    void dealSearchMusicResult(JSONObject object);

    void dealDeleteMusicResult(JSONObject object);

    void dealDownloadQueryResult(JSONObject object);

    void dealSetSettingDiskSleepResult(JSONObject object);

    void dealQuerySettingDiskSleepResult(JSONObject object);

    void dealQuerySettingSambaStatus(JSONObject object);

    void dealSetSettingSambaStatus(JSONObject object);

    void dealQuerySTB2DiskBackupInfo(JSONObject object);

    void dealStopSTB2DiskBackup(JSONObject object);

    void dealSetSTB2DiskBackup(JSONObject object);

    void dealQuerySTB2DiskBackupProgress(JSONObject object);

    void dealSetBackupFolder(JSONObject object);

    void dealQueryHC100ID(JSONObject object);

    void dealSetPhoneAlbumBackup(JSONObject object);

    void dealDeletePhoneAlbumBackup(JSONObject object);

    void dealSetPhoneAlbumAutoBackupWiFi(JSONObject object);

    void dealSetPhoneAlbumImmediatelyBackup(JSONObject object);

    void dealQueryPhoneAlbumAutobackupInfo(JSONObject object);

    void dealQueryAllBindDevice(JSONObject object);

    void dealQueryDiskMountList(JSONObject object);

    void dealQueryPhoneAlbumAutobackupProcess(JSONObject object);

    void dealPhoneAlbumAutobackupNotify(JSONObject object);

    void dealQueryFileResult(JSONObject object);

    void dealQueryAlbumFolderResult(JSONObject object);

    void dealQueryAlbumPlaceResult(JSONObject object);

    void dealQueryAlbumFromResult(JSONObject object);

    void dealDelFolderOrFile(JSONObject object);

    void dealMkDirResult(JSONObject object);

    void dealCopyResult(JSONObject object);

    void dealMoveResult(JSONObject object);

    void dealModifyFileNameResult(JSONObject object);

    void dealDeviceNetDisconnect(JSONObject object);

    void dealGetHcl00Version(JSONObject object);

    void dealDeviceOTA(JSONObject object);

    void dealAddBTDownloadTask(JSONObject object);

    void dealQueryBTDownloadTask(JSONObject object);

    void dealQueryBTDownloadProgress(JSONObject object);

    void dealBTDownloadNotify(JSONObject object);

    void dealCancalBTDownload(JSONObject object);

    void dealSetHcl00DownLimit(JSONObject object);

    void dealSetHcl00UpLimit(JSONObject object);

    void dealPushToTv(JSONObject object);

    void dealSameFrame(JSONObject object);

    void dealAddJDDownloadTask(JSONObject object);

    void dealAddBTAnalysisTask(JSONObject object);

    void dealBoxBind(JSONObject object);

    void dealBoxLogin(JSONObject object);

    void dealLoginPlat(JSONObject object);

    void dealLoginPlatBySms(JSONObject object);

    void dealGetSmsCodeResult(JSONObject object);

    void dealResetPwdResult(JSONObject object);

    void dealRegisterResult(JSONObject object);

    void dealUpdateBindsResult(JSONObject object);

    void dealModifyPwdResult(JSONObject object);

    void dealGetDiskNameResult(JSONObject object);

    void onNoticeS(JSONObject object);

    void onNoticeT(JSONObject object);

    void onNoticeU(JSONObject object);

    void onNoticeV(JSONObject object);

    void onNoticeW(JSONObject object);

    void dealSearchFacePhotoResult(JSONObject object);

    void dealGetAppMarkResult(JSONObject object);

    void onNoticeZ(JSONObject object);

    void dealQueryDownloadFailInfoResult(JSONObject object);

    void dealQueryDownloadSucessInfoResult(JSONObject object);

    void dealQueryUploadFailInfoResult(JSONObject object);

    void dealQueryUploadSucessInfoResult(JSONObject object);

    void dealDeleteUploadSucessInfoResult(JSONObject object);

    void dealDeleteDownloadSucessInfoResult(JSONObject object);

    void dealQueryPhotoDetailResult(JSONObject object);

    void dealQueryPhotoVideoDetailResult(JSONObject object);

    void dealQueryUploadFolerDetailInfo(JSONObject object);

    void dealCommonFolderopNotify(JSONObject object);

    void dealCommonStopFolderop(JSONObject object);

    void dealCommonQueryFolderop(JSONObject object);

    void dealCommonQueryFileCopy2CloudInfo(JSONObject object);

    void dealCommonFileCopy2CloudLogin(JSONObject object);

    void dealCommonStartFileCopy2Cloud(JSONObject object);

    void dealCommonStopFileCopy2Cloud(JSONObject object);

    void dealCommonQueryFileCopy2CloudProgress(JSONObject object);

    void dealCommonStartFileCopy2CloudLoginOut(JSONObject object);

    void dealQueryHecaiyunDisk(JSONObject object);

    void dealMCloudPrepareLogin(JSONObject object);

    void dealMCloudSmsCodeLogin(JSONObject object);

    void dealQueryContactsBackupInfo(JSONObject object);

    void dealQueryContactsNum(JSONObject object);

    void dealStartContactsBackup(JSONObject object);

    void dealGetBoxMacResult(JSONObject object);

    void dealUploadBoxLogResult(JSONObject object);

    void dealStartBind(JSONObject object);

    void dealQueryMusicDetailResult(JSONObject object);

    void dealQueryCloudDriveDownloading(JSONObject object);

    void dealQueryCloudDriveDownloadFail(JSONObject object);

    void onNoticeBe(JSONObject object);

    void onNoticeBf(JSONObject object);

    void onNoticeBg(JSONObject object);

    void onNoticeBh(JSONObject object);

    void onNoticeBi(JSONObject object);

    void onNoticeBj(JSONObject object);

    void onNoticeBk(JSONObject object);

    void onNoticeBl(JSONObject object);

    void onNoticeBm(JSONObject object);

    void onNoticeBn(JSONObject object);

    void onNoticeBo(JSONObject object);

    void onNoticeBp(JSONObject object);

    void onNoticeBq(JSONObject object);

    void onNoticeBr(JSONObject object);

    void dealQueryCloudDriveDownloaded(JSONObject object);

    void dealCloudDriveDownloadNotify(JSONObject object);

    void dealCloudDriveAccountChangeNotify(JSONObject object);

    void dealCloudDriveAddUpload(JSONObject object);

    void dealQueryCloudDriveAddUploading(JSONObject object);

    void dealQueryCloudDriveUploadFailed(JSONObject object);

    void dealQueryCloudDriveUploaded(JSONObject object);

    void dealCloudDriveUploadNotify(JSONObject object);

    /**
     * This is the only callback with a second argument: the message id of the reply.
     */
    void dealCancelBTDonwloadProgress(JSONObject object, int idx);
}

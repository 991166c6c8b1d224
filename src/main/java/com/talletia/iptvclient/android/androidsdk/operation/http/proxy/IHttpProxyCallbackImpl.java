/*
 * Converts the JSON replies and notifications that arrive through CalvaNixInterface's callback
 * into android.os.Message objects and hands them to HttpProxyManager. CallBackInfo switches on the
 * native id and calls one private handler per id. Most handlers parse the string with the shared
 * Gson instance; the video-info query uses org.json instead. Each handler fills what, arg1, arg2
 * and obj, then routes the message by the tag that follows the last comma of the reply's seq,
 * which getUiTagBySeq extracts. A few notifications are broadcast or sent to the fixed "upload"
 * tag instead. The only state is the parser, so no handler depends on another having run first.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvanix.CalvaNixInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.DeviceInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.DiskInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.MediaInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.MusicInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.VideoFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResAddBookmark;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResChangeVideoStorePath;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResClearExpiredData;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeleteBookmark;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeleteFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeleteMusicFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeleteVideoFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeviceId;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeviceInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeviceName;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDeviceNameList;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDiskInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDiskSleepStatus;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDownloadTaskErrorReport;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDownloadTaskPictureReport;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDownloadTaskSelfReport;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResDownloadVideo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResGetAvailableSpace;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResGetFreeSpace;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResGetSmartInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResGetTotalSpace;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResHc100StoragePath;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResInfoBase;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResInitDrm;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResMediaInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResMusic;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResPhotoChange;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResPhotoMonth;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResPhotoMonthIndex;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResPhotoQuery;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResPhotoSource;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResQueryProxyState;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResQueryVideoExpiration;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResQueryVideoInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResReportAllDownloadInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResRestartHttpServer;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSambaStatus;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSetAllStorePath;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSetDeviceName;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSetDiskSleepStatus;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSetLogLevel;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSetSamba;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSetSpaceThreashold;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResSmartProgress;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResStartDidkSmart;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResStopDiskSmart;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResStopHttpProxyServer;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResStopVideoDownload;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResUninitProxyServer;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResUpdateKey;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResUpdateUrl;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResUpdateVideoInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResUpload;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResVideoFile;
import com.talletia.iptvclient.android.androidsdk.player.download.DownloadJsonToolHttp;
import com.talletia.iptvclient.android.androidsdk.player.download.DownloadTaskBeanHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives every asynchronous reply from CalvaNixInterface and turns it into an
 * android.os.Message for HttpProxyManager. Each case is a native MSG_* code; the message's what is
 * this SDK's own id for it (10001..., 50001...). Most
 * handlers put 0 in arg1 on success or the device's returncode otherwise, and carry any payload in
 * obj. List replies also put a total count in arg2.
 */
public class IHttpProxyCallbackImpl implements CalvaNixInterface.CalvaNixCallBack
{
    // Json数据解析对象
    private Gson gson;

    /** 构造方法，初始化Josn解析 */
    public IHttpProxyCallbackImpl()
    {
        // One GsonBuilder produces the single parser that every handler reuses; a Gson instance is
        // thread-safe, so callbacks arriving on different threads can share it. The HTML-escaping
        // switch only affects what Gson writes out, not what fromJson reads, and this class only
        // reads.
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    /**
     * Entry point that the native layer calls for each asynchronous result. msgId selects the
     * handler, and info is passed to it unchanged as raw JSON text; the network-disconnect case is
     * the only one that ignores info. To support a new native message, add both a case here and a
     * handler, because an id without a case is logged and then dropped.
     */
    @Override
    public void CallBackInfo(int msgId, String info)
    {
        // Every callback is logged at error level with its full payload before dispatch, including
        // ids the switch does not handle. This is therefore the single place that shows everything
        // the native side sends, whether or not a Message results.
        Log.e("ICloudCallbackImpl", "msgId:" + msgId + ",result:" + info);
        // Each case calls exactly one handler and then breaks, so a native message never reaches
        // two handlers and the order of the cases has no effect.
        switch (msgId)
        {
        // 查询多媒体文件数量
            case CalvaNixInterface.MSG_MEDIA_QUERY_FILENUMS:
                // The handlers below parse and send on the calling thread. Any exception they
                // raise while parsing or indexing is caught inside them and becomes a -1003
                // broadcast, so nothing propagates back to CalvaNixInterface.
                dealMediaQueryFileNums(info);
                break;
            // 获取照片月份列表
            case CalvaNixInterface.MSG_PHOTO_QUERY_MONTH:
                dealPhotoQueryMonth(info);
                break;
            // 获取照片来源列表
            case CalvaNixInterface.MSG_PHOTO_QUERY_SOURCE:
                dealPhotoQuerySource(info);
                break;
            // 获取照片列表
            case CalvaNixInterface.MSG_PHOTO_QUERY_FILE:
                dealPhotoQueryFile(info);
                break;
            // 获取照片索引
            case CalvaNixInterface.MSG_PHOTO_QUERY_INDEX:
                // The photo index reply is the only photo query whose handler passes its index
                // payload through alone, rather than the whole bean or a list.
                delaPhotoQueryIndex(info);
                break;
            // 照片星标操作
            case CalvaNixInterface.MSG_PHOTO_OPT_STAR:
                dealPhotoOptStar(info);
                break;
            // 删除照片文件
            case CalvaNixInterface.MSG_PHOTO_DEL_PHOTO:
                dealDelPhoto(info);
                break;
            // 从USB导入照片
            case CalvaNixInterface.MSG_PHOTO_USB_IMPORT:
                dealPhotoUsbImport(info);
                break;
            // 导出照片到USB
            case CalvaNixInterface.MSG_PHOTO_USB_EXPORT:
                dealPhotoUsbExport(info);
                break;
            // 照片变化通知
            case CalvaNixInterface.MSG_PHOTO_CHANGE_NOTIFY:
                dealPhotoChangeNotify(info);
                break;
            // 照片上传通知
            case CalvaNixInterface.MSG_PHOTO_UPLOAD_NOTIFY:
                dealPhotoUploadNotify(info);
                break;
            // 查询视频文件列表
            case CalvaNixInterface.MSG_VIDEO_QUERY_FILE:
                dealVideoQueryFile(info);
                break;
            // 支持添加书签
            case CalvaNixInterface.MSG_VIDEO_ADD_BOOKMARK:
                dealVideoAddBoomark(info);
                break;
            // 支持删除书签
            case CalvaNixInterface.MSG_VIDEO_DEL_BOOKMARK:
                dealVideoDelBookmark(info);
                break;
            // 支持删除视频文件
            case CalvaNixInterface.MSG_VIDEO_DEL_VIDEO:
                dealVideoDelVideo(info);
                break;
            // 查询音乐文件列表
            case CalvaNixInterface.MSG_MUSIC_QUERY_FILE:
                dealMusicQueryFile(info);
                break;
            // 支持删除音乐文件
            case CalvaNixInterface.MSG_MUSIC_DEL_MUSIC:
                dealMusicDel(info);
                break;

            // 查询存储设备信息
            case CalvaNixInterface.MSG_DEVICE_GET_DEVICEINFO:
                dealDeviceInfo(info);
                break;

            // 查询存储设备序列号
            case CalvaNixInterface.MSG_DEVICE_GET_DEVICEID:
                dealDeviceId(info);
                break;

            // 查询硬盘配置空间
            case CalvaNixInterface.MSG_DEVICE_GET_DISKINFO:
                dealDeviceDiskInfo(info);
                break;

            // 查询硬盘休眠状态
            case CalvaNixInterface.MSG_DEVICE_GET_DISKSLEEP:
                dealDeviceDiskSleep(info);
                break;

            // 设置硬盘休眠状态
            case CalvaNixInterface.MSG_DEVICE_SET_DISKSLEEP:
                dealDeviceSetDiskSleep(info);
                break;

            // 设置Samba状态
            case CalvaNixInterface.MSG_DEVICE_SET_SAMBASTATUS:
                dealDeviceSetSambaStatus(info);
                break;

            // 查询Samba状态
            case CalvaNixInterface.MSG_DEVICE_GET_SAMBASTATUS:
                dealDeviceGetSambaStatus(info);
                break;

            // 获取格式化进度
            case CalvaNixInterface.MSG_DEVICE_GET_FORMATPROGRESS:
                dealDeviceGetFormatProgress(info);
                break;

            // 查询硬盘Smart信息
            case CalvaNixInterface.MSG_DEVICE_GET_SMARTINFO:
                dealDeviceGetSmartInfo(info);
                break;

            // 开启硬盘Smart测试
            case CalvaNixInterface.MSG_DEVICE_START_SMART:
                dealDeviceStartSmart(info);
                break;

            // 停止硬盘Smart测试
            case CalvaNixInterface.MSG_DEVICE_STOP_SMART:
                dealDeviceStopSmart(info);
                break;
            // 获取设备名称列表
            case CalvaNixInterface.MSG_DEVICE_GET_DEVICENAMELIST:
                dealDeviceNameList(info);
                break;
            // 获取设备名称
            case CalvaNixInterface.MSG_DEVICE_GET_DEVICENAME:
                dealDeviceName(info);
                break;
            // 设置设备名称
            case CalvaNixInterface.MSG_DEVICE_SET_DEVICENAME:
                dealDeviceSetDeviceName(info);
                break;
            // 获取SmartTest进度
            case CalvaNixInterface.MSG_DEVICE_GET_SMARTPROGRESS:
                dealDeviceGetSmartProgress(info);
                break;
            // 获取存储文件夹名称
            case CalvaNixInterface.MSG_DEVICE_GET_FOLDERNAME:
                dealDeviceGetFolderName(info);
                break;
            // 设备网络断开通知
            case CalvaNixInterface.MSG_DEVICE_NETDISCONNECT_NOTIFY:
                // Unlike every other case, no payload is passed on; the notification is delivered
                // as a bare what code to a fixed tag.
                dealDeviceNetDisConnectNotify();
                break;
            // 添加下载任务
            case CalvaNixInterface.MSG_PROXY_DOWNLOADVIDEO:
                dealDownloadVideo(info);
                break;

            // 更新下载URL
            case CalvaNixInterface.MSG_PROXY_UPDATEURL:
                dealUpdateUrl(info);
                break;

            // 更新视频信息
            case CalvaNixInterface.MSG_PROXY_UPDATEVIDEOINFO:
                dealUpdateVideoInfo(info);
                break;

            // 停止视频下载
            case CalvaNixInterface.MSG_PROXY_STOPDOWNLOAD:
                dealStopVideoDownload(info);
                break;

            // 设置视频存放路径
            case CalvaNixInterface.MSG_PROXY_SETALLSTOREPATH:
                dealSetAllStorePath(info);
                break;

            // 修改视频存放路径
            case CalvaNixInterface.MSG_PROXY_CHANGEVIDEOSTOREPATH:
                dealChangeVideoStorePath(info);
                break;

            // 删除视频文件
            case CalvaNixInterface.MSG_PROXY_DELETEFILE:
                dealDeleteFile(info);
                break;

            // 清除过期数据
            case CalvaNixInterface.MSG_PROXY_CLEAREXPIREDDATA:
                dealClearExpiredData(info);
                break;

            // 获取所有视频下载进度
            case CalvaNixInterface.MSG_PROXY_REPORTALLDOWNLOADINFO:
                dealReportAllDownloadInfo(info);
                break;

            // 查询指定视频信息
            case CalvaNixInterface.MSG_PROXY_QUERYVIDEOINFO:
                dealQueryVideoInfo(info);
                break;

            // 查询视频过期时间
            case CalvaNixInterface.MSG_PROXY_QUERYVIDEOEXPIRATION:
                dealQueryVideoExpiration(info);
                break;

            // 查询总空间
            case CalvaNixInterface.MSG_PROXY_GETTOTALSPACE:
                dealGetTotalSpace(info);
                break;

            // 查询空闲空间
            case CalvaNixInterface.MSG_PROXY_GETFREESPACE:
                dealGetFreeSpace(info);
                break;

            // 查询可用空间
            case CalvaNixInterface.MSG_PROXY_GETAVAILABLESPACE:
                dealGetAvailableSpace(info);
                break;

            // 查询Http代理模块状态
            case CalvaNixInterface.MSG_PROXY_QUERYPROXYSTATE:
                dealQueryProxyState(info);
                break;

            // 设置log打印等级
            case CalvaNixInterface.MSG_PROXY_SETLOGLEVEL:
                dealSetLogLevel(info);
                break;

            // 设置空间阈值
            case CalvaNixInterface.MSG_PROXY_SETSPACETHREASHOLD:
                dealSetSpaceThreashold(info);
                break;

            // 停止Http代理服务
            case CalvaNixInterface.MSG_PROXY_STOPHTTPPROXYSERVER:
                dealStopHttpProxyServer(info);
                break;

            // 退出Http代理服务
            case CalvaNixInterface.MSG_PROXY_UNINITPROXYSERVER:
                dealUninitProxyServer(info);
                break;

            // 重启Http服务
            case CalvaNixInterface.MSG_PROXY_RESTARTPROXYSERVER:
                dealRestartHttpServer(info);
                break;

            // 更新加密key
            case CalvaNixInterface.MSG_PROXY_UPDATEKEY:
                dealUpdateKey(info);
                break;

            // 初始化DRM
            case CalvaNixInterface.MSG_PROXY_INITDRM:
                dealInitDrm(info);
                break;

            // 下载任务自身信息上报
            case CalvaNixInterface.MSG_PROXY_SELFREPORT:
                dealDownloadTaskSelfReport(info);
                break;

            // 下载任务图片上报
            case CalvaNixInterface.MSG_PROXY_PICTUREREPORT:
                dealPictureReport(info);
                break;

            // 下载任务错误上报
            case CalvaNixInterface.MSG_PROXY_ERRNOREPORT:
                dealErrorReport(info);
                break;

            // An unrecognised id produces neither a reply message nor a -1003 broadcast, so a UI
            // waiting on it gets nothing beyond the log line above.
            default:
                break;
        }
    }

    /**
     * 照片星标操作结果
     */
    private void dealPhotoOptStar(String info)
    {
        // This handler never tests returncode. arg1 stays at its default 0 even when the device
        // reports a failure, and the whole parsed ResInfoBase travels in obj, so a receiver of
        // 10105 must read returncode from obj itself to tell success from failure.
        try
        {
            ResInfoBase base;
            base = gson.fromJson(info, ResInfoBase.class);
            Message msg = new Message();
            msg.what = 10105;
            msg.obj = base;
            // There is no empty-tag check before this send. A seq that ends in a comma, such as
            // "7,", therefore reaches sendMessageByTag with the tag "".
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(base.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Upload progress notifications are not routed by seq. They always go to the fixed "upload"
     * tag, the same tag that dealPhotoQueryFile uses for replies carrying
     * HttpProxyManager.UPLOAD_SEQ, so one receiver sees both kinds of upload traffic.
     */
    private void dealPhotoUploadNotify(String info)
    {
        try
        {
            ResUpload upload;
            upload = gson.fromJson(info, ResUpload.class);
            // Only status "1" produces a message (what 10110); any other status is dropped without
            // a trace. A reply with no status makes getStatus() return null, equals then throws,
            // and the catch turns the reply into a -1003 broadcast.
            if (upload.getStatus()
                    .equals("1"))
            {
                Message msg = new Message();
                msg.what = 10110;
                msg.obj = upload;
                HttpProxyManager.sendMessageByTag("upload", msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * There is nothing to parse here, so there is no try block. With no seq, getUiTagBySeq gives
     * the download task manager's tag.
     */
    private void dealDeviceNetDisConnectNotify()
    {
        Message msg = new Message();
        // The message carries only its what code. arg1, arg2 and obj stay at their defaults, so
        // the receiver learns nothing beyond the fact that the connection dropped.
        msg.what = 11001;
        String tag = getUiTagBySeq("");
        // getUiTagBySeq("") always yields the non-empty constant tag, so this test always passes
        // and the message is always sent.
        if (!TextUtils.isEmpty(tag))
        {
            HttpProxyManager.sendMessageByTag(tag, msg);
        }
    }

    /**
     * Format-progress reply, what 10910. It is parsed with ResSmartProgress, the same bean the
     * SMART-test progress handler uses, so both replies rely on the same field names; only the
     * what code tells a receiver which progress it is reading.
     */
    private void dealDeviceGetFormatProgress(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10910;
            ResSmartProgress progressMsg;
            progressMsg = gson.fromJson(info, ResSmartProgress.class);
            // arg1 ends up equal to returncode in both branches, because the success branch writes
            // the same 0 that returncode holds. The branch matters only for obj, which is filled
            // solely on success.
            if (progressMsg.getReturncode() == 0)
            {
                msg.arg1 = 0;
                // On success obj holds the progress value alone, not the bean. On failure obj
                // stays null and arg1 carries the device code; for example, a returncode of 5
                // arrives as arg1 = 5 with obj null.
                msg.obj = progressMsg.getProgress();
            }
            else
            {
                msg.arg1 = progressMsg.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(progressMsg.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Storage folder name reply, what 10920. obj is the folder name string when returncode is 0
     * and null otherwise, so a receiver must check arg1 before casting obj.
     */
    private void dealDeviceGetFolderName(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10920;
            ResHc100StoragePath pathName;
            pathName = gson.fromJson(info, ResHc100StoragePath.class);
            if (pathName.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = pathName.getFoldername();
            }
            else
            {
                msg.arg1 = pathName.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(pathName.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }

    }

    /**
     * SMART-test progress reply, what 10919, with the same shape as the format-progress handler:
     * on success arg1 is 0 and obj is the progress value, otherwise arg1 holds returncode and obj
     * is null.
     */
    private void dealDeviceGetSmartProgress(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10919;
            ResSmartProgress progressMsg;
            progressMsg = gson.fromJson(info, ResSmartProgress.class);
            if (progressMsg.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = progressMsg.getProgress();
            }
            else
            {
                msg.arg1 = progressMsg.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(progressMsg.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Media count reply, what 10001. On success obj holds the music, picture and video counts; on
     * failure only arg1 is meaningful.
     */
    private void dealMediaQueryFileNums(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10001;
            ResMediaInfo mediaInfo;
            mediaInfo = gson.fromJson(info, ResMediaInfo.class);
            if (mediaInfo.getReturncode() == 0)
            {
                // The three counts are copied into a new MediaInfo, so receivers get only the
                // counts and not the response bean with its seq and returncode. A count added to
                // the reply reaches the UI only once it is copied here as well.
                MediaInfo entity = new MediaInfo();
                entity.setMusicnum(mediaInfo.getMusicnum());
                entity.setPicnum(mediaInfo.getPicnum());
                entity.setVideonum(mediaInfo.getVideonum());
                msg.arg1 = 0;
                msg.obj = entity;
            }
            else
            {
                msg.arg1 = mediaInfo.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(mediaInfo.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * SMART info reply, what 10911. On success the whole ResGetSmartInfo is handed over, so that
     * bean's fields define what the UI can display. On failure obj is null.
     */
    private void dealDeviceGetSmartInfo(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10911;
            ResGetSmartInfo smartInfo;
            smartInfo = gson.fromJson(info, ResGetSmartInfo.class);
            if (smartInfo.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = smartInfo;
            }
            else
            {
                msg.arg1 = smartInfo.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(smartInfo.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Music delete reply, what 10302. On success obj is the list of deleted file ids and arg2 is
     * the remaining total reported by the device.
     */
    private void dealMusicDel(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10302;
            ResDeleteMusicFile deleteFile;
            deleteFile = gson.fromJson(info, ResDeleteMusicFile.class);
            if (deleteFile.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = deleteFile.getFileidlist();
                // totalnum arrives as a string and is parsed to an int, so "42" becomes arg2 = 42.
                // A null, empty or non-numeric totalnum makes parseInt throw, and the receiver
                // then gets a -1003 broadcast instead of 10302, even though the delete itself
                // succeeded.
                msg.arg2 = Integer.parseInt(deleteFile.getTotalnum());
            }
            else
            {
                msg.arg1 = deleteFile.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(deleteFile.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Stop-SMART reply, what 10913. It carries no payload: a receiver learns only success (arg1 0)
     * or the device's returncode, and obj is always null.
     */
    private void dealDeviceStopSmart(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10913;
            ResStopDiskSmart smartInfo;
            smartInfo = gson.fromJson(info, ResStopDiskSmart.class);
            if (smartInfo.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = smartInfo.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(smartInfo.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Start-SMART reply, what 10912, with the same status-only shape as the stop handler above.
     * The request's outcome is the only information it delivers.
     */
    private void dealDeviceStartSmart(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10912;
            ResStartDidkSmart startInfo;
            startInfo = gson.fromJson(info, ResStartDidkSmart.class);
            if (startInfo.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = startInfo.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(startInfo.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Set-device-name reply, what 10916. It echoes the name back along with the status.
     */
    private void dealDeviceSetDeviceName(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10916;
            ResSetDeviceName startInfo;
            startInfo = gson.fromJson(info, ResSetDeviceName.class);
            // obj is filled before the returncode test, so the name reported by the device reaches
            // the receiver on failure as well as on success. It is null if the reply omits
            // devicename.
            msg.obj = startInfo.getDevicename();
            if (startInfo.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = startInfo.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(startInfo.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Get-device-name reply, what 10915. Unlike the set handler above, obj carries the name only
     * when returncode is 0.
     */
    private void dealDeviceName(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10915;
            ResDeviceName startInfo;
            startInfo = gson.fromJson(info, ResDeviceName.class);
            if (startInfo.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = startInfo.getDevicename();
            }
            else
            {
                msg.arg1 = startInfo.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(startInfo.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Device name list reply, what 10914. It has the same shape as the music delete reply: obj is
     * the list, arg2 is totalnum parsed to an int, and a non-numeric totalnum turns the reply into
     * -1003.
     */
    private void dealDeviceNameList(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10914;
            ResDeviceNameList startInfo;
            startInfo = gson.fromJson(info, ResDeviceNameList.class);
            if (startInfo.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = startInfo.getDevicenamelist();
                msg.arg2 = Integer.parseInt(startInfo.getTotalnum());
            }
            else
            {
                msg.arg1 = startInfo.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(startInfo.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Samba state reply, what 10907. obj is the state value exactly as the bean returns it, and
     * only on success.
     */
    private void dealDeviceGetSambaStatus(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10907;
            ResSambaStatus samba;
            samba = gson.fromJson(info, ResSambaStatus.class);
            if (samba.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = samba.getState();
            }
            else
            {
                msg.arg1 = samba.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(samba.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Set-Samba reply, what 10906. It is status only: arg1 is 0 or the device returncode, and obj
     * is always null.
     */
    private void dealDeviceSetSambaStatus(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10906;
            ResSetSamba samba;
            samba = gson.fromJson(info, ResSetSamba.class);
            if (samba.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = samba.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(samba.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Set-disk-sleep reply, what 10905, with the same status-only shape as the Samba setter.
     */
    private void dealDeviceSetDiskSleep(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10905;
            ResSetDiskSleepStatus sleep;
            sleep = gson.fromJson(info, ResSetDiskSleepStatus.class);
            if (sleep.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = sleep.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(sleep.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Disk-sleep state reply, what 10904. obj is the state value on success and null otherwise.
     */
    private void dealDeviceDiskSleep(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10904;
            ResDiskSleepStatus sleep;
            sleep = gson.fromJson(info, ResDiskSleepStatus.class);
            if (sleep.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = sleep.getState();
            }
            else
            {
                msg.arg1 = sleep.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(sleep.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Disk space breakdown reply, what 10903. On success obj is a DiskInfo with the device and
     * mount paths and the per-category space figures.
     */
    private void dealDeviceDiskInfo(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10903;
            ResDiskInfo disk;
            disk = gson.fromJson(info, ResDiskInfo.class);
            if (disk.getReturncode() == 0)
            {
                // Eight fields are copied one by one from the response bean into a fresh DiskInfo.
                // A field added to ResDiskInfo reaches the UI only once it is also copied here.
                DiskInfo diskInfo = new DiskInfo();
                diskInfo.setDevicepath(disk.getDevicepath());
                diskInfo.setDiskfreespace(disk.getDiskfreespace());
                diskInfo.setDisktotalspace(disk.getDisktotalspace());
                diskInfo.setMountpath(disk.getMountpath());
                diskInfo.setMusicspace(disk.getMusicspace());
                diskInfo.setOtherspace(disk.getOtherspace());
                diskInfo.setPicspace(disk.getPicspace());
                diskInfo.setVideospace(disk.getVideospace());
                msg.arg1 = 0;
                msg.obj = diskInfo;
            }
            else
            {
                msg.arg1 = disk.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(disk.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Device serial reply, what 10902. obj is the device id string on success and null on failure.
     */
    private void dealDeviceId(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10902;
            ResDeviceId deviceInfos;
            deviceInfos = gson.fromJson(info, ResDeviceId.class);
            if (deviceInfos.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = deviceInfos.getDeviceid();
            }
            else
            {
                msg.arg1 = deviceInfos.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(deviceInfos.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Storage device list reply, what 10901. On success obj is a List<DeviceInfo> with one entry
     * per attached device.
     */
    private void dealDeviceInfo(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10901;
            ResDeviceInfo deviceInfos;
            deviceInfos = gson.fromJson(info, ResDeviceInfo.class);
            if (deviceInfos.getReturncode() == 0)
            {
                msg.arg1 = 0;
                List<DeviceInfo> list = new ArrayList<DeviceInfo>();
                // The reply carries parallel lists, one per attribute, where element i of each
                // list describes device i, and totalcount sets how many elements are read. With
                // totalcount 2, indexes 0 and 1 of all four lists are read. A list with fewer
                // entries throws IndexOutOfBoundsException and the whole reply becomes -1003. A
                // totalcount of 0 gives an empty list with arg1 0.
                for (int i = 0; i < deviceInfos.getTotalcount(); i++)
                {
                    DeviceInfo entity = new DeviceInfo();
                    entity.setDevicepath(deviceInfos.getDevicepath()
                            .get(i));
                    entity.setDevicetype(deviceInfos.getDevicetype()
                            .get(i));
                    // Space values arrive as digit strings and are parsed to long, so a disk of
                    // 2000398934016 bytes, far above the int range, is kept exactly. A value
                    // containing a decimal point or any other non-digit text makes parseLong throw
                    // and ends as -1003.
                    entity.setDiskfreespace(Long.parseLong(deviceInfos.getDiskfreespace()
                            .get(i)));
                    entity.setDisktotalspace(Long.parseLong(deviceInfos.getDisktotalspace()
                            .get(i)));
                    list.add(entity);
                }
                msg.obj = list;
            }
            else
            {
                msg.arg1 = deviceInfos.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(
                    getUiTagBySeq(deviceInfos.getSeq()), msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Music list page reply, what 10301. On success obj is a List<MusicInfo> for this page and
     * arg2 is the overall total.
     */
    private void dealMusicQueryFile(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10301;
            ResMusic music;
            music = gson.fromJson(info, ResMusic.class);
            if (music.getReturncode() == 0)
            {
                msg.arg1 = 0;
                List<MusicInfo> musicList = new ArrayList<MusicInfo>();
                // currecord, the number of entries in this reply, bounds the loop, while
                // totalcount, placed in arg2 below, counts all matches. For a page of 20 out of
                // 135, the list holds 20 items and arg2 is 135. currecord is reparsed on every
                // loop test, so a non-numeric value fails at once and yields -1003.
                for (int i = 0; i < Integer.parseInt(music.getCurrecord()); i++)
                {
                    MusicInfo entity = new MusicInfo();
                    entity.setFileid(music.getFileid()
                            .get(i));
                    entity.setMusicactor(music.getMusicactor()
                            .get(i));
                    // The playable path joins directory and file name with "/", so "dir" and
                    // "song.mp3" give "dir/song.mp3". The thumbnail below is joined the same way
                    // from its own directory and file lists, and every one of these lists must
                    // hold at least currecord entries.
                    entity.setMusicpath(music.getPathname()
                            .get(i)
                            + "/"
                            + music.getFilename()
                                    .get(i));
                    entity.setMusictitle(music.getMusictitle()
                            .get(i));
                    entity.setMusicthumbain(music.getMusicsnappath()
                            .get(i)
                            + "/"
                            + music.getMusicsnapfile()
                                    .get(i));
                    entity.setTimelength(music.getTimelength()
                            .get(i));
                    musicList.add(entity);
                }
                msg.obj = musicList;
                // totalcount is parsed only after the list is complete, so a bad total discards
                // the finished page along with everything else and only -1003 is sent.
                msg.arg2 = Integer.parseInt(music.getTotalcount());
            }
            else
            {
                msg.arg1 = music.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(music.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }
    /**
     * Video delete reply, what 10204. On success obj is the list of deleted file ids. Unlike the
     * music delete, no count is placed in arg2, so arg2 stays 0.
     */
    private void dealVideoDelVideo(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10204;
            ResDeleteVideoFile delete;

            delete = gson.fromJson(info, ResDeleteVideoFile.class);
            if (delete.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = delete.getFileidlist();
            }
            else
            {
                msg.arg1 = delete.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(delete.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Bookmark delete reply, what 10203. It is status only, and obj is always null.
     */
    private void dealVideoDelBookmark(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10203;
            ResDeleteBookmark delete;
            delete = gson.fromJson(info, ResDeleteBookmark.class);
            if (delete.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = delete.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(delete.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Bookmark add reply, what 10202, with the same status-only shape as the delete above.
     */
    private void dealVideoAddBoomark(String info)
    {
        try
        {
            Message msg = new Message();
            msg.what = 10202;
            ResAddBookmark boomark;
            boomark = gson.fromJson(info, ResAddBookmark.class);
            if (boomark.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = boomark.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(boomark.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 视频文件列表返回
     * */
    private void dealVideoQueryFile(String info)
    {
        // Video list page reply, what 10201. On success obj is a List<VideoFile> for this page and
        // arg2 is the overall total.
        try
        {
            Message msg = new Message();
            msg.what = 10201;
            ResVideoFile video;
            video = gson.fromJson(info, ResVideoFile.class);
            if (video.getReturncode() == 0)
            {
                List<VideoFile> dataLst = new ArrayList<VideoFile>();
                msg.arg1 = 0;
                // arg2 is filled before the loop runs. If any entry then fails, the exception
                // discards this message entirely and only the -1003 broadcast is sent.
                msg.arg2 = Integer.parseInt(video.getTotalcount());
                // The page rule is the same as for the music list: currecord entries are read from
                // each of 27 parallel lists, downloadtime through bookmark. Every list must hold
                // at least currecord entries, or IndexOutOfBoundsException ends the reply as
                // -1003.
                for (int i = 0; i < Integer.parseInt(video.getCurrecord()); i++)
                {
                    VideoFile entity = new VideoFile();
                    entity.setDownloadtime(video.getDownloadtime()
                            .get(i));
                    entity.setFileid(video.getFileid()
                            .get(i));
                    entity.setFilename(video.getFilename()
                            .get(i));
                    entity.setFilesize(video.getFilesize()
                            .get(i));
                    entity.setFilesource(video.getFilesource()
                            .get(i));
                    entity.setFiletype(video.getFiletype()
                            .get(i));
                    entity.setMymark(video.getMymark()
                            .get(i));
                    entity.setPathname(video.getPathname()
                            .get(i));
                    entity.setSerialname(video.getSerialname()
                            .get(i));
                    entity.setSerialno(video.getSerialno()
                            .get(i));
                    entity.setSerialnow(video.getSerialnow()
                            .get(i));
                    entity.setSerialnum(video.getSerialnum()
                            .get(i));
                    entity.setSerialpath(video.getSerialpath()
                            .get(i));
                    entity.setSerialtype(video.getSerialtype()
                            .get(i));
                    entity.setSrcfrom(video.getSrcfrom()
                            .get(i));
                    entity.setStar(video.getStar()
                            .get(i));
                    entity.setThumbnaiid(video.getThumbnailid()
                            .get(i));
                    entity.setThumbnail(video.getThumbnail()
                            .get(i));
                    entity.setThumbnailpath(video.getThumbnailpath()
                            .get(i));
                    entity.setUpdateflag(video.getUpdateflag()
                            .get(i));
                    entity.setVideoactor(video.getVideoactor()
                            .get(i));
                    entity.setVideodetail(video.getVideodetail()
                            .get(i));
                    entity.setVideodiretor(video.getVideodiretor()
                            .get(i));
                    entity.setVideosnapfile(video.getVideosnapfile()
                            .get(i));
                    entity.setVideostar(video.getVideostar()
                            .get(i));
                    entity.setVideotitle(video.getVideotitle()
                            .get(i));
                    entity.setBookmark(video.getBookmark()
                            .get(i));
                    dataLst.add(entity);
                }
                msg.obj = dataLst;
            }
            else
            {
                msg.arg1 = video.getReturncode();
            }
            HttpProxyManager.sendMessageByTag(getUiTagBySeq(video.getSeq()),
                    msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * Photo change notification, what 10109. It is not a reply to any single request, so it goes
     * to every registered handler through sendAllMessage rather than to one tag.
     */
    private void dealPhotoChangeNotify(String info)
    {
        try
        {
            Log.e("ICloudCallbackImpl", "image changed");
            ResPhotoChange change;
            change = gson.fromJson(info, ResPhotoChange.class);
            Message msg = new Message();
            msg.what = 10109;
            // The parsed ResPhotoChange goes out as obj without any returncode test, so arg1 is
            // always 0 for this message.
            msg.obj = change;
            HttpProxyManager.sendAllMessage(msg);
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    private void dealPhotoUsbExport(String info)
    {
        try
        {
            // USB export result, what 10108. It is status only, so obj is always null.
            ResInfoBase base = gson.fromJson(info, ResInfoBase.class);
            Message msg = new Message();
            msg.what = 10108;
            if (base.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = base.getReturncode();
            }
            // The tag is computed once for the check, then getUiTagBySeq is called again for the
            // send. Both calls return the same tag.
            String tag = getUiTagBySeq(base.getSeq());
            // Only a seq ending in a comma yields an empty tag. In that case nothing is sent, and
            // no -1003 is sent either, so the reply disappears after the log line in CallBackInfo.
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(getUiTagBySeq(base.getSeq()),
                        msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    private void dealPhotoUsbImport(String info)
    {
        try
        {
            // USB import result, what 10107. It is identical to the export handler above except
            // for the what code, including its silent drop when the tag is empty.
            ResInfoBase base = gson.fromJson(info, ResInfoBase.class);
            Message msg = new Message();
            msg.what = 10107;
            if (base.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = base.getReturncode();
            }
            String tag = getUiTagBySeq(base.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(getUiTagBySeq(base.getSeq()),
                        msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    private void delaPhotoQueryIndex(String info)
    {
        try
        {
            // Photo month index reply, what 10104.
            ResPhotoMonthIndex index;
            index = gson.fromJson(info, ResPhotoMonthIndex.class);
            Message msg = new Message();
            msg.what = 10104;
            if (index.getReturncode() == 0)
            {
                msg.arg1 = 0;
                // On success obj carries only the index payload, not the bean, so the seq and
                // returncode are not available to the receiver.
                msg.obj = index.getIndex();
            }
            else
            {
                msg.arg1 = index.getReturncode();
            }
            String tag = getUiTagBySeq(index.getSeq());
            // The tag is logged before the check and again inside it, so a log showing the tag
            // only once means the message was not sent.
            Log.e("ICloudCallbackImpl", "tag:" + tag);
            if (!TextUtils.isEmpty(tag))
            {
                Log.e("ICloudCallbackImpl", "tag:" + tag);
                HttpProxyManager.sendMessageByTag(getUiTagBySeq(index.getSeq()),
                        msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    private void dealPhotoQueryFile(String info)
    {
        try
        {
            // Photo list reply, what 10103. On success the whole ResPhotoQuery is passed as obj.
            ResPhotoQuery file;
            file = gson.fromJson(info, ResPhotoQuery.class);
            Message msg = new Message();
            msg.what = 10103;
            if (file.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = file;
            }
            else
            {
                msg.arg1 = file.getReturncode();
            }
            // The upload test runs before any tag lookup. A reply whose seq equals
            // HttpProxyManager.UPLOAD_SEQ goes to the "upload" tag instead of the tag inside seq.
            // A reply with no seq makes getSeq() null and equals throw, so it ends as -1003 rather
            // than falling back to the default tag as getUiTagBySeq would.
            if (file.getSeq()
                    .equals(HttpProxyManager.UPLOAD_SEQ))
            {
                HttpProxyManager.sendMessageByTag("upload", msg);
            }
            else
            {
                String tag = getUiTagBySeq(file.getSeq());
                Log.e("ICloudCallbackImpl", "tag:" + tag);
                if (!TextUtils.isEmpty(tag))
                {
                    Log.e("ICloudCallbackImpl", "tag:" + tag);
                    HttpProxyManager.sendMessageByTag(
                            getUiTagBySeq(file.getSeq()), msg);
                }
            }

        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    private void dealPhotoQuerySource(String info)
    {
        try
        {
            // Photo source list reply, what 10102. On success obj is the entire ResPhotoSource;
            // otherwise arg1 holds returncode and obj is null.
            ResPhotoSource source;
            source = gson.fromJson(info, ResPhotoSource.class);
            Message msg = new Message();
            msg.what = 10102;
            if (source.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = source;
            }
            else
            {
                msg.arg1 = source.getReturncode();
            }
            String tag = getUiTagBySeq(source.getSeq());
            Log.e("ICloudCallbackImpl", "tag:" + tag);
            if (!TextUtils.isEmpty(tag))
            {
                Log.e("ICloudCallbackImpl", "tag:" + tag);
                HttpProxyManager.sendMessageByTag(
                        getUiTagBySeq(source.getSeq()), msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 照片月份列表
     */
    private void dealPhotoQueryMonth(String info)
    {
        try
        {
            // Photo month list reply, what 10101. On success obj is only the month list taken from
            // the bean.
            ResPhotoMonth month;
            month = gson.fromJson(info, ResPhotoMonth.class);
            Message msg = new Message();
            msg.what = 10101;
            if (month.getReturncode() == 0)
            {
                msg.arg1 = 0;
                msg.obj = month.getMonthlist();
            }
            else
            {
                msg.arg1 = month.getReturncode();
            }
            String tag = getUiTagBySeq(month.getSeq());
            Log.e("ICloudCallbackImpl", "tag:" + tag);
            if (!TextUtils.isEmpty(tag))
            {
                Log.e("ICloudCallbackImpl", "tag:" + tag);
                HttpProxyManager.sendMessageByTag(getUiTagBySeq(month.getSeq()),
                        msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    // 删除照片
    private void dealDelPhoto(String info)
    {
        try
        {
            // Photo delete reply, what 10106. It is status only, and is skipped without a message
            // when the tag is empty.
            ResInfoBase base;
            base = gson.fromJson(info, ResInfoBase.class);
            Message msg = new Message();
            msg.what = 10106;
            if (base.getReturncode() == 0)
            {
                msg.arg1 = 0;

            }
            else
            {
                msg.arg1 = base.getReturncode();
            }
            String tag = getUiTagBySeq(base.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(getUiTagBySeq(base.getSeq()),
                        msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 添加下载任务
     */
    private void dealDownloadVideo(String jsonString)
    {
        try
        {
            // Download-task add reply, what 50001. This and every other 500xx handler send the tag
            // they computed for the check, rather than computing it a second time as the photo
            // handlers do.
            ResDownloadVideo video;
            video = gson.fromJson(jsonString, ResDownloadVideo.class);
            Message msg = new Message();
            msg.what = 50001;
            if (video.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = video.getReturncode();
            }
            // videoid is attached whatever returncode says, so a receiver can tell which task
            // failed as well as which one succeeded.
            msg.obj = video.getVideoid();
            String tag = getUiTagBySeq(video.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 更新下载url
     */
    private void dealUpdateUrl(String jsonString)
    {
        try
        {
            // Download URL update reply, what 50002. It is status only, so obj is always null.
            ResUpdateUrl url;
            url = gson.fromJson(jsonString, ResUpdateUrl.class);
            Message msg = new Message();
            msg.what = 50002;
            if (url.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = url.getReturncode();
            }
            String tag = getUiTagBySeq(url.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 删除文件
     */
    private void dealDeleteFile(String jsonString)
    {
        try
        {
            // File delete reply, what 50021.
            ResDeleteFile file;
            file = gson.fromJson(jsonString, ResDeleteFile.class);
            Message msg = new Message();
            msg.what = 50021;
            if (file.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = file.getReturncode();
            }
            // obj starts as "" and is replaced only by a non-null videoid, so receivers of 50021
            // can treat obj as a String without a null test.
            msg.obj = "";
            if (file.getVideoid() != null)
            {
                msg.obj = file.getVideoid();
            }
            String tag = getUiTagBySeq(file.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 获取所有视频下载进度
     */
    private void dealReportAllDownloadInfo(String jsonString)
    {
        try
        {
            // All-downloads progress reply, what 50031. obj is a List<DownloadTaskBeanHttp> with
            // one bean per task.
            ResReportAllDownloadInfo info;
            info = gson.fromJson(jsonString, ResReportAllDownloadInfo.class);
            Message msg = new Message();
            msg.what = 50031;
            if (info.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = info.getReturncode();
            }
            // The list is built whether or not returncode is 0. A null or empty totalcount yields
            // an empty list; a non-numeric one makes parseInt throw, and the reply arrives as -1003
            // rather than 50031.
            List<DownloadTaskBeanHttp> list = new ArrayList<DownloadTaskBeanHttp>();
            int totalCount = TextUtils.isEmpty(info.getTotalcount()) ? 0 : Integer.parseInt(info.getTotalcount());
            for (int i = 0; i < totalCount; i++)
            {
                DownloadTaskBeanHttp entity = new DownloadTaskBeanHttp();
                // Each task is assembled from ten parallel lists read at the same index i:
                // videohead, videoid, progress, fincount, picurl, totalsize, downloadsize, state,
                // seriescount and contenttype. Any list shorter than totalcount ends the whole
                // reply as -1003.
                entity.setVideoheadid(info.getVideohead()
                        .get(i));
                entity.setTaskID(info.getVideoid()
                        .get(i));
                entity.setProcess(info.getProgress()
                        .get(i));
                entity.setFincount(info.getFincount()
                        .get(i));
                entity.setCoverPath(info.getPicurl()
                        .get(i));
                String totalSize = info.getTotalsize()
                        .get(i);
                String ownSize = info.getDownloadsize()
                        .get(i);
                // Sizes may arrive with a fractional part, and only the text before the first dot
                // is kept, so "1048576.75" becomes "1048576" by truncation rather than rounding.
                // The dot is escaped because split takes a regular expression, in which a bare "."
                // matches every character.
                if (totalSize.contains("."))
                {
                    String[] totalSizeArray = totalSize.split("\\.");
                    totalSize = totalSizeArray[0];
                }
                if (ownSize.contains("."))
                {
                    String[] ownSizeArray = ownSize.split("\\.");
                    ownSize = ownSizeArray[0];
                }
                // Long.valueOf takes sizes above 2 GB; it throws for an empty string. One such
                // entry discards the whole list and yields -1003.
                entity.setVideoSize(Long.valueOf(totalSize));
                entity.setSizeAlreadyDownloaded(Long.valueOf(ownSize));
                // The native state value is mapped to a task status by
                // DownloadJsonToolHttp.getDownloadStatus, so the receiver sees that mapping rather
                // than the raw value from the reply.
                entity.setTaskStatus(DownloadJsonToolHttp.getDownloadStatus(info.getState()
                        .get(i)));
                entity.setSeriescount(info.getSeriescount()
                        .get(i));
                entity.setType(info.getContenttype()
                        .get(i));
                list.add(entity);
            }
            // obj is the list even when returncode is non-zero. It is empty when totalcount is
            // missing, so receivers can iterate it without a null test.
            msg.obj = list;
            String tag = getUiTagBySeq(info.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 更新视频信息
     */
    private void dealUpdateVideoInfo(String jsonString)
    {
        try
        {
            // Video info update reply, what 50003. It is status only.
            ResUpdateVideoInfo info;
            info = gson.fromJson(jsonString, ResUpdateVideoInfo.class);
            Message msg = new Message();
            msg.what = 50003;
            if (info.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = info.getReturncode();
            }
            String tag = getUiTagBySeq(info.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 清除过期数据
     */
    private void dealClearExpiredData(String jsonString)
    {
        try
        {
            // Expired-data cleanup reply, what 50022. obj is the expiredtime from the reply,
            // attached whether or not returncode is 0.
            ResClearExpiredData data;
            data = gson.fromJson(jsonString, ResClearExpiredData.class);
            Message msg = new Message();
            msg.what = 50022;
            if (data.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = data.getReturncode();
            }
            msg.obj = data.getExpiredtime();
            String tag = getUiTagBySeq(data.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 停止视频下载
     */
    private void dealStopVideoDownload(String jsonString)
    {
        try
        {
            // Stop-download reply, what 50004. As with the add reply, videoid is attached
            // regardless of returncode, so the receiver knows which task the result refers to.
            ResStopVideoDownload download;
            download = gson.fromJson(jsonString, ResStopVideoDownload.class);
            Message msg = new Message();
            msg.what = 50004;
            if (download.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = download.getReturncode();
            }
            msg.obj = download.getVideoid();
            String tag = getUiTagBySeq(download.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    private void dealSetAllStorePath(String jsonString)
    {
        try
        {
            // Set-all-store-paths reply, what 50011. It is status only.
            ResSetAllStorePath path;
            path = gson.fromJson(jsonString, ResSetAllStorePath.class);
            Message msg = new Message();
            msg.what = 50011;
            if (path.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = path.getReturncode();
            }
            String tag = getUiTagBySeq(path.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 设置视频存放路径
     */
    private void dealChangeVideoStorePath(String jsonString)
    {
        try
        {
            // Change-video-store-path reply, what 50012. It is status only, with the same routing
            // as the path setter above.
            ResChangeVideoStorePath path;
            path = gson.fromJson(jsonString, ResChangeVideoStorePath.class);
            Message msg = new Message();
            msg.what = 50012;
            if (path.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = path.getReturncode();
            }
            String tag = getUiTagBySeq(path.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 根据视频ID查询指定视频下载信息
     */
    private void dealQueryVideoInfo(String jsonString)
    {
        try
        {
            ResQueryVideoInfo info = new ResQueryVideoInfo();
            // org.json is used here so that the videoinfo object can be kept as raw JSON text and
            // handed to DownloadJsonToolHttp.getBeanFromStr. The scalar fields are copied one at a
            // time, each only when present.
            JSONObject jsonobject = new JSONObject(jsonString);
            if (jsonobject.has("cmd"))
            {
                // analysisEachJason returns a field's value only when it is a JSON string, and ""
                // for any other type. For example, "cmd":"query" gives "query", while "cmd":7
                // gives "".
                info.setCmd(analysisEachJason(jsonobject, "cmd"));
            }
            if (jsonobject.has("seq"))
            {
                info.setSeq(analysisEachJason(jsonobject, "seq"));
            }
            if (jsonobject.has("videoid"))
            {
                info.setVideoid(analysisEachJason(jsonobject, "videoid"));
            }
            if (jsonobject.has("errormsg"))
            {
                info.setErrormsg(analysisEachJason(jsonobject, "errormsg"));
            }
            if (jsonobject.has("returncode"))
            {
                // returncode must therefore arrive as a digit string such as "0" or "-2". A bare
                // JSON number becomes "" above, and Integer.valueOf("") throws
                // NumberFormatException, so the reply ends as -1003.
                info.setReturncode(Integer.valueOf(analysisEachJason(jsonobject,
                        "returncode")));
            }
            // org.json's optJSONObject returns null when videoinfo is absent or not an object, so
            // such a reply keeps a null videoinfo.
            JSONObject tempJosnObject = jsonobject
                    .optJSONObject("videoinfo");
            if (tempJosnObject != null)
            {
                info.setVideoinfo(tempJosnObject.toString());
            }
            else
            {
                info.setVideoinfo(null);
            }
            Message msg = new Message();
            // Single-video download info reply, what 50032.
            msg.what = 50032;
            if (info.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = info.getReturncode();
            }
            // When videoinfo is missing or is not an object, obj is null. A receiver of 50032 must
            // therefore test obj for null even when arg1 is 0.
            DownloadTaskBeanHttp taskBean = (null == info.getVideoinfo()) ? null : DownloadJsonToolHttp.getBeanFromStr(info.getVideoinfo());
            if (taskBean != null)
            {
                // The cover path from videoinfo is blanked before delivery, so this reply never
                // supplies a cover; the all-downloads report is the path that fills coverPath from
                // picurl.
                taskBean.setCoverPath("");
            }
            msg.obj = taskBean;
            String tag = getUiTagBySeq(info.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 解析每一个Json
     *
     * @param jsonObject
     *            Json对象
     * @param key
     *            key键值
     * @return 返回key中的value
     */
    private static String analysisEachJason(JSONObject jsonObject, String key)
    {
        // Returns "" for a key that StringUtil.isEmptyString treats as empty, for a missing key
        // (get throws JSONException), and for a non-string value (the cast throws
        // ClassCastException). Failures print a stack trace and log a warning but never reach the
        // caller. For example, {"seq":"3,video"} gives "3,video" for "seq", while {"seq":3} gives
        // "".
        String result = "";
        if (!StringUtil.isEmptyString(key))
        {
            try
            {
                result = (String) jsonObject.get(key);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogEx.w("", "Failed to parse json , JSONException : " + e);
                result = "";
            }
        }
        return result;
    }

    /**
     * 查询视频过期时间
     */
    private void dealQueryVideoExpiration(String jsonString)
    {
        try
        {
            // Video expiration reply, what 50033. obj is the time value, attached regardless of
            // returncode.
            ResQueryVideoExpiration expiration;
            expiration = gson.fromJson(jsonString, ResQueryVideoExpiration.class);
            Message msg = new Message();
            msg.what = 50033;
            if (expiration.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = expiration.getReturncode();
            }
            msg.obj = expiration.getTime();
            String tag = getUiTagBySeq(expiration.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 查询总空间
     */
    private void dealGetTotalSpace(String jsonString)
    {
        try
        {
            // Total space reply, what 50034. obj is totalsize, attached even on failure, so
            // receivers should check arg1 before trusting it.
            ResGetTotalSpace space;
            space = gson.fromJson(jsonString, ResGetTotalSpace.class);
            Message msg = new Message();
            msg.what = 50034;
            if (space.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = space.getReturncode();
            }
            msg.obj = space.getTotalsize();
            String tag = getUiTagBySeq(space.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 查询空闲空间
     */
    private void dealGetFreeSpace(String jsonString)
    {
        try
        {
            // Free space reply, what 50035. It differs from the total and available space handlers
            // only in the field placed in obj and the what code.
            ResGetFreeSpace free;
            free = gson.fromJson(jsonString, ResGetFreeSpace.class);
            Message msg = new Message();
            msg.what = 50035;
            if (free.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = free.getReturncode();
            }
            msg.obj = free.getFreesize();
            String tag = getUiTagBySeq(free.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 查询可用空间
     */
    private void dealGetAvailableSpace(String jsonString)
    {
        try
        {
            // Available space reply, what 50036. obj is availablesize, attached regardless of
            // returncode.
            ResGetAvailableSpace available;
            available = gson.fromJson(jsonString, ResGetAvailableSpace.class);
            Message msg = new Message();
            msg.what = 50036;
            if (available.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = available.getReturncode();
            }
            msg.obj = available.getAvailablesize();
            String tag = getUiTagBySeq(available.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 查询Http代理模块状态
     */
    private void dealQueryProxyState(String jsonString)
    {
        try
        {
            // Proxy state reply, what 50037. obj is the proxystate value, attached regardless of
            // returncode.
            ResQueryProxyState state;
            state = gson.fromJson(jsonString, ResQueryProxyState.class);
            Message msg = new Message();
            msg.what = 50037;
            if (state.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = state.getReturncode();
            }
            msg.obj = state.getProxystate();
            String tag = getUiTagBySeq(state.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 设置log打印等级
     */
    private void dealSetLogLevel(String jsonString)
    {
        try
        {
            // Log-level reply, what 50041. It is status only.
            ResSetLogLevel level;
            level = gson.fromJson(jsonString, ResSetLogLevel.class);
            Message msg = new Message();
            msg.what = 50041;
            if (level.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = level.getReturncode();
            }
            String tag = getUiTagBySeq(level.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 设置空间阈值
     */
    private void dealSetSpaceThreashold(String jsonString)
    {
        try
        {
            // Space-threshold reply, what 50042. It is status only.
            ResSetSpaceThreashold threashold;
            threashold = gson.fromJson(jsonString, ResSetSpaceThreashold.class);
            Message msg = new Message();
            msg.what = 50042;
            if (threashold.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = threashold.getReturncode();
            }
            String tag = getUiTagBySeq(threashold.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 停止Http代理服务
     */
    private void dealStopHttpProxyServer(String jsonString)
    {
        try
        {
            // Stop-proxy-server reply, what 50043. It is status only.
            ResStopHttpProxyServer server;
            server = gson.fromJson(jsonString, ResStopHttpProxyServer.class);
            Message msg = new Message();
            msg.what = 50043;
            if (server.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = server.getReturncode();
            }
            String tag = getUiTagBySeq(server.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 退出Http代理服务
     */
    private void dealUninitProxyServer(String jsonString)
    {
        try
        {
            // Uninit-proxy-server reply, what 50044. It is status only and routed by seq, so it
            // still needs a registered tag to reach anyone.
            ResUninitProxyServer server;
            server = gson.fromJson(jsonString, ResUninitProxyServer.class);
            Message msg = new Message();
            msg.what = 50044;
            if (server.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = server.getReturncode();
            }
            String tag = getUiTagBySeq(server.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 重启Http服务
     */
    private void dealRestartHttpServer(String jsonString)
    {
        try
        {
            // Restart-server reply, what 50045. It is status only.
            ResRestartHttpServer server;
            server = gson.fromJson(jsonString, ResRestartHttpServer.class);
            Message msg = new Message();
            msg.what = 50045;
            if (server.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = server.getReturncode();
            }
            String tag = getUiTagBySeq(server.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 更新加密key
     */
    private void dealUpdateKey(String jsonString)
    {
        try
        {
            // Key-update reply, what 50046. It is status only, and no key material is passed on in
            // the message.
            ResUpdateKey key;
            key = gson.fromJson(jsonString, ResUpdateKey.class);
            Message msg = new Message();
            msg.what = 50046;
            if (key.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = key.getReturncode();
            }
            String tag = getUiTagBySeq(key.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 初始化DRM
     */
    private void dealInitDrm(String jsonString)
    {
        try
        {
            // DRM init reply, what 50047. It is status only.
            ResInitDrm drm;
            drm = gson.fromJson(jsonString, ResInitDrm.class);
            Message msg = new Message();
            msg.what = 50047;
            if (drm.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = drm.getReturncode();
            }
            String tag = getUiTagBySeq(drm.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 下载任务自身信息上报
     */
    private void dealDownloadTaskSelfReport(String jsonString)
    {
        try
        {
            // Self-report, what 50051. The whole parsed report travels in obj even when returncode
            // is non-zero. A report whose seq has no comma goes to "DownloadTaskMgr".
            ResDownloadTaskSelfReport report;
            report = gson.fromJson(jsonString, ResDownloadTaskSelfReport.class);
            Message msg = new Message();
            msg.what = 50051;
            if (report.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = report.getReturncode();
            }
            msg.obj = report;
            String tag = getUiTagBySeq(report.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 下载任务图像信息上报
     */
    private void dealPictureReport(String jsonString)
    {
        try
        {
            // Picture report, what 50052. Like the self-report, it passes the entire bean as obj
            // and is routed by seq.
            ResDownloadTaskPictureReport report;
            report = gson.fromJson(jsonString, ResDownloadTaskPictureReport.class);
            Message msg = new Message();
            msg.what = 50052;
            if (report.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = report.getReturncode();
            }
            msg.obj = report;
            String tag = getUiTagBySeq(report.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * 下载任务错误上报
     */
    private void dealErrorReport(String jsonString)
    {
        try
        {
            // Error report, what 50053. The whole report goes in obj whatever returncode says, so
            // the receiver reads the error details from the bean.
            ResDownloadTaskErrorReport report;
            report = gson.fromJson(jsonString, ResDownloadTaskErrorReport.class);
            Message msg = new Message();
            msg.what = 50053;
            if (report.getReturncode() == 0)
            {
                msg.arg1 = 0;
            }
            else
            {
                msg.arg1 = report.getReturncode();
            }
            msg.obj = report;
            String tag = getUiTagBySeq(report.getSeq());
            if (!TextUtils.isEmpty(tag))
            {
                HttpProxyManager.sendMessageByTag(tag, msg);
            }
        }
        catch (Exception e)
        {
            sendJsonException(e);
        }
    }

    /**
     * json发生错误走这里
     *
     * @param e
     *            解析异常
     */
    private void sendJsonException(Throwable e)
    {
        // -1003 is broadcast through sendAllMessage because the failure may have occurred before
        // seq, and so the tag, was known. Receivers therefore cannot tell which request failed:
        // the original what code is lost, and only the Throwable in obj remains. Exceptions thrown
        // by sendMessageByTag inside a handler's try block also end up here.
        Message msg = new Message();
        msg.what = -1003;
        msg.obj = e;
        HttpProxyManager.sendAllMessage(msg);
    }

    /*
     * seq is "<number>,<tag>" (HttpProxyManager.getSeq): the reply goes to the Handler registered
     * under that tag. Replies without a tag (notifications) go to the download task manager.
     */
    private String getUiTagBySeq(String seq)
    {
        // The last comma is used, so "12,photo" gives "photo" and "3,a,b" gives "b". A null seq,
        // or one with no comma such as "", falls back to "DownloadTaskMgr". The result is never
        // null.
        int comma = null == seq ? -1 : seq.lastIndexOf(',');
        // A seq ending in a comma, such as "5,", gives the empty tag "". That is the only way the
        // TextUtils.isEmpty checks in the handlers can ever fail.
        return comma < 0 ? "DownloadTaskMgr" : seq.substring(comma + 1);
    }
}

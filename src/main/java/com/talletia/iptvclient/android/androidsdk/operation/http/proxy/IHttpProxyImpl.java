/*
 * Gives the app one shared gateway for sending requests to the box. getInstance creates it lazily,
 * and its constructor builds a CalvaNixInterface and registers a new IHttpProxyCallbackImpl on it
 * before any caller can reach the instance. Every request method takes a ready JSON string and
 * passes it unchanged to SendMessage under a fixed MSG_* code, returning nothing, so results come
 * back only through that callback. loginByAddr is the one call that returns the native int result
 * directly. The shared CalvaNixInterface is the only state kept, and nothing here orders the
 * calls, so sequencing such as starting a format and then polling its progress is left to callers.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy;

import static com.calvanix.CalvaNixInterface.*;

import com.calvanix.CalvaNixInterface;

/**
 * The call side of the box's HTTP proxy: each request's JSON goes to the box through the native SDK
 * (CalvaNixInterface.SendMessage) under its MSG_* code. The box answers under the same code to the
 * IHttpProxyCallbackImpl registered here, which hands the result to HttpProxyManager's Handlers.
 */
public class IHttpProxyImpl
{
    /**
     * Stays null until the first getInstance call and is written only there, under the class lock.
     */
    private static IHttpProxyImpl instance;
    /**
     * Made once per instance in the constructor. Every send goes through this one object, so all
     * of them share the callback registered on it.
     */
    private CalvaNixInterface calvaNix;

    /**
     * The constructor is private, so getInstance is the only way in. The callback is set before
     * the constructor returns, and the instance is published only after that, so no caller can
     * send a message before a receiver for the reply is registered.
     */
    private IHttpProxyImpl()
    {
        calvaNix = new CalvaNixInterface();
        calvaNix.setCallBackObject(new IHttpProxyCallbackImpl());
    }

    /**
     * Synchronized on the class, so two threads calling at once still create only one
     * CalvaNixInterface and one callback. Later calls still take the lock but only return the
     * stored instance.
     */
    public static synchronized IHttpProxyImpl getInstance()
    {
        if (null == instance)
        {
            instance = new IHttpProxyImpl();
        }
        return instance;
    }

    /**
     * Passes addr and loginType through unchanged and returns the native int as it comes, with no
     * check or mapping here.
     */
    public int loginByAddr(String addr, int loginType)
    {
        return calvaNix.LoginByAddr(addr, loginType);
    }

    // 媒体与照片
    public void getMeidaInfo(String json) { calvaNix.SendMessage(MSG_MEDIA_QUERY_FILENUMS, json); }
    /**
     * Each one-line sender has the same shape: the json goes to SendMessage untouched, with no
     * null or format check, and the method returns at once. Request classes that extend
     * ReqInfoBase produce such strings through getJsonString().
     */
    public void getPhotoMonthList(String json) { calvaNix.SendMessage(MSG_PHOTO_QUERY_MONTH, json); }
    public void getFolderList(String json) { calvaNix.SendMessage(MSG_PHOTO_QUERY_SOURCE, json); }
    public void getPhotoInfoList(String json) { calvaNix.SendMessage(MSG_PHOTO_QUERY_FILE, json); }
    public void getPhotoMonthIndex(String json) { calvaNix.SendMessage(MSG_PHOTO_QUERY_INDEX, json); }
    public void setPhotoFavorite(String json) { calvaNix.SendMessage(MSG_PHOTO_OPT_STAR, json); }
    public void deletePhotoFile(String json) { calvaNix.SendMessage(MSG_PHOTO_DEL_PHOTO, json); }
    public void importUsb(String json) { calvaNix.SendMessage(MSG_PHOTO_USB_IMPORT, json); }
    public void exportUsb(String json) { calvaNix.SendMessage(MSG_PHOTO_USB_EXPORT, json); }

    // 视频与音乐
    public void getVideoFile(String json) { calvaNix.SendMessage(MSG_VIDEO_QUERY_FILE, json); }
    /**
     * Adding and deleting a bookmark use separate codes, so the reply to each arrives under its
     * own code.
     */
    public void addBookmark(String json) { calvaNix.SendMessage(MSG_VIDEO_ADD_BOOKMARK, json); }
    public void deleteBookmark(String json) { calvaNix.SendMessage(MSG_VIDEO_DEL_BOOKMARK, json); }
    public void deleteVideoFile(String json) { calvaNix.SendMessage(MSG_VIDEO_DEL_VIDEO, json); }
    public void getMusic(String json) { calvaNix.SendMessage(MSG_MUSIC_QUERY_FILE, json); }
    public void deleteMusic(String json) { calvaNix.SendMessage(MSG_MUSIC_DEL_MUSIC, json); }

    // 设备与磁盘
    public void getDeviceInfo(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_DEVICEINFO, json); }
    /**
     * The device id and the device info are asked for under different codes and come back as
     * separate replies.
     */
    public void getDeviceId(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_DEVICEID, json); }
    public void getDiskInfo(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_DISKINFO, json); }
    public void getDiskSleep(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_DISKSLEEP, json); }
    /**
     * Getting and setting disk sleep are separate messages, so a set does not return the new state
     * on its own; a later get asks for it.
     */
    public void setDiskSleep(String json) { calvaNix.SendMessage(MSG_DEVICE_SET_DISKSLEEP, json); }
    public void setSamba(String json) { calvaNix.SendMessage(MSG_DEVICE_SET_SAMBASTATUS, json); }
    public void getSambaStatus(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_SAMBASTATUS, json); }
    /** The format starts under the code between the backup folder (+8) and the format progress (+10). */
    public void startDiskFormat(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_TASKSTATISTICS, json); }
    /**
     * Sending returns before the box answers, so progress can only be learned from the callback
     * replies under this code, one per call.
     */
    public void getFormatProgress(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_FORMATPROGRESS, json); }
    public void getSmartInfo(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_SMARTINFO, json); }
    /**
     * Starting and stopping SMART are separate sends. getSmartProgress and getSmartInfo are
     * further calls, so nothing here tracks whether a run is active.
     */
    public void startDiskSmart(String json) { calvaNix.SendMessage(MSG_DEVICE_START_SMART, json); }
    public void stopDiskSmart(String json) { calvaNix.SendMessage(MSG_DEVICE_STOP_SMART, json); }
    public void getDeviceNameList(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_DEVICENAMELIST, json); }
    public void getDeviceName(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_DEVICENAME, json); }
    public void setDeviceName(String json) { calvaNix.SendMessage(MSG_DEVICE_SET_DEVICENAME, json); }
    public void getSmartProgress(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_SMARTPROGRESS, json); }
    /**
     * The method name and the code name differ. Match replies by MSG_DEVICE_GET_FOLDERNAME, not by
     * the method name.
     */
    public void getHc100StoragePath(String json) { calvaNix.SendMessage(MSG_DEVICE_GET_FOLDERNAME, json); }

    // 视频缓存代理
    public void downloadVideo(String json) { calvaNix.SendMessage(MSG_PROXY_DOWNLOADVIDEO, json); }
    /**
     * Each proxy call maps to exactly one MSG_PROXY_* code. Adding a call here means adding a
     * method with its code, since there is no shared dispatch table.
     */
    public void updateUrl(String json) { calvaNix.SendMessage(MSG_PROXY_UPDATEURL, json); }
    public void updateVideoInfo(String json) { calvaNix.SendMessage(MSG_PROXY_UPDATEVIDEOINFO, json); }
    public void stopVideoDownload(String json) { calvaNix.SendMessage(MSG_PROXY_STOPDOWNLOAD, json); }
    public void setAllStorePath(String json) { calvaNix.SendMessage(MSG_PROXY_SETALLSTOREPATH, json); }
    public void changeVideoStorePath(String json) { calvaNix.SendMessage(MSG_PROXY_CHANGEVIDEOSTOREPATH, json); }
    public void deleteFile(String json) { calvaNix.SendMessage(MSG_PROXY_DELETEFILE, json); }
    public void clearExpiredData(String json) { calvaNix.SendMessage(MSG_PROXY_CLEAREXPIREDDATA, json); }
    public void reportAllDownloadInfo(String json) { calvaNix.SendMessage(MSG_PROXY_REPORTALLDOWNLOADINFO, json); }
    public void queryVideoInfo(String json) { calvaNix.SendMessage(MSG_PROXY_QUERYVIDEOINFO, json); }
    public void queryVideoExpiration(String json) { calvaNix.SendMessage(MSG_PROXY_QUERYVIDEOEXPIRATION, json); }
    public void getTotalSpace(String json) { calvaNix.SendMessage(MSG_PROXY_GETTOTALSPACE, json); }
    public void getFreeSpace(String json) { calvaNix.SendMessage(MSG_PROXY_GETFREESPACE, json); }
    public void getAvailableSpace(String json) { calvaNix.SendMessage(MSG_PROXY_GETAVAILABLESPACE, json); }
    /**
     * queryProxyState asks the box for the proxy state. This class keeps no record of it, so the
     * stop, uninit and restart calls below are sent whatever state the proxy is in.
     */
    public void queryProxyState(String json) { calvaNix.SendMessage(MSG_PROXY_QUERYPROXYSTATE, json); }
    public void setLogLevel(String json) { calvaNix.SendMessage(MSG_PROXY_SETLOGLEVEL, json); }
    public void setSpaceThreashold(String json) { calvaNix.SendMessage(MSG_PROXY_SETSPACETHREASHOLD, json); }
    /**
     * Stop, uninit and restart are three separate messages, and their order is decided by callers
     * and the box, not by this class.
     */
    public void stopHttpProxyServer(String json) { calvaNix.SendMessage(MSG_PROXY_STOPHTTPPROXYSERVER, json); }
    public void uninitProxyServer(String json) { calvaNix.SendMessage(MSG_PROXY_UNINITPROXYSERVER, json); }
    public void restartHttpServer(String json) { calvaNix.SendMessage(MSG_PROXY_RESTARTPROXYSERVER, json); }
    public void updateKey(String json) { calvaNix.SendMessage(MSG_PROXY_UPDATEKEY, json); }
    /**
     * initDrm and updateKey are plain sends like the rest; nothing here requires one before the
     * other.
     */
    public void initDrm(String json) { calvaNix.SendMessage(MSG_PROXY_INITDRM, json); }
    /**
     * The last sender follows the same pattern: the code is fixed, the json is passed through, and
     * the reply comes only through the callback.
     */
    public void setCurNetStatus(String json) { calvaNix.SendMessage(MSG_PROXY_SETCURNETSTATUS, json); }
}

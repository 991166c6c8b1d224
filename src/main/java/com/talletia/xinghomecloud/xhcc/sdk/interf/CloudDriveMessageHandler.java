package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderSelection;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaNum;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFolderDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumIgnoreFaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumClassFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Bundle;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileDetail;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileRecord;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterTag;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.GroupItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ListEntry;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.NameValue;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ShareInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SortItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.StorageInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferDownload;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferUpload;
import com.talletia.xinghomecloud.xhcc.sdk.entity.UserProfile;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.ModifyPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.RegisterCodeActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.ResetPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceRenameActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFromActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPhotoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPlaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumStarActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumVideoDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVedioDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoSeriesEditActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumFolderFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.ui.setting.BaiduCountActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.BaiduCountSmsActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.BaiduRecordActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.CloudBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.ContactsBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.DownloadSpeedLimitActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.HESTBBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.MyHC100Activity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OntimeBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.OperationActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.STBBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.TargetLocationActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneImageActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.AlbumAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.LockedStringCache;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses cloud-drive JSON replies into Android Messages and hands them to screens by name through
 * AppUtils.dispatchMessage. Each handler starts the message with one what value and switches to a
 * different one only when the reply is "0" and parsing completes.
 */
public class CloudDriveMessageHandler implements ResponseListener2
{
    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();
    /**
     * The database proxy is taken from MyApplication when the handler is constructed, so the
     * application instance must exist by then.
     */
    private CloudCacheDatabase databaseProxy = MyApplication.getInstance().getDatabaseProxy();
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  
    /**
     * 发送广播通知媒体扫描器扫描文件
     */
    private static void notifyMediaScanner(String filePath)
    {
        LogEx.d(TAG, "filescan:" + filePath);
        Uri uri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        // Sent through the application context, so no Activity has to be running.
        MyApplication app = MyApplication.getInstance();
        app.sendBroadcast(intent);
    }
    
    @Override
    public final void dealErrorCode(JSONObject result)
    {
        // Every exception is swallowed, so this method never throws to the caller.
        try
        {
            // Logs only a non-empty errorcode. If errordesc is missing, getString throws and the
            // catch below drops it, so nothing is logged.
            if (result.has("errorcode") && !TextUtils.isEmpty(result.getString("errorcode")))
            {
                LogEx.p(TAG, result.getString("errordesc"), result.getString("errorcode"));
            }
        }
        catch (Exception e)
        {
        }
    }
    
    
    /**
     * 获取云盘媒体文件数量处理
     * 
     * @param result
     */
    @Override
    public final void dealGetMediaFileNums(JSONObject result)
    {
        LogEx.d(TAG,"dealGetMediaFileNums");
        Message message = Message.obtain();
        // 47 is sent when returncode is absent, not "0", or unreadable. 46 is set only after a "0"
        // reply has been read. The message goes to MainActivity in every case.
        message.what = 47;
        try
        {
            if (result.has("returncode"))
            {
                String ret = result.getString("returncode");
                if (ret.equals("0"))
                {
                    // Counts are stored as the server's strings without parsing. A missing key
                    // leaves that field as MediaNum initialises it.
                    MediaNum mediaNum = new MediaNum();
                    // 视频数目
                    if (result.has("videonum"))
                    {
                        mediaNum.videoNum = result.getString("videonum");
                    }
                    // 图片数目
                    if (result.has("picnum"))
                    {
                        mediaNum.picNum = result.getString("picnum");
                    }
                    
                    // 音乐文件数目
                    if (result.has("musicnum"))
                    {
                        mediaNum.musicNum = result.getString("musicnum");
                    }
                    LogEx.d(TAG,"media file size = " + mediaNum.toString());
                    message.what = 46;
                    message.obj = mediaNum;
                }
                else if (ret.equals("-1000"))
                {
                    // Only -1000 and -1001 are passed back in arg1. Other non-zero codes leave
                    // arg1 at 0.
                    message.arg1 = -1000;
                }
                else if (ret.equals("-1001"))
                {
                    message.arg1 = -1001;
                }
                
                // Logged for every reply that has a returncode, success included.
                LogEx.p(TAG, "get media file num", "P_31000");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(message, MainActivity.class.getSimpleName());
    }
    
    
    
    /**
     * 解析搜索结果
     * 
     * @param result
     */
    @Override
    public final void dealSearchPhotoResult(JSONObject result)
    {
        String id = "";
        LogEx.w(TAG,"dealSearchPhotoResult");
        Message msg = Message.obtain();
        // 32 remains when returncode is missing, when a reply other than "0" or "10" arrives, or
        // when parsing throws. 31 is set only after the loop finishes, and 74 only for "10".
        msg.what = 32;
        try
        {
            if (result.has("seq") && !TextUtils.isEmpty(result.getString("seq")))
            {
                id = result.getString("seq");
            }
            
            if (result.has("returncode"))
            {
                String ret = result.getString("returncode");
                if (ret.equals("0"))
                {
                    // 记录总数
                    if (result.has("totalcount"))
                    {
                        msg.arg1 = Integer.parseInt(result.getString("totalcount"));
                        LogEx.d(TAG,"total Count = " + msg.arg1);
                    }
                    
                    // "-1" stays on every record when the reply carries no version or diskuuid.
                    String version = "-1";
                    String diskUuid = "-1";
                    if (result.has("version"))
                    {
                        version = result.getString("version");
                    }
                    
                    if (result.has("diskuuid"))
                    {
                        diskUuid = result.getString("diskuuid");
                    }
                    
                    // 本次返回记录数
                    List<Photo> list = new ArrayList<Photo>();
                    if (result.has("currecord"))
                    {
                        int count = Integer.parseInt(result.getString("currecord"));
                        LogEx.d(TAG,"current Count = " + count);
                        msg.arg2 = count;
                        
                        // 设置每个文件对象
                        StringBuilder builder = new StringBuilder();
                        // Every per-record field is a parallel JSON array read at index i, so each
                        // array present needs at least currecord entries. A shorter one makes
                        // getString(i) throw JSONException. That abandons the whole list and
                        // leaves what at 32 with no obj.
                        for (int i = 0; i < count; i++)
                        {
                            Photo record = new Photo();
                            if (result.has("fileid"))
                            {
                                String fileId = result.optJSONArray("fileid").getString(i);
                                if (!TextUtils.isEmpty(fileId))
                                {
                                    record.setPhotoId(fileId);
                                }
                            }
                            
                            if (result.has("pathname"))
                            {
                                String pathName = result.optJSONArray("pathname").getString(i);
                                if (!TextUtils.isEmpty(pathName))
                                {
                                    record.setPhotoPath(pathName);
                                }
                            }
                            
                            if (result.has("filesize"))
                            {
                                String fileSize = result.optJSONArray("filesize").getString(i);
                                if (!TextUtils.isEmpty(fileSize))
                                {
                                    // The size is kept twice from the same string: once as a
                                    // formatted display value and once as the raw number.
                                    record.setFileSize(FileUtils.formatSize(Long.parseLong(fileSize)));
                                    record.setOriginalFileSize(Long.parseLong(fileSize));
                                }
                            }
                            
                            if (result.has("filename"))
                            {
                                String fileName = result.optJSONArray("filename").getString(i);
                                if (!TextUtils.isEmpty(fileName))
                                {
                                    record.photoName = fileName;
                                }
                            }
                            
                            if (result.has("filetype"))
                            {
                                String fileType = result.optJSONArray("filetype").getString(i);
                                if (!TextUtils.isEmpty(fileType))
                                {
                                    record.setFileType(fileType);
                                    // The type is lower-cased with the default locale before the
                                    // video check, so mixed-case types are compared in lower case.
                                    if (FileTypeUtil.isVideo(fileType.toLowerCase(Locale.getDefault())))
                                    {
                                        record.setIsVideo(true);
                                    }
                                }
                            }
                            
                            if (result.has("thumbnail"))
                            {
                                String thumbnail = result.optJSONArray("thumbnail").getString(i);
                                if (!TextUtils.isEmpty(thumbnail))
                                {
                                    record.setThumbNailName(thumbnail);
                                }
                            }
                            
                            if (result.has("thumbnailid"))
                            {
                                String thumNailId = result.optJSONArray("thumbnailid").getString(i);
                                if (!TextUtils.isEmpty(thumNailId))
                                {
                                    record.setThumbNailId(thumNailId);
                                }
                            }
                            
                            if (result.has("thumbnailpath"))
                            {
                                String thumPath = result.optJSONArray("thumbnailpath").getString(i);
                                if (!TextUtils.isEmpty(thumPath))
                                {
                                    record.setThumbNailPath(thumPath);
                                }
                            }
                            
                            if (result.has("photodatetime"))
                            {
                                String photoTime = result.optJSONArray("photodatetime").getString(i);
                                if (!TextUtils.isEmpty(photoTime))
                                {
                                    record.setPhotoDateTime(photoTime);
                                }
                            }
                            
                            if (result.has("clientuploadtime"))
                            {
                                String uploadTime = result.optJSONArray("clientuploadtime").getString(i);
                                if (!TextUtils.isEmpty(uploadTime))
                                {
                                    record.setPhotoUploadTime(uploadTime);
                                }
                            }
                            
                            if (result.has("modifytime"))
                            {
                                String modifyTime = result.optJSONArray("modifytime").getString(i);
                                if (!TextUtils.isEmpty(modifyTime))
                                {
                                    record.photoModifyTime = modifyTime;
                                }
                            }
                            
                            if (result.has("urlwgetpath"))
                            {
                                JSONArray urlWgetPathArray = result.optJSONArray("urlwgetpath");
                                // optJSONArray yields null when urlwgetpath is not an array, so
                                // this field alone is skipped instead of failing when its value is
                                // not an array.
                                if (urlWgetPathArray != null)
                                {
                                    String urlWgetPath = urlWgetPathArray.getString(i);
                                    if(!TextUtils.isEmpty(urlWgetPath))
                                    {
                                    	record.setUrlWgetPath(urlWgetPath);
                                    }
                                }
                            }
                            
                            // Star is true only for exactly "1". Any other value, including an
                            // empty string, gives false, and when the key is absent setStar is not
                            // called at all.
                            if (result.has("star"))
                            {
                                String star = result.optJSONArray("star").getString(i);
                                if (!TextUtils.isEmpty(star))
                                {
                                    if (star.equals("1"))
                                    {
                                        record.setIsStar(true);
                                    }
                                    // 0 为非星标
                                    else
                                    {
                                        record.setIsStar(false);
                                    }
                                }
                                else
                                {
                                    record.setIsStar(false);
                                }
                            }
                            
                            if (result.has("bigthumbnail"))
                            {
                                String bigThumNail = result.optJSONArray("bigthumbnail").getString(i);
                                if (!TextUtils.isEmpty(bigThumNail))
                                {
                                    record.setBigThumbnail(bigThumNail);
                                }
                            }
                            
                            if (result.has("bigthumbnailid"))
                            {
                                String bigThumNailId = result.optJSONArray("bigthumbnailid").getString(i);
                                if (!TextUtils.isEmpty(bigThumNailId))
                                {
                                    record.setBigThumbnailId(bigThumNailId);
                                }
                            }
                            
                            if (result.has("videotimelength"))
                            {
                                String videoTimeLength = result.optJSONArray("videotimelength").getString(i);
                                if (!TextUtils.isEmpty(videoTimeLength))
                                {
                                    record.setVideoDuration(videoTimeLength);
                                }
                            }
                            
                            
                            record.setVersion(version);
                            record.setUuid(diskUuid);
                            
                            // 保存图片路径
                            record.photoUrl = builder.append(record.getPhotoPath()).append(File.separator).append(record.photoName).toString();
                            // The builder is shared by all three paths and by every record. It
                            // must be emptied after each toString, or the next path would be
                            // appended to the previous one.
                            builder.setLength(0);
                            // 保存缩略图路径
                            record.thumbNailUrl = builder.append(record.getThumbNailPath()).append(File.separator).append(record.getThumbNailName()).toString();
                            builder.setLength(0);
                            // 保存大缩略图路径
                            record.setBigThumbnailUrl(builder.append(record.getThumbNailPath()).append(File.separator).append(record.getBigThumbnail()).toString());
                            builder.setLength(0);
                            
                            list.add(record);
                        }
                    }
                    // 设置列表
                    msg.what = 31;
                    msg.obj = list;
                }
                else if (ret.equals("10"))
                {
                    msg.what = 74;
                }
                else
                {
                    if (ret.equals("-1001"))
                    {
                        msg.arg1 = -1001;
                    }
                    else if (ret.equals("-1000"))
                    {
                        msg.arg1 = -1000;
                    }
                    LogEx.p(TAG, "photo thumbnail search fail", "P_32000");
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
        LogEx.w(TAG,"dealSearchPhotoResult end");
        // The reply is routed by its seq value rather than to a fixed screen. If seq is absent or
        // empty, or nothing remains after stripping, the message is never dispatched.
        String handlerName = AppUtils.stripIdPrefix(id);
        LogEx.w(TAG,"dealSearchPhotoResult handlerTag:" + handlerName);
        if (!TextUtils.isEmpty(handlerName))
        {
            AppUtils.dispatchMessage(msg, new String[] {handlerName});
        }
    }
    
    
    /**
     * 处理通过人脸查询详细内容的结果
     * 
     * @param result
     */
    @Override
    public final void dealSearchDetailResult(JSONObject result)
    {
        Message msg = Message.obtain();
        // 61 is sent when returncode is absent or not "0", or when a JSONException interrupts
        // parsing. 60 is set only once the full list is built. Both outcomes go to the face-detail
        // and folder-detail activities.
        msg.what = 61;

        try
        {
            if (result.has("returncode"))
            {
                String ret = result.getString("returncode");
                if (ret.equals("0"))
                {
                    // 记录总数
                    if (result.has("totalcount"))
                    {
                        msg.arg1 = Integer.parseInt(result.getString("totalcount"));
                        LogEx.d(TAG,"total Count = " + msg.arg1);
                    }
                    
                    String version = "-1";
                    if (result.has("version"))
                    {
                        version = result.getString("version");
                    }
                    // 本次返回记录数
                    List<Photo> list = new ArrayList<Photo>();
                    if (result.has("currecord"))
                    {
                        int count = Integer.parseInt(result.getString("currecord"));
                        LogEx.d(TAG,"current Count = " + count);
                        msg.arg2 = count;
                        
                        // 设置每个文件对象
                        StringBuilder builder = new StringBuilder();
                        // As in the photo search, each field is a parallel array read at index i
                        // and must hold at least currecord entries. A short array throws and
                        // leaves what at 61 without a list.
                        for (int i = 0; i < count; i++)
                        {
                            Photo record = new Photo();
                            if (result.has("fileid"))
                            {
                                String fileId = result.optJSONArray("fileid").getString(i);
                                if (!TextUtils.isEmpty(fileId))
                                {
                                    record.setPhotoId(fileId);
                                }
                            }
                            
                            if (result.has("pathname"))
                            {
                                String pathName = result.optJSONArray("pathname").getString(i);
                                if (!TextUtils.isEmpty(pathName))
                                {
                                    record.setPhotoPath(pathName);
                                }
                            }
                            
                            if (result.has("filesize"))
                            {
                                String fileSize = result.optJSONArray("filesize").getString(i);
                                if (!TextUtils.isEmpty(fileSize))
                                {
                                    record.setFileSize(FileUtils.formatSize(Long.parseLong(fileSize)));
                                    record.setOriginalFileSize(Long.parseLong(fileSize));
                                }
                            }
                            
                            if (result.has("filename"))
                            {
                                String fileName = result.optJSONArray("filename").getString(i);
                                if (!TextUtils.isEmpty(fileName))
                                {
                                    record.photoName = fileName;
                                }
                            }
                            
                            if (result.has("filetype"))
                            {
                                String fileType = result.optJSONArray("filetype").getString(i);
                                if (!TextUtils.isEmpty(fileType))
                                {
                                    record.setFileType(fileType);
                                    if (FileTypeUtil.isVideo(fileType.toLowerCase(Locale.getDefault())))
                                    {
                                        record.setIsVideo(true);
                                    }
                                }
                            }
                            
                            if (result.has("thumbnail"))
                            {
                                String thumbnail = result.optJSONArray("thumbnail").getString(i);
                                if (!TextUtils.isEmpty(thumbnail))
                                {
                                    record.setThumbNailName(thumbnail);
                                }
                            }
                            
                            if (result.has("thumbnailid"))
                            {
                                String thumNailId = result.optJSONArray("thumbnailid").getString(i);
                                if (!TextUtils.isEmpty(thumNailId))
                                {
                                    record.setThumbNailId(thumNailId);
                                }
                            }
                            
                            if (result.has("thumbnailpath"))
                            {
                                String thumPath = result.optJSONArray("thumbnailpath").getString(i);
                                if (!TextUtils.isEmpty(thumPath))
                                {
                                    record.setThumbNailPath(thumPath);
                                }
                            }
                            
                            if (result.has("photodatetime"))
                            {
                                String photoTime = result.optJSONArray("photodatetime").getString(i);
                                if (!TextUtils.isEmpty(photoTime))
                                {
                                    record.setPhotoDateTime(photoTime);
                                }
                            }
                            
                            if (result.has("clientuploadtime"))
                            {
                                String uploadTime = result.optJSONArray("clientuploadtime").getString(i);
                                if (!TextUtils.isEmpty(uploadTime))
                                {
                                    record.setPhotoUploadTime(uploadTime);
                                }
                            }
                            
                            if (result.has("modifytime"))
                            {
                                String modifyTime = result.optJSONArray("modifytime").getString(i);
                                if (!TextUtils.isEmpty(modifyTime))
                                {
                                    record.photoModifyTime = modifyTime;
                                }
                            }

                            if (result.has("videotimelength"))
                            {
                                String videoTimeLength = result.optJSONArray("videotimelength").getString(i);
                                if (!TextUtils.isEmpty(videoTimeLength))
                                {
                                    record.setVideoDuration(videoTimeLength);
                                }
                            }
                            
                            if (result.has("urlwgetpath"))
                            {
                                JSONArray urlWgetPathArray = result.optJSONArray("urlwgetpath");
                                if (urlWgetPathArray != null)
                                {
                                    String urlWgetPath = urlWgetPathArray.getString(i);
                                    if(!TextUtils.isEmpty(urlWgetPath))
                                    {
                                    	record.setUrlWgetPath(urlWgetPath);
                                    }
                                }
                            }
                            
                            if (result.has("star"))
                            {
                                String star = result.optJSONArray("star").getString(i);
                                if (!TextUtils.isEmpty(star))
                                {
                                    if (star.equals("1"))
                                    {
                                        record.setIsStar(true);
                                    }
                                    // 0 为非星标
                                    else
                                    {
                                        record.setIsStar(false);
                                    }
                                }
                                else
                                {
                                    record.setIsStar(false);
                                }
                            }
                            
                            if (result.has("bigthumbnail"))
                            {
                                String bigThumNail = result.optJSONArray("bigthumbnail").getString(i);
                                if (!TextUtils.isEmpty(bigThumNail))
                                {
                                    record.setBigThumbnail(bigThumNail);
                                }
                            }
                            
                            if (result.has("bigthumbnailid"))
                            {
                                String bigThumNailId = result.optJSONArray("bigthumbnailid").getString(i);
                                if (!TextUtils.isEmpty(bigThumNailId))
                                {
                                    record.setBigThumbnailId(bigThumNailId);
                                }
                            }
                            
                            // Records from this reply get only a version, defaulting to "-1". No
                            // disk UUID is read or set here.
                            record.setVersion(version);
                            
                            // 保存图片路径
                            record.photoUrl = builder.append(record.getPhotoPath()).append(File.separator).append(record.photoName).toString();
                            // The builder is reused for all three paths of every record, so it is
                            // emptied after each one.
                            builder.setLength(0);
                            // 保存缩略图路径
                            record.thumbNailUrl = builder.append(record.getThumbNailPath()).append(File.separator).append(record.getThumbNailName()).toString();
                            builder.setLength(0);
                            // 保存大缩略图路径
                            record.setBigThumbnailUrl(builder.append(record.getThumbNailPath()).append(File.separator).append(record.getBigThumbnail()).toString());
                            builder.setLength(0);
                            list.add(record);
                        }
                    }
                    // 设置列表
                    msg.what = 60;
                    msg.obj = list;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumFaceDetailActivity.class.getSimpleName()   
                , LocalAlbumFolderDetailActivity.class.getSimpleName());
    }
    
    
    /**
     * 查询图册首页数据
     * 
     * @param result
     */
    @Override
    public final void dealGetAlbumClassResult(JSONObject result)
    {
        Message msg = Message.obtain();
        // 57 is sent unless returncode is "0" and all five entries parse without a JSONException.
        // In that case 56 is sent with the list.
        msg.what = 57;
        try
        {
            if (result.has("returncode"))
            {
                String ret = result.getString("returncode");
                if (ret.equals("0"))
                {
                    List<FolderSelection> dirs = new ArrayList<FolderSelection>();
                    // 人脸
                    FolderSelection faceDir = new FolderSelection();
                    // The five entries are always added in the order face, place, star, physical
                    // album, photo folders. setFileCount receives their fixed index 1 to 5, while
                    // setFolderName receives the server's count string.
                    faceDir.setFileCount(1);
                    if (result.has("facenum") && !TextUtils.isEmpty(result.getString("facenum")))
                    {
                        faceDir.setFolderName(result.getString("facenum"));
                    }
                    
                    // 人脸缩略图列表
                    if (result.has("facetnurllist"))
                    {
                        // Blank URLs are dropped here and blank ids below, each list filtered on
                        // its own. Positions in the two lists line up only when neither array
                        // contains blanks.
                        JSONArray thumbUrlArray = result.optJSONArray("facetnurllist");
                        ArrayList<String> thumbNailPaths = new ArrayList<String>();
                        for (int index = 0; index < thumbUrlArray.length(); index++)
                        {
                            String thumbPath = thumbUrlArray.getString(index);
                            if (!TextUtils.isEmpty(thumbPath))
                            {
                                thumbNailPaths.add(thumbPath);
                            }
                            
                        }
                        faceDir.setSelectedNames(thumbNailPaths);
                    }
                    
                    if (result.has("facetnidlist"))
                    {
                        JSONArray thumbIdArray = result.optJSONArray("facetnidlist");
                        ArrayList<String> thumbNailIds = new ArrayList<String>();
                        for (int index = 0; index < thumbIdArray.length(); index++)
                        {
                            String thumbId = thumbIdArray.getString(index);
                            if (!TextUtils.isEmpty(thumbId))
                            {
                                thumbNailIds.add(thumbId);
                            }
                        }
                        faceDir.setSelectedIds(thumbNailIds);
                    }
                    
                    dirs.add(faceDir);

                    // 地点
                    FolderSelection placeDir = new FolderSelection();
                    placeDir.setFileCount(2);
                    // Each field is set only when present and non-empty, otherwise FolderSelection
                    // keeps its own default.
                    if (result.has("placenum") && !TextUtils.isEmpty(result.getString("placenum")))
                    {
                        placeDir.setFolderName(result.getString("placenum"));
                    }
                    
                    if (result.has("placetnurl") && !TextUtils.isEmpty(result.getString("placetnurl")))
                    {
                        placeDir.setFolderPath(result.getString("placetnurl"));
                    }
                    
                    if (result.has("placetnid") && !TextUtils.isEmpty(result.getString("placetnid")))
                    {
                        placeDir.setFolderId(result.getString("placetnid"));
                    }
                    dirs.add(placeDir);

                    // 星标
                    FolderSelection starPhotoDir = new FolderSelection();
                    starPhotoDir.setFileCount(3);
                    if (result.has("starnum") && !TextUtils.isEmpty(result.getString("starnum")))
                    {
                        starPhotoDir.setFolderName(result.getString("starnum"));
                    }
                    
                    if (result.has("startnurl") && !TextUtils.isEmpty(result.getString("startnurl")))
                    {
                        starPhotoDir.setFolderPath(result.getString("startnurl"));
                    }
                    
                    if (result.has("startnuid") && !TextUtils.isEmpty(result.getString("startnuid")))
                    {
                        starPhotoDir.setFolderId(result.getString("startnuid"));
                    }
                    dirs.add(starPhotoDir);

                    // 系统相册
                    FolderSelection physicalAlbum = new FolderSelection();
                    physicalAlbum.setFileCount(4);
                    if (result.has("physicalnum") && !TextUtils.isEmpty(result.getString("physicalnum")))
                    {
                        physicalAlbum.setFolderName(result.getString("physicalnum"));
                    }
                    
                    if (result.has("physicaltnurl") && !TextUtils.isEmpty(result.getString("physicaltnurl")))
                    {
                        physicalAlbum.setFolderPath(result.getString("physicaltnurl"));
                    }
                    
                    if (result.has("physicaltnid") && !TextUtils.isEmpty(result.getString("physicaltnid")))
                    {
                        physicalAlbum.setFolderId(result.getString("physicaltnid"));
                    }
                    dirs.add(physicalAlbum);
                    
                    // 照片目录
                    FolderSelection photoDirs = new FolderSelection();
                    photoDirs.setFileCount(5);
                    if (result.has("photofoldernum") && !TextUtils.isEmpty(result.getString("photofoldernum")))
                    {
                        photoDirs.setFolderName(result.getString("photofoldernum"));
                    }
                    
                    if (result.has("photofoldertnurl") && !TextUtils.isEmpty(result.getString("photofoldertnurl")))
                    {
                        photoDirs.setFolderPath(result.getString("photofoldertnurl"));
                    }
                    
                    if (result.has("photofoldertnid") && !TextUtils.isEmpty(result.getString("photofoldertnid")))
                    {
                        photoDirs.setFolderId(result.getString("photofoldertnid"));
                    }
                    dirs.add(photoDirs);
                   
                    // 设置列表
                    msg.what = 56;
                    msg.obj = dirs;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumClassFragment.class.getSimpleName(), "HttpServerImpl");
    }
    
    
    /**
     * 解析多媒体人脸搜索结果
     * 
     * @param result
     */
    @Override
    public final void dealSearchFacePhoto(JSONObject result)
    {
        String id = "";
        Message msg = Message.obtain();
        // 59 is sent for a missing or non-zero returncode, for a "0" reply without currecord, or
        // after a JSONException. 58 is set only after the face list is built.
        msg.what = 59;
        try
        {
            if (result.has("seq") && !TextUtils.isEmpty(result.getString("seq")))
            {
                id = result.getString("seq");
            }

            if (result.has("returncode"))
            {
                String ret = result.getString("returncode");
                if (ret.equals("0"))
                {
                    // 通知忽略人脸显示标志
                    if (result.has("igoreflag"))
                    {
                        // The same Message object is dispatched here with what 76 and arg1 taken
                        // from igoreflag. It is then changed below and dispatched again to the seq
                        // handler, so both receivers see one object.
                        msg.what = 76;
                        msg.arg1 = Integer.parseInt(result.getString("igoreflag"));
                        AppUtils.dispatchMessage(msg, LocalAlbumFaceActivity.class.getSimpleName()  
                                , LocalAlbumIgnoreFaceActivity.class.getSimpleName());
                    }
                    
                    // Resets what because the shared message still holds 76 from the ignore-flag
                    // dispatch above. arg1 keeps the igoreflag value unless querytype overwrites
                    // it below.
                    msg.what = 59;
                    
                    // 本次返回记录数
                    if (result.has("currecord"))
                    {
                        int count = Integer.parseInt(result.getString("currecord"));
                        LogEx.d(TAG,"current Count = " + count);
                        msg.arg2 = count;
                        List<Face> list = new ArrayList<Face>();
                        // 查询类型
                        if (result.has("querytype"))
                        {
                            // querytype replaces arg1 when present; otherwise arg1 still holds the
                            // igoreflag value, or 0.
                            msg.arg1 = Integer.parseInt(result.getString("querytype"));
                        }
                        
                        // 设置每个文件对象
                        for (int i = 0; i < count; i++)
                        {
                            Face record = new Face();
                            if (result.has("faceattrcodeid"))
                            {
                                String faceAttrCodeID = result.optJSONArray("faceattrcodeid").getString(i);
                                if (!TextUtils.isEmpty(faceAttrCodeID))
                                {
                                    record.setFaceAttrCodeId(faceAttrCodeID);
                                }
                            }
                            
                            if (result.has("faceimageid"))
                            {
                                String faceImageID = result.optJSONArray("faceimageid").getString(i);
                                if (!TextUtils.isEmpty(faceImageID))
                                {
                                    record.setFaceImageId(faceImageID);
                                }
                            }
                            
                            if (result.has("facename"))
                            {
                                String name = result.optJSONArray("facename").getString(i);
                                if (!TextUtils.isEmpty(name))
                                {
                                    record.setFaceName(name);
                                }
                            }
                           
                            if (result.has("faceofpiccnt"))
                            {
                                String faceofpiccnt = result.optJSONArray("faceofpiccnt").getString(i);
                                if (!TextUtils.isEmpty(faceofpiccnt))
                                {
                                    record.setFaceOfPicCount(faceofpiccnt);
                                }
                            }
                            
                            // 单个人脸缩略图
                            if (result.has("faceimagelist"))
                            {
                                String faceimagelist = result.optJSONArray("faceimagelist").getString(i);
                                if (!TextUtils.isEmpty(faceimagelist))
                                {
                                    record.setFaceImageList(faceimagelist);
                                }
                            }
                            
                            list.add(record);
                        }
                        // 设置列表
                        msg.what = 58;
                        msg.obj = list;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Routed by seq like the photo search. Without a non-empty seq this second dispatch does
        // not happen, though the ignore-flag dispatch above may already have gone out.
        String handlerName = AppUtils.stripIdPrefix(id);
        LogEx.w(TAG,"dealSearchFacePhoto handlerTag:" + handlerName);
        if (!TextUtils.isEmpty(handlerName))
        {
            AppUtils.dispatchMessage(msg, new String []{handlerName});
        }
    }



    /**
     * Sends 66 on failure and 67 on success to the face, class and ignored-face screens.
     */
    @Override
    public final void onNoticeS(JSONObject json) {
        Message msg = Message.obtain();

        msg.what = 66;
        try {
            if (json.has("returncode") && json.getString("returncode").equals("0")) {
                msg.what = 67;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AppUtils.dispatchMessage(msg, LocalAlbumFaceActivity.class.getSimpleName(), LocalAlbumClassFragment.class.getSimpleName(),
                LocalAlbumIgnoreFaceActivity.class.getSimpleName(), "HttpServerImpl");
    }

    /**
     * Sends 68 on failure and 69 on success to the same three screens as onNoticeS.
     */
    @Override
    public final void onNoticeT(JSONObject json) {
        Message msg = Message.obtain();

        msg.what = 68;
        try {
            if (json.has("returncode") && json.getString("returncode").equals("0")) {
                msg.what = 69;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, LocalAlbumFaceActivity.class.getSimpleName(), LocalAlbumClassFragment.class.getSimpleName(),
                LocalAlbumIgnoreFaceActivity.class.getSimpleName(), "HttpServerImpl");
    }

    /**
     * Sends 77 on failure and 78 on success, only to the ignored-face screen.
     */
    @Override
    public final void onNoticeU(JSONObject json) {
        Message msg = Message.obtain();

        msg.what = 77;
        try {
            if (json.has("returncode") && json.getString("returncode").equals("0")) {
                msg.what = 78;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, LocalAlbumIgnoreFaceActivity.class.getSimpleName());
    }

    /**
     * Sends 602 on failure and 603 on success, only to the face detail screen.
     */
    @Override
    public final void onNoticeV(JSONObject json) {
        Message msg = Message.obtain();

        msg.what = 602;
        try {
            if (json.has("returncode") && json.getString("returncode").equals("0")) {
                msg.what = 603;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, LocalAlbumFaceDetailActivity.class.getSimpleName());
    }

    /**
     * Sends 70 on failure and 71 on success to the rename, face and ignored-face screens.
     */
    @Override
    public final void onNoticeW(JSONObject json) {
        Message msg = Message.obtain();

        msg.what = 70;
        try {
            if (json.has("returncode") && json.getString("returncode").equals("0")) {
                msg.what = 71;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, LocalAlbumFaceRenameActivity.class.getSimpleName(), LocalAlbumFaceActivity.class.getSimpleName(),
                LocalAlbumIgnoreFaceActivity.class.getSimpleName());
    }

    /**
     * Builds the list of photos for the star screen: 48 with a List of Photo on success, 49
     * otherwise.
     */
    @Override
    public final void onReplyB(JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 49;

        try {
            if (json.has("returncode")) {
                String returnCode = json.getString("returncode");
                if (returnCode.equals("0")) {
                    int total = 0;
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    // arg1 carries the total count and arg2 the records in this reply. Both stay 0
                    // when their keys are missing.
                    if (json.has("totalcount")) {
                        String t_count = json.getString("totalcount");
                        total = Integer.parseInt(t_count);
                        msg.arg1 = total;
                        LogEx.d(TAG, "total Count = " + total);
                    }

                    // Version and disk uuid default to "-1" when absent, and every Photo in the
                    // reply gets the same pair.
                    String version = "-1";
                    if (json.has("version")) {
                        version = json.getString("version");
                    }

                    String uuid = "-1";
                    if (json.has("diskuuid")) {
                        uuid = json.getString("diskuuid");
                    }

                    List<Photo> list = new ArrayList<Photo>();
                    if (json.has("currecord")) {
                        String currentCount = json.getString("currecord");
                        int count = Integer.parseInt(currentCount);
                        LogEx.d(TAG, "current Count = " + count);
                        msg.arg2 = count;
                        StringBuilder sb = new StringBuilder();
                        // Each field is a parallel array indexed by the record position
                        for (int i = 0; i < count; i++) {
                            Photo p = new Photo();

                            if (json.has("fileid")) {
                                String fileIdString = json.optJSONArray("fileid").getString(i);
                                if (!TextUtils.isEmpty(fileIdString)) {
                                    p.setPhotoId(fileIdString);
                                }
                            }

                            if (json.has("pathname")) {
                                String pathName = json.optJSONArray("pathname").getString(i);
                                if (!TextUtils.isEmpty(pathName)) {
                                    p.setPhotoPath(pathName);
                                }
                            }

                            if (json.has("filename")) {
                                String thumbName = json.optJSONArray("filename").getString(i);
                                if (!TextUtils.isEmpty(thumbName)) {
                                    p.photoName = thumbName;
                                    // The extension check only ever sets the video flag. A later
                                    // filetype check can also set it, but nothing resets it to
                                    // false.
                                    if ((thumbName.toLowerCase(Locale.getDefault())).endsWith("mp4")
                                            || (thumbName.toLowerCase(Locale.getDefault())).endsWith("3gp")
                                            || (thumbName.toLowerCase(Locale.getDefault())).endsWith("mov")) {
                                        p.setIsVideo(true);
                                    }
                                }
                            }

                            if (json.has("filetype")) {
                                String thumbName = json.optJSONArray("filetype").getString(i);
                                if (!TextUtils.isEmpty(thumbName)) {
                                    p.setFileType(thumbName);
                                    if (FileTypeUtil.isVideo(thumbName.toLowerCase(Locale.getDefault()))) {
                                        p.setIsVideo(true);
                                    }
                                }
                            }

                            if (json.has("filesize")) {
                                String thumbSizeStr = json.optJSONArray("filesize").getString(i);
                                if (!TextUtils.isEmpty(thumbSizeStr)) {
                                    // Size is kept both formatted for display and as the raw byte
                                    // count. A non-numeric size throws NumberFormatException,
                                    // caught below, which fails the whole reply as what 49.
                                    p.setFileSize(FileUtils.formatSize(Long.parseLong(thumbSizeStr)));
                                    p.setOriginalFileSize(Long.parseLong(thumbSizeStr));
                                }
                            }

                            if (json.has("thumbnail")) {
                                String thumbSizeStr = json.optJSONArray("thumbnail").getString(i);
                                if (!TextUtils.isEmpty(thumbSizeStr)) {
                                    p.setThumbNailName(thumbSizeStr);
                                }
                            }


                            if (json.has("thumbnailid")) {
                                String thumbIdStr = json.optJSONArray("thumbnailid").getString(i);
                                if (!TextUtils.isEmpty(thumbIdStr)) {
                                    p.setThumbNailId(thumbIdStr);
                                }
                            }

                            if (json.has("thumbnailpath")) {
                                String thumbNailPath = json.optJSONArray("thumbnailpath").getString(i);
                                if (!TextUtils.isEmpty(thumbNailPath)) {
                                    p.setThumbNailPath(thumbNailPath);
                                }
                            }

                            if (json.has("photodatetime")) {
                                String photoDateTime = json.optJSONArray("photodatetime").getString(i);
                                if (!TextUtils.isEmpty(photoDateTime)) {
                                    p.setPhotoDateTime(photoDateTime);
                                }
                            }

                            if (json.has("clientuploadtime")) {
                                String photoUploadTime = json.optJSONArray("clientuploadtime").getString(i);
                                if (!TextUtils.isEmpty(photoUploadTime)) {
                                    p.setPhotoUploadTime(photoUploadTime);
                                }
                            }

                            if (json.has("urlwgetpath")) {
                                JSONArray urlWgetPathArray = json.optJSONArray("urlwgetpath");
                                // This is the only field that checks for a missing array before
                                // indexing into it.
                                if (urlWgetPathArray != null) {
                                    String urlWgetPath = urlWgetPathArray.getString(i);
                                    if (!TextUtils.isEmpty(urlWgetPath)) {
                                        p.setUrlWgetPath(urlWgetPath);
                                    }
                                }

                            }


                            if (json.has("modifytime")) {
                                String photoModifyTime = json.optJSONArray("modifytime").getString(i);
                                if (!TextUtils.isEmpty(photoModifyTime)) {
                                    p.photoModifyTime = photoModifyTime;
                                }
                            }

                            // Only "1" marks a star. An empty or any other value clears it, and a
                            // missing star array leaves the Photo's own default.
                            if (json.has("star")) {
                                String photoStar = json.optJSONArray("star").getString(i);
                                if (!TextUtils.isEmpty(photoStar)) {
                                    if (photoStar.equals("1")) {
                                        p.setIsStar(true);
                                    } else {
                                        p.setIsStar(false);
                                    }
                                } else {
                                    p.setIsStar(false);
                                }
                            }
                            if (json.has("videotimelength")) {

                                String videoDuration = json.optJSONArray("videotimelength").getString(i);
                                if (!TextUtils.isEmpty(videoDuration)) {
                                    p.setVideoDuration(videoDuration);
                                }
                            }
                            p.setVersion(version);
                            p.setUuid(uuid);
                            // Both URLs are built as directory + separator + name, for example
                            // path "/a/b" and name "c.jpg" give "/a/b/c.jpg". The builder is
                            // cleared after each use so the thumbnail URL does not start with the
                            // photo URL.
                            p.photoUrl = sb.append(p.getPhotoPath()).append(File.separator).append(p.photoName).toString();
                            sb.setLength(0);
                            p.thumbNailUrl = sb.append(p.getThumbNailPath()).append(File.separator).append(p.getThumbNailName()).toString();
                            sb.setLength(0);
                            list.add(p);
                        }
                    }
                    // The success code and the list are set only after every record parsed. Any
                    // exception above leaves what at 49, so receivers never get a partial list
                    // under 48.
                    msg.what = 48;
                    msg.obj = list;
                } else {
                    // Return code 10 returns here, so no message reaches the star screen for it.
                    if (returnCode.equals("10")) {
                        return;
                    } else if (returnCode.equals("-1001")) {
                        // Only -1001 and -1000 are passed through arg1. Any other failure code
                        // leaves arg1 at 0 with what 49.
                        msg.arg1 = -1001;
                    } else if (returnCode.equals("-1000")) {
                        msg.arg1 = -1000;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumStarActivity.class.getSimpleName());
    }

    @Override
    public final void onReplyC(JSONObject json) {
        try {
            if (json.has("msgid")) {
                String msgId = json.getString("msgid");
                // A non-numeric msgid throws NumberFormatException, caught below, so nothing is
                // dispatched for that reply.
                int id = Integer.parseInt(msgId);
                // The message id tells which kind of download has finished
                switch (id) {
                    // Thumbnail results are routed by the seq value rather than to a fixed screen.
                    // Only entries with status 0 and a non-empty path are sent, each as what 35.
                    case 8193: {
                        Message msg = Message.obtain();
                        msg.what = 36;
                        // seq stays "" when absent or empty. The tag derived from it must be
                        // non-empty, or nothing is sent.
                        String seq = "";
                        try {
                            if (json.has("seq") && !TextUtils.isEmpty(json.getString("seq"))) {
                                seq = json.getString("seq");
                            }
                            if (json.has("returncode") && json.getString("returncode").equals("0")
                                    && json.has("currentcount")) {
                                String currentCount = json.getString("currentcount");
                                int count = Integer.parseInt(currentCount);
                                for (int i = 0; i < count; i++) {
                                    if (json.has("filename")) {
                                        String filePath = json.getJSONArray("filename").getString(i);
                                        if (json.has("status") && json.getJSONArray("status").getString(i).equals("0")
                                                && !TextUtils.isEmpty(filePath)) {
                                            msg.what = 35;
                                            msg.obj = filePath;
                                            String handlerTag = AppUtils.stripIdPrefix(seq);
                                            LogEx.w(TAG, "dealDownloadThumbNailResult handlerTag:" + handlerTag);
                                            if (!TextUtils.isEmpty(handlerTag)) {
                                                AppUtils.dispatchMessage(msg, handlerTag);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 8194:
                        dealDownloadPhotoResult(json);
                        break;
                    // These four message ids share one handler.
                    case 8195:
                    case 8196:
                    case 8198:
                    case 8199:
                        dealDownloadOtherResult(json);
                        break;
                    case 8197:
                        dealDownloadCacheResult(json);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles cache download results for the image loader. Success entries are sent as what 50.
     */
    private static void dealDownloadCacheResult(JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 51;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    if (json.has("currentcount")) {
                        String currentCount = json.getString("currentcount");
                        int count = Integer.parseInt(currentCount);
                        for (int i = 0; i < count; i++) {
                            if (json.has("filename")) {
                                String filePath = json.getJSONArray("filename").getString(i);
                                if (json.has("status")) {
                                    String code = json.getJSONArray("status").getString(i);
                                    if (code.equals("0")) {
                                        if (!TextUtils.isEmpty(filePath)) {
                                            msg.what = 50;
                                            msg.obj = filePath;
                                            // The same Message is reused for every entry in the
                                            // loop, so what and obj keep the values from the last
                                            // change when a later entry is dispatched.
                                            AppUtils.dispatchMessage(msg, HcImageLoader.class.getSimpleName());
                                        }
                                    } else if (!TextUtils.isEmpty(filePath) && code.equals("4")) {
                                        msg.obj = filePath;
                                        AppUtils.dispatchMessage(msg, HcImageLoader.class.getSimpleName());
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // On failure, filename is read as a single string, not an array. If it is
                    // missing, getString throws and nothing is dispatched.
                    String filePath = json.getString("filename");
                    LogEx.d(TAG, "original cache path = " + filePath);
                    msg.obj = filePath;
                    AppUtils.dispatchMessage(msg, HcImageLoader.class.getSimpleName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles full photo download results. Status 0 goes to the photo fragment and the image
     * loader as what 37; status 4 goes only to the loader.
     */
    private static void dealDownloadPhotoResult(JSONObject json) {
        LogEx.w(TAG, "dealDownloadPhotoResult");
        Message msg = Message.obtain();
        msg.what = 38;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    if (json.has("currentcount")) {
                        String currentCount = json.getString("currentcount");
                        int count = Integer.parseInt(currentCount);
                        for (int i = 0; i < count; i++) {
                            if (json.has("filename")) {
                                String filePath = json.getJSONArray("filename").getString(i);
                                if (json.has("status")) {
                                    String code = json.getJSONArray("status").getString(i);
                                    if (!TextUtils.isEmpty(filePath) && code.equals("0")) {
                                        msg.what = 37;
                                        msg.obj = filePath;
                                        AppUtils.dispatchMessage(msg, LocalAlbumPhotoFragment.class.getSimpleName(), HcImageLoader.class.getSimpleName());
                                    } else if (!TextUtils.isEmpty(filePath) && code.equals("4")) {
                                        msg.obj = filePath;
                                        AppUtils.dispatchMessage(msg, HcImageLoader.class.getSimpleName());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On failure, filename is a single string here too, sent to the loader with
                    // what 38.
                    String filePath = json.getString("filename");
                    msg.obj = filePath;
                    AppUtils.dispatchMessage(msg, HcImageLoader.class.getSimpleName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete result: 39 on success, 40 otherwise. It is sent to every album screen and fragment
     * listed below.
     */
    @Override
    public final void onReplyD(JSONObject json) {
        LogEx.w(TAG, "dealDeletePhotoResult");
        Message msg = Message.obtain();
        msg.what = 40;
        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    msg.what = 39;
                } else {
                    // On failure, each id in fileidlist becomes a Photo carrying only its file id,
                    // so receivers can match the entries that were not deleted.
                    if (json.has("fileidlist")) {
                        JSONArray array = json.optJSONArray("fileidlist");
                        List<Photo> photoList = new ArrayList<Photo>();
                        Photo p;
                        for (int i = 0; i < array.length(); i++) {
                            p = new Photo();
                            p.setPhotoId(array.getString(i));
                            photoList.add(p);
                        }
                        msg.obj = photoList;
                    }

                    if (json.has("errormsg")) {
                        LogEx.e(TAG, "delete photo err msg = " + json.getString("errormsg"));
                        LogEx.p(TAG, "delete phot error", "P_32001");
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumBrowserActivity.class.getSimpleName(), LocalAlbumPhotoFragment.class.getSimpleName(),
                LocalAlbumVideoFragment.class.getSimpleName(), LocalAlbumFolderDetailActivity.class.getSimpleName(), LocalAlbumStarActivity.class.getSimpleName(),
                LocalAlbumFaceDetailActivity.class.getSimpleName(), LocalAlbumFolderActivity.class.getSimpleName(), LocalAlbumFromActivity.class.getSimpleName(),
                LocalAlbumPlaceActivity.class.getSimpleName(), LocalAlbumClassFragment.class.getSimpleName());
    }

    /**
     * Star toggle result: 41 on success with the file path, 42 otherwise.
     */
    @Override
    public final void onReplyG(JSONObject json) {
        LogEx.d(TAG, "dealOptStarResult");
        Message msg = Message.obtain();
        msg.what = 42;
        try {
            if (json.has("returncode") && json.getString("returncode").equals("0")) {
                if (json.has("seq")) {
                    // seq is the key under which the file path was stored in LockedStringCache. A
                    // non-numeric seq is caught below and leaves what 42.
                    String seqStr = json.getString("seq");
                    int seq = Integer.parseInt(seqStr);
                    String filePath = LockedStringCache.get(seq);
                    msg.what = 41;
                    msg.obj = filePath;
                    // The entry is removed after it is read, so each seq resolves only once.
                    LockedStringCache.remove(seq);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumBrowserActivity.class.getSimpleName());
    }


    /**
     * 方法说明：搜索影片接口
     */
    @Override
    public final void dealSearchFilmResult(JSONObject object) {
        // This turns a film search reply into one Message for the video screens. What starts at
        // 102 and becomes 101, carrying the film list, only when returncode is "0" and every
        // record parses. With no "returncode" key, 102 is sent as it stands.
        LogEx.w(TAG, "dealSearchFilmResult");
        Message msg = Message.obtain();
        msg.what = 102;
        try {
            if (object.has("returncode")) {
                String returnCode = object.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    // Both counts were reset to 0 above, so a successful reply without
                    // "totalcount" or "currecord" reports 0 in arg1 or arg2.
                    if (object.has("totalcount")) {
                        String str = object.getString("totalcount");
                        int totalCount = Integer.parseInt(str);
                        LogEx.d(TAG, "total Count = " + totalCount);
                        msg.arg1 = totalCount;
                    }
                    // Version and disk uuid default to "-1" when absent. They are copied onto
                    // every film in this reply.
                    String version = "-1";
                    if (object.has("version")) {
                        version = object.getString("version");
                    }
                    String uuid = "-1";
                    if (object.has("diskuuid")) {
                        uuid = object.getString("diskuuid");
                    }
                    List<Film> films = new ArrayList<>();
                    if (object.has("currecord")) {
                        // The loop count comes from "currecord", not from the array lengths. Every
                        // per-record array is read by the same index i. If any array holds fewer
                        // than count entries, getString throws JSONException, the whole reply is
                        // dropped, and receivers get what 102 with no list.
                        String currentCount = object.getString("currecord");
                        int count = Integer.parseInt(currentCount);
                        LogEx.d(TAG, "current Count = " + count);
                        msg.arg2 = count;
                        StringBuilder videoUrlBuilder = new StringBuilder();
                        for (int i = 0; i < count; i++) {
                            Film film = new Film();
                            // 填充实体
                            if (object.has("fileid")) {
                                // optJSONArray gives null when the key holds something other than
                                // an array, and the field is then skipped. Empty strings are
                                // skipped too, so the Film keeps its default value for that field.
                                JSONArray jsonArray = object.optJSONArray("fileid");
                                if (jsonArray != null) {
                                    String fileId = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(fileId)) {
                                        film.setFileId(fileId);
                                    }
                                }
                            }
                            if (object.has("pathname")) {
                                JSONArray jsonArray = object.optJSONArray("pathname");
                                if (jsonArray != null) {
                                    String pathName = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(pathName)) {
                                        film.setFilePath(pathName);
                                    }
                                }
                            }
                            if (object.has("filename")) {
                                JSONArray jsonArray = object.optJSONArray("filename");
                                if (jsonArray != null) {
                                    String fileName = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(fileName)) {
                                        film.fileName = fileName;
                                    }
                                }
                            }
                            if (object.has("srcfrom")) {
                                JSONArray jsonArray = object.optJSONArray("srcfrom");
                                if (jsonArray != null) {
                                    String srcFrom = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(srcFrom)) {
                                        film.setSrcFrom(srcFrom);
                                    }
                                }
                            }
                            if (object.has("videotitle")) {
                                JSONArray jsonArray = object.optJSONArray("videotitle");
                                if (jsonArray != null) {
                                    String videoTitle = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(videoTitle)) {
                                        film.setVideoTitle(videoTitle);
                                    }
                                }
                            }
                            if (object.has("thumbnail")) {
                                JSONArray jsonArray = object.optJSONArray("thumbnail");
                                if (jsonArray != null) {
                                    String thumbNailName = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(thumbNailName)) {
                                        film.setThumbNailName(thumbNailName);
                                    }
                                }
                            }
                            if (object.has("thumbnailid")) {
                                JSONArray jsonArray = object.optJSONArray("thumbnailid");
                                if (jsonArray != null) {
                                    String thumbNailId = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(thumbNailId)) {
                                        film.setThumbNailId(thumbNailId);
                                    }
                                }
                            }
                            if (object.has("thumbnailpath")) {
                                JSONArray jsonArray = object.optJSONArray("thumbnailpath");
                                if (jsonArray != null) {
                                    String thumbNailPath = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(thumbNailPath)) {
                                        film.setThumbNailPath(thumbNailPath);
                                    }
                                }
                            }
                            if (object.has("filetype")) {
                                JSONArray jsonArray = object.optJSONArray("filetype");
                                String fileType = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(fileType)) {
                                    film.setFileType(fileType);
                                }
                            }
                            if (object.has("urlwgetpath")) {
                                JSONArray jsonArray = object.optJSONArray("urlwgetpath");
                                if (jsonArray != null) {
                                    String urlWgetPath = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(urlWgetPath)) {
                                        film.setUrlWgetPath(urlWgetPath);
                                    }
                                }
                            }
                            if (object.has("serialtype")) {
                                JSONArray jsonArray = object.optJSONArray("serialtype");
                                if (jsonArray != null) {
                                    String serialType = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(serialType)) {
                                        film.setSerialType(serialType);
                                    }
                                }
                            }
                            // The mixed-case "serialPath" key and the lower-case "serialpath" key
                            // are both read into the same field. When a reply carries both, the
                            // lower-case value wins because it is applied second.
                            if (object.has("serialPath")) {
                                JSONArray jsonArray = object.optJSONArray("serialPath");
                                if (jsonArray != null) {
                                    String serialPath = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(serialPath)) {
                                        film.setSerialPath(serialPath);
                                    }
                                }
                            }
                            if (object.has("serialpath")) {
                                JSONArray jsonArray = object.optJSONArray("serialpath");
                                if (jsonArray != null) {
                                    String serialPath = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(serialPath)) {
                                        film.setSerialPath(serialPath);
                                    }
                                }
                            }
                            if (object.has("resourceid")) {
                                JSONArray jsonArray = object.optJSONArray("resourceid");
                                if (jsonArray != null) {
                                    String resourceId = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(resourceId)) {
                                        film.setResourceId(resourceId);
                                    }
                                }
                            }
                            if (object.has("serialnum")) {
                                JSONArray jsonArray = object.optJSONArray("serialnum");
                                if (jsonArray != null) {
                                    String serialNum = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(serialNum)) {
                                        film.setSerialNum(serialNum);
                                    }
                                }
                            }
                            if (object.has("serialnow")) {
                                JSONArray jsonArray = object.optJSONArray("serialnow");
                                if (jsonArray != null) {
                                    String serialNow = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(serialNow)) {
                                        film.setSerialNow(serialNow);
                                    }
                                }
                            }
                            if (object.has("serialname")) {
                                JSONArray jsonArray = object.optJSONArray("serialname");
                                if (jsonArray != null) {
                                    String serialName = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(serialName)) {
                                        film.setSerialName(serialName);
                                    }
                                }
                            }
                            if (object.has("serialno")) {
                                JSONArray jsonArray = object.optJSONArray("serialno");
                                if (jsonArray != null) {
                                    String serialNo = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(serialNo)) {
                                        film.setSerialNo(serialNo);
                                    }
                                }
                            }
                            if (object.has("clientuploadtime")) {
                                JSONArray jsonArray = object.optJSONArray("clientuploadtime");
                                if (jsonArray != null) {
                                    String str1 = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(str1)) {
                                        film.setOriginalUploadTime(str1);
                                        film.setClientUploadTime(str1);
                                    }
                                }
                            }
                            // The raw byte count is kept as the original size, and the formatted
                            // text is kept for display. A value that is not a whole number throws
                            // NumberFormatException, which is caught below and drops the whole
                            // reply to what 102.
                            if (object.has("filesize")) {
                                JSONArray jsonArray = object.optJSONArray("filesize");
                                if (jsonArray != null) {
                                    String size = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(size)) {
                                        long length = Long.parseLong(size);
                                        film.setOriginalFileSize(length);
                                        size = FileUtils.formatSize(length);
                                        film.fileSize = size;
                                    }
                                }
                            }
                            film.setVersion(version);
                            film.setUuid(uuid);
                            // The file URL joins folder path and file name with the platform
                            // separator. For example, "/media/film" and "a.mkv" give
                            // "/media/film/a.mkv". Whatever the getters return for a field that
                            // never arrived is joined as well.
                            videoUrlBuilder.append(film.getFilePath()).append(File.separator).append(film.fileName);
                            film.fileUrl = videoUrlBuilder.toString();
                            // The builder is reused for the thumbnail URL, so it must be emptied
                            // first. Otherwise the thumbnail URL would start with the file URL.
                            videoUrlBuilder.setLength(0);
                            videoUrlBuilder.append(film.getThumbNailPath()).append(File.separator).append(film.getThumbNailName());
                            film.thumbNailUrl = videoUrlBuilder.toString();
                            videoUrlBuilder.setLength(0);
                            LogEx.d(TAG, film.toString());
                            // 添加到films
                            films.add(film);
                        }
                    }
                    // What switches to 101 only after every record has parsed. Any exception
                    // thrown before this point leaves what at 102 with obj unset, so receivers
                    // never see a partial list.
                    msg.what = 101;
                    msg.obj = films;
                } else if (returnCode.equals("10")) {
                    msg.what = 105;
                } else {
                    // Only these two codes are passed on in arg1. Any other non-zero code leaves
                    // arg1 at 0, and what stays at 102.
                    if (returnCode.equals("-1001")) {
                        msg.arg1 = -1001;
                    } else if (returnCode.equals("-1000")) {
                        msg.arg1 = -1000;
                    }
                    LogEx.p(TAG, "film search fail", "P_33000");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The dispatch sits outside the try block. Every call sends exactly one message, whatever
        // the reply held or whichever exception was caught.
        AppUtils.dispatchMessage(msg, LocalVideoActivity.class.getSimpleName(),
                TransferBTDownFragment.class.getSimpleName(),
                LocalVideoSeriesEditActivity.class.getSimpleName());
    }

    /**
     * 方法说明：删除影片接口
     */
    @Override
    public final void dealDeleteFilmResult(JSONObject object) {
        // This sends 103 when returncode is "0" and 104 otherwise, including when returncode is
        // missing.
        LogEx.d(TAG, "dealDeleteFilmResult");
        Message msg = Message.obtain();
        msg.what = 104;
        try {
            if (object.has("returncode")) {
                String returnCode = object.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 103;
                } else {
                    // On failure the ids the reply lists under "fileidlist" come back as Films
                    // with only the file id set. Receivers get them as obj; without that key, obj
                    // stays null.
                    if (object.has("fileidlist")) {
                        JSONArray jsonArray = object.optJSONArray("fileidlist");
                        if (jsonArray != null) {
                            List<Film> films = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Film film = new Film();
                                film.setFileId(jsonArray.getString(i));
                                films.add(film);
                            }
                            msg.obj = films;
                        }
                    }
                    if (object.has("errormsg")) {
                        String errMsg = object.getString("errormsg");
                        LogEx.e(TAG, "delete film err msg = " + errMsg);
                        LogEx.p(TAG, "delet film fail", "P_33001");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalVideoActivity.class.getSimpleName(),
                LocalVideoSeriesEditActivity.class.getSimpleName());
    }

    /**
     * 方法说明：搜索音乐接口
     */
    @Override
    public final void dealSearchMusicResult(JSONObject object) {
        // This mirrors the film search for music. What starts at 152 and becomes 151, with the
        // music list, only for returncode "0" after every record parses. Code "10" gives 155.
        LogEx.d(TAG, "dealSearchMusicResult");
        Message msg = Message.obtain();
        msg.what = 152;
        try {
            if (object.has("returncode")) {
                String returnCode = object.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    if (object.has("totalcount")) {
                        String str = object.getString("totalcount");
                        int totalCount = Integer.parseInt(str);
                        LogEx.d(TAG, "total Count = " + totalCount);
                        msg.arg1 = totalCount;
                    }
                    String version = "-1";
                    if (object.has("version")) {
                        version = object.getString("version");
                    }
                    String uuid = "-1";
                    if (object.has("diskuuid")) {
                        uuid = object.getString("diskuuid");
                    }
                    List<Music> musics = new ArrayList<>();
                    if (object.has("currecord")) {
                        String currentCount = object.getString("currecord");
                        int count = Integer.parseInt(currentCount);
                        LogEx.d(TAG, "current Count = " + count);
                        msg.arg2 = count;
                        StringBuilder musicUrlBuilder = new StringBuilder();
                        for (int i = 0; i < count; i++) {
                            Music music = new Music();
                            if (object.has("fileid")) {
                                JSONArray jsonArray = object.optJSONArray("fileid");
                                String musicId = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicId)) {
                                    music.setMusicId(musicId);
                                }
                            }
                            if (object.has("pathname")) {
                                JSONArray jsonArray = object.optJSONArray("pathname");
                                String musicPath = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicPath)) {
                                    music.setMusicPath(musicPath);
                                }
                            }
                            if (object.has("filename")) {
                                JSONArray jsonArray = object.optJSONArray("filename");
                                String musicName = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicName)) {
                                    music.setMusicName(musicName);
                                }
                            }
                            if (object.has("musicactor")) {
                                JSONArray jsonArray = object.optJSONArray("musicactor");
                                String musicActor = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicActor)) {
                                    music.setMusicActor(musicActor);
                                }
                            }
                            if (object.has("filetype")) {
                                JSONArray jsonArray = object.optJSONArray("filetype");
                                String fileType = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(fileType)) {
                                    music.setFileType(fileType);
                                }
                            }
                            if (object.has("clientuploadtime")) {
                                JSONArray jsonArray = object.optJSONArray("clientuploadtime");
                                String uploadTime = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(uploadTime)) {
                                    music.setOriginalUploadTime(uploadTime);
                                    music.setClientUploadTime(uploadTime);
                                }
                            }
                            if (object.has("musicsnappath")) {
                                JSONArray jsonArray = object.optJSONArray("musicsnappath");
                                String musicSnapPath = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicSnapPath)) {
                                    music.setMusicSnapPath(musicSnapPath);
                                }
                            }
                            if (object.has("musicsnapfile")) {
                                JSONArray jsonArray = object.optJSONArray("musicsnapfile");
                                String musicSnapFile = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicSnapFile)) {
                                    music.setMusicSnapFile(musicSnapFile);
                                }
                            }
                            if (object.has("filesize")) {
                                JSONArray jsonArray = object.optJSONArray("filesize");
                                String musicSize = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicSize)) {
                                    // The size text is parsed twice: once for the formatted
                                    // display size and once for the raw byte count.
                                    music.setMusicSize(FileUtils.formatSize(Long.parseLong(musicSize)));
                                    music.setOriginalSize(Long.parseLong(musicSize));
                                }
                            }
                            if (object.has("timelength")) {
                                JSONArray jsonArray = object.optJSONArray("timelength");
                                String musicDurationStr = jsonArray.getString(i);
                                if (!TextUtils.isEmpty(musicDurationStr)) {
                                    int musicDuration = Integer.parseInt(musicDurationStr);
                                    musicDurationStr = DateUtil.formatDuration(musicDuration);
                                    music.setMusicDuration(musicDurationStr);
                                }
                            }
                            if (object.has("urlwgetpath")) {
                                JSONArray jsonArray = object.optJSONArray("urlwgetpath");
                                String urlWgetPath;
                                if (jsonArray != null) {
                                    urlWgetPath = jsonArray.getString(i);
                                    if (!TextUtils.isEmpty(urlWgetPath)) {
                                        music.setUrlWgetPath(urlWgetPath);
                                    }
                                }
                            }
                            music.setVersion(version);
                            music.setUuid(uuid);
                            musicUrlBuilder.append(music.getMusicPath()).append(File.separator).append(music.getMusicName());
                            music.musicUrl = musicUrlBuilder.toString();
                            musicUrlBuilder.setLength(0);
                            // The thumbnail URL is set only when both the snapshot folder and the
                            // snapshot file name are non-empty. Otherwise it keeps whatever Music
                            // holds by default.
                            if (!TextUtils.isEmpty(music.getMusicSnapFile()) && !TextUtils.isEmpty(music.getMusicSnapPath())) {
                                musicUrlBuilder.append(music.getMusicSnapPath()).append(File.separator).append(music.getMusicSnapFile());
                                music.setThumbNailUrl(musicUrlBuilder.toString());
                                musicUrlBuilder.setLength(0);
                            }
                            musics.add(music);
                        }
                    }
                    msg.what = 151;
                    msg.obj = musics;
                } else if (returnCode.equals("10")) {
                    msg.what = 155;
                } else if (returnCode.equals("-1001")) {
                    msg.arg1 = -1001;
                } else if (returnCode.equals("-1000")) {
                    msg.arg1 = -1000;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalMusicActivity.class.getSimpleName());
    }

    /**
     * 方法说明：删除音乐接口
     */
    @Override
    public final void dealDeleteMusicResult(JSONObject object) {
        // What is 153 when returncode is "0" and 154 otherwise. On failure the listed ids are
        // returned as Music objects with only the music id set.
        LogEx.d(TAG, "dealDeleteMusicResult");
        Message msg = Message.obtain();
        msg.what = 154;
        try {
            if (object.has("returncode")) {
                String returnCode = object.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 153;
                } else {
                    if (object.has("fileidlist")) {
                        JSONArray jsonArray = object.optJSONArray("fileidlist");
                        List<Music> musics = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Music music = new Music();
                            music.setMusicId(jsonArray.getString(i));
                            musics.add(music);
                        }
                        msg.obj = musics;
                    }
                    if (object.has("errormsg")) {
                        String errMsg = object.getString("errormsg");
                        LogEx.e(TAG, "delete music err msg = " + errMsg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalMusicActivity.class.getSimpleName());
    }

    /**
     * This builds per-task download progress from parallel arrays. It sends up to two messages:
     * the running, success and fail totals first, then the task list.
     */
    private static void dealDownloadOtherResult(JSONObject object) {
        LogEx.w(TAG, "dealDownloadOtherResult");
        Message msg = Message.obtain();
        msg.what = 113;
        List<TransferDownload> downloads = new ArrayList<>();
        try {
            if (object.has("returncode")) {
                String returnCode = object.getString("returncode");
                if (object.has("totalrunningcount")) {
                    // The number of tasks comes from "currentcount", while the presence of
                    // "totalrunningcount" decides whether the reply is read at all. Each per-task
                    // array is indexed up to that count.
                    int currentCount = Integer.parseInt(object.getString("currentcount"));
                    String totalFailCount = object.getString("totalfailcount");
                    String totalSuccessCount = object.getString("totalsuccesscount");
                    String totalRunningCount = object.getString("totalrunningcount");
                    msg.what = 127;
                    Bundle bundle = new Bundle();
                    bundle.putString("totalrunningcount", totalRunningCount);
                    bundle.putString("totalsuccesscount", totalSuccessCount);
                    bundle.putString("totalfailcount", totalFailCount);
                    msg.setData(bundle);
                    AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(),
                            TransferDownFragment.class.getSimpleName());

                    // The totals are dispatched before the per-task arrays are parsed, so they
                    // reach the receivers even if parsing the tasks fails later. What is then set
                    // back to 113 for the list that follows.
                    LogEx.w(TAG, "dealUploadResult: 00");
                    msg.what = 113;
                    String fileType = "";
                    if (object.has("filetype")) {
                        fileType = object.getString("filetype");
                    }
                    for (int i = 0; i < currentCount; i++) {
                        TransferDownload transferDownload = new TransferDownload();
                        // The reply's return code is copied into every task as it is; it is not
                        // compared with "0" here.
                        transferDownload.setReturnCode(returnCode);
                        if (object.has("filename")) {
                            // When the reply-level "filetype" is "2", every entry in this reply is
                            // marked as a folder. It then shows the parent folder name of its
                            // path, not the file name.
                            if (!TextUtils.isEmpty(fileType) && fileType.equals("2")) {
                                transferDownload.setFile(false);
                            }
                            JSONArray filenames = object.getJSONArray("filename");
                            if (filenames.toString() != null && !TextUtils.isEmpty(filenames.getString(i))) {
                                transferDownload.setLocalPath(filenames.getString(i));
                                if (transferDownload.isFile()) {
                                    String localPath = transferDownload.getLocalPath();
                                    if (localPath != null && !TextUtils.isEmpty(localPath)) {
                                        transferDownload.setDisplayName(FileUtils.getFileName(localPath));
                                    }
                                } else { //文件夹
                                    if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
                                        String localPath = transferDownload.getLocalPath();
                                        if (localPath != null && !TextUtils.isEmpty(localPath)) {
                                            transferDownload.setDisplayName(FileUtils.getParentFileName(localPath));
                                        }
                                    }
                                }
                            }
                        }

                        if (object.has("rate")) {
                            JSONArray rate = object.getJSONArray("rate");
                            transferDownload.setRate(rate.getString(i));
                        }
                        if (object.has("status")) {
                            JSONArray statuses = object.getJSONArray("status");
                            LogEx.d(TAG, "status:" + statuses.getString(i));
                            transferDownload.setStatusText(statuses.getString(i));
                            if (transferDownload.getStatusCode().equals("5")) {
                                return;
                            } else {
                                // Only the status code read back from the status text decides
                                // this. A status code of "0" passes the local path to
                                // notifyMediaScanner.
                                if (transferDownload.getStatusCode().equals("0")) {
                                    notifyMediaScanner(transferDownload.getLocalPath());
                                }
                            }
                        }
                        if (object.has("taskid")) {
                            JSONArray taskIds = object.getJSONArray("taskid");
                            transferDownload.setTaskId(taskIds.getString(i));
                        }
                        if (object.has("speed")) {
                            JSONArray speeds = object.getJSONArray("speed");
                            String speedText = speeds.getString(i);
                            if (!TextUtils.isEmpty(speedText)){
                                try {
                                    // Speed arrives as text such as "120KB/s". It is lower-cased
                                    // and "kb/s" is stripped, leaving "120", and 120 * 1024 =
                                    // 122880 bytes goes to formatSpeed with "/s" appended. Text
                                    // that is not a whole kB figure, such as "1.5MB/s", fails to
                                    // parse and is kept in its lower-cased form, "1.5mb/s".
                                    speedText = speedText.toLowerCase(Locale.getDefault()).replace("kb/s", "");
                                    speedText = FileUtils.formatSpeed(Integer.parseInt(speedText) * 1024) + "/s";
                                    transferDownload.setSpeedText(speedText);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    transferDownload.setSpeedText(speedText);
                                }
                            }
                        }
                        if (object.has("downloadsize")) {
                            JSONArray downloadSizes = object.getJSONArray("downloadsize");
                            transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(downloadSizes.getString(i))));
                        }
                        if (object.has("totalsize")) {
                            JSONArray totalSizes = object.getJSONArray("totalsize");
                            transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(totalSizes.getString(i))));
                        }
                        downloads.add(transferDownload);
                    }
                    if (downloads.size() >= 0) {
                        // When the reply was parsed, the task list goes out as what 111. Otherwise
                        // what stays at 113.
                        msg.what = 111;
                        msg.obj = downloads;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This final dispatch happens after the try block, so what 113 is still sent when parsing
        // stops on a JSONException.
        AppUtils.dispatchMessage(msg, TransferDownFragment.class.getSimpleName(),
                TransferBaiduBackupFragment.class.getSimpleName(), TransferUpFragment.class.getSimpleName(),
                LocalAlbumBrowserActivity.class.getSimpleName());
    }

    @Override
    public final void dealDownloadQueryResult(JSONObject object) {
        // The query result is handed on with the fixed argument 1.
        handleDownloadQueryResult(object, 1);
    }



	/**
	 * Parses a download task query. Each field in the reply is an array indexed by task, and
	 * currentcount says how many entries to read. The state value is passed to listeners in arg1.
	 * Message 115 is sent if returncode is not "0", currentcount is absent, or parsing fails.
	 */
	private static void handleDownloadQueryResult(JSONObject jsonObject, int state) {
		LogEx.w(TAG, "dealQueryDownloadResult" + jsonObject.toString());
		Message msg = Message.obtain();
		msg.what = 115;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				if (jsonObject.has("currentcount")) {
					List<TransferDownload> infoList = new ArrayList<TransferDownload>();
					// Every field array must hold at least currentcount entries. A shorter array
					// throws JSONException, which drops the whole list.
					int currentCount = Integer.parseInt(jsonObject.getString("currentcount"));
					LogEx.w(TAG, "dealQueryDownloadResult currentcount:" + currentCount);
					String totalFailCount = jsonObject.getString("totalfailcount");
					String totalSuccessCount = jsonObject.getString("totalsuccesscount");
					String totalRunningCount = jsonObject.getString("totalrunningcount");
					// first notify the tab counters, then reuse the message for the task list
					msg.what = 127;
					Bundle bundle = new Bundle();
					bundle.putString("totalrunningcount",totalRunningCount);
					bundle.putString("totalsuccesscount",totalSuccessCount);
					bundle.putString("totalfailcount",totalFailCount);
					msg.setData(bundle);
					AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(),
							TransferDownFragment.class.getSimpleName());
					// This is set before the loop, so a failure while parsing entries still sends
					// 117 with arg1 and the counters bundle attached.
					msg.what = 117;
					msg.arg1 = state;
					for (int i = 0; i < currentCount; i++) {
						TransferDownload bTDownInfo = new TransferDownload();
						if (jsonObject.has("hcid")) {
							String hcid = jsonObject.optJSONArray("hcid").getString(i);
							if (!TextUtils.isEmpty(hcid)) {
								bTDownInfo.setHc100Id(hcid);
							}
						}

						if (jsonObject.has("downloadsize")) {
							String downloadSize = jsonObject.optJSONArray("downloadsize").getString(i);
							if (!TextUtils.isEmpty(downloadSize)) {
								// Sizes arrive as byte counts in text, for example "1048576", and
								// are formatted for display. An empty entry leaves the size unset.
								long size = Long.parseLong(downloadSize);
								String downSize = FileUtils.formatSize(size);
								bTDownInfo.setDownloadSize(downSize);
							}
						}

						if (jsonObject.has("totalsize")) {
							String totalSize = jsonObject.optJSONArray("totalsize").getString(i);
							if (!TextUtils.isEmpty(totalSize)) {
								long size = Long.parseLong(totalSize);
								String formatSize = FileUtils.formatSize(size);
								bTDownInfo.setTotalSize(formatSize);
							}
						}

						if (jsonObject.has("localpath")) {
							String syslocalpath = jsonObject.optJSONArray("localpath").getString(i);
							if (!TextUtils.isEmpty(syslocalpath)) {
								bTDownInfo.setLocalPath(syslocalpath);
							}
						}

						if (jsonObject.has("status")) {
							String status = jsonObject.optJSONArray("status").getString(i);
							if (!TextUtils.isEmpty(status)) {
								bTDownInfo.setStatus(status);
							}
						}

						if (jsonObject.has("rate")) {
							String rate = jsonObject.optJSONArray("rate").getString(i);
							if (!TextUtils.isEmpty(rate)) {
								bTDownInfo.setRate(rate);
							}
						}

						if (jsonObject.has("taskid")) {
							String target = jsonObject.optJSONArray("taskid").getString(i);
							if (!TextUtils.isEmpty(target)) {
								bTDownInfo.setTaskId(target);
							}
						}
						if (jsonObject.has("lastdownloadtime")) {
							String lastdownloadtime = jsonObject.optJSONArray("lastdownloadtime").getString(i);
							if (!TextUtils.isEmpty(lastdownloadtime)) {
								bTDownInfo.setLastDownloadTime(lastdownloadtime);
							}
						}
						// filetype must be read before remotepath, because the display name below
						// depends on it.
						if (jsonObject.has("filetype")) {
							String filetype = jsonObject.getJSONArray("filetype").getString(i);
							if (!TextUtils.isEmpty(filetype)) {
								bTDownInfo.setExtraS(filetype);
							}
						}
						if (jsonObject.has("remotepath")) {
							String remotepath = jsonObject.optJSONArray("remotepath").getString(i);
							if(!TextUtils.isEmpty(remotepath)){
								bTDownInfo.setRemotePath(remotepath);
								// For file type "2" the entry is named with
								// FileUtils.getParentFileName of the remote path. Every other type
								// uses FileUtils.getFileName.
								if("2".equals(bTDownInfo.getExtraS())) {
									bTDownInfo.setFileName(FileUtils.getParentFileName(remotepath));
								}else{
									bTDownInfo.setFileName(FileUtils.getFileName(remotepath));
								}
							}
						}
						if (jsonObject.has("downloadfilenum")) {
							String downloadfilenum = jsonObject.getJSONArray("downloadfilenum").getString(i);
							if(!TextUtils.isEmpty(downloadfilenum)) {
								bTDownInfo.setExtraT(downloadfilenum);
							}
						}
						if (jsonObject.has("downloadnumok")) {
							String downloadnumovert = jsonObject.getJSONArray("downloadnumok").getString(i);
							if(!TextUtils.isEmpty(downloadnumovert)) {
								bTDownInfo.setExtraU(downloadnumovert);
							}
						}
						infoList.add(bTDownInfo);
					}
					if (infoList.size() >= 0) {
						msg.what = 116;
						msg.obj = infoList;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(),
				TransferDownFragment.class.getSimpleName());
	
	}

	/**
	 * 上传通知结果
	 * 
	 */
	@Override
	public final void onReplyM(JSONObject jsonObject) {
		// Handles an upload progress notice. Unlike the query handlers, it does not require
		// returncode "0". Any reply carrying returncode and totalrunningcount is parsed, and the
		// returncode is copied into each entry. The counters go only to TransferUpFragment. The
		// list goes to both transfer fragments and the upload fragment.
		Message msg = Message.obtain();
		msg.what = 112;
		List<TransferUpload> rlist = new ArrayList<TransferUpload>();
		try {
			if (jsonObject.has("returncode") && jsonObject.has("totalrunningcount")) {
				// currentcount is not checked with has(). If it is missing, JSONException is
				// thrown and 112 is sent with no list.
				int currentCount = Integer.parseInt(jsonObject.getString("currentcount"));
				String totalFailCount = jsonObject.getString("totalfailcount");
				String totalSuccessCount = jsonObject.getString("totalsuccesscount");
				String totalRunningCount = jsonObject.getString("totalrunningcount");
				msg.what = 124;
				Bundle bundle = new Bundle();
				bundle.putString("totalrunningcount",totalRunningCount);
				bundle.putString("totalsuccesscount",totalSuccessCount);
				bundle.putString("totalfailcount",totalFailCount);
				msg.setData(bundle);
				AppUtils.dispatchMessage(msg, new String[]{TransferUpFragment.class.getSimpleName()});
				LogEx.w("chenlan", "dealUploadResult: 00");
				msg.what = 112;
				for (int i = 0; i < currentCount; i++) {
					TransferUpload uploadInfo = new TransferUpload();
					uploadInfo.setReturnCode(jsonObject.getString("returncode"));
					if (jsonObject.has("taskid")) {
						String taskId = jsonObject.getJSONArray("taskid").getString(i);
						uploadInfo.setTaskId(taskId);
						// An empty task id ends the method at once. Nothing further is dispatched,
						// including entries already parsed.
						if (TextUtils.isEmpty(uploadInfo.getTaskId())) {
							return;
						}
					}
					if (jsonObject.has("srcfilepath")) {
						JSONArray arr = jsonObject.getJSONArray("srcfilepath");
						if (arr != null && arr.length() > 0) {
							String err = arr.getString(i);
							uploadInfo.setSrcFilePath(err);
							if (!TextUtils.isEmpty(uploadInfo.getLocalPath())) {
								String filePath = uploadInfo.getLocalPath();
								if (!TextUtils.isEmpty(filePath)) {
									String fileName = FileUtils.getFileName(filePath);
									uploadInfo.setFileName(fileName);
								}
							}
						}
					}
					if (jsonObject.has("uploadrate")) {
						String uploadRate = jsonObject.getJSONArray("uploadrate").getString(i);
						uploadInfo.setUploadRate(uploadRate);
					}
					if (jsonObject.has("status")) {
						String uploadSt = jsonObject.getJSONArray("status").getString(i);
						uploadInfo.setStatus(uploadSt);
						// Status "0" writes the entry to the upload history as soon as it is seen,
						// before this entry's speed, size and error fields are read. Status "5"
						// ends the method like an empty task id.
						if (uploadInfo.getStatus().equals("0")) {
							LogEx.d(TAG, "上传成功插入数据库");
							if (databaseProxy != null) {
								databaseProxy.addPhoneUploaded(uploadInfo.toContentValues());
							}
						} else if (uploadInfo.getStatus().equals("5")) {
							return;
						}
					}
					if (jsonObject.has("speed")) {
						String speed = jsonObject.getJSONArray("speed").getString(i);
						if (!TextUtils.isEmpty(speed)) {
							try {
								// Speed arrives as kilobytes per second. For example, "120KB/s"
								// becomes "120", and 120 * 1024 = 122880 bytes, which is formatted
								// and given a "/s" suffix. Text that does not parse is shown as it
								// is after the unit is stripped.
								speed = speed.toLowerCase(Locale.getDefault()).replace("kb/s", "");
								int tran = Integer.parseInt(speed) * 1024;
								String tranSpeed = FileUtils.formatSize(tran) + "/s";
								uploadInfo.setSpeed(tranSpeed);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								uploadInfo.setSpeed(speed);
							}

						}
					}
					if (jsonObject.has("filesize")) {
						// There is no empty check here. An empty or non-numeric size throws
						// NumberFormatException and drops the whole list.
						Long fileSize = Long.parseLong(jsonObject.getJSONArray("filesize").getString(i));
						String fileSizeVal = FileUtils.formatSize(fileSize);
						uploadInfo.setTotalSize(fileSizeVal);
					}
					if (jsonObject.has("uploadblocknum")) {
						// uploadblocknum is formatted as a byte size, the same way as filesize.
						Long octet = Long.parseLong(jsonObject.getJSONArray("uploadblocknum").getString(i));
						String appendOctet = FileUtils.formatSize(octet);
						uploadInfo.setBlockNum(appendOctet);
					}
					if (jsonObject.has("errordetail")) {
						String errordetail = jsonObject.getJSONArray("errordetail").getString(i);
						LogEx.w(TAG, "dealUploadResult: errordetail" + errordetail);
						uploadInfo.setErrorDetail(errordetail);
					}
					rlist.add(uploadInfo);
				}
				if (rlist.size() > 0) {
					msg.obj = rlist;
					msg.what = 112;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(),
				TransferDownFragment.class.getSimpleName(), TransferUpFragment.class.getSimpleName());
	}

	/**
	 * Parses an upload task query into the same parallel-array layout as the download query.
	 * Counters are sent first as 124. The list follows as 118, with state in arg1. Message 117 is
	 * sent if returncode is not "0", currentcount is absent, or parsing fails after the counters.
	 */
	private static void handleUploadInfoQueryResult(JSONObject jsonObject, int state) {
		LogEx.d(TAG, "dealQueryUploadInfoResult:" + jsonObject.toString());
		Message msg = Message.obtain();
		msg.what = 117;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				if (jsonObject.has("currentcount")) {
					List<TransferUpload> infoList = new ArrayList<TransferUpload>();
					String currentCount = jsonObject.getString("currentcount");
					String totalFailCount = jsonObject.getString("totalfailcount");
					String totalSuccessCount = jsonObject.getString("totalsuccesscount");
					String totalRunningCount = jsonObject.getString("totalrunningcount");
					msg.what = 124;
					Bundle bundle = new Bundle();
					bundle.putString("totalrunningcount",totalRunningCount);
					bundle.putString("totalsuccesscount",totalSuccessCount);
					bundle.putString("totalfailcount",totalFailCount);
					msg.setData(bundle);
					AppUtils.dispatchMessage(msg, new String[]{TransferUpFragment.class.getSimpleName()});
					msg.what = 117;
					msg.arg1 = state;
					// currentcount is read as text above and parsed only here, after the counters
					// have already been sent. A non-numeric value therefore still lets the
					// counters through.
					int curCount = Integer.parseInt(currentCount);
					LogEx.w(TAG, "dealQueryUploadInfoResult currentcount:" + curCount);
					for (int i = 0; i < curCount; i++) {
						TransferUpload uploadInfo = new TransferUpload();
						if (jsonObject.has("uploadblocknum")) {
							String successCount = jsonObject.optJSONArray("uploadblocknum").getString(i);
							if (!TextUtils.isEmpty(successCount)) {
								Long octet = Long.parseLong(successCount);
								String appendOctet = FileUtils.formatSize(octet);
								uploadInfo.setBlockNum(appendOctet);
							}
						}
						if (jsonObject.has("srcfilepath")) {
							String syslocalpath = jsonObject.optJSONArray("srcfilepath").getString(i);
							if (!TextUtils.isEmpty(syslocalpath)) {
								uploadInfo.setSrcFilePath(syslocalpath);
								String fileName = FileUtils.getFileName(syslocalpath);
								uploadInfo.setFileName(fileName);
							}
						}
						if (jsonObject.has("filesize")) {
							String top = jsonObject.optJSONArray("filesize").getString(i);
							// A size of "0" is treated as unknown, and the field is left unset.
							if (!TextUtils.isEmpty(top) && !top.equals("0")) {
								Long fileSize = Long.parseLong(top);
								String fileSizeVal = FileUtils.formatSize(fileSize);
								uploadInfo.setTotalSize(fileSizeVal);
							}
						}
						if (jsonObject.has("status")) {
							String status = jsonObject.optJSONArray("status").getString(i);
							if (!TextUtils.isEmpty(status)) {
								uploadInfo.setStatus(status);
							}
						}

						if (jsonObject.has("uploadrate")) {
							String rate = jsonObject.optJSONArray("uploadrate").getString(i);
							if (!TextUtils.isEmpty(rate)) {
								uploadInfo.setUploadRate(rate);
							}
						}
						if (jsonObject.has("taskid")) {
							String target = jsonObject.optJSONArray("taskid").getString(i);
							if (!TextUtils.isEmpty(target)) {
								uploadInfo.setTaskId(target);
							}
						}
						if (jsonObject.has("lastuploadtime")) {
							String lastuploadtime = jsonObject.optJSONArray("lastuploadtime").getString(i);
							if (!TextUtils.isEmpty(lastuploadtime)) {
								uploadInfo.setLastUploadTime(lastuploadtime);
							}
						}
						if (jsonObject.has("errordetail")) {
							String errordetail = jsonObject.getJSONArray("errordetail").getString(i);
							// Unlike the other fields, an empty error detail is still stored. Only
							// null is skipped.
							if (errordetail != null) {
								uploadInfo.setErrorDetail(errordetail);
							}
						}
						if (jsonObject.has("uploadtype")) {
							String uploadtype = jsonObject.getJSONArray("uploadtype").getString(i);
							if (!TextUtils.isEmpty(uploadtype)) {
								uploadInfo.setExtraP(uploadtype);
							}
						}
						if (jsonObject.has("uploadfilenum")) {
							String uploadfilenum = jsonObject.getJSONArray("uploadfilenum").getString(i);
							if (!TextUtils.isEmpty(uploadfilenum)) {
								uploadInfo.setExtraQ(uploadfilenum);
							}
						}
						if (jsonObject.has("uploadnumok")) {
							String update = jsonObject.getJSONArray("uploadnumok").getString(i);
							if (!TextUtils.isEmpty(update)) {
								uploadInfo.setExtraR(update);
							}
						}
						infoList.add(uploadInfo);
					}
					if (infoList.size() >= 0) {
						msg.what = 118;
						msg.obj = infoList;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, new String[]{TransferUpFragment.class.getSimpleName()});
	}

	@Override
	public final void onReplyN(JSONObject jsonObject) {
		// Listeners receive state 1 in arg1 for upload queries coming through this callback.
		handleUploadInfoQueryResult(jsonObject, 1);
	}

	/**
	 * Reads disk usage for the settings screen. Space values are stored as the raw strings from
	 * the reply, without size formatting. Message 201 carries the result on returncode "0", and
	 * 202 is sent otherwise. Only SettingActivity receives it.
	 */
	@Override
	public final void onReplyO(JSONObject jsonObject) {
		LogEx.d(TAG, "dealQuerySettingDiskSpaceResult");
		Message msg = Message.obtain();
		msg.what = 202;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				DiskSpaceInfo userSpaceInfo = new DiskSpaceInfo();
				if (jsonObject.has("devicepath")) {
					String deviceId = jsonObject.getString("devicepath");
					if (!TextUtils.isEmpty(deviceId)) {
						userSpaceInfo.setDevicePath(deviceId);
					}
				}
				if (jsonObject.has("mountpath")) {
					String devicepath = jsonObject.getString("mountpath");
					if (!TextUtils.isEmpty(devicepath)) {
						userSpaceInfo.setMountPath(devicepath);
					}
				}
				if (jsonObject.has("disktotalspace")) {
					String diskSpace = jsonObject.getString("disktotalspace");
					if (!TextUtils.isEmpty(diskSpace)) {
						userSpaceInfo.setDiskTotalSpace(jsonObject.getString("disktotalspace"));
					}
				}
				if (jsonObject.has("diskfreespace")) {
					String diskFreespace = jsonObject.getString("diskfreespace");
					if (!TextUtils.isEmpty(diskFreespace)) {
						userSpaceInfo.setDiskFreeSpace(jsonObject.getString("diskfreespace"));
					}
				}
				if (jsonObject.has("videospace")) {
					String videoSpace = jsonObject.getString("videospace");
					if (!TextUtils.isEmpty(videoSpace)) {
						userSpaceInfo.setVideoSpace(jsonObject.getString("videospace"));
					}
				}
				if (jsonObject.has("musicspace")) {
					String musicSpace = jsonObject.getString("musicspace");
					if (!TextUtils.isEmpty(musicSpace)) {
						userSpaceInfo.setMusicSpace(jsonObject.getString("musicspace"));
					}
				}
				if (jsonObject.has("picspace")) {
					String picSpace = jsonObject.getString("picspace");
					if (!TextUtils.isEmpty(picSpace)) {
						userSpaceInfo.setPicSpace(jsonObject.getString("picspace"));
					}
				}
				if (jsonObject.has("otherspace")) {
					String otherSpace = jsonObject.getString("otherspace");
					if (!TextUtils.isEmpty(otherSpace)) {
						userSpaceInfo.setOtherSpace(jsonObject.getString("otherspace"));
					}
				}
				msg.what = 201;
				msg.obj = userSpaceInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, new String[]{SettingActivity.class.getSimpleName()});
	}

	/**
	 * 设备剩余空间
	 * 
	 * @param jsonObject
	 */
	@Override
	public final void onReplyP(JSONObject jsonObject) {
		// Reads free space and the alarm threshold for the transfer and browsing screens. Message
		// 265 carries the result, and 266 is sent otherwise.
		LogEx.w(TAG, "dealQueryDiskFreeSpaceResult");
		Message msg = Message.obtain();
		msg.what = 266;
		try {
			if (jsonObject.has("returncode")) {
				if (jsonObject.getString("returncode").equals("0")) {
					DiskSpaceInfo userSpaceInfo = new DiskSpaceInfo();
					if (jsonObject.has("devicepath")) {
						String deviceId = jsonObject.getString("devicepath");
						if (!TextUtils.isEmpty(deviceId)) {
							userSpaceInfo.setDevicePath(deviceId);
						}
					}
					if (jsonObject.has("mountpath")) {
						String devicepath = jsonObject.getString("mountpath");
						if (!TextUtils.isEmpty(devicepath)) {
							userSpaceInfo.setMountPath(devicepath);
						}
					}
					if (jsonObject.has("disktotalspace")) {
						String diskSpace = jsonObject.getString("disktotalspace");
						if (!TextUtils.isEmpty(diskSpace)) {
							userSpaceInfo.setDiskTotalSpace(jsonObject.getString("disktotalspace"));
						}
					}
					if (jsonObject.has("diskfreespace")) {
						String diskFreespace = jsonObject.getString("diskfreespace");
						if (!TextUtils.isEmpty(diskFreespace)) {
							userSpaceInfo.setDiskFreeSpace(jsonObject.getString("diskfreespace"));
						}
					}
					if (jsonObject.has("alarmspacevalue")) {
						String freeSize = jsonObject.getString("alarmspacevalue");
						if (!TextUtils.isEmpty(freeSize)) {
							userSpaceInfo.setRecordSpace(jsonObject.getString("alarmspacevalue"));
						}
					}
					msg.what = 265;
					msg.obj = userSpaceInfo;
				} else {
					// Only a non-zero returncode is logged. A reply with no returncode at all
					// sends 266 without a log entry.
					LogEx.p(TAG, "get disk free space fail", "P_31001");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, MainActivity.class.getSimpleName(), PhoneDirectoryActivity.class.getSimpleName(),
				TransferUpFragment.class.getSimpleName(), TransferBTDownFragment.class.getSimpleName(),
				PhoneAlbumFolderFragment.class.getSimpleName());
	}

	@Override
	public final void onReplyQ(JSONObject jsonObject) {
		LogEx.d(TAG, "dealQueryDeviceInfoResult");
		Message msg = Message.obtain();
		// Reads the list of storage devices. The entry count comes from totalcount, not
		// currentcount. Message 211 carries the list, which is empty when totalcount is "0".
		// Message 212 is sent when returncode is not "0", totalcount is absent, or an array is
		// shorter than the count.
		msg.what = 212;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				if (jsonObject.has("totalcount")) {

					List<DiskSpaceInfo> infoList = new ArrayList<DiskSpaceInfo>();

					int currentCount = Integer.parseInt(jsonObject.getString("totalcount"));

					for (int i = 0; i < currentCount; i++) {
						DiskSpaceInfo deviceInfo = new DiskSpaceInfo();

						if (jsonObject.has("devicepath")) {
							String devicepath = jsonObject.optJSONArray("devicepath").getString(i);
							if (!TextUtils.isEmpty(devicepath)) {
								deviceInfo.setDevicePath(devicepath);
							}
						}

						if (jsonObject.has("mountpath")) {
							String mountpath = jsonObject.optJSONArray("mountpath").getString(i);
							if (!TextUtils.isEmpty(mountpath)) {
								deviceInfo.setMountPath(mountpath);
							}
						}

						if (jsonObject.has("devicetype")) {
							String devicetype = jsonObject.optJSONArray("devicetype").getString(i);
							if (!TextUtils.isEmpty(devicetype)) {
								deviceInfo.setDeviceType(devicetype);
							}
						}

						if (jsonObject.has("disktotalspace")) {
							String disktotalspace = jsonObject.optJSONArray("disktotalspace").getString(i);
							if (!TextUtils.isEmpty(disktotalspace)) {
								deviceInfo.setDiskTotalSpace(disktotalspace);
							}
						}

						if (jsonObject.has("diskfreespace")) {
							String diskfreespace = jsonObject.optJSONArray("diskfreespace").getString(i);
							if (!TextUtils.isEmpty(diskfreespace)) {
								deviceInfo.setDiskFreeSpace(diskfreespace);
							}
						}
						LogEx.d(TAG, "device info = " + deviceInfo.toString());
						infoList.add(deviceInfo);
					}

					msg.what = 211;
					msg.obj = infoList;

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName(), TargetLocationActivity.class.getSimpleName(),
				STBBackupActivity.class.getSimpleName(), SettingActivity.class.getSimpleName());

	}


    @Override
    public final void dealSetSettingDiskSleepResult(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetSettingDiskSleepResult");
        Message msg = Message.obtain();
        msg.what = 210;
        try {
            if (pResponse.has("returncode")) {
                String code = pResponse.getString("returncode");
                if (pResponse.getString("returncode").equals("0")) {
                    msg.what = 209;
                } else {
                    msg.obj = code;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySettingDiskSleepResult(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerySettingDiskSleepResult");
        Message msg = Message.obtain();
        msg.what = 204;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // state must be an integer string. A non-numeric value throws
                    // NumberFormatException before msg.what moves to 203, so 204 goes out with
                    // arg1 left at 0.
                    String time = pResponse.getString("state");
                    // An empty state still counts as success, with arg1 left at 0.
                    if (!TextUtils.isEmpty(time)) {
                        msg.arg1 = Integer.valueOf(time);
                    }
                    msg.what = 203;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // MainActivity also receives the disk-sleep state, not just the settings screen.
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName(), MainActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySettingSambaStatus(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerySettingSambaStatus");
        Message msg = Message.obtain();
        msg.what = 208;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // Same parsing rule as the disk-sleep query: a non-numeric state leaves 208,
                    // and an empty one gives 207 with arg1 0.
                    String time = pResponse.getString("state");
                    if (!TextUtils.isEmpty(time)) {
                        msg.arg1 = Integer.valueOf(time);
                    }
                    LogEx.d(TAG, "MSG_SETTING_QUERY_SAMBA_STATUS_SUCCESS");
                    msg.what = 207;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetSettingSambaStatus(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetSettingDiskSleepResult");
        Message msg = Message.obtain();
        msg.what = 206;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    msg.what = 205;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySTB2DiskBackupInfo(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerySTB2DiskBackupInfo");
        Message msg = Message.obtain();
        msg.what = 214;
        try {
            if (pResponse.has("returncode")) {
                // Any response that carries returncode produces 213 with a ShareInfo. The fields
                // are filled only when returncode is "0", so a non-zero code arrives as 213 with
                // an empty ShareInfo. Only a missing returncode or a JSONException yields 214.
                ShareInfo backupInfo = new ShareInfo();
                if (pResponse.getString("returncode").equals("0")) {
                    // Each field is copied only when present and non-empty. Absent ones keep
                    // ShareInfo's defaults, so receivers must tolerate unset fields.
                    if (pResponse.has("srcpathname")
                            && !TextUtils.isEmpty(pResponse.getString("srcpathname"))) {
                        backupInfo.setTitle(pResponse.getString("srcpathname"));
                    }
                    if (pResponse.has("totalcount")
                            && !TextUtils.isEmpty(pResponse.getString("totalcount"))) {
                        backupInfo.setArtist(pResponse.getString("totalcount"));
                    }
                    if (pResponse.has("status")
                            && !TextUtils.isEmpty(pResponse.getString("status"))) {
                        backupInfo.setCoverUrl(pResponse.getString("status"));
                    }
                    if (pResponse.has("prevbackuptime")
                            && !TextUtils.isEmpty(pResponse.getString("prevbackuptime"))) {
                        backupInfo.setCreateTime(pResponse.getString("prevbackuptime"));
                    }
                    if (pResponse.has("dstdiskpath")
                            && !TextUtils.isEmpty(pResponse.getString("dstdiskpath"))) {
                        backupInfo.setDescription(pResponse.getString("dstdiskpath"));
                    }
                    if (pResponse.has("timingbackup")
                            && !TextUtils.isEmpty(pResponse.getString("timingbackup"))) {
                        backupInfo.setFileType(pResponse.getString("timingbackup"));
                    }
                    if (pResponse.has("optionoftime")
                            && !TextUtils.isEmpty(pResponse.getString("optionoftime"))) {
                        backupInfo.setFolderId(pResponse.getString("optionoftime"));
                    }
                    if (pResponse.has("timingbackupstatus")
                            && !TextUtils.isEmpty(pResponse.getString("timingbackupstatus"))) {
                        backupInfo.setFolderName(pResponse.getString("timingbackupstatus"));
                    }
                    if (pResponse.has("timecycle")
                            && !TextUtils.isEmpty(pResponse.getString("timecycle"))) {
                        backupInfo.setOwnerName(pResponse.getString("timecycle"));
                    }
                    if (pResponse.has("dstdeviceuuid")
                            && !TextUtils.isEmpty(pResponse.getString("dstdeviceuuid"))) {
                        backupInfo.setPathName(pResponse.getString("dstdeviceuuid"));
                    }
                }
                msg.what = 213;
                msg.obj = backupInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealStopSTB2DiskBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealStopSTB2DiskBackup");
        Message msg = Message.obtain();
        msg.what = 230;
        try {
            // Only JSONException is caught here, because nothing is parsed as a number.
            if (pResponse.has("returncode")
                    && pResponse.getString("returncode").equals("0")) {
                msg.what = 229;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both backup screens are notified of the stop, so the one-off and timed views stay in
        // step.
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName(), OntimeBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetSTB2DiskBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetSTB2DiskBackup");
        Message msg = Message.obtain();
        msg.what = 216;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // On success prevbackuptime is read without a has() check. If the key is
                    // missing, getString throws and 216 goes out instead of 215.
                    if (!TextUtils.isEmpty(pResponse.getString("prevbackuptime"))) {
                        msg.obj = pResponse.getString("prevbackuptime");
                    }
                    LogEx.d(TAG, "MSG_SETTING_SET_STB_TO_DISK_BACKUP_SUCCESS");
                    msg.what = 215;
                } else {
                    msg.obj = pResponse.getString("returncode");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Both backup screens are notified, so prevbackuptime updates in either view.
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName(), OntimeBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealQuerySTB2DiskBackupProgress(JSONObject pResponse) {
        // No success code exists here. The ShareInfo progress arrives under 250, the same code
        // used when returncode is missing, so receivers tell the cases apart by whether msg.obj is
        // null.
        Message msg = Message.obtain();
        msg.what = 250;
        try {
            if (pResponse.has("returncode")) {
                ShareInfo backupInfo = new ShareInfo();
                if (pResponse.has("status")
                        && !TextUtils.isEmpty(pResponse.getString("status"))) {
                    backupInfo.setCoverUrl(pResponse.getString("status"));
                }
                if (pResponse.has("currentnum")
                        && !TextUtils.isEmpty(pResponse.getString("currentnum"))) {
                    backupInfo.setDuration(pResponse.getString("currentnum"));
                }
                if (pResponse.has("sum")
                        && !TextUtils.isEmpty(pResponse.getString("sum"))) {
                    backupInfo.setFileSize(pResponse.getString("sum"));
                }

                msg.obj = backupInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetBackupFolder(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetBackupFolder");
        Message msg = Message.obtain();
        msg.what = 218;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    LogEx.d(TAG, "MSG_SETTING_SET_BACKUP_FOLDER_SUCCESS");
                    msg.what = 217;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, STBBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryHC100ID(JSONObject pResponse) {
        LogEx.d(TAG, "dealQueryHC100ID");
        Message msg = Message.obtain();
        msg.what = 220;
        try {
            if (pResponse.has("returncode")) {
                String code = pResponse.getString("returncode");
                // -1001 is passed in arg1 so receivers can tell it from other failures. Any other
                // non-zero code leaves arg1 at 0.
                if (code.equals("0")) {
                    // Success does not require a deviceid, so msg.obj may be null under 219.
                    if (pResponse.has("deviceid")
                            && !TextUtils.isEmpty(pResponse.getString("deviceid"))) {
                        msg.obj = pResponse.getString("deviceid");
                    }
                    LogEx.d(TAG, "MSG_SETTING_QUERY_HC100ID_SUCCESS");
                    msg.what = 219;
                } else if (code.equals("-1001")) {
                    msg.arg1 = -1001;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The ID result is sent to an adapter as well as to activities, so AlbumAdapter must be
        // able to receive messages by its simple class name.
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName()
                , AlbumAdapter.class.getSimpleName(), SettingActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetPhoneAlbumBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetPhoneAlbumBackup");
        Message msg = Message.obtain();
        msg.what = 222;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // An empty or missing backupid still reports 221, with msg.obj null.
                    if (pResponse.has("backupid")
                            && !TextUtils.isEmpty(pResponse.getString("backupid"))) {
                        msg.obj = pResponse.getString("backupid");
                    }
                    LogEx.d(TAG, "MSG_SETTING_SET_PHONE_ALBUM_BACKUP_SUCCESS");
                    msg.what = 221;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealDeletePhoneAlbumBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealDeletePhoneAlbumBackup");
        Message msg = Message.obtain();
        msg.what = 234;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    LogEx.d(TAG, "MSG_SETTING_DEL_PHONE_ALBUM_BACKUP_SUCCESS");
                    msg.what = 233;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The adapter is notified along with the activity so the album list reflects the deleted
        // backup.
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName()
                , AlbumAdapter.class.getSimpleName());
    }

    @Override
    public final void dealSetPhoneAlbumAutoBackupWiFi(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetPhoneAlbumAutoBackupWiFi");
        Message msg = Message.obtain();
        msg.what = 224;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // msg.obj carries the enable value exactly as the server returned it, and is
                    // null when empty.
                    if (pResponse.has("enable")
                            && !TextUtils.isEmpty(pResponse.getString("enable"))) {
                        msg.obj = pResponse.getString("enable");
                    }
                    LogEx.d(TAG, "MSG_SETTING_SET_PHONE_ALBUM_AUTO_BACKUP_SUCCESS");
                    msg.what = 223;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealSetPhoneAlbumImmediatelyBackup(JSONObject pResponse) {
        LogEx.d(TAG, "dealSetPhoneAlbumimmediatelybackup");
        Message msg = Message.obtain();
        msg.what = 226;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    LogEx.d(TAG, "MSG_SETING_SET_PHONE_ALBUM_IMMEDIDALJY_BACKUP_ERROR");
                    msg.what = 225;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    @Override
    public final void dealQueryPhoneAlbumAutobackupInfo(JSONObject pResponse) {
        LogEx.d(TAG, "dealQueryPhoneAlbumAutobackupInfo");
        Message msg = Message.obtain();
        msg.what = 232;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    DirectoryPage directoryPage = new DirectoryPage();
                    List<String> folderIds = new ArrayList<String>();
                    // Empty backupid entries are skipped, so folderIds can be shorter than the
                    // array.
                    if (pResponse.has("backupid")) {
                        JSONArray backupids = pResponse.optJSONArray("backupid");
                        for (int i = 0; i < backupids.length(); i++) {
                            String id = backupids.getString(i);
                            if (!TextUtils.isEmpty(id)) {
                                folderIds.add(id);
                            }
                        }
                        // The lists are set on the DirectoryPage only when their key is present.
                        // An absent key leaves that field at DirectoryPage's default rather than
                        // an empty list.
                        directoryPage.setFolderIds(folderIds);
                    }
                    List<String> fileNames = new ArrayList<String>();
                    // monitorfolder entries are kept even when empty, so fileNames and folderIds
                    // may differ in length and are not index-aligned.
                    if (pResponse.has("monitorfolder")) {
                        JSONArray monitorfolder = pResponse.optJSONArray("monitorfolder");
                        for (int i = 0; i < monitorfolder.length(); i++) {
                            String name = monitorfolder.getString(i);
                            fileNames.add(name);
                        }
                        directoryPage.setFileNames(fileNames);
                    }

                    // Only the first lastbackuptime entry is used. An empty array leaves the owner
                    // id unset.
                    if (pResponse.has("lastbackuptime")) {
                        JSONArray lastbackuptime = pResponse.optJSONArray("lastbackuptime");
                        if (lastbackuptime.length() > 0) {
                            directoryPage.setOwnerId(lastbackuptime.getString(0));
                        }

                    }

                    // Empty backenable entries are skipped, like backupid.
                    List<String> backenables = new ArrayList<String>();
                    if (pResponse.has("backenable")) {
                        JSONArray backenable = pResponse.optJSONArray("backenable");
                        for (int i = 0; i < backenable.length(); i++) {
                            String backstatus = backenable.getString(i);
                            if (!TextUtils.isEmpty(backstatus)) {
                                backenables.add(backstatus);
                            }
                        }
                        directoryPage.setFilePaths(backenables);
                    }

                    LogEx.d(TAG, "MSG_SETTING_QUERY_PHONE_ALBUM_BACKUP_INFO_SUCCESS");
                    msg.obj = directoryPage;
                    msg.what = 231;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The result goes to SettingActivity, PhoneAlbumBackupActivity and AlbumAdapter. Each
        // receives the same DirectoryPage instance in msg.obj.
        AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName()
                , PhoneAlbumBackupActivity.class.getSimpleName(), AlbumAdapter.class.getSimpleName());
    }

    @Override
    public final void dealQueryAllBindDevice(JSONObject pResponse) {
        LogEx.d(TAG, "dealQueryAllBindDevice");
        Message msg = Message.obtain();
        msg.what = 236;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    List<TransferInfo> deviceLists = new ArrayList<TransferInfo>();
                    if (pResponse.has("deviceid")) {
                        JSONArray deviceIds = pResponse.optJSONArray("deviceid");
                        for (int i = 0; i < deviceIds.length(); i++) {
                            TransferInfo deviceinfo = new TransferInfo();
                            String deviceid = deviceIds.getString(i);
                            if (!TextUtils.isEmpty(deviceid)) {
                                deviceinfo.setSourcePath(deviceid);
                            }
                            // devicename, loginstatus and prevlogintime are parallel to deviceid
                            // and indexed by the same i. If any of them is shorter, getString(i)
                            // throws, msg.what stays 236 and the devices built so far are dropped.
                            if (pResponse.has("devicename")) {
                                JSONArray devicename = pResponse.optJSONArray("devicename");
                                String name = devicename.getString(i);
                                deviceinfo.setTargetPath(name);
                            }

                            if (pResponse.has("loginstatus")) {
                                JSONArray loginstatus = pResponse.optJSONArray("loginstatus");
                                String status = loginstatus.getString(i);
                                deviceinfo.setStatus(status);
                            }

                            if (pResponse.has("prevlogintime")) {
                                JSONArray prevlogintime = pResponse.optJSONArray("prevlogintime");
                                String time = prevlogintime.getString(i);
                                deviceinfo.setErrorCode(time);
                            }

                            // hcid is a single value, so every device in the list gets the same
                            // task id.
                            if (pResponse.has("hcid")
                                    && !TextUtils.isEmpty(pResponse.getString("hcid"))) {
                                deviceinfo.setTaskId(pResponse.getString("hcid"));
                            }

                            deviceLists.add(deviceinfo);
                        }

                    }
                    LogEx.d(TAG, "MSG_SETTING_QUERY_ALL_BIND_DEVICE_SUCCESS");
                    // Success is reported even without a deviceid key, with an empty list as the
                    // payload.
                    msg.what = 235;
                    msg.obj = deviceLists;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // MyHC100Activity, MainActivity and SettingActivity all receive the same device list.
        AppUtils.dispatchMessage(msg, MainActivity.class.getSimpleName()
                , MyHC100Activity.class.getSimpleName(), SettingActivity.class.getSimpleName());

    }

    @Override
    public final void dealQueryDiskMountList(JSONObject pResponse) {
        LogEx.d(TAG, "dealQuerydiskMountList");
        Message msg = Message.obtain();
        msg.what = 241;
        try {
            if (pResponse.has("returncode")) {
                if (pResponse.getString("returncode").equals("0")) {
                    // Without a disklist key, the failure code 241 goes out even when returncode
                    // is "0".
                    if (pResponse.has("disklist")) {
                        List<DiskSpaceInfo> diskLists = new ArrayList<DiskSpaceInfo>();
                        JSONArray disk = pResponse.optJSONArray("disklist");
                        int listLength = disk.length();
                        for (int i = 0; i < listLength; i++) {
                            DiskSpaceInfo diskinfo = new DiskSpaceInfo();
                            String mountPath = disk.getString(i);
                            if (!TextUtils.isEmpty(mountPath)) {
                                diskinfo.setMountPath(mountPath);
                            }
                            if (pResponse.has("masterdisk")) {
                                String masterDisk = pResponse.getString("masterdisk");
                                if (!TextUtils.isEmpty(masterDisk)) {
                                    diskinfo.setAppSpace(masterDisk);
                                }
                            }
                            if (pResponse.has("builtin")) {
                                String backupDisk = pResponse.getString("builtin");
                                if (!TextUtils.isEmpty(backupDisk)) {
                                    diskinfo.setSpareSpace(backupDisk);
                                }
                            }

                            if (pResponse.has("devicetype")) {
                                JSONArray type = pResponse.optJSONArray("devicetype");
                                String typeStr = type.getString(i);
                                if (!TextUtils.isEmpty(typeStr)) {
                                    diskinfo.setDeviceType(typeStr);
                                }
                            }

                            if (pResponse.has("mountlist")) {
                                JSONArray backupStr = pResponse.optJSONArray("mountlist");
                                String mount = backupStr.getString(i);
                                if (!TextUtils.isEmpty(mount)) {
                                    diskinfo.setBackupSpace(mount);
                                }
                            }

                            if (pResponse.has("deviceuuidlist")) {
                                JSONArray uuidStr = pResponse.optJSONArray("deviceuuidlist");
                                String uuid = uuidStr.getString(i);
                                if (!TextUtils.isEmpty(uuid)) {
                                    diskinfo.setTrashSpace(uuid);
                                }
                            }

                            if (pResponse.has("multipartitionflag")) {
                                JSONArray multiPartition = pResponse.optJSONArray("multipartitionflag");
                                String partitionStatus = multiPartition.getString(i);
                                if (!TextUtils.isEmpty(partitionStatus)) {
                                    diskinfo.setExtraSpace(partitionStatus);
                                }

                            }

                            if (pResponse.has("freespace")) {
                                JSONArray freeSpace = pResponse.optJSONArray("freespace");
                                String freespace = freeSpace.getString(i);
                                if (!TextUtils.isEmpty(freespace)) {
                                    diskinfo.setDiskFreeSpace(freespace);
                                }
                            }

                            if (pResponse.has("totalspace")) {
                                JSONArray totalSpace = pResponse.optJSONArray("totalspace");
                                String totalspace = totalSpace.getString(i);
                                if (!TextUtils.isEmpty(totalspace)) {
                                    diskinfo.setDiskTotalSpace(totalspace);
                                }
                            }
                            LogEx.d(TAG, "device info = " + diskinfo.toString());
                            diskLists.add(diskinfo);
                        }
                        // An empty disklist still succeeds, with an empty list as the payload.
                        msg.what = 240;
                        msg.obj = diskLists;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same mount list goes to every screen that lets the user pick a disk. A screen
        // missing from this list gets no update.
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName()
                , PhoneAlbumBackupActivity.class.getSimpleName(), STBBackupActivity.class.getSimpleName()
                , TargetLocationActivity.class.getSimpleName(), ContactsBackupAndRestoreActivity.class.getSimpleName()
                , LocalAlbumPhotoDetailActivity.class.getSimpleName(), LocalAlbumVideoDetailActivity.class.getSimpleName()
                , LocalMusicDetailActivity.class.getSimpleName(), LocalVedioDetailActivity.class.getSimpleName()
                , PhoneImageActivity.class.getSimpleName(), PhoneFileActivity.class.getSimpleName()
                ,LocalAlbumBrowserActivity.class.getSimpleName());

    }


    /**
     * Reads the album auto-backup progress reply. A reply is a success only when returncode equals
     * "0"; any other reply is sent as 238 with a null obj.
     */
    @Override
    public final void dealQueryPhoneAlbumAutobackupProcess(final JSONObject json) {
        LogEx.d(TAG, "dealQueryPhoneAlbumAutobackupProcess");
        Message msg = Message.obtain();
        msg.what = 238;

        try {
            if ((json.has("returncode"))
                    && (json.getString("returncode").equals("0"))) {
                DirectoryPage directoryPage = new DirectoryPage();

                // The values go into DirectoryPage through the setters used here, not through
                // fields whose names match the keys. Any screen reading this object must use the
                // same mapping, for example filenumok through the folder path field. An empty or
                // missing key skips its setter and leaves that field at its default.
                if ((json.has("hcid"))
                        && (!TextUtils.isEmpty(json.getString("hcid")))) {
                    directoryPage.setFolderId(json.getString("hcid"));
                }

                if ((json.has("filenumok"))
                        && (!TextUtils.isEmpty(json.getString("filenumok")))) {
                    directoryPage.setFolderPath(json.getString("filenumok"));
                }

                if ((json.has("filenumfail"))
                        && (!TextUtils.isEmpty(json.getString("filenumfail")))) {
                    directoryPage.setFolderName(json.getString("filenumfail"));
                }

                if ((json.has("totalfiles"))
                        && (!TextUtils.isEmpty(json.getString("totalfiles")))) {
                    directoryPage.setParentId(json.getString("totalfiles"));
                }

                if ((json.has("rate"))
                        && (!TextUtils.isEmpty(json.getString("rate")))) {
                    directoryPage.setSortOrder(json.getString("rate"));
                }

                if ((json.has("status"))
                        && (!TextUtils.isEmpty(json.getString("status")))) {
                    directoryPage.setPageToken(json.getString("status"));
                }

                if ((json.has("backupingfile"))
                        && (!TextUtils.isEmpty(json.getString("backupingfile")))) {
                    directoryPage.setPageSize(json.getString("backupingfile"));
                }

                LogEx.d(TAG, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_SUCCESS");

                // These are set last, so a JSONException thrown by an earlier key leaves what at
                // 238 and obj null.
                msg.what = 237;
                msg.obj = directoryPage;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The target is keyed by the simple class name, so renaming PhoneAlbumBackupActivity
        // changes which receiver gets this message.
        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    /**
     * Reads the reply to an immediate album backup request. Code "0" fills a DirectoryPage and
     * sends 227. Code "-1" sends 228 carrying the failure count. Any other code, or a missing
     * returncode, sends 228 with a null obj.
     */
    @Override
    public final void dealPhoneAlbumAutobackupNotify(final JSONObject json) {
        LogEx.d(TAG, "dealSetPhoneAlbumimmediatelybackup");
        Message msg = Message.obtain();
        msg.what = 228;

        try {
            if ((json.has("returncode"))) {
                DirectoryPage directoryPage = new DirectoryPage();

                if (json.getString("returncode").equals("0")) {
                    if ((json.has("lastbackuptime"))
                            && (!TextUtils.isEmpty(json.getString("lastbackuptime")))) {
                        // On this path lastbackuptime is stored through the owner id setter.
                        // Screens must read it back from the owner id field.
                        directoryPage.setOwnerId(json.getString("lastbackuptime"));
                    }

                    if ((json.has("hcid"))
                            && (!TextUtils.isEmpty(json.getString("hcid")))) {
                        directoryPage.setFolderId(json.getString("hcid"));
                    }

                    if ((json.has("filenumok"))
                            && (!TextUtils.isEmpty(json.getString("filenumok")))) {
                        directoryPage.setFolderPath(json.getString("filenumok"));
                    }

                    if ((json.has("totalfiles"))
                            && (!TextUtils.isEmpty(json.getString("totalfiles")))) {
                        directoryPage.setParentId(json.getString("totalfiles"));
                    }

                    if ((json.has("rate"))
                            && (!TextUtils.isEmpty(json.getString("rate")))) {
                        directoryPage.setSortOrder(json.getString("rate"));
                    }

                    if ((json.has("status"))
                            && (!TextUtils.isEmpty(json.getString("status")))) {
                        directoryPage.setPageToken(json.getString("status"));
                    }

                    if ((json.has("backupingfile"))
                            && (!TextUtils.isEmpty(json.getString("backupingfile")))) {
                        directoryPage.setPageSize(json.getString("backupingfile"));
                    }

                    msg.obj = directoryPage;

                    LogEx.d(TAG, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_SUCCESS");
                    msg.what = 227;
                } else if (json.getString("returncode")
                        .equals("-1")) {

                    // On the "-1" path obj is a DirectoryPage whose only possible content is the
                    // filenumfail value, stored as its error code.
                    if ((json.has("filenumfail"))
                            && (!TextUtils.isEmpty(json.getString("filenumfail")))) {
                        directoryPage.setErrorCode(json.getString("filenumfail"));
                    }

                    msg.obj = directoryPage;

                    LogEx.d(TAG, "MSG_SETTING_PHONE_ALBUM_BACKUP_NOTIFY_ERROR");
                    msg.what = 228;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, PhoneAlbumBackupActivity.class.getSimpleName());
    }

    /**
     * Reads one page of a folder listing. On success, arg1 is the total count, arg2 is the number
     * of entries in this reply, and obj is a List of HcFile. Codes "-1001" and "-1000" are sent as
     * 102 with the code in arg1. Any other failure is sent as 102 with arg1 left at 0.
     */
    @Override
    public final void dealQueryFileResult(final JSONObject json) {
        LogEx.d(TAG, "dealQueryFileResult");
        Message msg = Message.obtain();
        msg.what = 102;

        try {
            if (json.has("returncode")) {
                String returnCode = json.getString("returncode");
                if (returnCode.equals("0")) {
                    String folderPath = null;
                    int allFileCount = 0;
                    int currentFileCount = 0;

                    // A non-numeric totalcount throws NumberFormatException, which is caught
                    // below, so the message leaves as 102 with no list.
                    if (json.has("totalcount")) {
                        folderPath = json.getString("totalcount");
                        allFileCount = Integer.parseInt(folderPath);
                        LogEx.d(TAG, "total Count = " + allFileCount);

                        msg.arg1 = allFileCount;
                    }

                    String folderName = null;

                    if (json.has("foldername")) {
                        folderName = json.getString("foldername");
                    }

                    List<HcFile> listEntities = new ArrayList<HcFile>();

                    // The loop runs on currecord, not on the length of any array. Each per-file
                    // array that is present must hold at least currecord entries.
                    if (json.has("currecord")) {
                        currentFileCount = Integer.parseInt(json.getString("currecord"));
                        LogEx.d(TAG, "current Count = " + currentFileCount);

                        msg.arg2 = currentFileCount;

                        StringBuilder pathName = new StringBuilder();

                        // JSONArray.getString throws JSONException when an array is shorter than
                        // currecord. That discards the whole list and sends 102, while arg1 and
                        // arg2 keep the counts already set.
                        for (int i = 0; i < currentFileCount; i++) {
                            HcFile hcFile = new HcFile();
                            hcFile.setFolderName(folderName);
                            hcFile.setThumbNailPath(folderPath);
                            // filename
                            if (json.has("filename")) {
                                String fileName = json.optJSONArray("filename").getString(i);
                                if (!TextUtils.isEmpty(fileName)) {
                                    hcFile.setFileName(fileName);
                                    // For example, folder "music" and file "a.mp3" give
                                    // "music/a.mp3" with a "/" separator. When foldername was
                                    // absent, StringBuilder appends the text "null" in place of
                                    // the folder.
                                    pathName.append(folderName).append(File.separator).append(fileName);
                                    hcFile.setPathName(pathName.toString());

                                    // The builder is reused for every entry, so it is cleared
                                    // here. Without this, each path would carry all earlier paths
                                    // as a prefix.
                                    pathName.setLength(0);
                                }
                            }

                            if (json.has("filesize")) {
                                String fileSize = json.optJSONArray("filesize").getString(i);
                                if (!TextUtils.isEmpty(fileSize)) {
                                    // filesize must be a decimal long. Any other text throws
                                    // NumberFormatException, which ends the loop and drops every
                                    // entry parsed so far.
                                    hcFile.setFileSize(FileUtils.formatSize(Long.parseLong(fileSize)));
                                    hcFile.setTimestamp(Long.parseLong(fileSize));
                                }
                            }

                            if (json.has("filecount")) {
                                String fileSize = json.optJSONArray("filecount").getString(i);
                                if (!TextUtils.isEmpty(fileSize)) {
                                    hcFile.setThumbNailUrl(fileSize);
                                }
                            }

                            if (json.has("modifytime")) {
                                String fileSize = json.optJSONArray("modifytime")
                                        .getString(i);
                                if (!TextUtils.isEmpty(fileSize)) {
                                    hcFile.setModifyTime(fileSize);
                                }
                            }

                            if (json.has("folder")) {
                                String folder = json.optJSONArray("folder").getString(i);
                                if (!TextUtils.isEmpty(folder)) {
                                    hcFile.setFolder(folder);
                                    // Folder codes "0" to "3" mark a directory, and any other
                                    // non-empty code marks a file. An empty or absent code leaves
                                    // HcFile's default file flag untouched.
                                    if (folder.equals("0") || folder.equals("1") || folder.equals("3") || folder.equals("2")) {
                                        hcFile.setIsFile(false);
                                    } else {
                                        hcFile.setIsFile(true);
                                    }
                                }
                            }

                            if (json.has("urlwgetpath")) {
                                String url = json.optJSONArray("urlwgetpath").getString(i);
                                if (!TextUtils.isEmpty(url)) {
                                    hcFile.setUrlWgetPath(url);
                                }
                            }

                            if (json.has("fileid")) {
                                String id = json.optJSONArray("fileid").getString(i);
                                if (!TextUtils.isEmpty(id)) {
                                    hcFile.setFileId(id);
                                }
                            }

                            listEntities.add(hcFile);
                        }

                        // Success is reported only when currecord is present. A "0" reply without
                        // currecord still leaves as 102 with no list.
                        msg.what = 161;
                        msg.obj = listEntities;
                    }
                } else if (returnCode.equals("-1001")) {
                    // Here arg1 carries the error code instead of a count, so receivers must check
                    // what before reading arg1 as a total.
                    msg.arg1 = -1001;
                } else if (returnCode.equals("-1000")) {
                    msg.arg1 = -1000;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The same message goes to every screen listed here, each named by its simple class name.
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName(), PhoneAlbumBackupActivity.class.getSimpleName(), PhoneImageActivity.class.getSimpleName(), PhoneMusicActivity.class.getSimpleName(),
                PhoneDirectoryActivity.class.getSimpleName(), BaiduFileActivity.class.getSimpleName(), LocalAlbumBrowserActivity.class.getSimpleName(),PhoneFileActivity.class.getSimpleName());
    }

    /**
     * Reads the album-by-folder listing. It sends 63 with a List of HcFile on success, or 62
     * otherwise. Only JSONException is caught here, so a non-numeric totalcount or currecord
     * throws out of this method before any message is dispatched.
     */
    @Override
    public final void dealQueryAlbumFolderResult(final JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 62;

        try {
            if (json.has("returncode")
                    && json.getString("returncode").equals("0")) {

                int allFileCount = 0;
                int currentFileCount = 0;

                if (json.has("totalcount")) {
                    allFileCount = Integer.parseInt(json.getString("totalcount"));
                    LogEx.d(TAG, "total Count = " + allFileCount);

                    msg.arg1 = allFileCount;
                }

                List<HcFile> listEntities = new ArrayList<HcFile>();

                if (json.has("currecord")) {
                    currentFileCount = Integer.parseInt(json.getString("currecord"));
                    LogEx.d(TAG, "current Count = " + currentFileCount);

                    msg.arg2 = currentFileCount;

                    // The loop count comes from currecord. Every array present must have at least
                    // that many entries, or the JSONException drops the list and 62 is sent.
                    for (int i = 0; i < currentFileCount; i++) {
                        HcFile hcFile = new HcFile();

                        // Each reply key lands in a fixed HcFile field through these setters. For
                        // example, photodir is the folder name, dirofpiccnt goes to the thumbnail
                        // URL field, and photodatetime goes to the download URL field.
                        // LocalAlbumFolderActivity must read them back the same way.
                        if (json.has("photodir")) {
                            String photo = json.optJSONArray("photodir").getString(i);
                            if (!TextUtils.isEmpty(photo)) {
                                hcFile.setFolderName(photo);
                            }
                        }

                        if (json.has("dirofpiccnt")) {
                            String countofpics = json.optJSONArray("dirofpiccnt")
                                    .getString(i);
                            if (!TextUtils.isEmpty(countofpics)) {
                                hcFile.setThumbNailUrl(countofpics);
                            }
                        }

                        if (json.has("urlgetpath")) {
                            String url = json.optJSONArray("urlgetpath").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setUrlWgetPath(url);
                            }
                        }

                        if (json.has("thumbnailurl")) {
                            String url = json.optJSONArray("thumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderPath(url);
                            }
                        }
                        if (json.has("bigthumbnailurl")) {
                            String url = json.optJSONArray("bigthumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderId(url);
                            }
                        }
                        if (json.has("clientuploadtime")) {
                            String url = json.optJSONArray("clientuploadtime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setParentId(url);
                            }
                        }
                        if (json.has("photodatetime")) {
                            String url = json.optJSONArray("photodatetime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setDownloadUrl(url);
                            }
                        }
                        if (json.has("thumbnailid")) {
                            String url = json.optJSONArray("thumbnailid").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFileId(url);
                            }
                        }
                        if (json.has("bigthumbnailid")) {
                            String url = json.optJSONArray("bigthumbnailid").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setLocalName(url);
                            }
                        }
                        listEntities.add(hcFile);
                    }

                    msg.what = 63;
                    msg.obj = listEntities;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the album-by-place listing. It follows the same layout as the folder listing, except
     * that place names and placetnidlist take the places of photodir and thumbnailid. It sends 72
     * on success or 73 otherwise, and NumberFormatException is not caught.
     */
    @Override
    public final void dealQueryAlbumPlaceResult(final JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 73;

        try {
            if (json.has("returncode")
                    && json.getString("returncode").equals("0")) {

                int allFileCount = 0;
                int currentFileCount = 0;

                if (json.has("totalcount")) {
                    allFileCount = Integer.parseInt(json.getString("totalcount"));
                    LogEx.d(TAG, "total Count = " + allFileCount);

                    msg.arg1 = allFileCount;
                }

                List<HcFile> listEntities = new ArrayList<HcFile>();

                if (json.has("currecord")) {
                    currentFileCount = Integer.parseInt(json.getString("currecord"));
                    LogEx.d(TAG, "current Count = " + currentFileCount);

                    msg.arg2 = currentFileCount;

                    for (int i = 0; i < currentFileCount; i++) {
                        HcFile hcFile = new HcFile();

                        if (json.has("placename")) {
                            String photo = json.optJSONArray("placename").getString(i);
                            if (!TextUtils.isEmpty(photo)) {
                                hcFile.setFolderName(photo);
                            }
                        }

                        if (json.has("placeofpiccnt")) {
                            String countofpics = json.optJSONArray("placeofpiccnt").getString(i);
                            if (!TextUtils.isEmpty(countofpics)) {
                                hcFile.setThumbNailUrl(countofpics);
                            }
                        }

                        if (json.has("urlgetpath")) {
                            String url = json.optJSONArray("urlgetpath").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setUrlWgetPath(url);
                            }
                        }

                        if (json.has("thumbnailurl")) {
                            String url = json.optJSONArray("thumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderPath(url);
                            }
                        }
                        if (json.has("bigthumbnailurl")) {
                            String url = json.optJSONArray("bigthumbnailurl").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFolderId(url);
                            }
                        }
                        if (json.has("clientuploadtime")) {
                            String url = json.optJSONArray("clientuploadtime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setParentId(url);
                            }
                        }
                        if (json.has("photodatetime")) {
                            String url = json.optJSONArray("photodatetime").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setDownloadUrl(url);
                            }
                        }
                        if (json.has("placetnidlist")) {
                            String url = json.optJSONArray("placetnidlist").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setFileId(url);
                            }
                        }
                        if (json.has("bigthumbnailid")) {
                            String url = json.optJSONArray("bigthumbnailid").getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                hcFile.setLocalName(url);
                            }
                        }
                        listEntities.add(hcFile);
                    }

                    msg.what = 72;
                    msg.obj = listEntities;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumPlaceActivity.class.getSimpleName());
    }

    /**
     * Reads the album-by-source listing. It sends 65 on success or 64 otherwise. Unlike the other
     * album handlers, it loops over totalcount and never sets arg2, so every array must hold
     * totalcount entries.
     */
    @Override
    public final void dealQueryAlbumFromResult(final JSONObject json) {
        Message msg = Message.obtain();
        msg.what = 64;

        try {
            // All three conditions must hold. A "0" reply without totalcount is sent as 64.
            if (json.has("returncode")
                    && json.getString("returncode").equals("0")
                    && json.has("totalcount")) {

                // A non-numeric totalcount throws NumberFormatException, which is not caught here,
                // so no message is sent.
                int allFileCount = Integer.parseInt(json.getString("totalcount"));
                LogEx.d(TAG, "total Count = " + allFileCount);

                msg.arg1 = allFileCount;

                List<HcFile> listEntities = new ArrayList<HcFile>();

                for (int i = 0; i < allFileCount; i++) {
                    HcFile hcFile = new HcFile();

                    if (json.has("filesourceid")) {
                        String url = json.optJSONArray("filesourceid").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setPathName(url);
                        }
                    }
                    if (json.has("filesource")) {
                        String url = json.optJSONArray("filesource").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFolderName(url);
                        }
                    }

                    if (json.has("filesourceidnum")) {
                        String countofpics = json.optJSONArray("filesourceidnum")
                                .getString(i);
                        if (!TextUtils.isEmpty(countofpics)) {
                            hcFile.setThumbNailUrl(countofpics);
                        }
                    }

                    if (json.has("urlgetpath")) {
                        String url = json.optJSONArray("urlgetpath").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setUrlWgetPath(url);
                        }
                    }
                    if (json.has("thumbnailurl")) {
                        String url = json.optJSONArray("thumbnailurl").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFolderPath(url);
                        }
                    }
                    if (json.has("bigthumbnailurl")) {
                        String url = json.optJSONArray("bigthumbnailurl").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFolderId(url);
                        }
                    }
                    if (json.has("thumbnailid")) {
                        String url = json.optJSONArray("thumbnailid").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setFileId(url);
                        }
                    }
                    if (json.has("bigthumbnailid")) {
                        String url = json.optJSONArray("bigthumbnailid").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setLocalName(url);
                        }
                    }
                    if (json.has("clientuploadtime")) {
                        String url = json.optJSONArray("clientuploadtime").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setParentId(url);
                        }
                    }
                    if (json.has("photodatetime")) {
                        String url = json.optJSONArray("photodatetime").getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            hcFile.setDownloadUrl(url);
                        }
                    }

                    listEntities.add(hcFile);
                }
                msg.what = 65;
                msg.obj = listEntities;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalAlbumFromActivity.class.getSimpleName());
    }

    /**
     * Reads the delete reply. Code "0" sends 107. Any other code sends 108, with obj holding a
     * List of HcFile, one per failed path, when faillist is present. obj is null when faillist is
     * absent, and an empty list when faillist is empty.
     */
    @Override
    public final void dealDelFolderOrFile(final JSONObject json) {
        LogEx.d(TAG, "dealDelFolderOrFile");
        Message msg = Message.obtain();
        msg.what = 108;

        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    msg.what = 107;
                } else {
                    if (json.has("faillist")) {
                        JSONArray jsonArray = json.optJSONArray("faillist");
                        List<HcFile> errorEntities = new ArrayList<HcFile>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            HcFile entity = new HcFile();
                            // Only the path name is filled in. Receivers matching failures against
                            // their own items must compare by path name.
                            entity.setPathName(jsonArray.getString(i));
                            errorEntities.add(entity);
                        }
                        msg.obj = errorEntities;
                    }

                    // errormsg only goes to the log and never reaches the screens.
                    if (json.has("errormsg")) {
                        String errorMsg = json.getString("errormsg");
                        LogEx.e(TAG, "delete music err msg = " + errorMsg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName(), LocalAlbumBrowserActivity.class.getSimpleName());
    }

    /**
     * Reads the create-folder reply. It sends 103 on "0", or 104 otherwise. Code "-1100" alone is
     * passed to the screen in arg1.
     */
    @Override
    public final void dealMkDirResult(final JSONObject json) {
        LogEx.d(TAG, "dealMkDirResult");
        Message msg = Message.obtain();
        msg.what = 104;

        try {
            if (json.has("returncode")) {
                String returnCode = json.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 103;
                } else if (returnCode.equals("-1100")) {
                    msg.arg1 = -1100;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the copy reply. Any reply other than "0", including one with no returncode, sends 106
     * without further detail.
     */
    @Override
    public final void dealCopyResult(final JSONObject json) {
        LogEx.d(TAG, "dealCopyResult");
        Message msg = Message.obtain();
        msg.what = 106;

        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    msg.what = 105;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the move reply. "0" sends 111 and "-1203" sends its own code 113, so the screen can
     * tell that case apart. Every other reply sends 112.
     */
    @Override
    public final void dealMoveResult(final JSONObject json) {
        LogEx.d(TAG, "dealMoveResult");
        Message msg = Message.obtain();
        msg.what = 112;

        try {
            if (json.has("returncode")) {
                if (json.getString("returncode").equals("0")) {
                    msg.what = 111;
                } else if (json.getString("returncode").equals("-1203")) {
                    msg.what = 113;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }

    /**
     * Reads the rename reply. It sends 109 on "0", or 110 otherwise. As with create-folder, only
     * "-1100" is passed in arg1 and every other failure leaves arg1 at 0.
     */
    @Override
    public final void dealModifyFileNameResult(final JSONObject json) {
        LogEx.d(TAG, "dealModifyFileNameResult");
        Message msg = Message.obtain();
        msg.what = 110;

        try {
            if (json.has("returncode")) {
                String returnCode = json.getString("returncode");
                if (returnCode.equals("0")) {
                    msg.what = 109;
                } else if (returnCode.equals("-1100")) {
                    msg.arg1 = -1100;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName());
    }



	@Override
	public final void dealDeviceNetDisconnect(JSONObject data) {
		LogEx.w(TAG, "dealDeviceNetDisconnect");
		try {
			// The disconnected device id is broadcast as 501 before reconnecting, so screens can
			// react first.
			if (data.has("hcid")) {
				String deviceId = data.getString("hcid");
				if (!TextUtils.isEmpty(deviceId)) {
					Message msg = Message.obtain();
					msg.what = 501;
					msg.obj = deviceId;
					AppUtils.dispatchMessage(msg);
					//开始尝试连接设备
					MyApplication.getInstance().startDeviceConncet(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取版本号
	 */
	@Override
	public final void dealGetHcl00Version(JSONObject data) {
		LogEx.d(TAG, "dealGetHcl00Version");
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					if (data.has("versioncode")) {
						// versioncode arrives as a string. A non-numeric value is caught and the
						// previous SdkConfig value is kept.
						SdkConfig.clientVersionCode = Integer.valueOf(data
								.getString("versioncode"));
					}
					if (data.has("versionname")) {
						String versionName = data.getString("versionname");
						LogEx.d(TAG, "versionName = " + versionName);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealDeviceOTA(JSONObject data) {
		try {
			if (data.has("returncode")
					&& data.getString("returncode").equals("0")) {
				Message msg = Message.obtain();
				msg.what = 239;
				AppUtils.dispatchMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealAddBTDownloadTask(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 247;
		try {
			String tag = "";

			// seq carries the requester's handler tag. Once its id prefix is stripped, it decides
			// where the reply goes.
			if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
				tag = data.getString("seq");
			}

			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				String handlerTag = AppUtils.stripIdPrefix(tag);
				if (returnCode.equals("0")) {
					msg.what = 246;
				} else {
					msg.obj = returnCode;
				}
				LogEx.w(TAG, "dealAddBTDownloadTask handlerTag:" + handlerTag);
				// Without a seq tag there is no receiver, so the reply is dropped.
				if (!TextUtils.isEmpty(handlerTag)) {
					AppUtils.dispatchMessage(msg, handlerTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealQueryBTDownloadTask(JSONObject data) {
		LogEx.d(TAG, "dealQueryBTDownloadTask");
		Message msg = Message.obtain();
		msg.what = 120;

		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					if (data.has("totalcount")) {
						List<TransferDownload> downloadList = new ArrayList<TransferDownload>();
						int totalCount = Integer.parseInt(data
								.getString("totalcount"));
						// Arrays are read in parallel by index up to totalcount. Any exception
						// while parsing leaves "what" at 120, and the partial list is dropped.
						for (int i = 0; i < totalCount; i++) {
							TransferDownload d = new TransferDownload();
							if (data.has("taskid")) {
								String tmp = data.optJSONArray("taskid")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setTaskId(tmp);
								}
							}
							if (data.has("programtitle")) {
								String tmp = data.optJSONArray("programtitle")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setDisplayName(tmp);
								}
							}
							if (data.has("status")) {
								String tmp = data.optJSONArray("status")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setStatusText(tmp);
								}
							}
							// downloadrate is read here for setRate and again below for
							// setUploadRate, which writes the same field.
							if (data.has("downloadrate")) {
								String tmp = data.optJSONArray("downloadrate")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setRate(tmp);
								}
							}
							if (data.has("filesize")) {
								String tmp = data.optJSONArray("filesize")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setTotalSize(FileUtils.formatSize(Long
											.parseLong(tmp)));
								}
							}
							if (data.has("downloadblocknum")) {
								String tmp = data.optJSONArray(
										"downloadblocknum").getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setBlockNum(FileUtils.formatSize(Long
											.parseLong(tmp)));
								}
							}
							if (data.has("downloadrate")) {
								String tmp = data.optJSONArray("downloadrate")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setUploadRate(tmp);
								}
							}
							downloadList.add(d);
						}

						// When totalcount is 0 the list is empty and is still sent with 119.
						if (downloadList.size() >= 0) {
							msg.what = 119;
							msg.obj = downloadList;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// This is dispatched outside the try block, so a failed or unparsable reply still reaches
		// the fragment as 120.
		AppUtils.dispatchMessage(msg, TransferBTDownFragment.class
				.getSimpleName());
	}

	@Override
	public final void dealQueryBTDownloadProgress(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 123;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					// dlnum and completenum go into arg1 and arg2 before the list is parsed. If
					// parsing then throws, these counts are still sent, but with the failure code
					// 123 and no list.
					if (data.has("dlnum")) {
						String dlNum = data.getString("dlnum");
						if (!TextUtils.isEmpty(dlNum)) {
							msg.arg1 = Integer.parseInt(dlNum);
						}
					}
					if (data.has("completenum")) {
						String completeNum = data
								.getString("completenum");
						if (!TextUtils.isEmpty(completeNum)) {
							msg.arg2 = Integer.parseInt(completeNum);
						}
					}
					if (data.has("retnum")) {
						List<TransferDownload> downloadList = new ArrayList<TransferDownload>();
						int retNum = Integer.parseInt(data.getString("retnum"));
						// Every per-task array is indexed in parallel up to retnum. An array
						// shorter than retnum throws, and the whole reply is reported as failure
						// 123.
						for (int i = 0; i < retNum; i++) {
							TransferDownload d = new TransferDownload();
							long totalSize = 0;
							if (data.has("jdtaskid")) {
								String tmp = data.getJSONArray("jdtaskid")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setTaskId(tmp);
								}
							}
							if (data.has("jdname")) {
								String tmp = data.getJSONArray("jdname")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setDisplayName(tmp);
								}
							}
							if (data.has("jdstate")) {
								String tmp = data.getJSONArray("jdstate")
										.getInt(i) + "";
								d.setStatusText(tmp);
							}
							if (data.has("jdspeed")) {
								long size = data.getJSONArray("jdspeed")
										.getLong(i);
								String tmp = size + "";
								if (!TextUtils.isEmpty(tmp)) {
									d.setSpeed(FileUtils.formatSize(size)
											+ "/S");
								}
							}

							// jdsize must be read before jdprogress because the downloaded size is
							// derived from totalSize. If jdsize is absent, totalSize stays 0 and
							// the block size comes out as 0.
							if (data.has("jdsize")) {
								totalSize = data.getJSONArray("jdsize").getLong(
										i);
								if (totalSize > 0) {
									d.setTotalSize(FileUtils
											.formatSize(totalSize));
								}
							}

							if (data.has("jdprogress")) {
								// jdprogress is divided by 100 to get a percent, then by 100 again
								// to get the fraction of jdsize already downloaded. For example,
								// 4550 gives p = 45.5, and with jdsize 2000000 the block size is
								// 910000 bytes.
								double p = data.getJSONArray(
										"jdprogress").getInt(i) / 100.0;
								long size = (long) (totalSize * p / 100.0);
								if (size >= 0) {
									d.setRate(p + "");
									d.setBlockNum(FileUtils.formatSize(size));
									d.setUploadRate(p + "");
								}
							}
							if (data.has("jdcompletetime")) {
								long time = data.getJSONArray("jdcompletetime")
										.getLong(i);
								if (time > 0) {
									// jdcompletetime arrives in seconds and is scaled to
									// milliseconds. A value of 0 or below leaves the last download
									// time unset.
									String tmp = DateUtil.formatMillisWith(time
											* 1000, dateFormat);
									d.setLastDownloadTime(tmp);
								}
							}
							if (data.has("jdfailcode")) {
								int tmp = data.getJSONArray("jdfailcode")
										.getInt(i);
								// A fail code of 0 means no failure, so it is not stored.
								if (tmp != 0) {
									d.setExtraO(tmp + "");
								}
							}
							if (data.has("jdpath")) {
								String tmp = data.getJSONArray("jdpath")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setLocalPath(tmp);
								}
							}
							downloadList.add(d);
						}

						if (downloadList.size() >= 0) {
							msg.what = 122;
							msg.obj = downloadList;
						}
					}
				} else {
					// On a non-zero returncode, the code string is handed to the receiver in obj
					// and "what" stays 123.
					msg.obj = data.getString("returncode");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// This is sent after the try block, so the fragment gets a reply even when parsing failed.
		// In that case it carries the failure code.
		AppUtils.dispatchMessage(msg, TransferBTDownFragment.class
				.getSimpleName());
	}

	@Override
	public final void dealBTDownloadNotify(JSONObject data) {
		LogEx.d(TAG, "dealBTDownloadNotify");
		Message msg = Message.obtain();
		msg.what = 113;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (data.getString("returncode").equals("0")) {
					if (data.has("totalcount")) {
						int totalCount = Integer.parseInt(data
								.getString("totalcount"));
						List<TransferDownload> downloadList = new ArrayList<TransferDownload>();
						// Unlike the query replies, this notify only dispatches on success. A
						// failed or unparsable notify sends nothing.
						for (int i = 0; i < totalCount; i++) {
							TransferDownload d = new TransferDownload();
							d.setReturnCode(returnCode);
							if (data.has("downloadrate")) {
								JSONArray arr = data
										.getJSONArray("downloadrate");
								// An empty array skips this field for every task rather than
								// throwing.
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setUploadRate(tmp);
									}
								}
							}
							if (data.has("status")) {
								String tmp = data.getJSONArray("status")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setStatusText(tmp);
								}
							}
							if (data.has("programtitle")) {
								LogEx.d(TAG, "has programtitle");
								JSONArray arr = data
										.optJSONArray("programtitle");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setDisplayName(tmp);
										LogEx.d(TAG,
												"filename:" + d.getFileName());
									}
								}
							}

							if (data.has("taskid")) {
								String tmp = data.getJSONArray("taskid")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setTaskId(tmp);
								}
							}
							if (data.has("downloadspeed")) {
								JSONArray arr = data
										.getJSONArray("downloadspeed");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setSpeedText(tmp);
									}
								}
							}
							if (data.has("downloadblocknum")) {
								JSONArray arr = data
										.getJSONArray("downloadblocknum");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setDownloadSize(FileUtils
												.formatSize(Long
														.parseLong(tmp)));
									}
								}
							}
							if (data.has("filesize")) {
								JSONArray arr = data.getJSONArray("filesize");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setTotalSizeText(FileUtils
												.formatSize(Long
														.parseLong(tmp)));
									}
								}
							}
							downloadList.add(d);
						}

						if (downloadList.size() >= 0) {
							msg.what = 121;
							msg.obj = downloadList;
							AppUtils.dispatchMessage(msg,
									TransferBTDownFragment.class.getSimpleName());
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealCancalBTDownload(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 249;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					// Only success is dispatched. The failure code 249 is never sent.
					msg.what = 248;
					AppUtils.dispatchMessage(msg,
							TransferBTDownFragment.class.getSimpleName());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealCancelBTDonwloadProgress(JSONObject data, int position) {
		Message msg = Message.obtain();
		msg.what = 258;
		try {
			if (data.has("returncode")
					&& data.getString("returncode").equals("0")) {
				// The position is echoed in arg1 so the fragment knows which row was cancelled. A
				// failed cancel sends nothing.
				msg.arg1 = position;
				msg.what = 257;
				AppUtils.dispatchMessage(msg,
						TransferBTDownFragment.class.getSimpleName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealSetHcl00DownLimit(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 288;
		try {
			String returnCode = null;
			if (data.has("returncode")) {
				returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 289;
				} else {
					msg.obj = returnCode;
				}
				// The speed is copied into arg1 whether or not the request succeeded.
				if (data.has("speed")) {
					int speed = data.getInt("speed");
					msg.arg1 = speed;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This is sent even when returncode is missing, and in that case it carries the failure
		// code 288.
		AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName(),
				DownloadSpeedLimitActivity.class.getSimpleName());
	}

	@Override
	public final void dealSetHcl00UpLimit(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 290;
		try {
			String returnCode = null;
			if (data.has("returncode")) {
				returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 291;
				} else {
					msg.obj = returnCode;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The upload limit result also goes to MainActivity, unlike the download limit result.
		AppUtils.dispatchMessage(msg, MainActivity.class.getSimpleName(),
				SettingActivity.class.getSimpleName(),
				DownloadSpeedLimitActivity.class.getSimpleName());
	}

	// 投射指令
	@Override
	public final void dealPushToTv(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 252;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 251;
				} else {
					LogEx.p(TAG, "push to tv fail", "P_32005");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The cast result goes to every media screen (the box's and the phone's) that can start a
		// cast. Each handler ignores it unless it is registered.
		AppUtils.dispatchMessage(
				msg,
				LocalAlbumPhotoFragment.class.getSimpleName(),
				LocalVideoActivity.class.getSimpleName(),
				LocalMusicActivity.class.getSimpleName(),
				LocalAlbumVideoFragment.class.getSimpleName(),
				LocalAlbumFaceDetailActivity.class.getSimpleName(),
				LocalAlbumStarActivity.class.getSimpleName(),
				LocalAlbumFolderDetailActivity.class.getSimpleName(), "HttpServerImpl",
				PhoneAlbumPhotoFragment.class.getSimpleName(), PhoneAlbumVideoFragment.class.getSimpleName());
	}

	// 同屏指令
	@Override
	public final void dealSameFrame(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 254;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 253;
				} else {
					LogEx.p(TAG, "push same screen fail", "P_32004");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				LocalAlbumBrowserActivity.class.getSimpleName());
	}

	@Override
	public final void dealAddJDDownloadTask(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 256;
		try {
			String tag = "";

			// seq routes the reply back to the requester, the same way as for BT tasks.
			if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
				tag = data.getString("seq");
			}

			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				String handlerTag = AppUtils.stripIdPrefix(tag);
				if (returnCode.equals("0")) {
					msg.what = 255;
				} else {
					msg.obj = returnCode;
				}
				LogEx.w(TAG, "dealAddJDDownloadTask handlerTag:" + handlerTag);
				if (!TextUtils.isEmpty(handlerTag)) {
					AppUtils.dispatchMessage(msg, handlerTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建下载任务
	 */
	@Override
	public final void dealAddBTAnalysisTask(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 268;
		try {
			if (data.has("returncode")) {

				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 267;
				} else {
					msg.obj = returnCode;
				}
				// This is dispatched only when returncode is present. Both the download screen and
				// BTDownloadMgr receive it.
				AppUtils.dispatchMessage(msg, DownloadActivity.class
						.getSimpleName(), BTDownloadMgr.class.getSimpleName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealBoxBind(JSONObject data) {
		Message msg = Message.obtain();
		// If returncode is missing, this is sent as -1 with obj null and arg1 0.
		msg.what = -1;
		Hc100 hcls1 = new Hc100();
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				// 1000 counts as a successful bind together with 0.
				if (returnCode.equals("0") || returnCode.equals("1000")) {
					hcls1.isLogin = true;
					msg.what = 0;
				} else {
					LogEx.p(TAG, "box bind fail", "P_30008");
				}
				if (data.has("hcid")
						&& !TextUtils.isEmpty(data.getString("hcid"))) {
					hcls1.hcId = data.getString("hcid");
				}
				if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
					hcls1.remark = data.getString("seq");
				}
				msg.obj = hcls1;
				// The raw returncode also goes in arg1, so SessionManager can tell 0 from 1000 and
				// from failure codes.
				msg.arg1 = Integer.valueOf(returnCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				SessionManager.class.getSimpleName());
	}

	@Override
	public final void dealBoxLogin(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 11;
		Hc100 hc100 = new Hc100();
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					hc100.isLogin = true;
					msg.what = 12;
				} else {
					LogEx.p(TAG, "box login fail", "P_30007");
				}
				if (data.has("hcid")
						&& !TextUtils.isEmpty(data.getString("hcid"))) {
					hc100.hcId = data.getString("hcid");
				}
				// A login reply may update the global client version code, just like the version
				// query does.
				if (data.has("versioncode")
						&& !TextUtils.isEmpty(data.getString("versioncode"))) {
					SdkConfig.clientVersionCode = Integer.valueOf(data
							.getString("versioncode"));
				}
				if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
					hc100.remark = data.getString("seq");
				}
				msg.obj = hc100;
				msg.arg1 = Integer.valueOf(returnCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				SessionManager.class.getSimpleName());
	}

	@Override
	public final void dealLoginPlat(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 13;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 14;
				} else {
					msg.obj = returnCode;
					LogEx.p(TAG, "login plat fail", "P_30000");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The login result fans out to every screen that can trigger a platform login.
		AppUtils.dispatchMessage(msg, LoginActivity.class.getSimpleName(),
				ResetPwdActivity.class.getSimpleName(),
				RegisterCodeActivity.class.getSimpleName(),
				MainActivity.class.getSimpleName());
	}

	@Override
	public final void dealLoginPlatBySms(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 21;
		String password = "";
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 20;
				} else {
					// On failure, the numeric returncode is passed in arg1 for the reset password
					// screen.
					msg.arg1 = Integer.parseInt(returnCode);
					LogEx.p(TAG, "login plat by sms fail", "P_30004");
				}
				// Any password in the reply is passed in obj whether the login succeeded or
				// failed.
				if (data.has("password")
						&& !TextUtils.isEmpty(data.getString("password"))) {
					password = data.getString("password");
					msg.obj = password;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				ResetPwdActivity.class.getSimpleName());
	}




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
        AppUtils.dispatchMessage(msg, LocalAlbumPhotoDetailActivity.class.getSimpleName(), "HttpServerImpl");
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
                                info.setKeyword(obj.getString("fullname"));
                            }
                            if (obj.has("nickname")
                                    && !TextUtils
                                            .isEmpty(obj.getString("nickname"))) {
                                info.setDeviceId(obj.getString("nickname"));
                            }
                            if (obj.has("org")
                                    && !TextUtils.isEmpty(obj.getString("org"))) {
                                info.setPath(obj.getString("org"));
                            }
                            if (obj.has("note")
                                    && !TextUtils.isEmpty(obj.getString("note"))) {
                                info.setCategory(obj.getString("note"));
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
                                                    listEntry.setCode(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    listEntry.setName(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    listEntry.setValue(obj3
                                                            .getString("customname"));
                                                }
                                                listinfo.add(listEntry);
                                                break;
                                            case 1:
                                                FilterTag filterTag = new FilterTag();
                                                if (obj3.has("subtype")) {
                                                    filterTag.setCode(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    filterTag.setName(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    filterTag.setValue(obj3
                                                            .getString("customname"));
                                                }
                                                filterTaginfo.add(filterTag);
                                                break;
                                            case 2:
                                                FilterItem filterItem = new FilterItem();
                                                if (obj3.has("subtype")) {
                                                    filterItem.setCode(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    filterItem.setName(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    filterItem.setValue(obj3
                                                            .getString("customname"));
                                                }
                                                filterItemsinfo.add(filterItem);
                                                break;
                                            case 3:
                                                SortItem sortItem = new SortItem();
                                                if (obj3.has("subtype")) {
                                                    sortItem.setPriority(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    sortItem.setLabel(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    sortItem.setKey(obj3
                                                            .getString("customname"));
                                                }
                                                sortItemsinfo.add(sortItem);
                                                break;
                                            case 4:
                                                GroupItem groupItem = new GroupItem();
                                                if (obj3.has("subtype")) {
                                                    groupItem.setPriority(obj3.getInt("subtype"));
                                                }
                                                if (obj3.has("info")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("info"))) {
                                                    groupItem.setLabel(obj3.getString("info"));
                                                }

                                                if (obj3.has("customname")
                                                        && !TextUtils.isEmpty(obj3
                                                                .getString("customname"))) {
                                                    groupItem.setKey(obj3
                                                            .getString("customname"));
                                                }
                                                groupItemsinfo.add(groupItem);
                                                break;
                                        }
                                    }

                                }
                                info.setTypes(listinfo);
                                info.setTags(filterTaginfo);
                                info.setFilters(filterItemsinfo);
                                info.setSizes(sortItemsinfo);
                                info.setSources(groupItemsinfo);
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
                        storageinfo.setDevicePath(json.getString("account"));
                    }
                    if (json.has("contactscnt")
                            && !TextUtils.isEmpty(json
                                    .getString("contactscnt"))) {
                        storageinfo.setMountPath(json
                                .getString("contactscnt"));
                    }

                    if (json.has("updatetime")
                            && !TextUtils.isEmpty(json
                                    .getString("updatetime"))) {
                        storageinfo.setDiskTotalSpace(json
                                .getString("updatetime"));
                    }

                    if (json.has("status")
                            && !TextUtils.isEmpty(json
                                    .getString("status"))) {
                        storageinfo.setDiskFreeSpace(json.getString("status"));
                    }

                    // Only this query copies vcfpath; the StorageInfo from dealStartContactsBackup
                    // never has it set.
                    if (json.has("vcfpath")
                            && !TextUtils.isEmpty(json
                                    .getString("vcfpath"))) {
                        storageinfo.setVideoSpace(json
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
                        storageinfo.setDevicePath(json.getString("account"));
                    }
                    if (json.has("contactscnt")
                            && !TextUtils.isEmpty(json
                                    .getString("contactscnt"))) {
                        storageinfo.setMountPath(json
                                .getString("contactscnt"));
                    }

                    if (json.has("updatetime")
                            && !TextUtils.isEmpty(json
                                    .getString("updatetime"))) {
                        storageinfo.setDiskTotalSpace(json
                                .getString("updatetime"));
                    }

                    if (json.has("status")
                            && !TextUtils.isEmpty(json
                                    .getString("status"))) {
                        storageinfo.setDiskFreeSpace(json.getString("status"));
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



  /**
   * Video detail result. 158 on failure; 159 on success, with a FileRecord as obj.
   */
  @Override
  public final void onNoticeZ(JSONObject httpInfo) {
    // 查询视频详情
    LogEx.d(TAG, "dealQueryVeidoDetailResult");
    // A missing "returncode" or any other value, such as "1", keeps 158 and leaves obj null.
    Message msg = Message.obtain();
    msg.what = 158;
    try {
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 159;
        FileRecord fileRecord = new FileRecord();
        // Missing or empty values are skipped, so the FileRecord field keeps its default.
        // Android's getString returns numbers as text, so a numeric field arrives as a string such
        // as "1080".
        if (httpInfo.has("track")
            && !TextUtils.isEmpty(httpInfo.getString("track"))) {
          fileRecord.setFieldA(httpInfo.getString("track"));
        }
        if (httpInfo.has("album")
            && !TextUtils.isEmpty(httpInfo.getString("album"))) {
          fileRecord.setFieldB(httpInfo.getString("album"));
        }
        if (httpInfo.has("artist")
            && !TextUtils.isEmpty(httpInfo.getString("artist"))) {
          fileRecord.setFieldC(httpInfo.getString("artist"));
        }
        if (httpInfo.has("author")
            && !TextUtils.isEmpty(httpInfo.getString("author"))) {
          fileRecord.setFieldD(httpInfo.getString("author"));
        }
        if (httpInfo.has("composer")
            && !TextUtils.isEmpty(httpInfo.getString("composer"))) {
          fileRecord.setFieldE(httpInfo.getString("composer"));
        }
        if (httpInfo.has("date")
            && !TextUtils.isEmpty(httpInfo.getString("date"))) {
          fileRecord.setFieldF(httpInfo.getString("date"));
        }
        if (httpInfo.has("genre")
            && !TextUtils.isEmpty(httpInfo.getString("genre"))) {
          fileRecord.setFieldG(httpInfo.getString("genre"));
        }
        if (httpInfo.has("title")
            && !TextUtils.isEmpty(httpInfo.getString("title"))) {
          fileRecord.setFieldH(httpInfo.getString("title"));
        }
        if (httpInfo.has("year")
            && !TextUtils.isEmpty(httpInfo.getString("year"))) {
          fileRecord.setFieldI(httpInfo.getString("year"));
        }
        if (httpInfo.has("duration")
            && !TextUtils.isEmpty(httpInfo.getString("duration"))) {
          fileRecord.setFieldJ(httpInfo.getString("duration"));
        }
        if (httpInfo.has("numtracks")
            && !TextUtils.isEmpty(httpInfo.getString("numtracks"))) {
          fileRecord.setFieldK(httpInfo.getString("numtracks"));
        }
        if (httpInfo.has("writer")
            && !TextUtils.isEmpty(httpInfo.getString("writer"))) {
          fileRecord.setFieldL(httpInfo.getString("writer"));
        }
        // The key is spelled "minetype" and feeds the mime type field. Changing the key string would stop
        // the value being read.
        if (httpInfo.has("minetype")
            && !TextUtils.isEmpty(httpInfo.getString("minetype"))) {
          fileRecord.setFieldM(httpInfo.getString("minetype"));
        }
        if (httpInfo.has("albumartist")
            && !TextUtils.isEmpty(httpInfo.getString("albumartist"))) {
          fileRecord.setFieldN(httpInfo.getString("albumartist"));
        }
        if (httpInfo.has("discnumber")
            && !TextUtils.isEmpty(httpInfo.getString("discnumber"))) {
          fileRecord.setFieldO(httpInfo.getString("discnumber"));
        }
        if (httpInfo.has("compilation")
            && !TextUtils.isEmpty(httpInfo.getString("compilation"))) {
          fileRecord.setFieldP(httpInfo.getString("compilation"));
        }

        if (httpInfo.has("hasaudio")
            && !TextUtils.isEmpty(httpInfo.getString("hasaudio"))) {
          fileRecord.setFieldQ(httpInfo.getString("hasaudio"));
        }
        if (httpInfo.has("hasvideo")
            && !TextUtils.isEmpty(httpInfo.getString("hasvideo"))) {
          fileRecord.setFieldR(httpInfo.getString("hasvideo"));
        }

        if (httpInfo.has("bitrate")
            && !TextUtils.isEmpty(httpInfo.getString("bitrate"))) {
          fileRecord.setFieldS(httpInfo.getString("bitrate"));
        }
        if (httpInfo.has("videoheight")
            && !TextUtils.isEmpty(httpInfo.getString("videoheight"))) {
          fileRecord.setFieldT(httpInfo.getString("videoheight"));
        }
        if (httpInfo.has("videowidth")
            && !TextUtils.isEmpty(httpInfo.getString("videowidth"))) {
          fileRecord.setFieldU(httpInfo.getString("videowidth"));
        }

        msg.obj = fileRecord;

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Sent in every case, success or not.
    AppUtils.dispatchMessage(msg,
        new String[] {LocalVedioDetailActivity.class.getSimpleName()});
  }

  /**
   * Unbind result: 607 by default, 608 on success, with no payload. Always sent to AddSTBActivity.
   */
  @Override
  public final void onNoticeBe(JSONObject httpInfo) {
    LogEx.w(TAG, "dealUnbindDevice");
    // 解绑机顶盒
    Message msg = Message.obtain();
    msg.what = 607;

    try {
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 608;
      }
    }  catch (JSONException e) {
      e.printStackTrace();
    }
    AppUtils.dispatchMessage(msg,
        new String[] {AddSTBActivity.class.getSimpleName()});
  }

  /**
   * Contact export result: 609 by default, 610 on success. On success obj is the vcf path, or null
   * when the path is absent or empty.
   */
  @Override
  public final void onNoticeBf(JSONObject httpInfo) {
    LogEx.w(TAG, "dealExportContacts");
    // 导出联系人
    Message msg = Message.obtain();
    msg.what = 609;
    try {
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 610;
        if (httpInfo.has("vcfpath")
            && !TextUtils.isEmpty(httpInfo.getString("vcfpath"))) {
          msg.obj = httpInfo.getString("vcfpath");
        }

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    AppUtils.dispatchMessage(msg,
        new String[] {ContactsBackupAndRestoreActivity.class.getSimpleName()});
  }

  /**
   * 611 by default, 612 on success, with no payload. It goes to the same activity as the export
   * result.
   */
  @Override
  public final void onNoticeBg(JSONObject httpInfo) {
    LogEx.w(TAG, "dealExportContacts");
    Message msg = Message.obtain();
    msg.what = 611;
    try {
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 612;
      }

    }  catch (JSONException e) {
      e.printStackTrace();
    }
    AppUtils.dispatchMessage(msg,
        new String[] {ContactsBackupAndRestoreActivity.class.getSimpleName()});
  }

  /**
   * Sends 628 whether the return code is "0" or not, so receivers cannot tell success from failure
   * by what.
   */
  @Override
  public final void onNoticeBh(JSONObject httpInfo) {
    LogEx.w(TAG, "dealSTBChangeNotify");
    // 机顶盒状态变更通知
    Message msg = Message.obtain();
    msg.what = 628;
    try {
      // Unlike the other handlers, a response with no "returncode" dispatches nothing. So does a
      // JSONException before the dispatch.
      if (httpInfo.has("returncode")) {
        String returnCode = httpInfo.getString("returncode");
        if (returnCode.equals("0")) {
          // Values are read but not used further
          if (httpInfo.has("useraccount")) {
            httpInfo.getString("useraccount");
          }
          if (httpInfo.has("launchofdeviceid")) {
            httpInfo.getString("launchofdeviceid");
          }
          if (httpInfo.has("hcid")) {
            httpInfo.getString("hcid");
          }
          if (httpInfo.has("errormsg")) {
            httpInfo.getString("errormsg");
          }
        }

        // Runs for any return code once the key is present.
        AppUtils.dispatchMessage(msg,
            new String[] {SessionManager.class.getSimpleName()});
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /* ---------------- 以下为网盘相关 ----------------*/
  @Override
  public final void onNoticeBi(JSONObject httpInfo) {
    LogEx.w(TAG, "dealCloudDriveOauthNotify");
    Message msg = Message.obtain();
    msg.what = 671;
    String handlerTag = "";
    try {
      // "seq" is read before "returncode", so a JSONException on "returncode" still leaves a tag
      // and the failure code is routed back.
      if (httpInfo.has("seq")
          && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
        handlerTag = httpInfo.getString("seq");
      }
      
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 670;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // When "seq" is missing or empty the response is dropped: no handler is named, so nothing is
    // dispatched.
    handlerTag = AppUtils.stripIdPrefix(handlerTag);
    LogEx.w(TAG, "dealSearchPhotoResult handlerTag:" + handlerTag);
    if (!TextUtils.isEmpty(handlerTag)) {
      AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }
  }

  /**
   * 672 by default, 673 on success, with no payload. Routed by "seq".
   */
  @Override
  public final void onNoticeBj(JSONObject httpInfo) {
    LogEx.w(TAG, "dealCloudDriveOauthNotify");
    String handlerTag = "";
    Message msg = Message.obtain();
    msg.what = 672;
    try {
      if (httpInfo.has("seq")
          && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
        handlerTag = httpInfo.getString("seq");
      }
      
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 673;
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    handlerTag = AppUtils.stripIdPrefix(handlerTag);
    LogEx.w(TAG, "dealSearchPhotoResult handlerTag:" + handlerTag);
    if (!TextUtils.isEmpty(handlerTag)) {
      AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }
  }

  /**
   * Cloud drive info. 675 by default; 674 on success, with a FileQuery as obj. Routed by "seq".
   */
  @Override
  public final void onNoticeBk(JSONObject httpInfo) {
    // 获取网盘信息
    LogEx.w(TAG, "dealCloudDriveAccountResult");
    Message msg = Message.obtain();
    msg.what = 675;
    String handlerTag = "";
    try {
      if (httpInfo.has("seq")
          && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
        handlerTag = httpInfo.getString("seq");
      }
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 674;
        FileQuery fileRecord = new FileQuery();

        if (httpInfo.has("account")) {
          String temp = httpInfo.getString("account");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setName(temp);
          }
        }
        if (httpInfo.has("backupflag")) {
          String temp = httpInfo.getString("backupflag");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setPath(temp);
          }
        }
        // "backupfilelist" may hold an array or a string containing one. Android's getString
        // returns a nested array as its JSON text, so both parse here. Malformed text throws after
        // what is already 674, so the message goes out with that code and obj null, because obj is
        // only set at the end.
        if (httpInfo.has("backupfilelist")) {
          String tempFileList = httpInfo.getString("backupfilelist");
          JSONArray images = new JSONArray(tempFileList);
          List<String> tempfileListValue = new ArrayList<String>();
          int length = images.length();

          // Empty entries are skipped, so the list can be shorter than the array. An empty array
          // gives an empty list, not null.
          for (int i = 0; i < length; i++) {
            String temp = images.getString(i);
            if (!TextUtils.isEmpty(temp)) {
              tempfileListValue.add(temp);
            }
          }
          fileRecord.setItems(tempfileListValue);
        }
        if (httpInfo.has("backupstatus")) {
          String temp = httpInfo.getString("backupstatus");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setMimeType(temp);
          }
        }
        if (httpInfo.has("backupfilecnt")) {
          String temp = httpInfo.getString("backupfilecnt");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setParentPath(temp);
          }
        }
        if (httpInfo.has("succfilecnt")) {
          String temp = httpInfo.getString("succfilecnt");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setHcId(temp);
          }
        }
        if (httpInfo.has("failfilecnt")) {
          String temp = httpInfo.getString("failfilecnt");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setSortOrder(temp);
          }
        }
        if (httpInfo.has("backupfilename")) {
          String temp = httpInfo.getString("backupfilename");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setFilter(temp);
          }
        }
        if (httpInfo.has("lastbackuptime")) {
          String temp = httpInfo.getString("lastbackuptime");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setKeyword(temp);
          }
        }
        if (httpInfo.has("isrecovery")) {
          String temp = httpInfo.getString("isrecovery");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setCursor(temp);
          }
        }
        if (httpInfo.has("recoveryfilename")) {
          String temp = httpInfo.getString("recoveryfilename");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setPageSize(temp);
          }
        }
        // The key is spelled "lastrecovrttime"; it must match the response exactly.
        if (httpInfo.has("lastrecovrttime")) {
          String temp = httpInfo.getString("lastrecovrttime");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setPageToken(temp);
          }
        }
        if (httpInfo.has("accesstoken")) {
          String temp = httpInfo.getString("accesstoken");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setUserId(temp);
          }
        }
        if (httpInfo.has("clouddrivetype")) {
          String temp = httpInfo.getString("clouddrivetype");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setToken(temp);
          }
        }

        msg.obj = fileRecord;

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    handlerTag = AppUtils.stripIdPrefix(handlerTag);
    LogEx.w(TAG, "dealSearchPhotoResult handlerTag:" + handlerTag);
    if (!TextUtils.isEmpty(handlerTag)) {
      AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }
  }

  /**
   * Update result: 676 by default, 677 on success. Routed by "seq".
   */
  @Override
  public final void onNoticeBl(JSONObject httpInfo) {
    LogEx.w(TAG, "dealUpdateCloudDriveInfotResult");
    // 更新网盘信息
    Message msg = Message.obtain();
    msg.what = 676;
    String handlerTag = "";
    try {
      if (httpInfo.has("seq")
          && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
        handlerTag = httpInfo.getString("seq");
      }
      
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 677;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    handlerTag = AppUtils.stripIdPrefix(handlerTag);
    LogEx.w(TAG, "dealSearchPhotoResult handlerTag:" + handlerTag);
    if (!TextUtils.isEmpty(handlerTag)) {
      AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }
  }

  /**
   * Backup flag result: 679 by default, 678 on success. Routed by "seq".
   */
  @Override
  public final void onNoticeBm(JSONObject httpInfo) {
    LogEx.w(TAG, "dealBackupFlagResult");
    // 修改备份标志
    Message msg = Message.obtain();
    msg.what = 679;
    String handlerTag = "";
    try {
      if (httpInfo.has("seq")
          && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
        handlerTag = httpInfo.getString("seq");
      }
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 678;

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    handlerTag = AppUtils.stripIdPrefix(handlerTag);
    LogEx.w(TAG, "dealSearchPhotoResult handlerTag:" + handlerTag);
    if (!TextUtils.isEmpty(handlerTag)) {
      AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }
  }

  /**
   * Backup progress: 680 by default, 681 on success, always sent to CloudBackupAndRestoreActivity.
   * A DirectoryPage is built only when "returncode" is present.
   */
  @Override
  public final void onNoticeBn(JSONObject httpInfo) {
    LogEx.w(TAG, "dealCloudDriveBackupNotify");
    // 通知备份进度
    Message msg = Message.obtain();
    msg.what = 680;
    try {
      if (httpInfo.has("returncode")) {
        DirectoryPage info = new DirectoryPage();
        String errorCode = httpInfo.getString("returncode");
        // On success the progress fields are filled and no return code is stored. On failure only
        // the return code and "failfilecnt" are kept.
        if ("0".equals(errorCode)) {
          msg.what = 681;

          if (httpInfo.has("backupfilecnt")) {
            String temp = httpInfo.getString("backupfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setBackupFileCount(temp);
            }
          }
          if (httpInfo.has("succfilecnt")) {
            String temp = httpInfo.getString("succfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setSuccessFileCount(temp);
            }
          }
          if (httpInfo.has("curfilename")) {
            String temp = httpInfo.getString("curfilename");
            if (!TextUtils.isEmpty(temp)) {
              info.setCurrentFileName(temp);
            }
          }
          if (httpInfo.has("status")) {
            String temp = httpInfo.getString("status");
            if (!TextUtils.isEmpty(temp)) {
              info.setStatus(temp);
            }
          }
          if (httpInfo.has("failfilecnt")) {
            String temp = httpInfo.getString("failfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setFailFileCount(temp);
            }
          }
          if (httpInfo.has("clouddrivetype")) {
            String temp = httpInfo.getString("clouddrivetype");
            if (!TextUtils.isEmpty(temp)) {
              info.setCloudDriveType(temp);
            }
          }
        } else {
          info.setReturnCode(errorCode);
          if (httpInfo.has("failfilecnt")) {
            String temp = httpInfo.getString("failfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setFailFileCount(temp);
            }
        }
        }
        msg.obj = info;
      }
    }  catch (JSONException e) {
      e.printStackTrace();
    }

    // Without "returncode" this still goes out, as 680 with obj null.
    AppUtils.dispatchMessage(msg,
        new String[] {CloudBackupAndRestoreActivity.class.getSimpleName()});
  }

  /**
   * 682 by default, 683 on success, with no payload. Routed by "seq".
   */
  @Override
  public final void onNoticeBo(JSONObject httpInfo) {
    LogEx.w(TAG, "dealBackupFlagResult");
    Message msg = Message.obtain();
    msg.what = 682;
    String handlerTag = "";
    try {
      if (httpInfo.has("seq")
          && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
        handlerTag = httpInfo.getString("seq");
      }
      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 683;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    handlerTag = AppUtils.stripIdPrefix(handlerTag);
    
    LogEx.w(TAG, "dealSearchPhotoResult handlerTag:" + handlerTag);
    if (!TextUtils.isEmpty(handlerTag)) {
      AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }

  }
  
  /**
   * 684 by default, 685 on success, with no payload. Routed by "seq".
   */
  @Override
  public final void onNoticeBp(JSONObject httpInfo) {
      LogEx.w(TAG, "dealBaiduStopRecovery");
      Message msg = Message.obtain();
      msg.what = 684;
  
      String handlerTag = "";
      try {
        if (httpInfo.has("seq")
            && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
          handlerTag = httpInfo.getString("seq");
        }
        if (httpInfo.has("returncode")
            && httpInfo.getString("returncode").equals("0")) {
          msg.what = 685;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    
      handlerTag = AppUtils.stripIdPrefix(handlerTag);
      LogEx.w(TAG, "dealSearchPhotoResult handlerTag:" + handlerTag);
      if (!TextUtils.isEmpty(handlerTag)) {
        AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }
  }

  /**
   * Recovery progress. This mirrors the backup progress handler, but 687 is the default and 686
   * the success code. On failure obj carries only the return code and "failfilecnt".
   */
  @Override
  public final void onNoticeBq(JSONObject httpInfo) {
    LogEx.w(TAG, "dealCloudDriveRecoveryNotify");
    // 通知恢复进度
    Message msg = Message.obtain();
    msg.what = 687;
    try {
      if (httpInfo.has("returncode")) {
        DirectoryPage info = new DirectoryPage();
        String errorCode = httpInfo.getString("returncode");
        if ("0".equals(errorCode)) {
          msg.what = 686;

          if (httpInfo.has("backupfilecnt")) {
            String temp = httpInfo.getString("backupfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setBackupFileCount(temp);
            }
          }
          if (httpInfo.has("succfilecnt")) {
            String temp = httpInfo.getString("succfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setSuccessFileCount(temp);
            }
          }
          if (httpInfo.has("curfilename")) {
            String temp = httpInfo.getString("curfilename");
            if (!TextUtils.isEmpty(temp)) {
              info.setCurrentFileName(temp);
            }
          }
          if (httpInfo.has("status")) {
            String temp = httpInfo.getString("status");
            if (!TextUtils.isEmpty(temp)) {
              info.setStatus(temp);
            }
          }
          if (httpInfo.has("failfilecnt")) {
            String temp = httpInfo.getString("failfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setFailFileCount(temp);
            }
          }
          if (httpInfo.has("clouddrivetype")) {
            String temp = httpInfo.getString("clouddrivetype");
            if (!TextUtils.isEmpty(temp)) {
              info.setCloudDriveType(temp);
            }
          }
        } else {
          info.setReturnCode(errorCode);
          if (httpInfo.has("failfilecnt")) {
            String temp = httpInfo.getString("failfilecnt");
            if (!TextUtils.isEmpty(temp)) {
              info.setFailFileCount(temp);
            }
        }
        }
        msg.obj = info;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Sent even without "returncode", then as 687 with obj null.
    AppUtils.dispatchMessage(msg,
        new String[] {CloudBackupAndRestoreActivity.class.getSimpleName()});
  }

  /**
   * Download task submit result: 689 by default, 688 on success. Routed by "seq", and dropped when
   * "seq" is missing or empty.
   */
  @Override
  public final void onNoticeBr(JSONObject httpInfo) {
    LogEx.w(TAG, "dealCloudDriveAddDownloadTask");
    // 提交文件下载
    Message msg = Message.obtain();
    msg.what = 689;
    String handlerTag = "";
    try {
      if (httpInfo.has("seq")
          && !TextUtils.isEmpty(httpInfo.getString("seq"))) {
        handlerTag = httpInfo.getString("seq");
      }

      if (httpInfo.has("returncode")
          && httpInfo.getString("returncode").equals("0")) {
        msg.what = 688;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    handlerTag = AppUtils.stripIdPrefix(handlerTag);
    if (!TextUtils.isEmpty(handlerTag)) {
      AppUtils.dispatchMessage(msg, new String[] {handlerTag});
    }
  }


	
	@Override
	public final void dealQueryCloudDriveDownloading(JSONObject object) {
		LogEx.w(TAG, "dealQueryCloudDriveDownloading");
		Message message = Message.obtain();
		message.what = 691;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		String seq = "";
		try {
			seq = AppUtils.stripIdPrefix(object.has("seq") && !TextUtils.isEmpty(object.getString("seq")) ? object.getString("seq") : "");
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					// The row count comes from currentcount, not from the array lengths. Every
					// per-row array that is present must hold at least that many entries, or
					// getString(i) throws JSONException and the whole list is dropped. A
					// non-numeric count throws NumberFormatException, which the catch below does
					// not handle.
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					// The totals are sent first; the same message is then reused for the task list.
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					if(!TextUtils.isEmpty(seq)) {
						AppUtils.dispatchMessage(message, seq);
					}
					LogEx.w(TAG, "dealBaiduDownloadingInfo: 00");
					message.what = 691;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								// A true isdir marks a directory, so the flag is inverted. When
								// isdir is absent, the file flag keeps the TransferDownload
								// default, and that default also decides which display-name branch
								// below is taken.
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setExtraV(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							// A status of "5" on any row ends the whole handler at once. The
							// totals message has already gone out, but no list message is
							// dispatched for this response.
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								// The local path can still be unset here if stbpath was missing or
								// empty for this row. The notification happens before the rest of
								// the row is filled in.
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							transferDownload.setExtraW(object.getJSONArray("cleartime").getString(i));
						}
						if(object.has("downloadsize")) {
							// downloadsize and totalsize must be decimal strings. Anything else
							// throws NumberFormatException, which escapes this handler.
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setExtraX(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setExtraZ(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					// This test is always true. Once the totals branch runs, listeners get 692
					// with the list, even an empty one when currentcount is 0. The totals Bundle
					// set above is still attached to the message.
					if(list.size() >= 0) {
						message.what = 692;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This also runs after a JSONException, or when returncode or totalrunningcount is absent.
		// The message then goes out as 691 with no list. When seq is empty, nothing is sent at
		// all.
		if(!TextUtils.isEmpty(seq)) {
			AppUtils.dispatchMessage(message, seq);
		}
	}

	@Override
	public final void dealQueryCloudDriveDownloadFail(JSONObject object) {
		LogEx.w(TAG, "dealQueryCloudDriveDownloadFail");
		Message message = Message.obtain();
		message.what = 693;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		String rawSeq = "";
		try {
			rawSeq = object.has("seq") && !TextUtils.isEmpty(object.getString("seq")) ? object.getString("seq") : "";
			String seq = AppUtils.stripIdPrefix(rawSeq);
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					if(!TextUtils.isEmpty(seq)) {
						AppUtils.dispatchMessage(message, seq);
					}
					LogEx.w(TAG, "dealBaiduDownloadErrorInfo: 00");
					message.what = 693;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setExtraV(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							transferDownload.setExtraW(object.getJSONArray("cleartime").getString(i));
						}
						if(object.has("downloadsize")) {
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setExtraX(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setExtraZ(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					if(list.size() >= 0) {
						message.what = 694;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// rawSeq is declared outside the try, so the reply still reaches its sender when parsing
		// fails partway. The seq from inside the try is out of scope here.
		String seqFormat = AppUtils.stripIdPrefix(rawSeq);
		if(!TextUtils.isEmpty(seqFormat)) {
			AppUtils.dispatchMessage(message, seqFormat);
		}
	}

	@Override
	public final void dealQueryCloudDriveDownloaded(JSONObject object) {
		LogEx.w(TAG, "dealQueryCloudDriveDownloaded");
		Message message = Message.obtain();
		message.what = 695;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		String rawSeq = "";
		try {
			rawSeq = object.has("seq") && !TextUtils.isEmpty(object.getString("seq")) ? object.getString("seq") : "";
			String seq = AppUtils.stripIdPrefix(rawSeq);
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					if(!TextUtils.isEmpty(seq)) {
						AppUtils.dispatchMessage(message, seq);
					}
					LogEx.w(TAG, "dealBaiduDownloadErrorInfo: 00");
					message.what = 695;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setExtraV(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							// cleartime is stored both as the clear time and as the remote path.
							// Readers of getRemotePath on these rows get this value.
							String clearTime = object.getJSONArray("cleartime").getString(i);
							transferDownload.setExtraW(clearTime);
							transferDownload.setRemotePath(clearTime);
						}
						if(object.has("downloadsize")) {
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setExtraX(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("urlpath")) {
							transferDownload.setExtraY(object.getJSONArray("urlpath").getString(i));
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setExtraZ(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					if(list.size() >= 0) {
						message.what = 696;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String seq = AppUtils.stripIdPrefix(rawSeq);
		if(!TextUtils.isEmpty(seq)) {
			AppUtils.dispatchMessage(message, seq);
		}
	}

	@Override
	public final void dealCloudDriveDownloadNotify(JSONObject object) {
		LogEx.w(TAG, "dealloudDriveDownloadNotify");
		Message message = Message.obtain();
		message.what = 697;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		try {
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					// The totals go only to TransferBaiduBackupFragment. The later list or
					// fallback message goes to both transfer fragments.
					AppUtils.dispatchMessage(message, TransferBaiduBackupFragment.class.getSimpleName());
					LogEx.w(TAG, "dealBaiduDownloadErrorInfo: 00");
					message.what = 697;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setExtraV(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							String clearTime = object.getJSONArray("cleartime").getString(i);
							transferDownload.setExtraW(clearTime);
							transferDownload.setRemotePath(clearTime);
						}
						if(object.has("downloadsize")) {
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setExtraX(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("urlpath")) {
							transferDownload.setExtraY(object.getJSONArray("urlpath").getString(i));
						}
						if(object.has("speed")) {
							String speed = object.getJSONArray("speed").getString(i);
							if(!TextUtils.isEmpty(speed)) {
								// Speed arrives as "<n>kb/s"; fall back to the raw text if it is not numeric.
								try {
									// Example: "2048KB/s" becomes "2048", and the text stored is
									// formatSize(2048) + "/s". Parsing uses int, so a value such
									// as "1.5kb/s" fails. The fallback then stores the already
									// stripped "1.5", with no unit.
									speed = speed.toLowerCase(Locale.getDefault()).replace("kb/s", "");
									speed = FileUtils.formatSize(Integer.parseInt(speed)) + "/s";
									transferDownload.setSpeedText(speed);
								} catch (NumberFormatException e) {
									e.printStackTrace();
									transferDownload.setSpeedText(speed);
								}
							}
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setExtraZ(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					if(list.size() >= 0) {
						message.what = 698;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(message, TransferBaiduBackupFragment.class.getSimpleName(),TransferUpFragment.class.getSimpleName());
	}

	@Override
	public final void dealCloudDriveAccountChangeNotify(JSONObject object) {
		LogEx.w(TAG, "dealloudDriveAccountChangeNotify");
		Message message = Message.obtain();
		message.what = 699;
		try {
			// This replaces 699 before anything can throw, so receivers only ever see 700. On a
			// JSONException, obj stays unset.
			message.what = 700;
			// The FileQuery fields are reused as slots, and readers must use the same mapping.
			// account goes to name, backupflag to path, backupfilelist to items, and backupstatus
			// to mimeType. backupfilecnt goes to parentPath, succfilecnt to hcId, backupfilename
			// to filter, and lastbackuptime to keyword. isrecovery goes to cursor,
			// recoveryfilename to pageSize, lastrecovrttime to pageToken, accesstoken to userId,
			// and clouddrivetype to token.
			FileQuery fileQuery = new FileQuery();
			if(object.has("account")) {
				String userId = object.getString("account");
				// Empty values are skipped throughout, so the matching FileQuery field keeps its
				// default.
				if(!TextUtils.isEmpty(userId)) {
					fileQuery.setName(userId);
				}
			}
			if(object.has("backupflag")) {
				String backupflag = object.getString("backupflag");
				if(!TextUtils.isEmpty(backupflag)) {
					fileQuery.setPath(backupflag);
				}
			}
			if(object.has("backupfilelist")) {
				String backupList = object.getString("backupfilelist");
				// backupfilelist arrives as a JSON array encoded inside a string, so it is parsed
				// a second time. Empty entries are dropped. Text that is not a valid array throws
				// JSONException, which discards the whole FileQuery.
				JSONArray itemsArray = new JSONArray(backupList);
				List<String> lists = new ArrayList<String>();
				int size = itemsArray.length();
				for (int j = 0; j < size; j++) {
					String dataString = itemsArray.getString(j);
					if (!TextUtils.isEmpty(dataString)) {
						lists.add(dataString);
					}
				}
				fileQuery.setItems(lists);
			}
			if(object.has("backupstatus")) {
				String backupStatus = object.getString("backupstatus");
				if(!TextUtils.isEmpty(backupStatus)) {
					fileQuery.setMimeType(backupStatus);
				}
			}
			if(object.has("backupfilecnt")) {
				String backupfilecnt = object.getString("backupfilecnt");
				if(!TextUtils.isEmpty(backupfilecnt)) {
					fileQuery.setParentPath(backupfilecnt);
				}
			}
			if(object.has("succfilecnt")) {
				String succfilecnt = object.getString("succfilecnt");
				if(!TextUtils.isEmpty(succfilecnt)) {
					fileQuery.setHcId(succfilecnt);
				}
			}
			if(object.has("backupfilename")) {
				String backupfilename = object.getString("backupfilename");
				if(!TextUtils.isEmpty(backupfilename)) {
					fileQuery.setFilter(backupfilename);
				}
			}
			if(object.has("lastbackuptime")) {
				String lastbackuptime = object.getString("lastbackuptime");
				if(!TextUtils.isEmpty(lastbackuptime)) {
					fileQuery.setKeyword(lastbackuptime);
				}
			}
			if(object.has("isrecovery")) {
				String isrecovery = object.getString("isrecovery");
				if(!TextUtils.isEmpty(isrecovery)) {
					fileQuery.setCursor(isrecovery);
				}
			}
			if(object.has("recoveryfilename")) {
				String recoveryfilename = object.getString("recoveryfilename");
				if(!TextUtils.isEmpty(recoveryfilename)) {
					fileQuery.setPageSize(recoveryfilename);
				}
			}
			if(object.has("lastrecovrttime")) {
				String lastrecovrttime = object.getString("lastrecovrttime");
				if(!TextUtils.isEmpty(lastrecovrttime)) {
					fileQuery.setPageToken(lastrecovrttime);
				}
			}
			if(object.has("accesstoken")) {
				String accessToken = object.getString("accesstoken");
				if(!TextUtils.isEmpty(accessToken)) {
					fileQuery.setUserId(accessToken);
				}
			}
			if(object.has("clouddrivetype")) {
				String cloudDriveType = object.getString("clouddrivetype");
				if(!TextUtils.isEmpty(cloudDriveType)) {
					fileQuery.setToken(cloudDriveType);
				}
			}
			message.obj = fileQuery;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(message, MainActivity.class.getSimpleName(),
				SessionManager.class.getSimpleName(), CloudBackupAndRestoreActivity.class.getSimpleName(),BaiduFileActivity.class.getSimpleName(), SettingActivity.class.getSimpleName(),CloudsActivity.class.getSimpleName());
	}


    // --------------------------------------------- 开始 云盘上传消息------------------------------------

    @Override
    public final void dealCloudDriveAddUpload(JSONObject response) {
        // Sends 701 only when returncode is "0". It sends 702 otherwise, including when returncode
        // is missing or a JSONException is thrown. Nothing is sent when seq is absent or strips to
        // empty.
        LogEx.w(TAG, "dealCloudDriveAddUpload");
        Message message = Message.obtain();
        message.what = 702;
        String id = "";
        try {
            if (response.has("seq") && !TextUtils.isEmpty(response.getString("seq"))) {
                id = response.getString("seq");
            }
            if (response.has("returncode")) {
                if (response.getString("returncode").equals("0")) {
                    message.what = 701;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stripped seq is the dispatch target. An empty result addresses no listener, so the
        // message is dropped.
        String seq = AppUtils.stripIdPrefix(id);
        if (!TextUtils.isEmpty(seq)) {
            AppUtils.dispatchMessage(message, new String[] { seq });
        }
    }

    /**
     * Query of running uploads. what stays 703 when returncode or totalrunningcount is missing or
     * a JSONException is thrown. It becomes 704 when the page is parsed, with the list in obj. A
     * 705 carrying the three totals goes out first.
     */
    @Override
    public final void dealQueryCloudDriveAddUploading(JSONObject response) {
        LogEx.w(TAG, "dealQueryCloudDriveAddUploading");
        Message message = Message.obtain();
        message.what = 703;
        List<TransferUpload> uploadList = new ArrayList<TransferUpload>();
        String id = "";
        String seq = "";
        try {
            if (response.has("seq") && !TextUtils.isEmpty(response.getString("seq"))) {
                id = response.getString("seq");
            }
            // Computed before returncode is read so the final dispatch still has a target after a
            // JSONException.
            seq = AppUtils.stripIdPrefix(id);
            if (response.has("returncode")) {
                String returnCode = response.getString("returncode");
                if (response.has("totalrunningcount")) {

                    // currentcount must be a decimal integer. Integer.parseInt throws
                    // NumberFormatException, which the JSONException handler does not catch, so it
                    // leaves this method. Every per-item array read below must hold at least
                    // currentcount entries, or getString(i) throws JSONException and the page is
                    // reported as 703 with no list.
                    int pageCount = Integer.parseInt(response.getString("currentcount"));
                    String totalFailCount = response.getString("totalfailcount");
                    String totalSuccessCount = response.getString("totalsuccesscount");
                    String totolRunCount = response.getString("totalrunningcount");

                    // The totals are dispatched before the page is parsed, so they still reach the
                    // listener when the page fails.
                    message.what = 705;
                    Bundle data = new Bundle();
                    data.putString("totalrunningcount", totolRunCount);
                    data.putString("totalsuccesscount", totalSuccessCount);
                    data.putString("totalfailcount", totalFailCount);
                    message.setData(data);
                    if (!TextUtils.isEmpty(seq)) {
                        AppUtils.dispatchMessage(message, new String[] { seq });
                    }

                    LogEx.w(TAG, "dealBaiduDownloadingInfo: " + "00");
                    // The same Message is reused after dispatch with a new what. The Bundle of
                    // totals set above stays attached to the later 703 or 704.
                    message.what = 703;
                    for (int i = 0; i < pageCount; i++) {
                        TransferUpload transferUpload = new TransferUpload();
                        transferUpload.setReturnCode(returnCode);
                        if (response.has("isdir")) {
                            JSONArray isDirArray = response.getJSONArray("isdir");
                            if (isDirArray.toString() != null) {
                                // isdir is true for directories, so the flag is inverted into
                                // isFile. It is read before stbpath because the name chosen below
                                // depends on it.
                                transferUpload.setFile(!isDirArray.getBoolean(i));
                            }
                        }
                        if (response.has("stbpath")) {
                            JSONArray localPathArray = response.getJSONArray("stbpath");
                            if (localPathArray.toString() != null && !TextUtils.isEmpty(localPathArray.getString(i))) {
                                transferUpload.setSrcFilePath(localPathArray.getString(i));
                                // Files take their name from FileUtils.getFileName, directories
                                // from FileUtils.getParentFileName. With no isdir array the isFile
                                // default decides.
                                if (transferUpload.isFile()) {
                                    String path = transferUpload.getLocalPath();
                                    if (path != null && !TextUtils.isEmpty(path)) {
                                        transferUpload.setFileName(FileUtils.getFileName(path));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(transferUpload.getLocalPath())) {
                                        String path = transferUpload.getLocalPath();
                                        if (path != null && !TextUtils.isEmpty(path)) {
                                            transferUpload.setFileName(FileUtils.getParentFileName(path));
                                        }
                                    }
                                }
                            }
                        }
                        if (response.has("clouddrivepath")) {
                            // 云盘路径
                            transferUpload.setCloudDrivePath(response.getJSONArray("clouddrivepath").getString(i));
                        }

                        if (response.has("status")) {
                            JSONArray statusArray = response.getJSONArray("status");
                            LogEx.d(TAG, "status:" + statusArray.getString(i));
                            transferUpload.setStatusText(statusArray.getString(i));

                            // A status of "5" on any item ends the method with no page message
                            // sent. The 705 totals already dispatched stay delivered, and items
                            // parsed so far are discarded.
                            if (transferUpload.getStatus().equals("5")) {
                                return;
                            }

                            // Items with status "0" pass their local path to notifyMediaScanner,
                            // as far as stbpath filled it in.
                            if (transferUpload.getStatus().equals("0")) {
                                notifyMediaScanner(transferUpload.getLocalPath());
                            }
                        }

                        if (response.has("taskid")) {
                            // 任务id
                            transferUpload.setTaskId(response.getJSONArray("taskid").getString(i));
                        }

                        if (response.has("cleartime")) {
                            transferUpload.setLastUploadTime(response.getJSONArray("cleartime").getString(i));
                        }

                        if (response.has("downloadsize")) {
                            // Size entries must be numeric strings. Long.parseLong throws
                            // NumberFormatException, which is not caught here.
                            long downloadSize = Long.parseLong(response.getJSONArray("downloadsize").getString(i));
                            transferUpload.setBlockNum(FileUtils.formatSize(downloadSize));
                        }
                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSize(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }

                        if (response.has("clouddrivetype")) {
                            transferUpload.setExtraT(response.getJSONArray("clouddrivetype").getString(i));
                        }
                        uploadList.add(transferUpload);
                    }
                    // size() is never negative, so whenever the loop finishes 704 is sent. This
                    // holds even for an empty list, e.g. currentcount "0".
                    if (uploadList.size() >= 0) {
                        // 成功获取到数据
                        message.what = 704;
                        message.obj = uploadList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after the catch, so a JSONException still sends the message with whatever
        // what it held at that point.
        if (!TextUtils.isEmpty(seq)) {
            AppUtils.dispatchMessage(message, new String[] { seq });
        }
    }

    /**
     * Same layout as the running query, for failed uploads: 706 without a page, 707 with the list
     * in obj, 705 for the totals. The same preconditions on currentcount, array lengths and status
     * "5" apply.
     */
    @Override
    public final void dealQueryCloudDriveUploadFailed(JSONObject response) {
        LogEx.w(TAG, "dealQueryCloudDriveUploadFailed");
        Message message = Message.obtain();
        message.what = 706;
        List<TransferUpload> uploadList = new ArrayList<TransferUpload>();
        String id = "";
        try {
            if (response.has("seq") && !TextUtils.isEmpty(response.getString("seq"))) {
                id = response.getString("seq");
            }
            // This seq lives only inside the try block, so the final dispatch strips the raw id
            // again.
            String seq = AppUtils.stripIdPrefix(id);
            if (response.has("returncode")) {
                String returnCode = response.getString("returncode");
                if (response.has("totalrunningcount")) {

                    int pageCount = Integer.parseInt(response.getString("currentcount"));
                    String totalFailCount = response.getString("totalfailcount");
                    String totalSuccessCount = response.getString("totalsuccesscount");
                    String totolRunCount = response.getString("totalrunningcount");

                    message.what = 705;
                    Bundle data = new Bundle();
                    data.putString("totalrunningcount", totolRunCount);
                    data.putString("totalsuccesscount", totalSuccessCount);
                    data.putString("totalfailcount", totalFailCount);
                    message.setData(data);
                    if (!TextUtils.isEmpty(seq)) {
                        AppUtils.dispatchMessage(message, new String[] { seq });
                    }

                    LogEx.w(TAG, "dealBaiduDownloadErrorInfo: " + "00");
                    // Reset from 705 so a failure inside the loop reports 706 with the totals
                    // Bundle still attached.
                    message.what = 706;
                    for (int i = 0; i < pageCount; i++) {
                        TransferUpload transferUpload = new TransferUpload();
                        transferUpload.setReturnCode(returnCode);
                        if (response.has("isdir")) {
                            JSONArray isDirArray = response.getJSONArray("isdir");
                            if (isDirArray.toString() != null) {
                                transferUpload.setFile(!isDirArray.getBoolean(i));
                            }
                        }
                        if (response.has("stbpath")) {
                            JSONArray localPathArray = response.getJSONArray("stbpath");
                            if (localPathArray.toString() != null && !TextUtils.isEmpty(localPathArray.getString(i))) {
                                transferUpload.setSrcFilePath(localPathArray.getString(i));
                                if (transferUpload.isFile()) {
                                    String path = transferUpload.getLocalPath();
                                    if (path != null && !TextUtils.isEmpty(path)) {
                                        transferUpload.setFileName(FileUtils.getFileName(path));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(transferUpload.getLocalPath())) {
                                        String path = transferUpload.getLocalPath();
                                        if (path != null && !TextUtils.isEmpty(path)) {
                                            transferUpload.setFileName(FileUtils.getParentFileName(path));
                                        }
                                    }
                                }
                            }
                        }
                        if (response.has("clouddrivepath")) {
                            // 云盘路径
                            transferUpload.setCloudDrivePath(response.getJSONArray("clouddrivepath").getString(i));
                        }

                        if (response.has("status")) {
                            JSONArray statusArray = response.getJSONArray("status");
                            LogEx.d(TAG, "status:" + statusArray.getString(i));
                            transferUpload.setStatusText(statusArray.getString(i));

                            // Status "5" returns before anything is dispatched for the page, as in
                            // the running query.
                            if (transferUpload.getStatus().equals("5")) {
                                return;
                            }

                            if (transferUpload.getStatus().equals("0")) {
                                notifyMediaScanner(transferUpload.getLocalPath());
                            }
                        }

                        if (response.has("taskid")) {
                            // 任务id
                            transferUpload.setTaskId(response.getJSONArray("taskid").getString(i));
                        }

                        if (response.has("cleartime")) {
                            transferUpload.setLastUploadTime(response.getJSONArray("cleartime").getString(i));
                        }

                        if (response.has("downloadsize")) {
                            long downloadSize = Long.parseLong(response.getJSONArray("downloadsize")
                                    .getString(i));
                            transferUpload.setBlockNum(FileUtils.formatSize(downloadSize));
                        }
                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSize(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }

                        if (response.has("clouddrivetype")) {
                            transferUpload.setExtraT(response.getJSONArray("clouddrivetype").getString(i));
                        }
                        uploadList.add(transferUpload);
                    }
                    if (uploadList.size() >= 0) {
                        // 成功获取到数据
                        message.what = 707;
                        message.obj = uploadList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The target is recomputed from the raw seq because the stripped one is out of scope here.
        id = AppUtils.stripIdPrefix(id);
        if (!TextUtils.isEmpty(id)) {
            AppUtils.dispatchMessage(message, new String[] { id });
        }
    }

    /**
     * Completed uploads: 708 without a page, 709 with the list in obj, 705 for the totals.
     */
    @Override
    public final void dealQueryCloudDriveUploaded(JSONObject response) {
        LogEx.w(TAG, "dealQueryCloudDriveUploaded");
        Message message = Message.obtain();
        message.what = 708;
        List<TransferUpload> uploadList = new ArrayList<TransferUpload>();
        String id = "";
        try {
            if (response.has("seq") && !TextUtils.isEmpty(response.getString("seq"))) {
                id = response.getString("seq");
            }
            String seq = AppUtils.stripIdPrefix(id);
            if (response.has("returncode")) {
                String returnCode = response.getString("returncode");
                if (response.has("totalrunningcount")) {

                    int pageCount = Integer.parseInt(response.getString("currentcount"));
                    String totalFailCount = response.getString("totalfailcount");
                    String totalSuccessCount = response.getString("totalsuccesscount");
                    String totolRunCount = response.getString("totalrunningcount");

                    message.what = 705;
                    Bundle data = new Bundle();
                    data.putString("totalrunningcount", totolRunCount);
                    data.putString("totalsuccesscount", totalSuccessCount);
                    data.putString("totalfailcount", totalFailCount);
                    message.setData(data);
                    if (!TextUtils.isEmpty(seq)) {
                        AppUtils.dispatchMessage(message, new String[] { seq });
                    }

                    LogEx.w(TAG, "dealQueryCloudDriveUploaded: " + "00");
                    // Reset from 705 so a failure inside the loop reports 708 with the totals
                    // Bundle still attached.
                    message.what = 708;
                    for (int i = 0; i < pageCount; i++) {
                        TransferUpload transferUpload = new TransferUpload();
                        transferUpload.setReturnCode(returnCode);
                        if (response.has("isdir")) {
                            JSONArray isDirArray = response.getJSONArray("isdir");
                            if (isDirArray.toString() != null) {
                                transferUpload.setFile(!isDirArray.getBoolean(i));
                            }
                        }
                        if (response.has("stbpath")) {
                            JSONArray localPathArray = response.getJSONArray("stbpath");
                            if (localPathArray.toString() != null && !TextUtils.isEmpty(localPathArray.getString(i))) {
                                transferUpload.setSrcFilePath(localPathArray.getString(i));
                                if (transferUpload.isFile()) {
                                    String path = transferUpload.getLocalPath();
                                    if (path != null && !TextUtils.isEmpty(path)) {
                                        transferUpload.setFileName(FileUtils.getFileName(path));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(transferUpload.getLocalPath())) {
                                        String path = transferUpload.getLocalPath();
                                        if (path != null && !TextUtils.isEmpty(path)) {
                                            transferUpload.setFileName(FileUtils.getParentFileName(path));
                                        }
                                    }
                                }
                            }
                        }

                        if (response.has("clouddrivepath")) {
                            // 云盘路径
                            transferUpload.setCloudDrivePath(response.getJSONArray("clouddrivepath").getString(i));
                        }

                        if (response.has("status")) {
                            JSONArray statusArray = response.getJSONArray("status");
                            LogEx.d(TAG, "status:" + statusArray.getString(i));
                            transferUpload.setStatusText(statusArray.getString(i));

                            if (transferUpload.getStatus().equals("5")) {
                                return;
                            }

                            if (transferUpload.getStatus().equals("0")) {
                                notifyMediaScanner(transferUpload.getLocalPath());
                            }
                        }

                        if (response.has("taskid")) {
                            // 任务id
                            transferUpload.setTaskId(response.getJSONArray("taskid").getString(i));
                        }

                        if (response.has("cleartime")) {
                            // For completed items cleartime is stored both as the clear time and
                            // as the upload time.
                            String clearTime = response.getJSONArray("cleartime").getString(i);
                            transferUpload.setLastUploadTime(clearTime);
                            transferUpload.setLastUploadTime(clearTime);
                        }

                        if (response.has("downloadsize")) {
                            long downloadSize = Long.parseLong(response.getJSONArray("downloadsize")
                                    .getString(i));
                            transferUpload.setBlockNum(FileUtils.formatSize(downloadSize));
                        }
                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSize(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }

                        // urlpath is read only by the completed query and the push notification.
                        if (response.has("urlpath")) {
                            transferUpload.setExtraS(response.getJSONArray("urlpath").getString(i));
                        }

                        if (response.has("clouddrivetype")) {
                            transferUpload.setExtraT(response.getJSONArray("clouddrivetype").getString(i));
                        }
                        uploadList.add(transferUpload);
                    }
                    if (uploadList.size() >= 0) {
                        // 成功获取到数据
                        message.what = 709;
                        message.obj = uploadList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        id = AppUtils.stripIdPrefix(id);
        if (!TextUtils.isEmpty(id)) {
            AppUtils.dispatchMessage(message, new String[] { id });
        }
    }

    /**
     * Push notification with no seq. Totals go to the TransferBaiduBackupFragment tag, and the
     * page (710, or 711 with the list) goes to the TransferDownFragment tag. The page message is
     * sent even when returncode or totalrunningcount is absent, unless a status of "5" returns
     * early or a parse throws NumberFormatException.
     */
    @Override
    public final void dealCloudDriveUploadNotify(JSONObject response) {
        LogEx.w(TAG, "dealCloudDriveUploadNotify");

        Message message = Message.obtain();
        message.what = 710;
        List<TransferUpload> transferUploadList = new ArrayList<TransferUpload>();
        try {
            if (response.has("returncode")) {
                String returnCode = response.getString("returncode");
                if (response.has("totalrunningcount")) {

                    int pageCount = Integer.parseInt(response.getString("currentcount"));
                    String totalFailCount = response.getString("totalfailcount");
                    String totalSuccessCount = response.getString("totalsuccesscount");
                    String totolRunCount = response.getString("totalrunningcount");

                    message.what = 705;
                    Bundle data = new Bundle();
                    data.putString("totalrunningcount", totolRunCount);
                    data.putString("totalsuccesscount", totalSuccessCount);
                    data.putString("totalfailcount", totalFailCount);
                    message.setData(data);
                    // Addressed by class simple name rather than seq, so only listeners registered
                    // under that name receive the totals.
                    AppUtils.dispatchMessage(message, new String[] { TransferBaiduBackupFragment.class.getSimpleName() });

                    LogEx.w(TAG, "dealBaiduDownloadErrorInfo: " + "00");
                    // Reset from 705 so a JSONException inside the loop reports 710 with the
                    // totals Bundle attached.
                    message.what = 710;
                    for (int i = 0; i < pageCount; i++) {
                        TransferUpload transferUpload = new TransferUpload();
                        transferUpload.setReturnCode(returnCode);
                        if (response.has("isdir")) {
                            JSONArray isDirArray = response.getJSONArray("isdir");
                            if (isDirArray.toString() != null) {
                                transferUpload.setFile(!isDirArray.getBoolean(i));
                            }
                        }
                        if (response.has("stbpath")) {
                            JSONArray localPathArray = response.getJSONArray("stbpath");
                            if (localPathArray.toString() != null && !TextUtils.isEmpty(localPathArray.getString(i))) {
                                transferUpload.setSrcFilePath(localPathArray.getString(i));
                                if (transferUpload.isFile()) {
                                    String path = transferUpload.getLocalPath();
                                    if (path != null && !TextUtils.isEmpty(path)) {
                                        transferUpload.setFileName(FileUtils.getFileName(path));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(transferUpload.getLocalPath())) {
                                        String path = transferUpload.getLocalPath();
                                        if (path != null && !TextUtils.isEmpty(path)) {
                                            transferUpload.setFileName(FileUtils.getParentFileName(path));
                                        }
                                    }
                                }
                            }
                        }

                        if (response.has("clouddrivepath")) {
                            // 云盘路径
                            transferUpload.setCloudDrivePath(response.getJSONArray("clouddrivepath").getString(i));
                        }

                        if (response.has("status")) {
                            JSONArray statusArray = response.getJSONArray("status");
                            LogEx.d(TAG, "status:" + statusArray.getString(i));
                            transferUpload.setStatusText(statusArray.getString(i));

                            if (transferUpload.getStatus().equals("5")) {
                                return;
                            }

                            if (transferUpload.getStatus().equals("0")) {
                                notifyMediaScanner(transferUpload.getLocalPath());
                            }
                        }

                        if (response.has("taskid")) {
                            // 任务id
                            transferUpload.setTaskId(response.getJSONArray("taskid").getString(i));
                        }

                        if (response.has("cleartime")) {
                            // As in the completed query, cleartime also fills the upload time.
                            String clearTime = response.getJSONArray("cleartime").getString(i);
                            transferUpload.setLastUploadTime(clearTime);
                            transferUpload.setLastUploadTime(clearTime);
                        }

                        // The transferred byte count here comes from uploadsize and is stored
                        // through setBlockNum, the same field the query handlers fill from
                        // downloadsize.
                        if (response.has("uploadsize")) {
                            long downloadSize = Long.parseLong(response.getJSONArray("uploadsize").getString(i));
                            transferUpload.setBlockNum(FileUtils.formatSize(downloadSize));
                        }

                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSize(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }
                        if (response.has("urlpath")) {
                            transferUpload.setExtraS(response.getJSONArray("urlpath").getString(i));
                        }
                        if (response.has("speed")) {
                            // An empty speed entry leaves the speed text unset.
                            String speedText = response.getJSONArray("speed").getString(i);
                            if (!TextUtils.isEmpty(speedText)) {
                                try {
                                    // Drops a "kb/s" suffix in any letter case, then reformats.
                                    // For example "120KB/s" becomes "120", which goes to
                                    // FileUtils.formatSize with "/s" appended. The number is
                                    // passed as read, with no unit conversion.
                                    speedText = speedText.toLowerCase(Locale.getDefault()).replace("kb/s", "");
                                    int speed = Integer.parseInt(speedText);
                                    speedText = FileUtils.formatSize(speed) + "/s";
                                    transferUpload.setSpeedText(speedText);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    transferUpload.setSpeedText(speedText);
                                }
                            }
                        }

                        if (response.has("clouddrivetype")) {
                            transferUpload.setExtraT(response.getJSONArray("clouddrivetype").getString(i));
                        }
                        transferUploadList.add(transferUpload);
                    }
                    // Always true once the loop finishes, so 711 is sent even for an empty page.
                    if (transferUploadList.size() >= 0) {
                        // 成功获取到数据
                        message.what = 711;
                        message.obj = transferUploadList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the query handlers there is no target check. The page message goes to the
        // TransferDownFragment tag after normal parsing or a caught JSONException.
        AppUtils.dispatchMessage(message, new String[] { TransferDownFragment.class.getSimpleName() });
    }
}

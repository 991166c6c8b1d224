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
                                        record.setVideo(true);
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
                                        record.setStar(true);
                                    }
                                    // 0 为非星标
                                    else
                                    {
                                        record.setStar(false);
                                    }
                                }
                                else
                                {
                                    record.setStar(false);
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
                                        record.setVideo(true);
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
                                        record.setStar(true);
                                    }
                                    // 0 为非星标
                                    else
                                    {
                                        record.setStar(false);
                                    }
                                }
                                else
                                {
                                    record.setStar(false);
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
        AppUtils.dispatchMessage(msg, LocalAlbumClassFragment.class.getSimpleName());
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
}

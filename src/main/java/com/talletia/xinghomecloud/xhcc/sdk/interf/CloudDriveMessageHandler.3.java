package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferDownload;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoSeriesEditActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDriveMessageHandler implements CloudReplyListener {
    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();
    private CloudCacheDatabase databaseProxy = MyApplication.getInstance().getDatabaseProxy();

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
}

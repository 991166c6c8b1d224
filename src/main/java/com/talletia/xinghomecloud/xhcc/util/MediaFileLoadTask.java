/*
 * Scans the device's external MediaStore images and videos, newest DATE_TAKEN first, and turns
 * each row into a Photo. All images go into one MediaFolder with path "image/" and all videos into
 * one with path "vedio/". Each folder then gets its count and a sort with AlbumNameDescComparator.
 * doInBackground returns this list, and onPostExecute on the main thread stores it with
 * setTransferItems in the application's file cache. It then posts an ActivityLaunchEvent naming
 * PhoneFileActivity on the EventBus.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ActivityLaunchEvent;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.MediaFolder;
import com.talletia.xinghomecloud.xhcc.util.comparator.AlbumNameDescComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class MediaFileLoadTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = LocalMediaLoadTask.class.getSimpleName();

    /**
     * One formatter per task instance, used only inside loadMediaFiles on the background thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                                                               Locale.getDefault());

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        return loadMediaFiles();
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Object obj) {
        // loadMediaFiles always returns a list, which may be empty, so the cast never sees null.
        List<MediaFolder> strFolders = (List<MediaFolder>) obj;

        // Logs the list's string form, not a number.
        LogEx.w(TAG, "phoneFileActivity end image load size:" + strFolders);

        MyApplication.getInstance().getCache().getFileCache().setTransferItems(strFolders);
        ActivityLaunchEvent event = new ActivityLaunchEvent(strFolders,
                                                            PhoneFileActivity.class);
        EventBus.getInstance().post(event);
    }

    private List<MediaFolder> loadMediaFiles() {
        //开始加载图片
        LogEx.w(TAG, "start load image");

        List<MediaFolder> folders = new ArrayList<MediaFolder>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column, and rows are ordered by DATE_TAKEN with the
        // newest first.
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(
                imageUri, null, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");

        // The whole scan, video part included, sits inside this check, so a null image cursor
        // yields an empty list.
        if (cursor != null) {
            LogEx.d(TAG, "image start");
            // Created once before the loop, so every image row is added to this single folder.
            MediaFolder folder = new MediaFolder();
            folder.setPath("image/");

            while (cursor.moveToNext()) {
                //遍历该目录下的文件
                int index5 = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String fullPath = cursor.getString(index5);

                // Rows with no path, or whose path has no parent path, are skipped.
                if (TextUtils.isEmpty(fullPath)) {
                    continue;
                }

                if (TextUtils.isEmpty(FileUtils.getParentPath(fullPath))) {
                    continue;
                }

                int index2 = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                long date = cursor.getLong(index2);
                Photo photo = new Photo();

                // Fallback chain for the time: when the DATE_TAKEN text contains "1970",
                // DATE_MODIFIED is used instead. That column is in seconds and is multiplied by
                // 1000 to get milliseconds. If that text still contains "1970", the current time
                // is used.
                photo.setPhotoDateTime(DateUtil.formatMillisWith(date, dateFormat));

                if (photo.getPhotoDateTime() != null &&
                        photo.getPhotoDateTime().contains("1970")) {
                    date = cursor.getLong(cursor
                                                  .getColumnIndex(
                                                          MediaStore.Images.Media.DATE_MODIFIED)) * 1000L;
                    photo.setPhotoDateTime(DateUtil.formatMillisWith(date, dateFormat));

                    if (photo.getPhotoDateTime().contains("1970")) {
                        photo.setPhotoDateTime(DateUtil.formatNow(dateFormat));
                    }
                }

                // Escapes each % and + so the plain path decodes back to itself. For example,
                // "50%off.jpg" becomes "50%25off.jpg" and decodes back to "50%off.jpg", and
                // "a%41.jpg" stays "a%41.jpg".
                String url = fullPath.replace("%", "%25").replace("+", "%2B");

                try {
                    // Decoding the escaped path gives back the original path, so photoUrl and the
                    // id hold the plain file path.
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                photo.photoUrl = url;
                // photoName is set only when a non-empty file name can be taken from the path.
                String photoName = FileUtils.getFileName(photo.photoUrl);

                if (!TextUtils.isEmpty(photoName)) {
                    photo.photoName = photoName;
                }

                // 图片的id使用本地url
                photo.setPhotoId(url);
                // After the fallback, date holds the DATE_MODIFIED milliseconds, and it still does
                // when the display time was replaced by now.
                photo.photoModifyTime = DateUtil.formatMillis(date);
                int index = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                photo.setFileSize(FileUtils.formatSize(Long.parseLong(String
                                                                              .valueOf(cursor.getInt(index)))));

                // The first image adds folder to folders; later rows find that same object again
                // and append to it.
                if (folders.contains(folder)) {
                    int i = folders.indexOf(folder);

                    if (i != -1) {
                        folders.get(i).getFiles().add(photo);
                    }
                } else {
                    folder.getFiles().add(photo);
                    folders.add(folder);
                }
            }

            // Closed before the variable is reused for the video query.
            cursor.close();
            LogEx.w(TAG, "image end");

            //开始加载视频
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Same full-column query for videos, also newest DATE_TAKEN first.
            cursor = MyApplication.getInstance().getContentResolver().query(videoUri,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            MediaStore.Video.VideoColumns.DATE_TAKEN + " desc");

            if (cursor != null) {
                LogEx.w(TAG, "video start");
                MediaFolder videoFolder = new MediaFolder();
                videoFolder.setPath("vedio/");

                while (cursor.moveToNext()) {
                    // Unlike the image loop, the video columns are looked up with
                    // getColumnIndexOrThrow, which throws IllegalArgumentException when a column
                    // is absent.
                    int index5 = cursor
                            .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    String fullPath = cursor.getString(index5);

                    if (TextUtils.isEmpty(fullPath)) {
                        continue;
                    }

                    String path = FileUtils.getParentPath(fullPath);

                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    MediaFolder pathFolder = new MediaFolder();
                    path = path.replace("%", "%25").replace("+", "%2B");

                    try {
                        path = URLDecoder.decode(path, "UTF-8");
                        pathFolder.setPath(path);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Photo photo = new Photo();

                    int dateColumn = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN);

                    long date = cursor.getLong(dateColumn);
                    photo.setPhotoDateTime(DateUtil.formatMillisWith(date, dateFormat));

                    // The same fallback as for images, but an empty time string also triggers it.
                    if (TextUtils.isEmpty(photo.getPhotoDateTime()) ||
                            photo.getPhotoDateTime().contains("1970")) {
                        int colum2 = cursor
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED);
                        date = cursor.getLong(colum2) * 1000L;
                        photo.setPhotoDateTime(DateUtil.formatMillisWith(date, dateFormat));

                        if (photo.getPhotoDateTime().contains("1970")) {
                            photo.setPhotoDateTime(DateUtil.formatNow(dateFormat));
                        }
                    }

                    //设置修改时间
                    photo.photoModifyTime = DateUtil.formatMillis(date);
                    // MediaStore stores DURATION in milliseconds; it is kept as a decimal string.
                    int indexDuration = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);

                    //设置时长
                    photo.setVideoDuration(String.valueOf(cursor
                                                                  .getLong(indexDuration)));

                    int indexSize = cursor
                            .getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                    photo.setFileSize(FileUtils.formatSize(Long.parseLong(String
                                                                                  .valueOf(cursor.getLong(indexSize)))));

                    String url = fullPath.replace("%", "%25").replace("+", "%2B");

                    try {
                        url = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    photo.photoUrl = url;
                    String photoName = FileUtils.getFileName(photo.photoUrl);

                    if (!TextUtils.isEmpty(photoName)) {
                        photo.photoName = photoName;
                    }

                    photo.setPhotoId(url);
                    // Marks the Photo as a video, since both media kinds share the Photo type.
                    photo.setIsVideo(true);

                    // Grouping works the same way as for images: every video ends up in
                    // videoFolder.
                    if (folders.contains(videoFolder)) {
                        int i = folders.indexOf(videoFolder);

                        if (i != -1) {
                            folders.get(i).getFiles().add(photo);
                        }
                    } else {
                        videoFolder.getFiles().add(photo);
                        folders.add(videoFolder);
                    }
                }

                cursor.close();
                LogEx.w(TAG, "video end");
            }

            // Counted after both scans, so there are at most two folders.
            int length = folders.size();
            MediaFolder sortFolder;

            for (int i = 0; i < length; i++) {
                sortFolder = folders.get(i);
                sortFolder.setCount(sortFolder.getFiles().size());
                LogEx.d(TAG, "folder size:" + sortFolder.getFiles().size());
                // The count is set from the file list before sorting; sorting only reorders the
                // list.
                Collections.sort(sortFolder.getFiles(), new AlbumNameDescComparator());
            }

            LogEx.w(TAG, "compare end:");
        }

        // Empty when the image cursor was null or every row was skipped.
        return folders;
    }
}

package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceRenameActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFolderDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFromActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumIgnoreFaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumPlaceActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumStarActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumClassFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.LockedStringCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON replies into Android Messages and dispatches them to album screens by their
 * simple class names. Every handler starts from a failure code and switches to the success code
 * only when returncode is exactly "0". A missing returncode or a JSONException still dispatches
 * the failure code.
 */
public class CloudDriveMessageHandler implements ResponseListener2 {

    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();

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
                LocalAlbumIgnoreFaceActivity.class.getSimpleName());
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
                LocalAlbumIgnoreFaceActivity.class.getSimpleName());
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
                                    p.setFileId(fileIdString);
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
                                    if (FileTypeUtil.isVideoType(thumbName.toLowerCase(Locale.getDefault()))) {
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
                            p.setFileId(array.getString(i));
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

}

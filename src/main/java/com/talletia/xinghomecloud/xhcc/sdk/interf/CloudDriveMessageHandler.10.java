package com.talletia.xinghomecloud.xhcc.sdk.interf;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DirectoryPage;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileRecord;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVedioDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.CloudBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.ContactsBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each JSON response into an android Message and dispatches it. Some handlers send to a
 * fixed activity by its simple class name; the others route by the response's "seq" field. Each
 * msg.what starts at a failure code and is replaced only when "returncode" is exactly the string
 * "0".
 */
public class CloudDriveMessageHandler implements ResponseListener2 {

  private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();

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
          fileRecord.setTrack(httpInfo.getString("track"));
        }
        if (httpInfo.has("album")
            && !TextUtils.isEmpty(httpInfo.getString("album"))) {
          fileRecord.setAlbum(httpInfo.getString("album"));
        }
        if (httpInfo.has("artist")
            && !TextUtils.isEmpty(httpInfo.getString("artist"))) {
          fileRecord.setArtist(httpInfo.getString("artist"));
        }
        if (httpInfo.has("author")
            && !TextUtils.isEmpty(httpInfo.getString("author"))) {
          fileRecord.setAuthor(httpInfo.getString("author"));
        }
        if (httpInfo.has("composer")
            && !TextUtils.isEmpty(httpInfo.getString("composer"))) {
          fileRecord.setComposer(httpInfo.getString("composer"));
        }
        if (httpInfo.has("date")
            && !TextUtils.isEmpty(httpInfo.getString("date"))) {
          fileRecord.setDate(httpInfo.getString("date"));
        }
        if (httpInfo.has("genre")
            && !TextUtils.isEmpty(httpInfo.getString("genre"))) {
          fileRecord.setGenre(httpInfo.getString("genre"));
        }
        if (httpInfo.has("title")
            && !TextUtils.isEmpty(httpInfo.getString("title"))) {
          fileRecord.setTitle(httpInfo.getString("title"));
        }
        if (httpInfo.has("year")
            && !TextUtils.isEmpty(httpInfo.getString("year"))) {
          fileRecord.setYear(httpInfo.getString("year"));
        }
        if (httpInfo.has("duration")
            && !TextUtils.isEmpty(httpInfo.getString("duration"))) {
          fileRecord.setDuration(httpInfo.getString("duration"));
        }
        if (httpInfo.has("numtracks")
            && !TextUtils.isEmpty(httpInfo.getString("numtracks"))) {
          fileRecord.setNumTracks(httpInfo.getString("numtracks"));
        }
        if (httpInfo.has("writer")
            && !TextUtils.isEmpty(httpInfo.getString("writer"))) {
          fileRecord.setWriter(httpInfo.getString("writer"));
        }
        // The key is spelled "minetype" and feeds setMimeType. Changing the key string would stop
        // the value being read.
        if (httpInfo.has("minetype")
            && !TextUtils.isEmpty(httpInfo.getString("minetype"))) {
          fileRecord.setMimeType(httpInfo.getString("minetype"));
        }
        if (httpInfo.has("albumartist")
            && !TextUtils.isEmpty(httpInfo.getString("albumartist"))) {
          fileRecord.setAlbumArtist(httpInfo.getString("albumartist"));
        }
        if (httpInfo.has("discnumber")
            && !TextUtils.isEmpty(httpInfo.getString("discnumber"))) {
          fileRecord.setDiscNumber(httpInfo.getString("discnumber"));
        }
        if (httpInfo.has("compilation")
            && !TextUtils.isEmpty(httpInfo.getString("compilation"))) {
          fileRecord.setCompilation(httpInfo.getString("compilation"));
        }

        if (httpInfo.has("hasaudio")
            && !TextUtils.isEmpty(httpInfo.getString("hasaudio"))) {
          fileRecord.setHasAudio(httpInfo.getString("hasaudio"));
        }
        if (httpInfo.has("hasvideo")
            && !TextUtils.isEmpty(httpInfo.getString("hasvideo"))) {
          fileRecord.setHasVideo(httpInfo.getString("hasvideo"));
        }

        if (httpInfo.has("bitrate")
            && !TextUtils.isEmpty(httpInfo.getString("bitrate"))) {
          fileRecord.setBitrate(httpInfo.getString("bitrate"));
        }
        if (httpInfo.has("videoheight")
            && !TextUtils.isEmpty(httpInfo.getString("videoheight"))) {
          fileRecord.setVideoHeight(httpInfo.getString("videoheight"));
        }
        if (httpInfo.has("videowidth")
            && !TextUtils.isEmpty(httpInfo.getString("videowidth"))) {
          fileRecord.setVideoWidth(httpInfo.getString("videowidth"));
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
            fileRecord.setAccount(temp);
          }
        }
        if (httpInfo.has("backupflag")) {
          String temp = httpInfo.getString("backupflag");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setBackupFlag(temp);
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
          fileRecord.setBackupFileList(tempfileListValue);
        }
        if (httpInfo.has("backupstatus")) {
          String temp = httpInfo.getString("backupstatus");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setBackupStatus(temp);
          }
        }
        if (httpInfo.has("backupfilecnt")) {
          String temp = httpInfo.getString("backupfilecnt");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setBackupFileCount(temp);
          }
        }
        if (httpInfo.has("succfilecnt")) {
          String temp = httpInfo.getString("succfilecnt");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setSuccessFileCount(temp);
          }
        }
        if (httpInfo.has("failfilecnt")) {
          String temp = httpInfo.getString("failfilecnt");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setFailFileCount(temp);
          }
        }
        if (httpInfo.has("backupfilename")) {
          String temp = httpInfo.getString("backupfilename");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setBackupFileName(temp);
          }
        }
        if (httpInfo.has("lastbackuptime")) {
          String temp = httpInfo.getString("lastbackuptime");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setLastBackupTime(temp);
          }
        }
        if (httpInfo.has("isrecovery")) {
          String temp = httpInfo.getString("isrecovery");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setIsRecovery(temp);
          }
        }
        if (httpInfo.has("recoveryfilename")) {
          String temp = httpInfo.getString("recoveryfilename");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setRecoveryFileName(temp);
          }
        }
        // The key is spelled "lastrecovrttime"; it must match the response exactly.
        if (httpInfo.has("lastrecovrttime")) {
          String temp = httpInfo.getString("lastrecovrttime");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setLastRecoveryTime(temp);
          }
        }
        if (httpInfo.has("accesstoken")) {
          String temp = httpInfo.getString("accesstoken");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setAccessToken(temp);
          }
        }
        if (httpInfo.has("clouddrivetype")) {
          String temp = httpInfo.getString("clouddrivetype");
          if (!TextUtils.isEmpty(temp)) {
            fileRecord.setCloudDriveType(temp);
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

}

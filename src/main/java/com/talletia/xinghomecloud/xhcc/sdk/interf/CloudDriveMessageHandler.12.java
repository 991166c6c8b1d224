package com.talletia.xinghomecloud.xhcc.sdk.interf;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferUpload;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns cloud-drive upload responses into Messages and hands them to AppUtils.dispatchMessage. A
 * query handler can send two messages per response: first a totals message (what 705), then the
 * page result on the same Message instance.
 */
public class CloudDriveMessageHandler implements ResponseListener2 {
    private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();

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
                                transferUpload.setLocalPath(localPathArray.getString(i));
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
                            transferUpload.setClearTime(response.getJSONArray("cleartime").getString(i));
                        }

                        if (response.has("downloadsize")) {
                            // Size entries must be numeric strings. Long.parseLong throws
                            // NumberFormatException, which is not caught here.
                            long downloadSize = Long.parseLong(response.getJSONArray("downloadsize").getString(i));
                            transferUpload.setDownloadSize(FileUtils.formatSize(downloadSize));
                        }
                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSizeText(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }

                        if (response.has("clouddrivetype")) {
                            transferUpload.setCloudDriveType(response.getJSONArray("clouddrivetype").getString(i));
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
                                transferUpload.setLocalPath(localPathArray.getString(i));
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
                            transferUpload.setClearTime(response.getJSONArray("cleartime").getString(i));
                        }

                        if (response.has("downloadsize")) {
                            long downloadSize = Long.parseLong(response.getJSONArray("downloadsize")
                                    .getString(i));
                            transferUpload.setDownloadSize(FileUtils.formatSize(downloadSize));
                        }
                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSizeText(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }

                        if (response.has("clouddrivetype")) {
                            transferUpload.setCloudDriveType(response.getJSONArray("clouddrivetype").getString(i));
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
                                transferUpload.setLocalPath(localPathArray.getString(i));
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
                            transferUpload.setClearTime(clearTime);
                            transferUpload.setUploadTime(clearTime);
                        }

                        if (response.has("downloadsize")) {
                            long downloadSize = Long.parseLong(response.getJSONArray("downloadsize")
                                    .getString(i));
                            transferUpload.setDownloadSize(FileUtils.formatSize(downloadSize));
                        }
                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSizeText(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }

                        // urlpath is read only by the completed query and the push notification.
                        if (response.has("urlpath")) {
                            transferUpload.setUrlPath(response.getJSONArray("urlpath").getString(i));
                        }

                        if (response.has("clouddrivetype")) {
                            transferUpload.setCloudDriveType(response.getJSONArray("clouddrivetype").getString(i));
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
                                transferUpload.setLocalPath(localPathArray.getString(i));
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
                            transferUpload.setClearTime(clearTime);
                            transferUpload.setUploadTime(clearTime);
                        }

                        // The transferred byte count here comes from uploadsize and is stored
                        // through setDownloadSize, the same field the query handlers fill from
                        // downloadsize.
                        if (response.has("uploadsize")) {
                            long downloadSize = Long.parseLong(response.getJSONArray("uploadsize").getString(i));
                            transferUpload.setDownloadSize(FileUtils.formatSize(downloadSize));
                        }

                        if (response.has("totalsize")) {
                            long totalSize = Long.parseLong(response.getJSONArray("totalsize").getString(i));
                            transferUpload.setTotalSizeText(FileUtils.formatSize(totalSize));
                        }

                        if (response.has("errordetail")) {
                            transferUpload.setErrorDetail(response.getJSONArray("errordetail").getString(i));
                        }
                        if (response.has("urlpath")) {
                            transferUpload.setUrlPath(response.getJSONArray("urlpath").getString(i));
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
                            transferUpload.setCloudDriveType(response.getJSONArray("clouddrivetype").getString(i));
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

} // end class CloudDriveMessageHandler

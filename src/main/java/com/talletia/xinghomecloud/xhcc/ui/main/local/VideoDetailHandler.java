/*
 * Applies background results to LocalVedioDetailActivity on this handler's thread and drops every
 * message once the activity has been collected or is finishing. Message 159 passes a FileRecord to
 * processData. Message 259 stores a media URL and starts a disk mount list query unless the
 * activity is paused. Message 240 receives a list of DiskSpaceInfo and rewrites the activity's
 * filePath into a readable disk name for the path view. Message 260 logs a failure and shows the
 * no-disk toast. The activity is held through a WeakReference so that pending messages do not keep
 * it alive.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileRecord;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video detail message handler.
 *
 */
final class VideoDetailHandler extends Handler
{
    /**
     * Activity that contains the current view to draw.
     */
    private WeakReference<LocalVedioDetailActivity> activityRef;

    /**
     * Video detail message handler.
     * @param localVideoDetailActivity local video detail activity
     */
    public VideoDetailHandler(LocalVedioDetailActivity localVideoDetailActivity)
    {
        activityRef = new WeakReference<LocalVedioDetailActivity>(localVideoDetailActivity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        final LocalVedioDetailActivity act = activityRef.get();
        if ((act == null) || (act.isFinishing()))
        {
            return;
        }
        switch (msg.what)
        {
            // For 159, msg.obj carries the FileRecord passed to processData.
            case 159:
                FileRecord fileRecord = new FileRecord();
                fileRecord = (FileRecord)msg.obj;
                act.processData(fileRecord);
                break;
            case 259:

                // While the activity is paused, neither the URL nor the query is handled, so this
                // message is lost rather than held back for later.
                if (act.paused)
                {
                    break;
                }
                act.mediaUrl = (String)msg.obj;
                BackupManager client = act.client;
                BackupManager.querydiskMountList();
                break;

            case 240:

                // The cast is unchecked: if the list holds another element type, it only fails
                // later, when an element is read. The block runs only when the list is non-empty
                // and its first entry has app space text.
                List<DiskSpaceInfo> diskSpaceInfo = (List<DiskSpaceInfo>)msg.obj;
                // suportmultiplydisk
                if ((diskSpaceInfo != null) && (!diskSpaceInfo.isEmpty())
                    && (!TextUtils.isEmpty(diskSpaceInfo.get(0).getAppSpace())))
                {

                    if ((diskSpaceInfo != null) && (!diskSpaceInfo.isEmpty()))
                    {
                        // The registry is reset once for the whole list, before any disk is
                        // examined.
                        CountRegistry.getInstance().reset();
                        DiskSpaceInfo diskspaceinfo;
                        for (int i = 0; i < diskSpaceInfo.size(); i++)
                        {
                            diskspaceinfo = new DiskSpaceInfo();
                            diskspaceinfo = diskSpaceInfo.get(i);
                            // Each disk whose app space prefixes filePath replaces that prefix
                            // with a name chosen by device type 0 to 3. Other types keep the
                            // app space, and replaceFirst matches the app space literally.
                            if (act.filePath.startsWith(diskspaceinfo.getAppSpace()) && (!TextUtils.isEmpty(diskspaceinfo.getDeviceType())))
                            {
                                if (diskspaceinfo.getDeviceType().equals("0"))
                                {
                                    // currentPath is static, so it is shared by every instance of
                                    // the activity and keeps the name of the last disk that
                                    // matched.
                                    LocalVedioDetailActivity.currentPath = act.getString(R.string.home_cloud);
                                }
                                else if (diskspaceinfo.getDeviceType().equals("1"))
                                {

                                    LocalVedioDetailActivity.currentPath = act.getString(R.string.text_sd);
                                }
                                else if (diskspaceinfo.getDeviceType().equals("2"))
                                {

                                    LocalVedioDetailActivity.currentPath = act.getString(R.string.text_usb_device);
                                }
                                else if (diskspaceinfo.getDeviceType().equals("3"))
                                {
                                    LocalVedioDetailActivity.currentPath = act.getString(R.string.text_mobile_disk);
                                }
                                else
                                {
                                    continue;
                                }
                                // Example: with filePath "/mnt/a/movies/x.mp4", app space "/mnt/a"
                                // and device type "1", filePath becomes the text_sd string
                                // followed by "/movies/x.mp4". Pattern.quote and
                                // Matcher.quoteReplacement stop regex characters, and $ or \ in
                                // the name, from being read as syntax. filePath is rewritten
                                // inside the loop, so later disks are tested against the rewritten
                                // path.
                                act.filePath = act.filePath.replaceFirst(Pattern.quote(diskspaceinfo.getAppSpace()), Matcher.quoteReplacement(LocalVedioDetailActivity.currentPath));
                            }
                        }
                        // The path is shown in half-width form; setTextOrUnknown chooses what to
                        // show when the text is empty.
                        act.setTextOrUnknown(act.pathView, AppUtils.toHalfWidth(act.filePath));
                    }
                }
                break;
            case 260:
                LogEx.e(LocalVedioDetailActivity.TAG, "query masterdiskname fail");
                LocalVedioDetailActivity.showNoUDiskToast();
                break;
            default:
                break;
        }

    }

}

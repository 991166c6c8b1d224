/*
 * Applies asynchronous results to a LocalMusicDetailActivity on the UI thread: a file's detail
 * record, the disk mount list used to turn the file's raw path into a readable location, and the
 * outcome of the master disk name query. Messages are dropped once the activity has been collected
 * or is finishing. The mount-list branch rewrites the activity's filePath and the static
 * currentPath, so its result stays in place for later reads of either field.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileDetail;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

final class LocalMusicDetailHandler extends Handler {
    /**
     * Held weakly so that a queued message does not keep a closed detail screen in memory.
     */
    private WeakReference<LocalMusicDetailActivity> activityRef;

    public LocalMusicDetailHandler(LocalMusicDetailActivity activity) {
        this.activityRef = new WeakReference<LocalMusicDetailActivity>(activity);
    }

    @Override
    public final void handleMessage(Message messages) {
        LocalMusicDetailActivity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (messages.what) {
            // obj carries the file's detail record, which is passed straight to processData.
            case 157:
                FileDetail fileDetail = new FileDetail();
                fileDetail = (FileDetail) messages.obj;
                activity.processData(fileDetail);
                break;
            case 240:
                List<DiskSpaceInfo> list1 = (List<DiskSpaceInfo>) messages.obj;
                // Runs only when the list has entries and the first disk reports a mount path;
                // CountRegistry is reset before the list is scanned.
                if (list1 != null && !list1.isEmpty()
                    && !TextUtils.isEmpty(list1.get(0).getMountPath())) {
                    CountRegistry.getInstance().reset();
                    for (int i = 0; i < list1.size(); i++) {
                        DiskSpaceInfo spaceInfo = new DiskSpaceInfo();
                        spaceInfo = list1.get(i);
                        // The first disk whose mount path prefixes filePath wins. An unknown
                        // device type keeps the mount path.
                        if (activity.filePath.startsWith(spaceInfo.getMountPath())
                            && !TextUtils.isEmpty(spaceInfo.getDeviceType())) {
                            // Example: filePath /mnt/sda1/music/a.mp3 on a disk mounted at
                            // /mnt/sda1 with device type "2" becomes the USB device label followed
                            // by /music/a.mp3.
                            if(spaceInfo.getDeviceType().equals("0")){
                                LocalMusicDetailActivity.currentPath = activity.getString(R.string.home_cloud);
                            } else  if(spaceInfo.getDeviceType().equals("1")){
                                LocalMusicDetailActivity.currentPath = activity.getString(R.string.text_sd);
                            } else  if(spaceInfo.getDeviceType().equals("2")){
                                LocalMusicDetailActivity.currentPath = activity.getString(R.string.text_usb_device);
                            } else  if(spaceInfo.getDeviceType().equals("3")){
                                LocalMusicDetailActivity.currentPath = activity.getString(R.string.text_mobile_disk);
                            } else {
                                break;
                            }
                            // replaceFirst matches the mount path as a literal prefix.
                            activity.filePath = activity.filePath.replaceFirst(Pattern.quote(spaceInfo.getMountPath()), LocalMusicDetailActivity.currentPath);
                            break;
                        }
                    }
                    // The path is shown even when no disk matched; in that case it is the raw path
                    // converted to half-width characters.
                    activity.setTextOrUnknown(activity.pathView, AppUtils.toHalfWidth(activity.filePath));
                }
                break;
                
            case 259:
                // The master disk name is kept and the disk list asked for, only while the
                // activity is not paused.
                if (!activity.paused) {
                    activity.mediaUrl = (String) messages.obj;
                    BackupManager.querydiskMountList();
                }
                break;
            case 260:
                LogEx.e(LocalMusicDetailActivity.TAG, "query masterdiskname fail");
                // A failed master disk name query means no USB disk.
                LocalMusicDetailActivity.showNoUDiskToast();
                break;
            default:
                break;
        }
    }
}

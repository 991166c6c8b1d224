/*
 * Fills in the detail view of one photo from asynchronous replies: the master disk name, the owner
 * profile and the list of mounted disks. The disk reply rewrites the activity's path so that its
 * mount prefix is shown as a device label, then displays the path through setTextOrUnknown. Any
 * message is dropped once the activity is gone or finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.UserProfile;
import com.talletia.xinghomecloud.xhcc.ui.main.local.cache.CountRegistry;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

final class LocalAlbumPhotoDetailHandler extends Handler {

    private WeakReference<LocalAlbumPhotoDetailActivity> activityRef;

    public LocalAlbumPhotoDetailHandler(LocalAlbumPhotoDetailActivity activity) {
        this.activityRef = new WeakReference<LocalAlbumPhotoDetailActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        final LocalAlbumPhotoDetailActivity activity = activityRef.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 259: // 主盘名
            // While paused, the reply is ignored and no disk query is issued. Otherwise the name
            // is kept in extra and the mount list is requested.
            if (!activity.paused) {
                activity.extra = (String) msg.obj;
                BackupManager.querydiskMountList();
            }
            break;
        case 260: // 主盘名查询失败
            LogEx.e(activity.TAG, "query masterdiskname fail");
            LocalAlbumPhotoDetailActivity.showNoUDiskTip();
            break;
        case 52: // 用户信息
            UserProfile mUserProfile = new UserProfile();
            mUserProfile = (UserProfile) msg.obj;
            activity.showDetails(mUserProfile);
            break;
        case 240: // 磁盘信息
            List<DiskSpaceInfo> info = (List<DiskSpaceInfo>) msg.obj;
            // Returns early when the list is empty or the first entry has no app space, leaving
            // the path text as it was.
            if (null == info || info.isEmpty()) {
                return;
            }
            String strComPath = info.get(0).getAppSpace();
            if (TextUtils.isEmpty(strComPath)) {
                return;
            }
            LogEx.w(activity.TAG, "activity.mStrpath : " + activity.path);
            if (null != info && !info.isEmpty()) {
                // The count registry is reset on every usable disk reply, before the path is
                // relabelled.
                CountRegistry.getInstance().reset();
                for (int index = 0; index < info.size(); index++) {
                    DiskSpaceInfo oInfo = new DiskSpaceInfo();
                    oInfo = info.get(index);
                    LogEx.w(activity.TAG, "info : " + oInfo);
                    // The first mount that prefixes strPath and has a non-empty device type wins.
                    // An unknown type keeps the mount path. Example: "/mnt/sda1/DCIM/a.jpg"
                    // under mount "/mnt/sda1" with type "2" becomes the USB label followed by
                    // "/DCIM/a.jpg".
                    if (activity.path.startsWith(oInfo.getMountPath())) {
                        // strComPath ends up as the matched mount's app space, or the first
                        // entry's if no mount matches; it is used only in the log below.
                        strComPath = oInfo.getAppSpace();
                        if (!TextUtils.isEmpty(oInfo.getDeviceType())) {
                            if (oInfo.getDeviceType().equals("0")) {
                                activity.currentPhotoPath = activity.getString(R.string.home_cloud);
                            } else if (oInfo.getDeviceType().equals("1")) {
                                activity.currentPhotoPath = activity.getString(R.string.text_sd);
                            } else if (oInfo.getDeviceType().equals("2")) {
                                activity.currentPhotoPath = activity.getString(R.string.text_usb_device);
                            } else if (oInfo.getDeviceType().equals("3")) {
                                activity.currentPhotoPath = activity.getString(R.string.text_mobile_disk);
                            } else {
                                break;
                            }
                            // Pattern.quote makes the mount path match literally, so a dot or
                            // other regex character in it is not read as syntax. Since startsWith
                            // already held, the first match replaceFirst finds is the leading
                            // prefix.
                            activity.path = activity.path.replaceFirst(Pattern.quote(oInfo.getMountPath()), activity.currentPhotoPath);

                            break;
                        }
                    }
                }
                LogEx.w(activity.TAG, "mStrpath : " + activity.path + " rootFolder:" + strComPath);
                activity.setTextOrUnknown(activity.pathValue, AppUtils.toHalfWidth(activity.path));
            }
            break;
        default:
            break;
        }
    }

}

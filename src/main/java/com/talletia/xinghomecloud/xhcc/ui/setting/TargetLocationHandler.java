/*
 * Handles disk replies for TargetLocationActivity. Code 259 stores the master disk's mount path
 * and asks for the mount list. Code 240 rebuilds the activity's diskList from that list and
 * refreshes the adapter. Only a collected activity is skipped.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class TargetLocationHandler extends Handler {
    private WeakReference<TargetLocationActivity> activityRef;

    public TargetLocationHandler(TargetLocationActivity target) {
        activityRef = new WeakReference<TargetLocationActivity>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        TargetLocationActivity targetLocationActivity = activityRef.get();
        if (targetLocationActivity != null) {
            switch (msg.what) {

                case 240: {
                    LogEx.d(TargetLocationActivity.logTag,
                            "MSG_QUERY_DISKMOUNTLIST_SUCCESS");

                    // Breaking here, before hideProgress, leaves the progress showing and the old
                    // list untouched.
                    if (msg.obj == null) {
                        LogEx.d(TargetLocationActivity.logTag, "query disk info fail");
                        break;
                    }

                    // 获取新数据
                    final List<DiskSpaceInfo> diskSpaceInfos = (ArrayList<DiskSpaceInfo>) msg.obj;
                    targetLocationActivity.hideProgress();

                    // 更新界面
                    targetLocationActivity.diskList.clear();

                    if (diskSpaceInfos != null && diskSpaceInfos.size() > 0) {

                        // 更新数据
                        final int size = diskSpaceInfos.size();
                        for (int i = 0; i < size; i++) {
                            DiskSpaceInfo diskSpaceInfo = diskSpaceInfos.get(i);

                            final String deviceType = diskSpaceInfo.getDeviceType();
                            final String mountPath = diskSpaceInfo.getMountPath();

                            // Entries that lack a device type or a mount path are skipped.
                            if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(mountPath)) {
                                continue;
                            }

                            // The master disk's own mount path is left out; when currentMountPath
                            // is empty, nothing is excluded.
                            if (!TextUtils.isEmpty(targetLocationActivity.currentMountPath)
                                    && targetLocationActivity.currentMountPath.equals(mountPath)) {
                                continue;
                            }

                            // Only device types 1, 2, 3 and 9 are kept. For example, entries (type
                            // 2, /a), (type 5, /b) and (type 1, master path) leave only /a.
                            if ("2".equals(deviceType) || "1".equals(deviceType) || "3".equals(deviceType)
                                    || "9".equals(deviceType)) {
                                targetLocationActivity.diskList.add(diskSpaceInfo);
                            }
                        }
                    }

                    targetLocationActivity.diskAdapter.reset();
                    targetLocationActivity.diskAdapter.notifyDataSetChanged();

                    break;
                }

                // master disk name received
                case 259: {
                    // The path is stored before the mount list is queried, so the 240 filter can
                    // exclude it.
                    targetLocationActivity.currentMountPath = (String) msg.obj;
                    targetLocationActivity.diskService.querydiskMountList();
                    break;
                }
                default:
                    break;
            }// end switch
            super.handleMessage(msg);
        }
    }
}

/*
 * Applies messages to the phone directory screen on the main thread, reading the activity through
 * a weak reference and dropping each message once it is gone or finishing. Codes 242 to 245 show
 * fixed toasts and 239 opens the bottom dialog. Code 161 reloads the upload path and button label
 * from AppUtils, 2222 closes the screen, and 265 stores the mount path carried in the message as
 * the shared root upload path. Unlisted codes fall through the switch with no effect.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;

final class PhoneDirectoryHandler extends Handler {
    private WeakReference<PhoneDirectoryActivity> activityRef;

    public PhoneDirectoryHandler(PhoneDirectoryActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PhoneDirectoryActivity subActivity = activityRef.get();
        if (subActivity == null || subActivity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 243:
                ToastUtil.showToast(R.string.toast_masterdisk_initialization);
                break;
            case 244:
                ToastUtil.showToast(R.string.toast_masterdisk_temphigh);
                break;
            case 245:
                ToastUtil.showToast(R.string.toast_masterdisk_format);
                break;
            case 242:
                ToastUtil.showToast(R.string.toast_storage_no_space);
                break;
            case 239:
                subActivity.masterDiskDialog.showAtBottom();
                break;

            case 161:
                // 刷新上传目录显示
                subActivity.uploadPath = AppUtils.getUploadFilePath();
                // The label is the localized prefix followed directly by AppUtils' directory path,
                // with no separator added here.
                subActivity.uploadPathButton.setText(subActivity.getResources().getString(
                        R.string.text_upload_to)
                        + AppUtils.getUploadFileDirPath());

                break;
            case 2222:
                subActivity.finish();
                break;
            case 265:
                // 更新上传根目录
                DiskSpaceInfo diskSpaceInfo = (DiskSpaceInfo) msg.obj;
                if (diskSpaceInfo != null) {
                    // The field is static, so the new root is seen by every PhoneDirectoryActivity
                    // instance, not just this one.
                    PhoneDirectoryActivity.rootUploadPath = diskSpaceInfo.getMountPath();
                }

                break;
        }

    }
}

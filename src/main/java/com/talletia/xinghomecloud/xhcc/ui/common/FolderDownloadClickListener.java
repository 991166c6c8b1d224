/*
 * Folder download button: it runs the same storage check as the bottom-bar download button.
 * Without mounted storage and a non-empty storage root, it shows a toast and stops; otherwise it
 * calls the activity's download.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.text.TextUtils;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

final class FolderDownloadClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    FolderDownloadClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtils.isStorageMounted() || TextUtils.isEmpty(AppUtils.getStorageRoot())) {
            // 没有SD卡
            ToastUtil.showToast(R.string.toast_no_sdcard);
            return;
        }
        activity.download();
    }
}

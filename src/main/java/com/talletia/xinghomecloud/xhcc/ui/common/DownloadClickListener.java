/*
 * Download button in the bottom bar: it checks that external storage is mounted and has a
 * non-empty root path. Otherwise it shows a no-SD-card toast and stops; only then does it call the
 * activity's download.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.text.TextUtils;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

final class DownloadClickListener implements View.OnClickListener {
    final CustomTitleActivity activity;

    DownloadClickListener(CustomTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtils.isStorageMounted() || TextUtils.isEmpty(AppUtils.getStorageRoot())) { // 没有SD卡
            ToastUtil.showToast(R.string.toast_no_sdcard);
            return;
        }
        activity.download();
    }
}

/*
 * Umeng share callback that turns each outcome, success, error or cancel, into a toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

final class ShareResultListener implements UMShareListener {
    final LocalFolderActivity activity;

    ShareResultListener(LocalFolderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResult(SHARE_MEDIA platform) {
        LogEx.d(LocalFolderActivity.TAG, "platform" + platform);
        // Compares the enum constant's name, so only WEIXIN_FAVORITE gets the favourite text and
        // every other platform gets the share-success text.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            ToastUtil.showToast(R.string.toast_favourite_success);
        } else {
            ToastUtil.showToast(R.string.toast_share_success);
        }
    }

    @Override
    public final void onError(SHARE_MEDIA platform, Throwable t) {
        // The throwable is not shown; every error gives the same fail toast.
        ToastUtil.showToast(R.string.toast_share_fail);
    }

    @Override
    public final void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showToast(R.string.toast_share_cancel);
    }

}

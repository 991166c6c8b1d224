/*
 * Tells the user how a share turned out. Success, error and cancel each show one toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

final class ShareResultListener implements UMShareListener {
    final McloudFileActivity activity;

    ShareResultListener(McloudFileActivity mcloudFileActivity) {
        this.activity = mcloudFileActivity;
    }

    @Override
    public final void onResult(SHARE_MEDIA platform) {
        LogEx.d(McloudFileActivity.TAG, "platform" + platform);
        // The enum name is compared as a string, and WEIXIN_FAVORITE gets a favourite message
        // instead of the share-success one.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            ToastUtil.showToast(R.string.toast_favourite_success);
        } else {
            ToastUtil.showToast(R.string.toast_share_success);
        }
    }

    @Override
    public final void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showToast(R.string.toast_share_fail);
    }

    @Override
    public final void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showToast(R.string.toast_share_cancel);
    }
}

/*
 * Maps each outcome of a share, reported through UMShareListener, to a toast: cancel, error and
 * success each show their own message.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

final class ShareResultListener implements UMShareListener {
    final TianFileActivity activity;

    ShareResultListener(TianFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showToast(R.string.toast_share_cancel);
    }

    /**
     * The Throwable is neither logged nor shown; only the generic failure toast appears.
     */
    @Override
    public final void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showToast(R.string.toast_share_fail);
    }

    @Override
    public final void onResult(SHARE_MEDIA platform) {
        LogEx.d(TianFileActivity.TAG, "platform" + platform);
        // Matched by enum name, so the favourite target gets the favourite-success toast and every
        // other platform gets the generic one.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            ToastUtil.showToast(R.string.toast_favourite_success);
        } else {
            ToastUtil.showToast(R.string.toast_share_success);
        }
    }
}

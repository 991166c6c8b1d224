package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

/**
 * Share result listener. Each outcome only shows a toast and changes no state in the activity.
 */
final class ShareResultListener implements UMShareListener {

    // Outer class instance
    private final BaiduFileActivity activity;

    /**
     * Constructor for the anonymous share result listener
     * @param activity The BaiduFileActivity instance this listener belongs to
     */
    ShareResultListener(BaiduFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a share operation is successful
     * @param platform The platform that was used for sharing
     */
    public void onResult(SHARE_MEDIA platform) {

        LogEx.d(activity.TAG, "platform" + platform);
        // This compares the enum constant name. WEIXIN_FAVORITE gets the favourite toast, and
        // every other platform gets the share toast.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            // Special handling for WeChat favorites
            ToastUtil.showToast(R.string.toast_favourite_success);
        } else {
            // Standard share success message
            ToastUtil.showToast(R.string.toast_share_success);
        }
    }

    /**
     * Called when a share operation fails
     * @param platform The platform that was used for sharing
     * @param throwable The error that occurred
     */
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        // Show error message
        ToastUtil.showToast(R.string.toast_share_fail);
    }

    /**
     * Called when a share operation is cancelled by the user
     * @param platform The platform that was used for sharing
     */
    public void onCancel(SHARE_MEDIA platform) {
        // Show cancellation message
        ToastUtil.showToast(R.string.toast_share_cancel);
    }
}

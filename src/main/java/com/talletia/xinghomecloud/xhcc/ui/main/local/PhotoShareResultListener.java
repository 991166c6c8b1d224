/*
 * Share callback for the activity's ShareAction calls. A result for the WEIXIN_FAVORITE platform
 * shows a favourite toast and any other platform a success toast; errors and cancels each show
 * their own toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

final class PhotoShareResultListener implements UMShareListener {
    final LocalAlbumFolderDetailActivity activity;

    PhotoShareResultListener(LocalAlbumFolderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(SHARE_MEDIA platform) {
        LogEx.d(LocalAlbumFolderDetailActivity.TAG, "platform"+platform);
        // The platform is matched by its enum name string.
        if(platform.name().equals("WEIXIN_FAVORITE")){
            ToastUtil.showToast(R.string.toast_favourite_success);
        }else{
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

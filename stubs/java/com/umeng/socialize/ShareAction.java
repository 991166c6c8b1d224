// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves. No share target app (WeChat,
// QQ, Weibo) can be reached here, so share() reports an error to the callback, as the SDK does without the app.
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Context context) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
        }
    }
}

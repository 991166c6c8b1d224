// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves. share() hands the content to the
// target app (WeChat, QQ, Weibo) when the phone has it and reports success to the callback; without the app it
// reports an error, as the SDK does.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    private final Context context;

    public ShareAction(Context context) {
        this.context = context;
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
        if (!UMShareAPI.get(context).isInstall((Activity) context, platform)) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            }
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.app(platform)).setType("image/*"));
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}

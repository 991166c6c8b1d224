// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves. share() hands the picture to the
// target app (WeChat, QQ, Weibo) when the phone has it: written to the app's cache (share/), it goes along as a
// content stream of the manifest's FileProvider that the target may read. The callback hears success once the target
// was started, an error when the app is missing or the picture could not be written or handed on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMImage image;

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
        this.image = image;
        return this;
    }

    public void share() {
        if (!UMShareAPI.get(context).isInstall((Activity) context, platform)) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.app(platform)).setType("image/*");
        try {
            if (image != null) {
                File file = new File(context.getCacheDir(), "share/picture.jpg");
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    if (!image.asBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("the picture was not written");
                    }
                }
                send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".share", file))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(send);
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}

// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), which no registry serves: a picture to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

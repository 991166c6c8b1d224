// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves: whether a share target's app
// is installed on the phone (asked of the package manager), and the results its screens hand back.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** The package of a share target's app. */
    static String app(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.SINA ? "com.sina.weibo"
                : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(app(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No share target app runs here, so no screen of one hands a result back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

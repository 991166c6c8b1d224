// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), which no registry serves. A share request goes to the
// Weibo app when the phone has it (else it is not sent: false); the app's answer comes back in an intent to the
// sharing screen (extra "_weibo_resp_errcode": 0 done, 1 cancelled, 2 failed), read by handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse answer = new BaseResponse();
                answer.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                response.onResponse(answer);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                try {
                    activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("image/*")
                        .putExtra("_weibo_transaction", request.transaction));
                return true;
            }
        };
    }
}

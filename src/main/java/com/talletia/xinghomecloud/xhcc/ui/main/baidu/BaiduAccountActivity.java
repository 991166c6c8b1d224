/*
 * Runs Baidu OAuth at once on open, and again on each press of the login button. onComplete gets
 * the code from the page and makes two blocking GET calls to the configured OAuth server on a
 * background thread: the token exchange, then the logged-in user lookup. The answers come back to
 * the main thread through handler.post. signedIn saves the token and account name in AppUtils,
 * passes them with the expiry and refresh token to BackupManager.setCloudriveAuth, and closes the
 * screen with a "baiduaccount" extra. The BackupManager built in onCreate is released in
 * onDestroy.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.b.AuthListener;
import com.talletia.xinghomecloud.xhcc.ui.setting.b.BaiduOAuth;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Baidu sign-in: the OAuth page (setting BaiduOAuthServer) hands back a code, which is exchanged for
 * an access token. The token and the account name are stored, handed to the box (which downloads
 * from the drive with them), and the screen returns RESULT_OK.
 */
public class BaiduAccountActivity extends BaseActivity implements AuthListener {
    static final String TAG = BaiduAccountActivity.class.getSimpleName();
    static final String CLIENT_ID = "YOUR_BAIDU_API_KEY";
    static final String CLIENT_SECRET = "YOUR_BAIDU_SECRET_KEY";
    static final String REDIRECT = "http://cbox.example";
    AccountHandler handler;
    BackupManager mainManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_account);
        setImmerse(this);
        initBackButton(true, null);
        setTitle(R.string.clouds_bind_baidu);
        handler = new AccountHandler(this);
        // The manager is built with this screen's handler and must be released in onDestroy.
        mainManager = new BackupManager(TAG, handler);
        findViewById(R.id.btn_baidu_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BaiduOAuth(CLIENT_ID, BaiduAccountActivity.this).authorize(BaiduAccountActivity.this, BaiduAccountActivity.this);
            }
        });
        // Authorization starts as soon as the screen opens; the button only starts it again, for
        // example after the page was closed.
        new BaiduOAuth(CLIENT_ID, this).authorize(this, this);
    }

    /**
     * Blocking GET that reads the whole body as one JSON object, so it must run off the main
     * thread. try-with-resources closes the response. A body that is not a JSON object throws
     * JSONException, which onComplete handles the same way as a network failure.
     */
    private static JSONObject get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The page answered with a code: trade it for the token, then ask whose it is. */
    @Override
    public void onComplete(Bundle values) {
        final Bundle query = new Bundle();
        query.putString("grant_type", "authorization_code");
        query.putString("code", values.getString("code"));
        query.putString("client_id", CLIENT_ID);
        query.putString("client_secret", CLIENT_SECRET);
        query.putString("redirect_uri", REDIRECT);
        setProgressContent("");
        showProgress();
        // Both requests block, so they run on a plain thread. Each outcome is posted through the
        // handler so views are only touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server = ConfigMgr.readPropertie("BaiduOAuthServer");
                try {
                    // If the token answer has no "access_token", getString throws. The user lookup
                    // is then skipped and the failure toast is shown.
                    final JSONObject token = get(server + "/oauth/2.0/token?" + BaiduOAuth.buildQuery(query));
                    final JSONObject user = get(server + "/rest/2.0/passport/users/getLoggedInUser?access_token="
                            + token.getString("access_token"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // optString yields an empty string when the user answer has no
                            // "uname".
                            signedIn(user.optString("uname"), token);
                        }
                    });
                } catch (Exception e) {
                    LogEx.e(TAG, "token: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastUtil.showToast(R.string.text_login_fail);
                        }
                    });
                }
            }
        }).start();
    }

    final void signedIn(String account, JSONObject token) {
        hideProgress();
        AppUtils.setAccessToken(token.optString("access_token"));
        AppUtils.setBaiduAccount(account);
        // expires_in is passed as received and becomes 0 when absent, because optInt defaults to
        // 0.
        BackupManager.setCloudriveAuth(account, token.optInt("expires_in"), token.optString("access_token"),
                token.optString("refresh_token"), 0, AppUtils.prefixWithId(TAG));
        Intent data = new Intent();
        data.putExtra("baiduaccount", account);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the construction in onCreate.
        mainManager.release();
    }
}

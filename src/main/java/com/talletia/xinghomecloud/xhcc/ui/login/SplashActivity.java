package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

/**
 * The launcher: shows the logo, then opens the guide on first use (it comes back here), the login
 * screen when no cloud account is saved after a fresh install or a logout, else the home screen. A
 * box handed over in "tvHc100" goes on with it, and the time of the hand-over is kept in
 * "time_from_tv_connect" for the home screen to prefer that box.
 */
public class SplashActivity extends BaseActivity {

    private static final long LOGO_TIME = 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final Hc100 hc100 = getIntent().getParcelableExtra("tvHc100");
        if (hc100 != null && !TextUtils.isEmpty(hc100.hcId)) {
            AppUtils.getDefaultPreferences().edit().putLong("time_from_tv_connect", System.currentTimeMillis()).commit();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    goOn(hc100);
                }
            }
        }, LOGO_TIME);
    }

    final void goOn(Hc100 hc100) {
        SharedPreferences preferences = AppUtils.getDefaultPreferences();
        Intent intent;
        if (AppUtils.isFirstUse()) {
            AppUtils.markFirstUseDone();
            intent = new Intent(this, GuideActivity.class);
        } else if (TextUtils.isEmpty(AppUtils.getLastLogin()) && AppUtils.isFirstDialog()
                && preferences.getBoolean("cloud_plat_open", true)) {
            AppUtils.markFirstDialogDone();
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        if (hc100 != null) {
            intent.putExtra("tvHc100", hc100);
        }
        startActivity(intent);
        finish();
    }
}

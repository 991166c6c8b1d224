/*
 * Shows the last-logged-in account and offers three actions: change password, log out, and open
 * the box screen. onCreate fills the account label from AppUtils and routes the three row clicks
 * to this activity's onClick. It also builds a logout confirmation dialog, and only that dialog's
 * positive button signs out. Signing out resets two SdkConfig fields, sets "first_dialog" in the
 * default preferences, clears the saved login and password, calls CloudUIInterface.Logout and
 * restarts the task at SplashActivity.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public class CalvanixAccountActivity extends BaseActivity implements View.OnClickListener {
    private String account;
    private TextView accountCountView;
    private CommonDialog logoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calvanix_account);
        setImmerse(this);

        setTitle(R.string.text_calvanix_account);

        initBackButton(true, null);

        // The label shows whatever AppUtils holds as the last login; nothing here checks or
        // formats it.
        account = AppUtils.getLastLogin();
        accountCountView = (TextView) findViewById(R.id.setting_calvanix_account_count_tx);
        accountCountView.setText(account);

        findViewById(R.id.setting_calvanix_account_modify_pwd).setOnClickListener(this);
        findViewById(R.id.setting_not_login_calvanix_account).setOnClickListener(this);
        findViewById(R.id.setting_calvanix_mybox).setOnClickListener(this);

        // Built once per activity instance and reused for every logout tap; onClick only shows it.
        logoutDialog = new CommonDialog(this);
        logoutDialog.setTitle(R.string.login_out);
        logoutDialog.setMessage(R.string.login_out_sure);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 40 above and below the dialog content, none at the sides.
        layoutParams.setMargins(0, 40, 0, 40);
        logoutDialog.getContentView().setLayoutParams(layoutParams);

        logoutDialog.setCanceledOnTouchOutside(true);
        logoutDialog.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both SdkConfig fields are set back to -1 before the session is torn down.
                SdkConfig.pendingState = -1;
                SdkConfig.lastNetworkType = -1;

                SharedPreferences preferences = AppUtils.getDefaultPreferences();
                Editor editor = preferences.edit();
                editor.putBoolean("first_dialog", true);
                // commit() writes synchronously, so the flag is stored before the task is
                // restarted below.
                editor.commit();

                AppUtils.clearLastLogin();
                AppUtils.clearLastPwd();
                CloudUIInterface.Logout();

                // makeRestartActivityTask clears the current task and starts SplashActivity as its
                // root, so Back cannot return to the signed-in screens.
                Intent intent = Intent.makeRestartActivityTask(new ComponentName(CalvanixAccountActivity.this,
                        SplashActivity.class));
                startActivity(intent);

                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_calvanix_account_modify_pwd:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
            case R.id.setting_not_login_calvanix_account:
                logoutDialog.showAtBottom();
                break;
            case R.id.setting_calvanix_mybox:
                Intent intent = new Intent(this, AddSTBActivity.class);
                // Launches AddSTBActivity with the boolean extra "MyBox" set to true.
                intent.putExtra("MyBox", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

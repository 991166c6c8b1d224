/*
 * Handles the positive button of LoginActivity's SMS confirmation dialog. It dismisses the dialog,
 * requests an SMS code for the account and opens RegisterCodeActivity with fromlogin set to 1. The
 * account and password it sends are read from the activity's fields at click time.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;

final class LoginConfirmClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginConfirmClickListener(LoginActivity paramLoginActivity) {
        this.activity = paramLoginActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.confirmDialog.dismiss();
        CloudUiGateway.loginGetSms(this.activity.account);
        Intent intent = new Intent(activity, RegisterCodeActivity.class);
        intent.putExtra("fromlogin", 1);
        intent.putExtra("account", this.activity.account);
        intent.putExtra("password", this.activity.password);
        activity.startActivity(intent);
    }
}

package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;

final class ResetPwdActivity$5 implements View.OnClickListener
{
    final ResetPwdActivity activity;

    ResetPwdActivity$5(ResetPwdActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Closes the dialog, requests an SMS for phoneNum, and opens RegisterCodeActivity with
     * "fromlogin" = 1, the account and whatever password is in newPwd.
     */
    @Override
    public final void onClick(View v)
    {
        activity.confirmDialog.dismiss();
        CloudUiGateway cloudui = activity.loginManager;
        CloudUiGateway.loginGetSms(activity.phoneNum);
        Intent intent = new Intent(activity, RegisterCodeActivity.class);
        intent.putExtra("fromlogin", 1);
        intent.putExtra("account", activity.phoneNum);
        intent.putExtra("password", activity.newPwd);
        activity.startActivity(intent);
    }
}

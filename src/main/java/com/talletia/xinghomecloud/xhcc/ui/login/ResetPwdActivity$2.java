package com.talletia.xinghomecloud.xhcc.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class ResetPwdActivity$2
    implements TextWatcher
{

    final ResetPwdActivity activity;

    ResetPwdActivity$2(ResetPwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * An empty code always disables submit. In "from_validate" mode a code alone enables it;
     * otherwise the password must also be 1 to 28 characters, matching
     * ResetPwdActivity.afterTextChanged.
     */
    @Override
    public final void afterTextChanged(Editable editable)
    {
        activity.validationCode = editable.toString();
        if (TextUtils.isEmpty(activity.validationCode))
        {
            activity.submitButton.setEnabled(false);
        } else
        if (!TextUtils.isEmpty(activity.fromValidate) && activity.fromValidate.equals("from_validate"))
        {
            activity.submitButton.setEnabled(true);
        } else
        if (!TextUtils.isEmpty(activity.newPwd) && activity.newPwd.length() <= 28)
        {
            activity.submitButton.setEnabled(true);
        } else
        {
            activity.submitButton.setEnabled(false);
        }
    }
}

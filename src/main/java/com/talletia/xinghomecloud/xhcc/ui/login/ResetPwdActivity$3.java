package com.talletia.xinghomecloud.xhcc.ui.login;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

final class ResetPwdActivity$3 implements View.OnFocusChangeListener
{
    final ResetPwdActivity activity;

    ResetPwdActivity$3(ResetPwdActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The password field's divider takes the focus colour while the field is focused, and the
     * disabled colour otherwise.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.pwdDivider.setBackgroundColor(activity.getResources().getColor(R.color.edit_divider_line_color));
        } else
        {
            activity.pwdDivider.setBackgroundColor(activity.getResources().getColor(R.color.text_disenable));
        }
    }
}

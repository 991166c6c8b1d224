package com.talletia.xinghomecloud.xhcc.ui.login;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

final class ResetPwdActivity$1 implements View.OnFocusChangeListener
{
    final ResetPwdActivity activity;

    ResetPwdActivity$1(ResetPwdActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The code field's divider takes the focus colour while the field is focused, and the disabled
     * colour otherwise.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.validationDivider.setBackgroundColor(activity.getResources().getColor(R.color.edit_divider_line_color));
        } else
        {
            activity.validationDivider.setBackgroundColor(activity.getResources().getColor(R.color.text_disenable));
        }
    }
}

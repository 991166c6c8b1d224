package com.talletia.xinghomecloud.xhcc.ui.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class ResetPwdActivity$4
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final ResetPwdActivity activity;

    ResetPwdActivity$4(ResetPwdActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Checked shows the password as plain text; unchecked masks it.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            activity.newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else
        {
            activity.newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character, for example at 6 for a six-character password,
        // after the display mode switch.
        activity.newPwdEdit.setSelection(activity.newPwdEdit.getText().length());
    }
}

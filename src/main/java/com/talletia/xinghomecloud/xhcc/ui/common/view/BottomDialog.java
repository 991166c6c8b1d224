package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.content.Context;
import android.view.View;

/**
 * CommonDialog shown from the bottom of the screen, with a confirm button.
 */
public class BottomDialog extends CommonDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setPositiveButtonClickListener(listener);
    }
}

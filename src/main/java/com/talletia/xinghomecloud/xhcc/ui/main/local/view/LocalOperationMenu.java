/*
 * Popup that passes its activity and anchor view straight to DimPopupWindow and adds nothing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.app.Activity;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.common.view.DimPopupWindow;

public final class LocalOperationMenu extends DimPopupWindow
{
    public LocalOperationMenu(Activity context, View parent)
    {
        super(context, parent);
    }
}

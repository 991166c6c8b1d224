/*
 * Popup inflated from view_transfer_select_menu, passing the parent view and layout params to
 * DimPopupWindow with no behavior of its own.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.DimPopupWindow;

public final class LocalTransferMenu extends DimPopupWindow
{
    public LocalTransferMenu(Activity context, View parent, ViewGroup.LayoutParams width)
    {
        super(context, R.layout.view_transfer_select_menu, parent, width);
    }
}

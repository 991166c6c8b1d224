package com.talletia.xinghomecloud.xhcc.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * The status bar: its colour on a screen, and its height.
 */
public final class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The height in pixels from the system dimension "status_bar_height", 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}

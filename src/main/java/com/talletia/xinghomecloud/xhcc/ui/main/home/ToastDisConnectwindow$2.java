package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.content.DialogInterface;

import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

final class ToastDisConnectwindow$2 implements android.content.DialogInterface.OnDismissListener {
    final ToastDisConnectwindow activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clears the retry flag the dialog set, then closes the window.
        SdkConfig.maxRetry = 0;
        activity.finish();
    }

    ToastDisConnectwindow$2(ToastDisConnectwindow activity)
	{
		this.activity = activity;
	}
}

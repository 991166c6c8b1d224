/*
 * Confirms the LAN login prompt. It dismisses the dialog, marks MainActivity as logging in over
 * LAN, and logs in to the first box MainActivity found on the LAN.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

final class LANLoginConfirmClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	LANLoginConfirmClickListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.mLANLoginDialog.dismiss();
		// getLANBoxes() must hold at least one box when this runs, because only index 0 is read.
		final Hc100 item = activity.getLANBoxes().get(0);
		activity.isLANLogin = true;
		SessionManager.getInstance().login2Hc(item, AppUtils.prefixWithId(MainActivity.tag));
	}
}

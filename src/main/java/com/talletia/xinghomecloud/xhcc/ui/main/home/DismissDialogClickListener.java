/*
 * A click handler that closes the CommonDialog it was built with; the MainActivity reference is
 * stored but never read here.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;

/**
 * Closes the dialog passed in at construction; nothing else changes.
 */
final class DismissDialogClickListener implements View.OnClickListener {
	final MainActivity activity;
	final CommonDialog dialog;
	
	DismissDialogClickListener(final MainActivity activity, final CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		this.dialog.dismiss();
	}
}

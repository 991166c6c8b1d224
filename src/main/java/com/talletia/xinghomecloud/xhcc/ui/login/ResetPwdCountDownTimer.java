/*
 * Runs a 60-second countdown with one-second ticks on the reset-password screen's code text. While
 * it runs, the text is unclickable and shows the seconds left with an "s" suffix. When it ends,
 * the plain label and the primary colour come back.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.CountDownTimer;

import com.talletia.xinghomecloud.xhcc.R;

final class ResetPwdCountDownTimer extends CountDownTimer
{
	final ResetPwdActivity activity;

	public ResetPwdCountDownTimer(ResetPwdActivity paramResetPwdActivity)
	{
		super(60000L, 1000L);
		this.activity = paramResetPwdActivity;
	}

	@Override
	public final void onFinish()
	{
		this.activity.validationText.setText(this.activity.getResources().getString(R.string.get_newvalidation));
		this.activity.validationText.setClickable(true);
		this.activity.validationText.setTextColor(this.activity.primaryColors);
	}

	@Override
	public final void onTick(long paramLong)
	{
		this.activity.validationText.setText(this.activity.getResources().getString(R.string.get_newvalidation)
				+ " "
				+ String.valueOf(paramLong / 1000L) + "s");
		this.activity.validationText.setClickable(false);
		this.activity.validationText.setTextColor(this.activity.unenableColors);
	}
}

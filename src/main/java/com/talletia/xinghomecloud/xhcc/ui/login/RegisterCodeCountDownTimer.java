/*
 * Counts down 60 seconds in one-second ticks, keeping the registration screen's get-code text
 * unclickable and labelled with the seconds left, then restores the plain label and enabled
 * colour.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.os.CountDownTimer;

import com.talletia.xinghomecloud.xhcc.R;

final class RegisterCodeCountDownTimer extends CountDownTimer
{
	final RegisterCodeActivity activity;

	public RegisterCodeCountDownTimer(RegisterCodeActivity paramRegisterCodeActivity)
	{
		// 60000 ms in total, ticking every 1000 ms; dividing the remaining time by 1000 gives the
		// label about sixty seconds falling to one.
		super(60000L, 1000L);
		this.activity = paramRegisterCodeActivity;
	}

	@Override
	public final void onFinish()
	{
		this.activity.getValidationText.setText(this.activity.getResources().getString(R.string.get_newvalidation));
		this.activity.getValidationText.setClickable(true);
		this.activity.getValidationText.setTextColor(this.activity.enabledColors);
	}

	@Override
	public final void onTick(long paramLong)
	{
		this.activity.getValidationText.setText(this.activity.getResources().getString(R.string.get_newvalidation)
				+ " "
				+ String.valueOf(paramLong / 1000L));
		// Unclickable during the countdown, so a new code cannot be requested until onFinish.
		this.activity.getValidationText.setClickable(false);
		this.activity.getValidationText.setTextColor(this.activity.disabledColors);
	}
}

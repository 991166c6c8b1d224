package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar that grows upward: it keeps the size limits its subclasses measure against and
 * tells them each progress change as a scale from 0 to 1 through onProgressRefreshed.
 */
public class VerticalProgressBar extends ProgressBar
{
	int mMaxWidth = 48;
	int mMinHeight = 24;
	int mMaxHeight = 48;

	public VerticalProgressBar(Context context)
	{
		super(context);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public synchronized void setProgress(int progress)
	{
		setProgress(progress, false);
	}

	/**
	 * @param fromUser whether the user moved the progress
	 */
	@Override
	public synchronized void setProgress(int progress, boolean fromUser)
	{
		super.setProgress(progress, false);
		int max = getMax();
		onProgressRefreshed(max > 0 ? (float) getProgress() / max : 0, fromUser);
	}

	void onProgressRefreshed(float scale, boolean fromUser)
	{
	}
}

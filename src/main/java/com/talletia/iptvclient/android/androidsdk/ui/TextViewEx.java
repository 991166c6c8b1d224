package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose marquee can be switched on and off.
 */
public class TextViewEx extends TextView
{
	public TextViewEx(Context context)
	{
		super(context);
	}

	public TextViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * @param bEnable true scrolls the text, false ends it with an ellipsis
	 * @param iRepeatLimit how often the text scrolls by; -1 for ever
	 */
	public void setEnableMarquee(boolean bEnable, int iRepeatLimit)
	{
		setSingleLine(true);
		setEllipsize(bEnable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
		setMarqueeRepeatLimit(iRepeatLimit);
		// TextView only scrolls a selected (or focused) text.
		setSelected(bEnable);
	}
}

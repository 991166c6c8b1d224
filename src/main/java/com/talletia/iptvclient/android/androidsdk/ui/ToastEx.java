package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose text sits in its own TextView, which the caller may style through IToast before
 * it is shown. Type 1 stays long on screen, any other type short.
 */
public class ToastEx
{
	private final Toast mToast;
	private final LinearLayout mLayout;
	private final TextView mTextView;

	private ToastEx(Context ctx, int iType)
	{
		mToast = new Toast(ctx);
		mToast.setDuration(1 == iType ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mLayout = new LinearLayout(ctx);
		mTextView = new TextView(ctx);
		mTextView.setGravity(Gravity.CENTER);
		mLayout.addView(mTextView);
		mToast.setView(mLayout);
	}

	public static ToastEx getInstance(Context ctx, int iType)
	{
		return new ToastEx(ctx, iType);
	}

	public void setDetail(String strMsg, IToast toast)
	{
		mTextView.setText(strMsg);
		toast.displayToastDetail(mLayout, mTextView);
	}

	public void setDetail(int iMsgResID, IToast toast)
	{
		mTextView.setText(iMsgResID);
		toast.displayToastDetail(mLayout, mTextView);
	}

	public void show()
	{
		mToast.show();
	}

	/**
	 * Styles the toast's layout and text before it is shown.
	 */
	public interface IToast
	{
		void displayToastDetail(LinearLayout layout, TextView tv);
	}
}

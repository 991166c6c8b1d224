package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

/**
 * Fits views made for the reference display (AndroidSDKMgr.setReferenceDisplayMaxWidthHeight) to
 * the real one: sizes, margins, paddings and text sizes are multiplied by the smaller of the two
 * display-to-reference ratios. With no reference set nothing changes.
 */
public class DisplayManager
{
	/**
	 * Takes the real display size from the activity's window.
	 */
	public static void updateDisplayInfo(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ConfigMgr.setDisplayMetrics(dm.widthPixels, dm.heightPixels);
	}

	private static float getScale()
	{
		int iRefWidth = ConfigMgr.getReferenceDisplayMaxWidth();
		int iRefHeight = ConfigMgr.getReferenceDisplayMaxHeight();
		int iWidth = ConfigMgr.getDisplayMetricsWidthPix();
		int iHeight = ConfigMgr.getDisplayMetricsHeightPix();
		if (iRefWidth <= 0 || iRefHeight <= 0 || iWidth <= 0 || iHeight <= 0)
		{
			return 1f;
		}
		return Math.min((float) iWidth / iRefWidth, (float) iHeight / iRefHeight);
	}

	/**
	 * Scales the view and, for a group, everything in it.
	 */
	public static void scaleView(View view)
	{
		float fScale = getScale();
		if (null != view && 1f != fScale)
		{
			scaleView(view, fScale);
		}
	}

	private static int scale(int iValue, float fScale)
	{
		// MATCH_PARENT and WRAP_CONTENT are negative and stay as they are
		return iValue > 0 ? Math.round(iValue * fScale) : iValue;
	}

	private static void scaleView(View view, float fScale)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (null != lp)
		{
			lp.width = scale(lp.width, fScale);
			lp.height = scale(lp.height, fScale);
			if (lp instanceof ViewGroup.MarginLayoutParams)
			{
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins(scale(mlp.leftMargin, fScale), scale(mlp.topMargin, fScale),
						scale(mlp.rightMargin, fScale), scale(mlp.bottomMargin, fScale));
			}
			view.setLayoutParams(lp);
		}
		view.setPadding(scale(view.getPaddingLeft(), fScale), scale(view.getPaddingTop(), fScale),
				scale(view.getPaddingRight(), fScale), scale(view.getPaddingBottom(), fScale));
		if (view instanceof TextView)
		{
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * fScale);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				scaleView(group.getChildAt(i), fScale);
			}
		}
	}
}

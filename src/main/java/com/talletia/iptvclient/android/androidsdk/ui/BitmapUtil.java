package com.talletia.iptvclient.android.androidsdk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talletia.iptvclient.android.androidsdk.uiframe.ResMgr;

/**
 * Joins and scales drawables into bitmaps, and keeps the largest image file size the SDK takes.
 */
public class BitmapUtil
{
	private static int miMaxBitmapSize = 0;

	public static void setMaxBitmapSize(int iSize)
	{
		miMaxBitmapSize = iSize;
	}

	/**
	 * Draws the drawables one after another at their own sizes into one bitmap.
	 * 
	 * @param iOrientation 0 puts them side by side from the left, anything else one under the
	 *            other from the top
	 */
	public static Drawable joinDrawable(Drawable[] drawables, int iOrientation)
	{
		int iWidth = 0;
		int iHeight = 0;
		for (Drawable d : drawables)
		{
			if (0 == iOrientation)
			{
				iWidth += d.getIntrinsicWidth();
				iHeight = Math.max(iHeight, d.getIntrinsicHeight());
			}
			else
			{
				iWidth = Math.max(iWidth, d.getIntrinsicWidth());
				iHeight += d.getIntrinsicHeight();
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, iWidth), Math.max(1, iHeight), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int iPos = 0;
		for (Drawable d : drawables)
		{
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			if (0 == iOrientation)
			{
				d.setBounds(iPos, 0, iPos + w, h);
				iPos += w;
			}
			else
			{
				d.setBounds(0, iPos, w, iPos + h);
				iPos += h;
			}
			d.draw(canvas);
		}
		return new BitmapDrawable(ResMgr.getResources(), bitmap);
	}

	/**
	 * Draws the drawable stretched to iWidth x iHeight into a new bitmap.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int iWidth, int iHeight)
	{
		Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, iWidth, iHeight);
		drawable.draw(new Canvas(bitmap));
		return new BitmapDrawable(ResMgr.getResources(), bitmap);
	}
}

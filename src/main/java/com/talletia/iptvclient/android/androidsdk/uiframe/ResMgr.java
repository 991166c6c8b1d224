/*
 * Static front for one Resources object, captured by initResource and shared by all callers.
 * Before initResource, most accessors return null, while the color and dimension accessors throw
 * NullPointerException. The name, animation, drawable and string lookups catch NotFoundException
 * and return null for an unknown id. The color and dimension lookups, and openRawResource, let
 * that exception propagate.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class ResMgr 
{
	/**
	 * Replaced on each initResource call; the last context passed wins for every caller.
	 */
	private static Resources mResources = null;

	public static void initResource(Context context) 
	{
		mResources = context.getResources();
	}

	public static Resources getResources() 
	{
		return mResources;
	}
	
	public static AssetManager getAsserts()
	{
		return (null == mResources) ? null : mResources.getAssets();
	}

	public static Configuration getConfiguration()
	{
		return (null == mResources) ? null : mResources.getConfiguration();
	}

	public static DisplayMetrics getDisplayMetrics() 
	{
		return (null == mResources) ? null : mResources.getDisplayMetrics();
	}
	
	/**
	 * The returned stream is opened fresh on each call, and the caller must close it.
	 */
	public static InputStream getRawsResource(int Rid)
	{
		return (null == mResources) ? null : mResources.openRawResource(Rid);
	}

	/**
	 * Returns null for an unknown id instead of throwing.
	 */
	public static String getResourceName(int nidResource)
	{
		if (null == mResources)
		{
			return null;
		}

		String strName = null;
		try 
		{
			strName = mResources.getResourceName(nidResource);
		} 
		catch (NotFoundException e) 
		{
			strName = null;
		}
		
		return strName;
	}
	
	public static String getResourcePackageName(int nidResource)
	{
		if (null == mResources)
		{
			return null;
		}

		String strName = null;
		try 
		{
			strName = mResources.getResourcePackageName(nidResource);
		} 
		catch (NotFoundException e) 
		{
			strName = null;
		}
		
		return strName;
	}
	
	public static XmlResourceParser getResourceAnimation(int id)
	{
		if (null == mResources)
		{
			return null;
		}
		
		XmlResourceParser parser = null;
		try
		{
			parser = mResources.getAnimation(id);
		}
		catch (NotFoundException e)
		{
			parser = null;
		}
		
		return parser;
	}

	/**
	 * An int return cannot signal a missing Resources, so this throws instead of returning null;
	 * an unknown id throws NotFoundException.
	 */
	public static int getResourceColor(int nColorId)
    {
        if (null == mResources)
        {
            throw new NullPointerException();
        }
        
        return mResources.getColor(nColorId);
    }

	public static Drawable getResourceDrawable(int nDrawableId)
	{
		if (null == mResources)
		{
			return null;
		}
		
		Drawable draw = null;
		try
		{
			draw = mResources.getDrawable(nDrawableId);
		}
		catch (NotFoundException e)
		{
			draw = null;
		}
		
		return draw;
	}
	
	
	/**
	 * Returns the dimension already scaled by the display metrics, for example 8dp at density 2.0
	 * gives 16.0.
	 */
	public static float getResourceDimision(int nidResource)
	{
		if (null == mResources)
		{
			throw new NullPointerException();
		}
		
		float fTemp = mResources.getDimension(nidResource);
		
		return fTemp;
	}
	
	/**
	 * Truncates the scaled value to whole pixels, so 10.6 px gives 10.
	 */
	public static int getResourceDimisionPixelOffset(int nidResource)
	{
		if (null == mResources)
		{
			throw new NullPointerException();
		}
		
		int nOffset = mResources.getDimensionPixelOffset(nidResource);
		
		return nOffset;
	}
	
	/**
	 * Rounds the scaled value, so 10.6 px gives 11, and a non-zero dimension never yields 0.
	 */
	public static int getResourceDimisionPixelSize(int nidResource)
	{
		if (null == mResources)
		{
			throw new NullPointerException();
		}
		
		int nSize = mResources.getDimensionPixelSize(nidResource);
		
		return nSize;
	}
	
	public static String getResourceString(int nidResource)
	{
		if (null == mResources)
		{
			return null;
		}

		String strRet = null;
		try
		{
			strRet = mResources.getString(nidResource);
		}
		catch (NotFoundException e)
		{
			strRet = null;
		}
		
		return strRet;
	}

	/**
	 * Formats the string with one int argument, for example "%d items" with 3 gives "3 items"; a
	 * null string gives "" and an unknown id gives null.
	 */
	public static String getResourceString(int nidResource, int nParam)
	{
		if (null == mResources)
		{
			return null;
		}

		String strResult = null;
		try
		{
			String strTmp = mResources.getString(nidResource);
			if (null == strTmp)
			{
				strResult = "";
			}
			else
			{
				// A format string whose specifiers do not accept one int makes String.format
				// throw, which is not caught here.
				strResult = String.format(strTmp, nParam);				
			}
		}
		catch (NotFoundException e)
		{
			strResult = null;
		}

		return strResult;
	}

}

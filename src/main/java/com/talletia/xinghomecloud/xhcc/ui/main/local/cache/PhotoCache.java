/*
 * Holds one shared list of Photo entries behind a lazily created instance guarded by a class lock.
 * setItems refills that same list in place, so references already taken from getItems see the new
 * entries.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.cache;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.ArrayList;

public class PhotoCache
{
	private static PhotoCache instance = null;

	private ArrayList<Photo> items = new ArrayList<Photo>();

	// prohibit the outside to create PhotoCache instance
	private PhotoCache()
	{
	}

	public static PhotoCache getInstance()
	{
		synchronized(PhotoCache.class)
		{
			if(instance != null)
			{
				return instance;
			}
			instance = new PhotoCache();
			return instance;
		}
	}

	public final void setItems(ArrayList<Photo> items)
	{
		if(this.items != null)
		{
			this.items.clear();
			this.items.addAll(items);
		}
	}

	public final ArrayList<Photo> getItems()
	{
		return items;
	}
}

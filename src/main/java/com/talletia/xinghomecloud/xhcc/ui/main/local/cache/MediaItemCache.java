/*
 * Holds one shared list of Film entries behind a lazily created instance guarded by a class lock.
 * setItems replaces the contents of that same list in place, so references already taken from
 * getItems see the new entries.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.cache;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;

import java.util.ArrayList;

public class MediaItemCache
{
	private static MediaItemCache instance = null;

	private ArrayList<Film> items = new ArrayList<Film>();

	// prohibit the outside to create MediaItemCache instance
	private MediaItemCache()
	{
	}

	public static MediaItemCache getInstance()
	{
		synchronized(MediaItemCache.class)
		{
			if(instance != null)
			{
				return instance;
			}
			instance = new MediaItemCache();
			return instance;
		}
	}

	public final void setItems(ArrayList<Film> items)
	{
		if(this.items != null)
		{
			this.items.clear();
			this.items.addAll(items);
		}
	}

	public final ArrayList<Film> getItems()
	{
		return items;
	}
}

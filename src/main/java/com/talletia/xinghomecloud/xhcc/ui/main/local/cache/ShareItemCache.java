/*
 * Holds one shared list of Music entries behind a lazily created instance guarded by a class lock.
 * setItems refills that same list in place, so references already taken from getItems see the new
 * entries.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.cache;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.ArrayList;

public class ShareItemCache {
	private static ShareItemCache instance = null;

	public final ArrayList<Music> getItems() {
		return items;
	}

	public final void setItems(ArrayList<Music> items) {
		if (null != this.items) {
			this.items.clear();
			this.items.addAll(items);
		}
	}

	private ArrayList<Music> items = new ArrayList<Music>();

	// prohibit the outside to create ShareItemCache instance
	private ShareItemCache() {
	}

	public static ShareItemCache getInstance() {
		synchronized (ShareItemCache.class) {
			if (null != instance) {
				return instance;
			}

			instance = new ShareItemCache();
			return instance;
		}
	}

}

/*
 * Keeps two tallies per string in one process-wide instance: a sequential id given on first sight
 * of the string, and a running count of how often it was passed in. reset clears both and restarts
 * the ids.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.cache;

import java.util.HashMap;
import java.util.Map;

public final class CountRegistry
{
	private static CountRegistry instance = null;

	private Map<String, Integer> idMap = new HashMap<String, Integer>();
	private Map<String, Integer> countMap = new HashMap<String, Integer>();
	private int nextId = 0;

	// prohibit the outside to create CountRegistry instance
	private CountRegistry()
	{
		idMap.clear();
		countMap.clear();
		nextId = 0;
	}

	public static CountRegistry getInstance()
	{
		if(instance == null)
		{
			instance = new CountRegistry();
		}
		return instance;
	}

	public final void reset()
	{
		idMap.clear();
		countMap.clear();
		nextId = 0;
	}

	public final int getOrAssignId(String number)
	{
		int id;
		if(idMap.containsKey(number))
		{
			id = idMap.get(number);
		}
		else
		{
			// The counter rises before it is used, so the first new string after a reset gets id 1
			// and the next gets 2.
			nextId++;
			id = nextId;
			idMap.put(number, id);
		}
		return id;
	}

	public final int incrementCount(String number)
	{
		int count;
		if(!countMap.containsKey(number))
		{
			count = 1;
			countMap.put(number, count);
		}
		else
		{
			count = countMap.get(number) + 1;
			countMap.put(number, count);
		}
		return count;
	}
}

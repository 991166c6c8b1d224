/*
 * Keeps a process-wide registry of BaseActivityGroup instances, held through weak references in a
 * list that also serves as its own lock, plus a static pointer to the current group.
 * addActivityGroup and removeActivityGroup add and drop groups by object identity. logout copies
 * the list, calls onLogoutBefore on each group still alive and then empties the registry. exit
 * goes through logout once the instance is initialised and kills the process otherwise.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.ActivityGroup;
import android.app.Service;

import com.talletia.iptvclient.android.androidsdk.common.BaseObject;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序中所有的 BaseActivityGroup 和 Service 的管理。
 */
public class ActivityGroupMgr extends BaseObject
{
	/**
	 * Lazily created singleton, built on the first getActivityGroupMgr call.
	 */
	private static ActivityGroupMgr m_mgrActivityGroup = null;

	/**
	 * Static and separate from the singleton, so it can be read or set without creating the
	 * manager; only setCurrentActivityGroup assigns it here.
	 */
	private static ActivityGroup m_actCurrentActivityGroup = null;

	/**
	 * Weak references let a registered group be garbage collected; a collected entry stays in the
	 * list with get() returning null until RemoveAll clears it, and every loop skips such entries.
	 */
	private List<WeakReference<BaseActivityGroup>> m_listActivityGroups = null;

	/**
	 * Strong references that are only appended; no method here removes a service.
	 */
	private List<Service> m_listServices = null;

	private boolean m_bIsInited = false;

	private ActivityGroupMgr()
	{
		m_listActivityGroups = new ArrayList<WeakReference<BaseActivityGroup>>();
		m_listServices = new ArrayList<Service>();

		init();
	}

	public static ActivityGroupMgr getActivityGroupMgr()
	{
		// The class-level lock ensures the instance is created once even when several threads make
		// the first call together.
		synchronized (ActivityGroupMgr.class)
		{
			if (null != m_mgrActivityGroup)
			{
				return m_mgrActivityGroup;
			}
			else
			{
				m_mgrActivityGroup = new ActivityGroupMgr();

				return m_mgrActivityGroup;
			}
		}
	}

	public static ActivityGroup getCurrentActivityGroup()
	{
		return m_actCurrentActivityGroup;
	}

	public static void setCurrentActivityGroup(ActivityGroup actCurrentActivityGroup)
	{
		m_actCurrentActivityGroup = actCurrentActivityGroup;
	}

	public void addService(Service service)
	{
		if (null != service)
		{
			m_listServices.add(service);
		}
	}

	public void addActivityGroup(BaseActivityGroup activityGroup)
	{
		if (null != activityGroup)
		{
			boolean bIsAdded = false;

			synchronized (m_listActivityGroups)
			{
				// Compares by identity (==), so registering the same object twice is ignored; the
				// loop keeps scanning after a match.
				for (WeakReference<BaseActivityGroup> i : m_listActivityGroups)
				{
					if (i.get() == activityGroup)
					{
						bIsAdded = true;
					}
				}

				if (!bIsAdded)
				{
					m_listActivityGroups.add(new WeakReference<BaseActivityGroup>(activityGroup));
				}
			}
		}
	}

	public void removeActivityGroup(BaseActivityGroup activityGroup)
	{
		if (null != activityGroup)
		{
			synchronized (m_listActivityGroups)
			{
				int iCount = m_listActivityGroups.size();
				// Only the first matching entry is removed, and the break is required because
				// remove shifts later indices and leaves iCount stale.
				for (int i = 0; i < iCount; i++)
				{
					WeakReference<BaseActivityGroup> refActivityGroup = m_listActivityGroups.get(i);
					if ((null != refActivityGroup))
					{
						BaseActivityGroup actTemp = refActivityGroup.get();
						if (actTemp == activityGroup)
						{
							m_listActivityGroups.remove(i);
							break;
						}
					}
				}
			}
		}
	}

	public void RemoveAll()
	{
		if (null != m_listActivityGroups)
		{
			synchronized (m_listActivityGroups)
			{
				m_listActivityGroups.clear();
			}
		}
	}

	public List<WeakReference<BaseActivityGroup>> getActivityGroupList()
	{
		// Returns the live list, not a copy, so a caller iterating it should hold its monitor as
		// the mutating methods do.
		return m_listActivityGroups;
	}

	public void printActivityGroupList()
	{
		if (null != m_listActivityGroups)
		{
			int iCount = m_listActivityGroups.size();
			LogEx.d("AndroidSDK", "iCount=" + iCount);

			for (int i = 0; i < iCount; i++)
			{
				WeakReference<BaseActivityGroup> refActivityGroup = m_listActivityGroups.get(i);
				if (null != refActivityGroup)
				{
					BaseActivityGroup actTemp = refActivityGroup.get();
					if (null != actTemp)
					{
						LogEx.d("AndroidSDK", "activity[" + i + "]=" + actTemp + ",hasFocus=" + actTemp.hasWindowFocus());
					}
				}
			}
		}
	}

	public void init()
	{
		if (!m_bIsInited)
		{
			m_bIsInited = true;
		}
	}

	public void logout()
	{
		LogEx.i("AndroidSDK", "logout now.");

		// The references are copied under the lock and the callbacks run outside it, so changes a
		// group makes during onLogoutBefore, such as removeActivityGroup, touch the real list and
		// not the copy being walked.
		List<WeakReference<BaseActivityGroup>> listActivity = new ArrayList<WeakReference<BaseActivityGroup>>();

		if (null != m_listActivityGroups)
		{

			LogEx.i("AndroidSDK", "group size:" + m_listActivityGroups.size());
			synchronized (m_listActivityGroups)
			{
				listActivity.addAll(m_listActivityGroups);
			}
		}

		if (0 < listActivity.size())
		{
			int iCount = listActivity.size();
			for (int i = 0; i < iCount; i++)
			{
				WeakReference<BaseActivityGroup> refActivityGroup = listActivity.get(i);
				if ((null != refActivityGroup))
				{
					BaseActivityGroup actTemp = refActivityGroup.get();
					if (null != actTemp)
					{
						actTemp.onLogoutBefore();
					}
				}
			}
		}
		// Groups are only notified, not finished, here; emptying the registry afterwards drops
		// every entry, alive or collected.
		RemoveAll();
	}

	public void exit()
	{
		LogEx.i("AndroidSDK", "exit now.");

		// When initialised, exit only logs out and leaves the process running; otherwise it kills
		// the current process.
		if (m_bIsInited)
		{
			logout();
		}
		else
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}

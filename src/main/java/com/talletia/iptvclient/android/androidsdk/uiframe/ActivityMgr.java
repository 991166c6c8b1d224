/*
 * Tracks every registered BaseActivity through weak references and drives the application's login
 * status, whose integer constants gate logout and exit. logout runs only from a logging-in,
 * logged-in, guest or exiting status. It clears the shared data loader caches, notifies and
 * finishes each live activity, and empties the registry. It then has ActivityGroupMgr log out its
 * groups, uninitialises the DLNA object and starts the SDK logout. exit sets the exiting status
 * before logout so that it survives the teardown and the process is killed afterwards, while
 * onLogoutAfter moves any other status to logged out.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.common.BaseObject;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.dlna.DLNAObjectFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序中的所有Activity管理。
 */
public class ActivityMgr extends BaseObject
{
	/**
	 * Login status values 0 to 5 kept in m_iLoginStatus; logout acts only on 1, 2, 4 and 5, and
	 * neither logout nor onLogoutAfter overwrites 4 (exiting).
	 */
	public static final int INT_STATUS_LOGIN_LOGOUTED = 0;

	public static final int INT_STATUS_LOGIN_LOGINING = 1;

	public static final int INT_STATUS_LOGIN_LOGINED = 2;

	public static final int INT_STATUS_LOGIN_LOGOUTING = 3;

	public static final int INT_STATUS_LOGIN_EXITING = 4;

	public static final int INT_STATUS_LOGIN_GUEST_LOGINED = 5;

	private static final String LOG_TAG = "ActivityMgr";

	/**
	 * Lazily created singleton, built on the first getActivityMgr call.
	 */
	private static ActivityMgr m_mgrActivity = null;

	/**
	 * Static and independent of the singleton; only setCurrentActivity assigns it.
	 */
	private static Activity m_actCurrentActivity = null;

	/**
	 * Weak references, so registration does not keep an activity alive; collected entries stay
	 * until RemoveAll. The list is also the lock for every mutation.
	 */
	private List<WeakReference<BaseActivity>> m_listActivitys = null;

	private List<Service> m_listServices = null;

	/**
	 * Starts at 0 (logged out), so calling logout before any setLoginStatus does nothing.
	 */
	private int m_iLoginStatus = INT_STATUS_LOGIN_LOGOUTED;

	/**
	 * These three flags are only stored and returned here; no logic in this class reads them.
	 */
	private boolean mbApplicatingRunning = false;

    private boolean mbForHeartBeatFailed = false;
    
    private boolean mbSkipToLoginFromLoadingActivity = false;

	private boolean m_bIsInited = false;

	public boolean isSkipToLoginFromLoadingActivity ()
    {
        return mbSkipToLoginFromLoadingActivity;
    }
	
	
    public void setSkipToLoginFromLoadingActivity ( boolean mbSkipToLoginFromLoadingActivity )
    {
        this.mbSkipToLoginFromLoadingActivity = mbSkipToLoginFromLoadingActivity;
    }


    public boolean isForHeartBeatFailed()
    {
        return mbForHeartBeatFailed;
    }

    public void setForHeartBeatFailed ( boolean mbForHeartBeatFailed )
    {
        this.mbForHeartBeatFailed = mbForHeartBeatFailed;
    }

    public boolean isApplicatingRunning()
    {
        return mbApplicatingRunning;
    }

    public void setApplicatingRunning(boolean mbApplicatingRunning)
    {
        this.mbApplicatingRunning = mbApplicatingRunning;
    }

    private ActivityMgr()
	{
		m_listActivitys = new ArrayList<WeakReference<BaseActivity>>();
		m_listServices = new ArrayList<Service>();

		init();
	}

	public static ActivityMgr getActivityMgr()
	{
		synchronized (ActivityMgr.class)
		{
			if (null != m_mgrActivity)
			{
				return m_mgrActivity;
			}
			else
			{
				LogEx.d(LOG_TAG, "ActivityMgr is null ,create new.");
				m_mgrActivity = new ActivityMgr();

				return m_mgrActivity;
			}
		}
	}

	/**
	 * Accepts any int without checking; a value outside 0 to 5 makes logout ignore later calls.
	 */
	public void setLoginStatus(int iStatus)
	{
		m_iLoginStatus = iStatus;
	}

	/**
	 * Returns the same login status that setLoginStatus stores.
	 */
	public int getApplicationStatus()
	{
		return m_iLoginStatus;
	}

	public static Activity getCurrentActivity()
	{
		return m_actCurrentActivity;
	}

	public static void setCurrentActivity(Activity actCurrentActivity)
	{
		m_actCurrentActivity = actCurrentActivity;
	}

	public void addService(Service service)
	{
		if (null != service)
		{
			m_listServices.add(service);
		}
	}

	public void addActivity(BaseActivity activity)
	{
		if (null != activity)
		{
			boolean bIsAdded = false;

			synchronized (m_listActivitys)
			{
				// Compares by identity and stops at the first match, so an activity is registered
				// at most once through this method.
				for (WeakReference<BaseActivity> i : m_listActivitys)
				{
					if (i.get() == activity)
					{
						bIsAdded = true;
						break;
					}
				}

				if (!bIsAdded)
				{
					m_listActivitys.add(new WeakReference<BaseActivity>(activity));
				}

			}
		}
	}

	public void removeActivity(BaseActivity activity)
	{
		if (null != activity)
		{
			synchronized (m_listActivitys)
			{
				int iCount = m_listActivitys.size();
				// Only the first matching entry is removed; the break is needed because remove
				// shifts indices and leaves iCount stale.
				for (int i = 0; i < iCount; i++)
				{
					WeakReference<BaseActivity> refActivity = m_listActivitys.get(i);
					if ((null != refActivity))
					{
						BaseActivity actTemp = refActivity.get();
						if (actTemp == activity)
						{
							m_listActivitys.remove(i);
							break;
						}
					}
				}
			}
		}
	}

	public void RemoveAll()
	{
		if (null != m_listActivitys)
		{
			synchronized (m_listActivitys)
			{
				m_listActivitys.clear();
			}
		}
	}

	public void printActivityList()
	{
		if (null != m_listActivitys)
		{
			// Unlike the loops in logout and finishAll, this walk holds the lock throughout, so
			// other list changes wait until it finishes.
			synchronized (m_listActivitys)
			{
				int iCount = m_listActivitys.size();
				LogEx.d("AndroidSDK", "iCount=" + iCount);

				for (int i = 0; i < iCount; i++)
				{
					WeakReference<BaseActivity> refActivity = m_listActivitys.get(i);
					if (null != refActivity)
					{
						BaseActivity actTemp = refActivity.get();
						if (null != actTemp)
						{
							LogEx.d("AndroidSDK", "activity[" + i + "]=" + actTemp + ",hasFocus=" + actTemp.hasWindowFocus());
						}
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
		LogEx.i("AndroidSDK", "m_iLoginStatus=" + m_iLoginStatus);
		// Logged out (0) and logging out (3) skip the whole body, so a second logout while one is
		// already in progress does nothing.
		if (ActivityMgr.INT_STATUS_LOGIN_LOGINING == m_iLoginStatus || ActivityMgr.INT_STATUS_LOGIN_LOGINED == m_iLoginStatus || ActivityMgr.INT_STATUS_LOGIN_EXITING == m_iLoginStatus
				|| ActivityMgr.INT_STATUS_LOGIN_GUEST_LOGINED == m_iLoginStatus)
		{

			// Exiting is kept so that the status check in exit, made after this call returns,
			// still sees 4 and kills the process.
			if (INT_STATUS_LOGIN_EXITING != m_iLoginStatus)
			{
				m_iLoginStatus = INT_STATUS_LOGIN_LOGOUTING;
			}

			// The three loader caches are cleared before any activity is notified or finished.
			CommonListDataLoader.clearAllLoaderInstance();
			CommonDataLoader.clearAllLoaderInstance();
			SubListDataLoader.clearAllLoaderInstance();

			// A copy taken under the lock is walked outside it, so removeActivity calls made
			// during the callbacks change only the real list.
			List<WeakReference<BaseActivity>> listActivity = new ArrayList<WeakReference<BaseActivity>>();

			if (null != m_listActivitys)
			{
				synchronized (m_listActivitys)
				{
					listActivity.addAll(m_listActivitys);
				}
			}

			if (0 < listActivity.size())
			{
				int iCount = listActivity.size();
				for (int i = 0; i < iCount; i++)
				{
					WeakReference<BaseActivity> refActivity = listActivity.get(i);
					if ((null != refActivity))
					{
						BaseActivity actTemp = refActivity.get();
						if (null != actTemp)
						{
							// Each live activity gets onLogoutBefore before it is asked to finish.
							actTemp.onLogoutBefore();
							actTemp.finish();
						}
					}
				}
			}

			// Empties the registry, including entries whose activities were collected.
			RemoveAll();

			// Group logout, DLNA teardown and the SDK logout run in this order, after the
			// activities.
			ActivityGroupMgr.getActivityGroupMgr().logout();
			
			DLNAObjectFactory.getObject().uninitilize();
			
			SDKLoginMgr.getInstance().startLogout();
		}
	}

	public void exit()
	{
		LogEx.i("AndroidSDK", "exit now.");

		if (m_bIsInited)
		{
			// Example: from status 2 (logged in), exit sets 4, logout runs because 4 passes its
			// gate and leaves 4 unchanged, and the check below then kills the process.
			m_iLoginStatus = INT_STATUS_LOGIN_EXITING;

			logout();

		}
		
		// When the instance is not initialised the status is untouched, so the process is killed
		// only if it was already 4.
		if (m_iLoginStatus == INT_STATUS_LOGIN_EXITING)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}


	}

	public void onLogoutAfter()
	{
		// Moves logging out (3) or any other non-exiting status to 0, which lets a later logout
		// pass its gate again only after a new login status is set.
		if (INT_STATUS_LOGIN_EXITING != m_iLoginStatus)
		{
			m_iLoginStatus = INT_STATUS_LOGIN_LOGOUTED;
		}
	}

	public void finishAll()
	{
		// Finishes the live activities from a copy of the list but, unlike logout, leaves the
		// registry and the login status unchanged.
		List<WeakReference<BaseActivity>> listActivity = new ArrayList<WeakReference<BaseActivity>>();

		if (null != m_listActivitys)
		{

			synchronized (m_listActivitys)
			{
				listActivity.addAll(m_listActivitys);
			}
			// This size is read outside the lock and may differ from the copied count.
			LogEx.d("AndroidSDK", "m_listActivitys.size() =" + m_listActivitys.size());
		}

		int iCount = listActivity.size();
		for (int i = 0; i < iCount; i++)
		{
			WeakReference<BaseActivity> refActivity = listActivity.get(i);
			if ((null != refActivity))
			{
				BaseActivity actTemp = refActivity.get();
				if (null != actTemp)
				{
					actTemp.finish();
				}
			}
		}
	}

	/**
	 * Whether some activity can handle the given intent action.
	 */
	public static boolean isActionInstalled(Context ctx, String action) {
	    
        Intent mIntent = new Intent(action);
        PackageManager packageManager = ctx.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities whose filters include CATEGORY_DEFAULT, which
        // an implicit startActivity call requires.
        List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(mIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        
        // Returns false when no activity matches and true when at least one does.
        if (resolveinfoList.isEmpty())
            return false;

        return true;
    }
	
}

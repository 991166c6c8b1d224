/*
 * Tracks the session with a box (Hc100) and the account login records kept on this device. Static
 * methods forward bind, login, box-model and version requests to CloudUIInterface. onDeviceLogin
 * records a successful box login into the task cache and into SdkConfig.hc100Primary and
 * hc100Backup. SdkConfig.pendingState picks the record shape in both getSessionAccount and
 * saveLoginRecord: 1 uses the stored cloud account, and any other value uses a single "default"
 * record. getSessionAccount reads hc100Primary, so a box must already be set there, as
 * onDeviceLogin does.
 */
package com.talletia.xinghomecloud.xhcc.sdk.account;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.LoginResponse;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SessionManager extends BaseService
{

    public SessionManager()
    {
        loginFlag = Boolean.valueOf(false);
        // Orders accounts by comparing their time strings. If either account is null or has an
        // empty time, the pair counts as equal, so Collections.sort leaves those entries in their
        // existing relative order.
        timeComparator = new Comparator() {

            public final int compare(Object obj, Object obj1)
            {
                obj = (CloudAccount)obj;
                obj1 = (CloudAccount)obj1;
                boolean flag;
                if (obj != null && obj1 != null && !TextUtils.isEmpty(((CloudAccount) (obj)).getTime()) && !TextUtils.isEmpty(((CloudAccount) (obj1)).getTime()))
                    flag = true;
                else
                    flag = false;
                if (flag)
                    return ((CloudAccount) (obj)).getTime().compareTo(((CloudAccount) (obj1)).getTime());
                else
                    return 0;
            }

        };
        cache2 = MyApplication.getInstance().getCache();
        databaseProxy2 = MyApplication.getInstance().getDatabaseProxy();
        sessionHandler = new LoginHandler(this);
        // Because the constructor is public, each direct construction builds another LoginHandler
        // and SessionService, while getInstance reuses one manager.
        sessionService = new SessionService(SESSION_TAG, sessionHandler);
        preferences = OperationPrefs.getInstance(MyApplication.getInstance());
    }

    static void saveLoginResponse(LoginResponse loginResponse)
    {
        AppUtils.saveLoginData(AppUtils.convertLoginResponse(loginResponse));
    }

    static CloudAccount getSessionAccount()
    {
        CloudAccount cloudaccount = new CloudAccount();
        // With pendingState 1, the record comes from cloudAccount. If cloudAccount is null or has no
        // account, the result has no fields set. Every other state uses "default" placeholders.
        // Both filled paths read hc100Primary, which must not be null.
        if (SdkConfig.pendingState == 1)
        {
            if (SdkConfig.cloudAccount != null && !TextUtils.isEmpty(SdkConfig.cloudAccount.getAccount()))
            {
                cloudaccount.setAccount(SdkConfig.cloudAccount.getAccount());
                // The password is set only when it is non-empty and is passed through
                // AppUtils.encrypt first. An empty password leaves the field at the CloudAccount
                // default.
                if (!TextUtils.isEmpty(SdkConfig.cloudAccount.getPassword()))
                    cloudaccount.setPassword(AppUtils.encrypt("xinghomecloud", SdkConfig.cloudAccount.getPassword()));
                cloudaccount.setTime(SdkConfig.cloudAccount.getTime());
                cloudaccount.setHcId(SdkConfig.hc100Primary.hcId);
                cloudaccount.setName(SdkConfig.hc100Primary.name);
            }
        } else
        {
            cloudaccount.setAccount("default");
            cloudaccount.setPassword("default");
            cloudaccount.setTime("default");
            cloudaccount.setHcId(SdkConfig.hc100Primary.hcId);
            cloudaccount.setName(SdkConfig.hc100Primary.name);
        }
        return cloudaccount;
    }

    public static SessionManager getInstance()
    {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }

    public static void bindDevice(Hc100 hc100, String userAccount)
    {
        LogEx.d(SESSION_TAG, (new StringBuilder("local mac = ")).append(SdkConfig.sessionId).toString());
        LogEx.d(SESSION_TAG, (new StringBuilder("hc100.hcId = ")).append(hc100.hcId).toString());
        LogEx.d(SESSION_TAG, (new StringBuilder("hc100.innerIp = ")).append(hc100.innerIp).toString());
        LogEx.d(SESSION_TAG, (new StringBuilder("hc100.listenPort = ")).append(hc100.listenPort).toString());
        LogEx.d(SESSION_TAG, (new StringBuilder("hc100.httpsPort = ")).append(hc100.httpsPort).toString());
        LogEx.w(SESSION_TAG, (new StringBuilder("hc100.deviceid = ")).append(hc100.extra).toString());
        // hc100 must not be null, because its fields are read for logging first. Only the box
        // fields and userAccount vary: the first and eighth arguments are always empty strings and
        // the second is always 0.
        CloudUIInterface.BindDevice("", 0, hc100.extra, hc100.hcId, hc100.innerIp, hc100.listenPort, hc100.httpsPort, "", hc100.name, userAccount);
    }

    public static void login2Hc(Hc100 hc100, String secondaryPassword)
    {
        // A null hc100 makes this do nothing. Otherwise hc100Backup is set before the Login2HC
        // call is made.
        if (hc100 != null)
        {
            SdkConfig.hc100Backup = hc100;
            CloudUIInterface.Login2HC(hc100.hcId, secondaryPassword);
        }
    }

    /**
     * Ends the current box session before the box is logged in again by another route.
     */
    public static void disconnect()
    {
        // Only clears isLogin on hc100Backup. Nothing is sent through CloudUIInterface, and a null
        // backup makes this do nothing.
        if (SdkConfig.hc100Backup != null)
            SdkConfig.hc100Backup.isLogin = false;
    }

    public static void queryBoxModel(String token)
    {
        CloudUIInterface.queryBoxModel(token);
    }

    public static void loginByDeviceCode(String deviceCode)
    {
        CloudUIInterface.LoginByDeviceCode(deviceCode);
    }

    public static void getHc100Version()
    {
        LogEx.d(SESSION_TAG, "getHc100Version");
        CloudUIInterface.getHc100Version();
    }

    public final void saveLoginRecord(ContentValues contentvalues)
    {
        // The full account list is read up front but is used only for the count and the sort in
        // the pendingState 1 path.
        List list = databaseProxy2.queryAccounts();
        if (SdkConfig.pendingState == 1)
        {
            if (SdkConfig.cloudAccount != null && !TextUtils.isEmpty(SdkConfig.cloudAccount.getAccount()))
            {
                CloudAccount cloudaccount = databaseProxy2.getAccount(SdkConfig.cloudAccount.getAccount());
                if (cloudaccount != null)
                {
                    // An existing row for this account is updated in place, keyed by account, so a
                    // repeat login never reaches the five-row check.
                    databaseProxy2.updateAccount(SdkConfig.cloudAccount.getAccount(), contentvalues);
                    return;
                }
                // Only a count of exactly five leads to a deletion, and any other count adds
                // directly. Example: with four rows and a new account, addAccount runs and the
                // table then holds five.
                if (list.size() != 5)
                {
                    databaseProxy2.addAccount(contentvalues);
                    return;
                } else
                {
                    // at most five accounts are kept: drop the oldest before adding the new one
                    Collections.sort(list, timeComparator);
                    // After the delete, control falls out of the branches to the addAccount at the
                    // end, so five rows become four and then five again.
                    databaseProxy2.deleteAccount(((CloudAccount)list.get(0)).getAccount());
                }
            } else
            {
                return;
            }
        } else
        if (AppUtils.getDefaultAccount() != null)
        {
            databaseProxy2.updateAccount("default", contentvalues);
            return;
        }
        databaseProxy2.addAccount(contentvalues);
    }

    void onDeviceLogin(Hc100 hc100)
    {
        // The login time is stored in milliseconds with a synchronous commit, before any cache
        // work.
        AppUtils.getDefaultPreferences().edit().putLong("login_success_time", System.currentTimeMillis()).commit();
        Hc100 cachedHc100 = cache2.getTaskCache().get(hc100.hcId);
        if (cachedHc100 != null)
        {
            if (cache2.getTaskCache() == null)
                return;
            Hc100 knownHc100 = cache2.getTaskCache().get(hc100.hcId);
            if (knownHc100 == null)
                return;
            // isLogin is set on the cached entry. hc100Primary becomes that cached entry only when
            // its name differs from the incoming one; otherwise it becomes the incoming object.
            // Example: cached "Den" with incoming "Living" gives the cached "Den".
            knownHc100.isLogin = true;
            if (!cachedHc100.name.equals(hc100.name))
                SdkConfig.hc100Primary = cachedHc100;
            else
                SdkConfig.hc100Primary = hc100;
        } else
        {
            SdkConfig.hc100Primary = hc100;
            cache2.getTaskCache().put(hc100);
        }
        LogEx.w(SESSION_TAG, (new StringBuilder("device login = ")).append(hc100).toString());
        LogEx.w(SESSION_TAG, (new StringBuilder("device scan result = ")).append(SdkConfig.hc100Primary.toString()).toString());
        // After every device login that gets this far, hc100Backup points to the same object as
        // hc100Primary.
        SdkConfig.hc100Backup = SdkConfig.hc100Primary;
        int savedVersionCode = Integer.valueOf(preferences.getSdkLowestVersion());
        // The box is upgraded only when the client version it reported at login is below the
        // lowest version this app works with. Equal values skip it.
        if (SdkConfig.clientVersionCode < savedVersionCode)
            SessionService.checkUpgrade();
    }

    static final String SESSION_TAG = SessionManager.class.getSimpleName();
    private static SessionManager instance = null;
    private LoginHandler sessionHandler;
    SdkConfig cache2;
    private Comparator<CloudAccount> timeComparator;
    private SessionService sessionService;
    private CloudCacheDatabase databaseProxy2;
    OperationPrefs preferences;
    Boolean loginFlag;

}

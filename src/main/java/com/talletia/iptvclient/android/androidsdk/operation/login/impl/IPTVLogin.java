/*
 * Runs a chained, callback-driven HTTP login against an IPTV home page and EPG server, then keeps
 * the session alive with timed heartbeats. relogin checks the Bundle and starts either the 60 step
 * (when mbSupprot60 is set) or the 61 step. Each step's listener parses the JSON body into a
 * response bean kept in a field and, on success, starts the next step: 60 goes to 61 or 63, 61 to
 * 63, 63 to 80 or 75 (or ends for login type 2), 80 to 75, and 75 to an optional properties
 * download and the heartbeat. Later steps read the beans and mstrPort left by earlier ones to pick
 * user id, password, server address and port, so the steps only work in this order. When
 * heartbeats fail HEARTBEAT_FAIL_THRESHOD times in a row, the heartbeat stops and a relogin runs,
 * and its outcome is reported through onNotify on the callback stored by login.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.impl;

import android.os.Bundle;

import com.talletia.crypto.DesCipher;
import com.talletia.util.crypto.StringCodec;
import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.http.SessionMgr;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.iptvclient.config.RequestConfigParser;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.SDKMgr;
import com.talletia.iptvclient.android.androidsdk.common.ClientNetworkInfo;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimerMgr;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.agent.IAgent;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.operation.login.IIPTVLogin;
import com.talletia.iptvclient.android.androidsdk.operation.login.IIPTVLoginCallback;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG60Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG61Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG63Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG75Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG80Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPGHeartBeatRsp;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IPTVLogin implements IIPTVLogin
{
    /**
     * Static, so one setUseEAS call affects every instance. When true, a successful 61 response
     * has its server address replaced by the home page host, and mstrPort by the home page port,
     * even if the server sent an address.
     */
    static boolean mbUseEAS;
    
    /**
     * Set by setLoginType. It decides whether relogin starts at the 60 step, which also needs a
     * non-empty "3DESKey" in the bundle, or at the 61 step, which instead needs UserID and
     * Password.
     */
    private boolean mbSupprot60;

    /**
     * Its host, and its port when explicit, fill the "{ipadd:port}" placeholder of the 60 and 61
     * URLs. It is also the fallback EPG address after 61. relogin fails at once while this is
     * null.
     */
    URL mHomePage;

    /**
     * Appended to the EPG address to build the key that getEPGSessionId looks up in SessionMgr.
     * When null, the bare address is the key.
     */
    private String mEPGPath;

    /**
     * Only 0, 1, 2 and 4 are stored, through setLoginType. Type 2 ends the chain after 63. Type 1
     * runs the 80 step before 75 and skips the properties download. Type 4 forces the home page
     * address after 61 and takes the server address from the 63 response.
     */
    int miLoginType = 0;

    /**
     * EPG port as text, used for the 63, 75, 80, properties and heartbeat URLs. The 61 fallback
     * and a parsable 63 EPGDomain overwrite it, and an unparsable EPGDomain resets it to "8080".
     * The field is not reset between logins, so a later login starts with the port left by the
     * previous one.
     */
    String mstrPort = "8080";

    /**
     * Set from the constructor argument. When it is 1 and the login type is not 1, a successful 75
     * step downloads the properties file before success is reported; any other value reports
     * success straight after 75.
     */
    int mDownLoadProtal = 1;

    /**
     * Holds all device and account inputs. The steps read it afresh each time they run, so changes
     * made between steps are seen by the later ones.
     */
    private Bundle bundle;

    /**
     * Parameter names sent in the step requests; each step builds its own list of
     * BasicNameValuePair entries from these.
     */
    private static final String VAR_USERID = "UserID";

    private static final String VAR_AUTHSTR = "AuthStr";

    private static final String VAR_PASSWORD = "Password";

    private static final String VAR_REALUSERID = "RealUserID";

    private static final String VAR_AUTHENTICATOR = "Authenticator";

    private static final String VAR_TERMINALFLAG = "TerminalFlag";

    private static final String VAR_DEVMAC = "Devmac";

    private static final String VAR_DEVICEID = "DeviceID";

    private static final String VAR_USERTOKEN = "UserToken";

    private static final String VAR_ACCOUNTTYPE = "AccountType";

    private static final String VAR_EMGINFO = "EmgInfo";

    private static final String VAR_STBID = "STBID";

    private static final String VAR_DEVIP = "UserIP";

    private static final String VAR_ACTION = "Action";

    private static final String VAR_TERMINALOSTYPE = "TerminalOsType";

    /**
     * Stored only by login, not by relogin. The relogin that the heartbeat starts reports its
     * outcome through onNotify on this callback, so heartbeat recovery is silent if login was
     * never called.
     */
    IIPTVLoginCallback mCallback;

    /**
     * Each response field is overwritten whenever its step reaches the parse stage, including with
     * null when the parser returns null. It is kept across relogins otherwise, so a step skipped
     * in a later login still sees the previous login's bean.
     */
    EPG60Rsp epg60Rsp;

    EPG61Rsp epg61Rsp;

    EPG63Rsp epg63Rsp;

    EPG75Rsp epg75Rsp;

    /**
     * Once set by a successful 80 parse it takes precedence over epg61Rsp in getEPGIpAddr and
     * startLogin75. Nothing in this class clears it.
     */
    EPG80Rsp epg80Rsp;

    /**
     * Filled only by downloadProperties. Until then getProperties returns null and setProperties
     * returns 1.
     */
    Properties teamProperties;

    /**
     * The heartbeat request, its parameters and the 1050 config are built once in
     * createHeartbeatTask and reused for every beat; only the URL is reset before each send. They
     * stay null when no 1050 config exists.
     */
    private HttpRequest req50;

    private HttpRequestParams httpRequestParams50;

    private ClientRequest config50;
    
    /**
     * Default heartbeat period in seconds: 15 * 60 = 900, so 15 minutes.
     */
    static private int HEARTBEAT_INTERVAL = 15 * 60;
    
    /**
     * Heartbeat period in seconds, multiplied by 1000 for TimerMgr. For example, 900 becomes
     * 900000 ms. A new value takes effect at the next startHeartbeat.
     */
    private int mHeartbeatInterval;
    
    /**
     * Timer callback that sends one heartbeat per tick. It is null when the 1050 config is
     * missing.
     */
    private TimerMgr.ITimerMgr mHeartbeatTask;
    
    /**
     * Id returned by TimerMgr.start and passed to stop. It is null before the first start and is
     * not cleared by stopHeartbeat.
     */
    private String mHeartbeatID;
    
    static final String LOG_TAG = IPTVLogin.class.getSimpleName();

    /**
     * Source of the random number that leads every authenticator plaintext, so two logins with the
     * same inputs produce different authenticators.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    
    /**
     * Number of consecutive failed beats that triggers a relogin. With 3, the first and second
     * failures only schedule a retry after 2 s, and the third stops the heartbeat and relogs in.
     */
    static int HEARTBEAT_FAIL_THRESHOD = 3;
    /**
     * Consecutive heartbeat failures. A beat with returncode 0 and startHeartbeat reset it to 0;
     * every other outcome except cancellation adds one.
     */
    int mHeartbeatFailCnt;
    /**
     * The heartbeat request is built here from the 1050 config as it stands at construction. Only
     * the constructor calls createHeartbeatTask, so a config that becomes available later is not
     * used for heartbeats.
     */
    public IPTVLogin(URL homePage, String epgPath, int iNeedLoadProtal)
    {
        mHomePage = homePage;
        mEPGPath = epgPath;
        mHeartbeatFailCnt = 0;
        mHeartbeatInterval = HEARTBEAT_INTERVAL;
        mDownLoadProtal = iNeedLoadProtal;
        createHeartbeatTask();
    }

    /**
     * Writes the shared static flag; it affects every later 61 success in every instance.
     */
    public static void setUseEAS(boolean bUseEas)
    {
        mbUseEAS = bUseEas;
    }
    public void setHomePage(URL homePage)
    {
        mHomePage = homePage;
    }

    public void setEPGPath(String epgPath)
    {
        mEPGPath = epgPath;
    }
    
    /**
     * Negative values are clamped to 0, for example -5 becomes 0. The new value is used only at
     * the next startHeartbeat, so an already running timer keeps its old period.
     */
    @Override
    public void setHeartInterval(int nSeconds) {
        mHeartbeatInterval = (nSeconds<0)? 0: nSeconds;
    }
    /**
     * Keys read by the steps: UniqueId, TerminalFlag, IPAddress, MAC, UserID, Password,
     * RealUserID, 3DESKey, CAID and DRMID.
     */
    @Override
    public void setBundle(Bundle bundle)
    {
        this.bundle = bundle;
    }

    /**
     * Keeps the callback for heartbeat notifications, then runs the same path as relogin.
     */
    public void login(IIPTVLoginCallback callback)
    {
        mCallback = callback;
        relogin(callback);
    }
    /**
     * Checks the inputs in a fixed order and reports only the first failure through onLoginFailed,
     * then returns. The running heartbeat is stopped only after every check passes, so a rejected
     * relogin leaves any current heartbeat timer as it is.
     */
    public void relogin(IIPTVLoginCallback callback)
    {
        // With no bundle nothing is sent; the failure is reported only when a callback is given.
        if (null == bundle)
        {
            if (callback != null)
            {
                callback.onLoginFailed(ErrCode.getErrCode(1060, 2), "Login bundle is null.");
                LogEx.i(LOG_TAG, "bundle is null");
            }
            return;
        }

        String strUniqueid = bundle.getString("UniqueId");
        String strTerminalFlag = bundle.getString("TerminalFlag");
        String strIPAddress = bundle.getString("IPAddress");
        String strMAC = bundle.getString("MAC");
        String strUserID = bundle.getString("UserID");
        String strPassword = bundle.getString("Password");
        // The password itself is never logged: only "******", or null when it is missing.
        LogEx.i(LOG_TAG, "uniqueid=" + strUniqueid + ",terminalflag=" + strTerminalFlag + ",ip=" + strIPAddress + ",mac=" + strMAC
                + ",userid=" + strUserID + ",password=" + ((strPassword == null) ? null : "******"));
        // Values made only of spaces count as missing, because each value is trimmed before the
        // empty test, so "  " fails just like null.
        if (strTerminalFlag == null || "".equals(strTerminalFlag.trim()))
        {
            callback.onLoginFailed(ErrCode.getErrCode(1060, 2), "TerminalFlag required.");
            LogEx.i(LOG_TAG, "terminalflag is null");
            return;
        }
        if (strUniqueid == null || "".equals(strUniqueid.trim()))
        {
            callback.onLoginFailed(ErrCode.getErrCode(1060, 2), "Unique deviceid required.");
            LogEx.i(LOG_TAG, "uniqueid is null");
            return;
        }
        if (strIPAddress == null || "".equals(strIPAddress.trim()))
        {
            callback.onLoginFailed(ErrCode.getErrCode(1060, 2), "Local ip required.");
            LogEx.i(LOG_TAG, "ip is null");
            return;
        }
        if (strMAC == null || "".equals(strMAC.trim()))
        {
            callback.onLoginFailed(ErrCode.getErrCode(1060, 2), "Local mac required.");
            return;
        }
        LogEx.e(LOG_TAG, "HomePage=" + mHomePage + ",mbSupprot60=" + mbSupprot60);
        // Tested after the bundle fields, so a missing TerminalFlag is reported before a missing
        // home page.
        if (mHomePage == null)
        {
            if (callback != null)
            {
                callback.onLoginFailed(ErrCode.getErrCode(1061, 101), "HomePage is invalid!");
            }
            return;
        }
        // On this path UserID and Password are not required, and startLogin60 sends "" for a
        // missing password. The 3DESKey test does not trim, so a key of only spaces passes it.
        if (mbSupprot60)
        {
            String strDesKey = bundle.getString("3DESKey");
            if (strDesKey == null || "".equals(strDesKey))
            {
                if (callback != null)
                {
                    callback.onLoginFailed(ErrCode.getErrCode(1060, 101), "3DesKey required!");
                }
                return;
            }
            // The old timer is stopped before a new chain starts. startHeartbeat stores a new id
            // only after a successful 75 step.
            stopHeartbeat();
            startLogin60(callback);
        }
        else
        {
            if (strUserID == null || "".equals(strUserID.trim()))
            {
                callback.onLoginFailed(ErrCode.getErrCode(1060, 2), "UserID required.");
                return;
            }
            if (strPassword == null || "".equals(strPassword.trim()))
            {
                callback.onLoginFailed(ErrCode.getErrCode(1060, 2), "Password required.");
                return;
            }
            stopHeartbeat();
            startLogin61("Login", callback);
        }
    }

    /**
     * bSupprot60 is stored whatever the type. An unsupported type, such as 3, is only logged and
     * leaves the previous miLoginType in place.
     */
    public void setLoginType(int iLoginType, boolean bSupprot60)
    {
        LogEx.d(LOG_TAG, "iLoginType=" + iLoginType);
        mbSupprot60 = bSupprot60;
        switch (iLoginType)
        {
            case 0:
            case 1:
            case 2:
            case 4:
                miLoginType = iLoginType;
                break;
            default:
                LogEx.e(LOG_TAG, "Unsupported login type:" + iLoginType);
                break;
        }
    }

    /**
     * Stops the heartbeat and sends the 61 request with Action "Logout". The outcome comes back
     * through onLogout, with 0 on success and 170000002 on failure.
     */
    public void logout(IIPTVLoginCallback callback)
    {
        stopHeartbeat();
        startLogin61("Logout", callback);
    }

    public void cancel()
    {

    }

    /**
     * Returns the 80 response address when one exists. Otherwise it returns the 61 address, which
     * the 61 and 63 handling may have rewritten, or null before any 61 response.
     */
    public String getEPGIpAddr()
    {
        if (null == epg80Rsp)
        {
            return (null == epg61Rsp) ? null : epg61Rsp.getSerIpAddress();
        }
        else
        {
            return epg80Rsp.getSeripaddress();
        }
    }

    /**
     * Returns mstrPort as last set by the 61 fallback or the 63 EPGDomain, or the initial "8080".
     */
    public String getEPGPort()
    {
        return mstrPort;
    }

    /**
     * Builds the SessionMgr key from the 61 address plus mEPGPath. For example, address "h" with
     * path "/p" gives "h/p". It returns null when there is no 61 response or its address is blank.
     */
    public String getEPGSessionId()
    {
        if (null == epg61Rsp)
        {
            return null;
        }
        else
        {
            String szEPGIp = epg61Rsp.getSerIpAddress();
            if (szEPGIp == null || "".equals(szEPGIp.trim()))
            {
                return null;
            }

            String sReMainPath = ((mEPGPath != null) ? (szEPGIp + mEPGPath) : (szEPGIp));

            return SessionMgr.getInstance().getSessionID(sReMainPath);
        }
    }

    /**
     * Looks up a getter named "get" plus key on EPG60Rsp by reflection, so key "AuthStr" calls
     * getAuthStr(). getDeclaredMethod finds only methods declared in that class, not inherited
     * ones. A missing or failing getter is printed and yields null.
     */
    public String get60Info(String key)
    {
        if (null == epg60Rsp)
        {
            return null;
        }
        else
        {
            String str = null;
            try
            {
                str = (String) EPG60Rsp.class.getDeclaredMethod("get" + key).invoke(epg60Rsp);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            return str;
        }
    }

    /**
     * Same reflective lookup as get60Info, against the stored 61 response; null when there is no
     * response or no matching getter.
     */
    public String get61Info(String key)
    {
        if (null == epg61Rsp)
        {
            return null;
        }
        else
        {
            String str = null;
            try
            {
                str = (String) EPG61Rsp.class.getDeclaredMethod("get" + key).invoke(epg61Rsp);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            return str;
        }
    }

    /**
     * Same reflective lookup, against the 63 response. For example, key "UserToken" calls
     * getUserToken(), the value that startLogin75 sends.
     */
    public String get63Info(String key)
    {
        if (null == epg63Rsp)
        {
            return null;
        }
        else
        {
            String str = null;
            try
            {
                str = (String) EPG63Rsp.class.getDeclaredMethod("get" + key).invoke(epg63Rsp);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            return str;
        }
    }

    /**
     * Same reflective lookup, against the 75 response. For example, key "StypeUrl" reads the path
     * that downloadProperties fills in.
     */
    public String get75Info(String key)
    {
        if (null == epg75Rsp)
        {
            return null;
        }
        else
        {
            String str = null;
            try
            {
                str = (String) EPG75Rsp.class.getDeclaredMethod("get" + key).invoke(epg75Rsp);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            return str;
        }
    }

    public String get80Info(String key)
    {
        return null;
    }

    /**
     * Calls the one-String setter "set" plus key on the stored 75 response, so the value can
     * change what later readers of epg75Rsp see. It returns 1 when there is no response, 0 once
     * the setter ran, and -1 when the setter is missing or fails.
     */
    @Override
    public int set75Info(String key, String value)
    {
        if (null == epg75Rsp)
        {
            return 1;
        }
        else
        {
            try
            {
                EPG75Rsp.class.getDeclaredMethod("set" + key, new Class[]{String.class}).invoke(epg75Rsp, value);
                return 0;
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Returns null when no properties file has been loaded or the key is null or blank, for
     * example "  "; otherwise it returns the loaded value, or null if the key is absent.
     */
    public String getProperties(String key)
    {
        return ((teamProperties == null || key == null || "".equals(key.trim())) ? (null) : (teamProperties.getProperty(key)));
    }

    /**
     * Changes only the in-memory copy loaded by downloadProperties. It returns 1 before a load, -1
     * for a null key or value, and 0 after storing.
     */
    public int setProperties(String key, String value)
    {
        if (teamProperties == null)
        {
            return 1;
        }
        if (key == null || value == null)
        {
            return -1;
        }
        teamProperties.setProperty(key, value);
        return 0;
    }

    // 生成认证字符串，字符串最后添加CTC
    // 加密时，如果密码不足24位，需要用0补齐
    private String generateAuthenticator(String EncryToken, String userid, String deviceid, String userIpAddress, String macAddress, String password,
            String caid, String drmid)
    {
        // Joins the fields with '$' as random$token$user$device$ip$mac$caid$device$drmid$CTC, so
        // the device id appears twice. The random part ranges from 0 to 100000000 inclusive. Null
        // parts are appended as "null", so with caid and drmid empty the result looks like
        // "7$tok$u$d$ip$m$$d$$CTC".
        StringBuilder sb = new StringBuilder();
        sb.append(RANDOM.nextInt(100000001)).append('$');
        sb.append(EncryToken).append('$');
        sb.append(userid).append('$');
        sb.append(deviceid).append('$');
        sb.append(userIpAddress).append('$');
        sb.append(macAddress).append('$');
        sb.append(caid).append('$');
        sb.append(deviceid).append('$');
        sb.append(drmid).append('$');
        sb.append("CTC");
        LogEx.i(LOG_TAG, "EncodeKey: " + sb);
        // The padded password is the cipher key. For example, "abc" gets 21 zeros to reach 24
        // characters; a password of 24 or more characters is left as it is.
        while (password.length() < 24)
        {
            password += "0";
        }

        byte data[] = null;
        try
        {
            // The key is the ASCII bytes of the padded password. The plaintext bytes come from
            // String.getBytes(), so they use the platform default charset.
            data = DesCipher.encrypt(password.getBytes("ASCII"), sb.toString().getBytes(), "DESede");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            data = null;
        }
        // Returns null only when the ASCII charset is unavailable; otherwise it returns the
        // StringCodec text of the cipher bytes.
        return ((null == data) ? null : StringCodec.encode(data));
    }

    private void createHeartbeatTask()
    {
        // Every heartbeat object is created only inside this null check. Without a 1050 config,
        // sendHeartBeatRequest returns early and startHeartbeat schedules a null task.
        config50 = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(1050));
        HttpAttribute headAtt = new HttpAttribute();
        if (null != config50)
        {
            // Config timeouts are in seconds; values of 0 or less leave the HttpAttribute default.
            // For example, 10 becomes 10000 ms.
            final int timeConnectOut = config50.getConnectTimeout();
            if (timeConnectOut > 0)
                headAtt.setConnectTimeout(timeConnectOut * 1000);

            final int timeSocketOut = config50.getSocketTimeout();
            if (timeSocketOut > 0)
                headAtt.setSocketTimeout(timeSocketOut * 1000);

            // Normalizes the method by substring. "HTTP_POST" lowercases to "http_post" and
            // becomes "Post". A value containing neither word, such as "PUT", stays lowercased as
            // "put". A null value becomes "Get".
            String method = config50.getRequestMethod();
            if (null == method)
            {
                method = "Get";
            }
            else
            {
                method = method.toLowerCase();
                if (-1 != method.indexOf("post"))
                {
                    method = "Post";
                }
                else if (-1 != method.indexOf("get"))
                {
                    method = "Get";
                }
            }
            req50 = new HttpRequest(method);
            httpRequestParams50 = new HttpRequestParams(null, headAtt, req50, new IHttpDownloadListener()
            {

                @Override
                public void onError(Exception e) {

                    // Transport errors count as one failed beat, the same as bad status or an
                    // unparsable body.
                    ++mHeartbeatFailCnt;
                    checkHeartBeatFail(ErrCode.getErrCode(1050, 103),  "Heartbeat exception!"+e.getMessage());
                }

                @Override
                public void onData(HttpRequest httpReq, HttpResponse httpRes)
                {
                    if (null == httpReq)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                        return;
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, httpReq.getUrl() + " back");
                    }

                    // A cancelled request is neither counted nor retried.
                    if (httpReq.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpReq);
                        return;
                    }

                    if (null == httpRes)
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " not response!");
                        ++mHeartbeatFailCnt;
                        checkHeartBeatFail(ErrCode.getErrCode(1050, 99),  httpReq.getUrl() + " not response!");
                        return;
                    }
                    if (200 != httpRes.getStatusCode())
                    {
                        LogEx.d(LOG_TAG, "Http failed on EPG heartbeat!" + httpRes.getStatusCode());
                        ++mHeartbeatFailCnt;
                        checkHeartBeatFail(ErrCode.getErrCode(1050, 202),  "Http failed on EPG heartbeat!");
                        return;
                    }

                    Map<String, String> headers = httpRes.getHeaderMap();
                    if (null != headers)
                    {
                        String svrdate = headers.get("Date");
                        if (null != svrdate)
                        {
                            // Each successful status carries the server Date header into
                            // ServerDate, so heartbeats keep the EPG time offset current between
                            // logins.
                            ServerDate.setEpgTimeOffset(svrdate);
                        }
                    }

                    final String body = httpRes.getBody();
                    if (null == body || "".equals(body))
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " response empty!");
                        ++mHeartbeatFailCnt;
                        checkHeartBeatFail(ErrCode.getErrCode(1050, 99),  httpReq.getUrl() + " response empty!");
                        return;
                    }
                    try
                    {
                        final EPGHeartBeatRsp rspObj = (EPGHeartBeatRsp) JsonObjectParser.reflectBean(body, EPGHeartBeatRsp.class);
                        if (null != rspObj)
                        {
                            // A non-numeric returncode throws NumberFormatException, which the
                            // catch below counts as a failed beat.
                            int ret = Integer.parseInt(rspObj.getReturncode());
                            if (0 != ret)
                            {
                                String msg = rspObj.getErrormsg();
                                LogEx.d(LOG_TAG, "EPG heartbeat failed!" + body);
                                ++mHeartbeatFailCnt;
                                checkHeartBeatFail(ret,  msg);
                            }
                            else
                            {
                                // Only a zero returncode clears the failure count, so failures
                                // must be consecutive to reach the threshold.
                                mHeartbeatFailCnt = 0;
                                return;
                            }
                        }
                        else
                        {
                            LogEx.d(LOG_TAG, "EPG heartbeat failed!" + body);
                            ++mHeartbeatFailCnt;
                            checkHeartBeatFail(ErrCode.getErrCode(1050, 202),  "EPG heartbeat response can not be parsed!");
                        }
                    }
                    catch (Exception e)
                    {
                        LogEx.d(LOG_TAG, "EPG heartbeat response can not be parsed!" + body);
                        ++mHeartbeatFailCnt;
                        checkHeartBeatFail(ErrCode.getErrCode(1050, 202),  "EPG heartbeat response can not be parsed!");
                    }
                }

                @Override
                public void onCancel(HttpRequest req, HttpResponse rsp)
                {

                }
                // At or above the threshold it stops the timer and relogs in. Below it, another
                // beat is posted after 2000 ms on SDKMgr.mhandler while the periodic timer keeps
                // running. Trace with threshold 3: failure 1 retries, failure 2 retries, failure 3
                // relogs in.
                private void checkHeartBeatFail(final int errCode, final String errMsg) {
                    if (mHeartbeatFailCnt >= HEARTBEAT_FAIL_THRESHOD) {
                        stopHeartbeat();
                        
                        // relogin
                        
                        relogin(new IIPTVLoginCallback() {
                         
                            @Override
                            public void onNotify(final int action, final long notify,final String message) {
                            }
                         
                            @Override
                            public void onLogout(int result, String info) {
                                
                            }
                         
                            @Override
                            public void onLoginSuccess() {
                                if (mCallback != null)
                                {
                                    mCallback.onNotify(1300, 0, "relogin success");
                                }
                               
                            }
                         
                            @Override
                            public void onLoginFailed(long errcode, String info) {
                                if (mCallback != null)
                                {
                                    mCallback.onNotify(1300, errCode,  errMsg);
                                }
                               
                            }
                         
                            @Override
                            public void onError(int what, long extra,String message) {
                                if (mCallback != null)
                                {
                                    mCallback.onNotify(1300, errCode,  errMsg);
                                }
                                
                            }
                         
                            @Override
                            public void onCancel() {
                                
                            }
                        });
                    } else {
                        //再心跳尝试
                        SDKMgr.mhandler.postDelayed(new Runnable() {
                           
                            @Override
                            public void run() {
                                sendHeartBeatRequest();
                                
                            }
                        }, 2000);
                    }
                    
                }

            });

            // Each timer tick sends one beat; the timer id is ignored.
            mHeartbeatTask = new TimerMgr.ITimerMgr()
            {
                @Override
                public void onTimer(String szID)
                {
                    sendHeartBeatRequest();
                }
            };
        }
    }
    
    final void sendHeartBeatRequest() {
        if (null == config50)
        {
            LogEx.e(LOG_TAG, "1050 request config not config.");
            return;
        }
        String ip = getEPGIpAddr();
        String url0 = config50.getServerUrl();
        String url = ip + ":" + mstrPort;
        if (url0.contains("{ipadd:port}"))
        {
            url = url0.replace("{ipadd:port}", url);
        }
        else
        {
            url = url0;
        }
        req50.setUrl(url);
        // 自定义下载
        if (ConfigMgr.isProxyEnable())
        {
            // With the proxy enabled, the beat goes through the configured agent. If no agent
            // exists for the type, nothing is sent and the listener is never called, so no failure
            // is counted.
            IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
            if (null != agent)
                agent.send(config50, httpRequestParams50);
        }
        else
        {
            DataDownload.getInstance().sendHttpRequest(httpRequestParams50);
        }
    }

    private void startLogin60(final IIPTVLoginCallback callback)
    {
        // Values are read again here rather than passed in from relogin, so the bundle as it is
        // now is used.
        final String uniqueid = bundle.getString("UniqueId");
        final String terminalflag = bundle.getString("TerminalFlag");
        final String mac = bundle.getString("MAC");
        final String userid = bundle.getString("UserID");
        String password = bundle.getString("Password");
        String realuserid = bundle.getString("RealUserID");
        final String deskey = bundle.getString("3DESKey");

        // A missing password or RealUserID is sent as an empty string. An empty password skips
        // encryption and is sent as "".
        if (null == password)
        {
            password = "";
        }
        if (null == realuserid)
        {
            realuserid = "";
        }
        if (!"".equals(password))
        {
            try
            {
                // Encrypts the ASCII password with the bundle 3DESKey bytes as the key and sends
                // the StringCodec text in place of the plain password.
                password = StringCodec.encode(DesCipher.encrypt(deskey.getBytes(), password.getBytes("ASCII"), "DESede"));
            }
            catch (UnsupportedEncodingException e1)
            {
                LogEx.w(LOG_TAG, "Encrypt password failed!" + e1.getMessage());
                if (null != callback)
                {
                    callback.onLoginFailed(ErrCode.getErrCode(1060, 101), "Encrypt password failed!");
                }
                return;
            }
        }
        // Catches the case where StringCodec returns null for the cipher output, so no request is
        // built with a null password.
        if (null == password)
        {
            if (null != callback)
            {
                callback.onLoginFailed(ErrCode.getErrCode(1060, 101), "Encrypt password failed!");
            }
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VAR_USERID, userid));
        params.add(new BasicNameValuePair(VAR_PASSWORD, password));
        params.add(new BasicNameValuePair(VAR_REALUSERID, realuserid));
        params.add(new BasicNameValuePair(VAR_DEVMAC, mac));
        params.add(new BasicNameValuePair(VAR_DEVICEID, uniqueid));
        params.add(new BasicNameValuePair(VAR_TERMINALFLAG, terminalflag));
        params.add(new BasicNameValuePair(VAR_TERMINALOSTYPE, "8"));

        // Without a 1060 config nothing is sent and the callback is never called, so the login
        // neither succeeds nor fails.
        final ClientRequest config60 = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(1060));
        HttpAttribute headAtt = new HttpAttribute();
        if (null != config60)
        {
            final int timeConnectOut = config60.getConnectTimeout();
            if (timeConnectOut > 0)
                headAtt.setConnectTimeout(timeConnectOut * 1000);

            final int timeSocketOut = config60.getSocketTimeout();
            if (timeSocketOut > 0)
                headAtt.setSocketTimeout(timeSocketOut * 1000);

            String method = config60.getRequestMethod();
            if (null == method)
            {
                method = "Get";
            }
            else
            {
                method = method.toLowerCase();
                if (-1 != method.indexOf("post"))
                {
                    method = "Post";
                }
                else if (-1 != method.indexOf("get"))
                {
                    method = "Get";
                }
            }
            final String url0 = config60.getServerUrl();
            final String url = (url0.contains("{ipadd:port}") ? url0.replace("{ipadd:port}",
                    (-1 != mHomePage.getPort()) ? (mHomePage.getHost() + ":" + mHomePage.getPort()) : mHomePage.getHost())
                    : url0);

            LogEx.i(LOG_TAG, "url=" + url);

            final HttpRequest req60 = new HttpRequest(method, url, params);
            HttpRequestParams param = new HttpRequestParams(null, headAtt, req60, new IHttpDownloadListener()
            {
                @Override
                public void onError(Exception e)
                {
                    LogEx.exception(e);
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1060, 103), "login check exception!");
                    }
                }

                @Override
                public void onData(HttpRequest httpReq, HttpResponse httpRes)
                {
                    if (null == httpReq)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1060, 99), "Request is null!");
                        }
                        return;
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, httpReq.getUrl() + " back");
                    }

                    if (httpReq.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpReq);
                        return;
                    }

                    if (null == httpRes)
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " not response!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1060, 99),
                                    httpReq.getUrl() + " not response!");
                        }
                        return;
                    }
                    if (200 != httpRes.getStatusCode())
                    {
                        if (null != callback)
                        {
                            // The raw HTTP status, for example 404, is passed as the error code
                            // without ErrCode wrapping.
                            callback.onLoginFailed(httpRes.getStatusCode(), "60 service fail");
                        }
                        return;
                    }

                    Map<String, String> headers = httpRes.getHeaderMap();
                    if (null != headers)
                    {
                        String svrdate = headers.get("Date");
                        if (null != svrdate)
                        {
                            ServerDate.setEpgTimeOffset(svrdate);
                        }
                    }

                    final String body = httpRes.getBody();
                    if (null == body || "".equals(body))
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " response empty!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1060, 99),
                                    httpReq.getUrl() + " response empty!");
                        }
                        return;
                    }
                    try
                    {
                        // Stored before the return code is checked, so a failed 60 response still
                        // replaces the earlier bean and later steps read it.
                        epg60Rsp = (EPG60Rsp) JsonObjectParser.reflectBean(body, EPG60Rsp.class);
                        if (null != epg60Rsp)
                        {
                            int ret = Integer.parseInt(epg60Rsp.getReturnCode());
                            if (0 != ret)
                            {
                                String msg = epg60Rsp.getErrorMsg();
                                LogEx.d(LOG_TAG, "60 failed!" + body);
                                if (null != callback)
                                {
                                    callback.onLoginFailed(ret, msg);
                                }
                            }
                            else
                            {
                                final String authstr = epg60Rsp.getAuthStr();
                                final String realuserpass = epg60Rsp.getRealPassword();
                                if (null != realuserpass && !"".equals(realuserpass))
                                {
                                    // Decrypts the returned real password with the same 3DESKey
                                    // and writes the clear text back into the bean. The later
                                    // steps read it from there: 61 uses it only to choose the user
                                    // id, and 63 uses it as the cipher key. The bytes become a
                                    // String through the platform default charset.
                                    String decodrealuserpass = new String(DesCipher.decrypt(deskey.getBytes(), StringCodec.decode(realuserpass), "DESede"));
                                    epg60Rsp.setRealPassword(decodrealuserpass);
                                }
                                // AuthStr "1" skips the 61 step and goes straight to 63, which
                                // then uses the 60 response's AuthStr, EmgInfo and server address.
                                if ("1".equals(authstr))
                                {
                                    startLogin63(callback);
                                }
                                else
                                {
                                    startLogin61("Login", callback);
                                }
                            }
                        }
                        else
                        {
                            LogEx.d(LOG_TAG, "60 failed!" + body);
                            if (null != callback)
                            {
                                callback.onLoginFailed(ErrCode.getErrCode(1060, 202),
                                        "60 response can not be parsed!");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LogEx.d(LOG_TAG, "60 response can not be parsed!" + body);
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1060, 202),
                                    "60 response can not be parsed!");
                        }
                    }
                }

                @Override
                public void onCancel(HttpRequest req, HttpResponse rsp)
                {

                }

            });
            // 自定义下载
            if (ConfigMgr.isProxyEnable())
            {
                IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
                if (null != agent)
                    agent.send(config60, param);
            }
            else
            {
                DataDownload.getInstance().sendHttpRequest(param);
            }
        }
    }

    // 61发送参数
    final void startLogin61(final String action, final IIPTVLoginCallback callback)
    {
        // Also used for logout, so action is either "Login" or "Logout". Without a bundle it
        // returns without calling the callback.
        if (null == bundle)
        {
            return;
        }
        String terminalflag = bundle.getString("TerminalFlag");
        String userid = null;
        String realpass = null;
        // The real user id from the 60 response is used only when a real password came with it.
        // Otherwise both user id and password come from the bundle. Only the user id is sent here;
        // the password is used only for this choice.
        if (null != epg60Rsp)
        {
            userid = epg60Rsp.getRealUserID();
            realpass = epg60Rsp.getRealPassword();
        }

        if (null == realpass || "".equals(realpass))
        {
            userid = bundle.getString("UserID");
            realpass = bundle.getString("Password");
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VAR_USERID, userid));
        params.add(new BasicNameValuePair(VAR_ACTION, action));
        params.add(new BasicNameValuePair(VAR_TERMINALFLAG, terminalflag));
        params.add(new BasicNameValuePair(VAR_TERMINALOSTYPE, "8"));

        final ClientRequest config61 = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(1061));

        // Without a 1061 config neither login nor logout is sent and no callback fires.
        if (null == config61)
        {
            LogEx.e(LOG_TAG, "1061 request config not config.");
            return;
        }
        HttpAttribute headAtt = new HttpAttribute();
        final int timeConnectOut = config61.getConnectTimeout();
        if (timeConnectOut > 0)
            headAtt.setConnectTimeout(timeConnectOut * 1000);

        final int timeSocketOut = config61.getSocketTimeout();
        if (timeSocketOut > 0)
            headAtt.setSocketTimeout(timeSocketOut * 1000);

        String method = config61.getRequestMethod();
        if (null == method)
        {
            method = "Get";
        }
        else
        {
            method = method.toLowerCase();
            if (-1 != method.indexOf("post"))
            {
                method = "Post";
            }
            else if (-1 != method.indexOf("get"))
            {
                method = "Get";
            }
        }
        String url0 = config61.getServerUrl();
        if (url0.contains("{ipadd:port}"))
        {
            final int port = mHomePage.getPort();
            // Adds the port only when the home page URL has an explicit one, the same rule as the
            // 60 step.
            url0 = url0.replace("{ipadd:port}", mHomePage.getHost() + ((-1 == port) ? ("") : (":" + port)));

        }
        final String url1 = url0;
        LogEx.i(LOG_TAG, "url=" + url1);

        final HttpRequest req61 = new HttpRequest(method, url1, params);

        HttpRequestParams param = new HttpRequestParams(null, headAtt, req61, new IHttpDownloadListener()
        {
            @Override
            public void onError(Exception e)
            {
                e.printStackTrace();
                LogEx.e(LOG_TAG, "exception occured:"+e.getMessage());
                // Logout errors are reported through onLogout with 170000002, login errors through
                // onLoginFailed.
                if ("Logout".equals(action))
                {
                    LogEx.i(LOG_TAG, "Logout failed!");
                    callback.onLogout(170000002, "Logout failed!");
                }
                else if (null != callback)
                {
                    callback.onLoginFailed(ErrCode.getErrCode(1061, 103), "61 exception!");
                }
                    
                LogEx.exception(e);
                
            }

            @Override
            public void onData(HttpRequest httpReq, HttpResponse httpRes)
            {
                if (null == httpReq)
                {
                    LogEx.e(LOG_TAG, "HttpRequest is null");
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1061, 99), "Request is null!");
                    }
                    return;
                }
                else
                {
                    LogEx.d(LOG_TAG, httpReq.getUrl() + " back");
                }
                
               
                // Logout is judged before the cancellation check. Only status 200 with ReturnCode
                // "0" counts as success; a missing response, another status or another code
                // reports 170000002.
                if ("Logout".equals(action))
                {
                    EPG61Rsp logoutRsp = (null == httpRes || 200 != httpRes.getStatusCode()) ? null
                            : (EPG61Rsp) JsonObjectParser.reflectBean(httpRes.getBody(), EPG61Rsp.class);
                    if (null == logoutRsp || !"0".equals(logoutRsp.getReturnCode()))
                    {
                        LogEx.i(LOG_TAG, "Logout failed!");
                        callback.onLogout(170000002, "Logout failed!");
                        return;
                    }
                    LogEx.i(LOG_TAG, "Logout sucessfully!");
                    callback.onLogout(0, "");
                    return;
                }

                if (httpReq.isCanceled())
                {
                    LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpReq);
                    return;
                }

                if (null == httpRes)
                {
                    LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " not response!");
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1061, 99),
                                httpReq.getUrl() + " not response!");
                    }
                    return;
                }
                if (200 != httpRes.getStatusCode())
                {
                    if (null != callback)
                    {
                        callback.onLoginFailed(httpRes.getStatusCode(), "61 service fail");
                    }
                    return;
                }

                Map<String, String> headers = httpRes.getHeaderMap();
                if (null != headers)
                {
                    String svrdate = headers.get("Date");
                    if (null != svrdate)
                    {
                        ServerDate.setEpgTimeOffset(svrdate);
                    }
                }

                final String body = httpRes.getBody();
                if (null == body || "".equals(body))
                {
                    LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " response empty!");
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1061, 99),
                                httpReq.getUrl() + " response empty!");
                    }
                    return;
                }
                try
                {
                    // Stored before the return code is checked; getEPGIpAddr and getEPGSessionId
                    // read this bean.
                    epg61Rsp = (EPG61Rsp) JsonObjectParser.reflectBean(body, EPG61Rsp.class);
                    if (null != epg61Rsp)
                    {
                        int ret = Integer.parseInt(epg61Rsp.getReturnCode());
                        if (0 != ret)
                        {
                            String msg = epg61Rsp.getErrorMsg();
                            LogEx.d(LOG_TAG, "61 failed!" + body);
                            if (null != callback)
                            {
                                callback.onLoginFailed(ret, msg);
                            }
                        }
                        else
                        {
                            String ServerIP = epg61Rsp.getSerIpAddress();
                            if (4 == miLoginType || StringUtil.isEmptyString(ServerIP) || mbUseEAS)
                            {
                                ServerIP = mHomePage.getHost();
                                epg61Rsp.setSerIpAddress(ServerIP);
                                mstrPort = String.valueOf((-1 != mHomePage.getPort()) ? mHomePage.getPort() : mHomePage.getDefaultPort());
                                LogEx.w(LOG_TAG, "EPG IP not found!Use main server ip " + ServerIP + " instead!");
                            }
                            // The 63 step always follows a successful 61; the 61 step itself never
                            // ends the chain with success.
                            startLogin63(callback);
                        }
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, "61 failed!" + body);
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1061, 202),
                                    "61 response can not be parsed!");
                        }
                    }
                }
                catch (Exception e)
                {
                    LogEx.d(LOG_TAG, "61 response can not be parsed!" + body);
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1061, 202),
                                "61 response can not be parsed!");
                    }
                }
               
            }

            @Override
            public void onCancel(HttpRequest req, HttpResponse rsp)
            {

            }

        });
        // 自定义下载
        if (ConfigMgr.isProxyEnable())
        {
            IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
            if (null != agent)
                agent.send(config61, param);
        }
        else
        {
            DataDownload.getInstance().sendHttpRequest(param);
        }
    }

    /**
     * Assembles the authenticator inputs from the bundle and any earlier responses, then sends the
     * 63 request. A successful reply moves on according to miLoginType.
     */
    final void startLogin63(final IIPTVLoginCallback callback)
    {
        final String uniqueid = bundle.getString("UniqueId");
        final String terminalflag = bundle.getString("TerminalFlag");
        final String ip = bundle.getString("IPAddress");
        final String mac = bundle.getString("MAC");
        // CAID and DRMID default to "" when missing, so they appear as empty fields in the
        // authenticator.
        final String caid = bundle.getString("CAID", "");
        final String drmid = bundle.getString("DRMID", "");
        String userid = null;
        String clearpass = null;
        String EncryToken = null;
        String serip = null;
        String authStr = "";
        String EmgInfo = "";
        // The 60 response's AuthStr and EmgInfo are used only when its AuthStr is "1", the case in
        // which 61 was skipped. Otherwise they stay "".
        if (null != epg60Rsp)
        {
            userid = epg60Rsp.getRealUserID();
            clearpass = epg60Rsp.getRealPassword();
            serip = epg60Rsp.getSerIpAddress();
            final String sauthstr = epg60Rsp.getAuthStr();
            if ("1".equals(sauthstr))
            {
                authStr = epg60Rsp.getAuthStr();
                EmgInfo = epg60Rsp.getEmgInfo();
            }
        }
        // Without a real password from 60, the bundle credentials are used, with a missing
        // password treated as "", which the authenticator pads to 24 zeros.
        if (null == clearpass || "".equals(clearpass))
        {
            userid = bundle.getString("UserID");
            clearpass = bundle.getString("Password", "");
        }
        // When a 61 response exists its token, address, AuthStr and EmgInfo override the 60
        // values. EncryToken comes only from 61, so when 61 was skipped it is appended to the
        // authenticator as "null".
        if (null != epg61Rsp)
        {
            EncryToken = epg61Rsp.getEncryToken();
            serip = epg61Rsp.getSerIpAddress();
            authStr = epg61Rsp.getAuthStr();
            EmgInfo = epg61Rsp.getEmgInfo();
        }

        String authenticator = generateAuthenticator(EncryToken, userid, uniqueid, ip, mac, clearpass, caid, drmid);
        if (null == authenticator)
        {
            LogEx.d(LOG_TAG, "3DES failed!");
            if (null != callback)
            {
                callback.onLoginFailed(ErrCode.getErrCode(1061, 2), "3DES failed!");
                return;
            }
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VAR_USERID, userid));
        params.add(new BasicNameValuePair(VAR_AUTHENTICATOR, authenticator));
        params.add(new BasicNameValuePair(VAR_TERMINALFLAG, terminalflag));
        params.add(new BasicNameValuePair(VAR_AUTHSTR, authStr));
        params.add(new BasicNameValuePair(VAR_EMGINFO, EmgInfo));
        params.add(new BasicNameValuePair(VAR_TERMINALOSTYPE, "8"));

        final ClientRequest config63 = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(1063));

        HttpAttribute headAtt = new HttpAttribute();
        if (null != config63)
        {
            final int timeConnectOut = config63.getConnectTimeout();
            if (timeConnectOut > 0)
                headAtt.setConnectTimeout(timeConnectOut * 1000);

            final int timeSocketOut = config63.getSocketTimeout();
            if (timeSocketOut > 0)
                headAtt.setSocketTimeout(timeSocketOut * 1000);

            String method = config63.getRequestMethod();
            if (null == method)
            {
                method = "Get";
            }
            else
            {
                method = method.toLowerCase();
                if (-1 != method.indexOf("post"))
                {
                    method = "Post";
                }
                else if (-1 != method.indexOf("get"))
                {
                    method = "Get";
                }
            }

            String url0 = config63.getServerUrl();
            // Uses the address chosen above with mstrPort, which at this point is "8080" unless
            // the 61 fallback or an earlier login changed it.
            String url = serip + ":" + mstrPort;
            if (url0.contains("{ipadd:port}"))
            {
                url0 = url0.replace("{ipadd:port}", url);
            }

            final String url1 = url0;
            LogEx.i(LOG_TAG, "url=" + url1);
            final HttpRequest req63 = new HttpRequest(method, url1, params);
            HttpRequestParams param = new HttpRequestParams(null, headAtt, req63, new IHttpDownloadListener()
            {
                @Override
                public void onError(Exception e)
                {
                    LogEx.exception(e);
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1063, 103), "63 exception!");
                    }
                }

                @Override
                public void onData(HttpRequest httpReq, HttpResponse httpRes)
                {
                    if (null == httpReq)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1063, 99), "Request is null!");
                        }
                        return;
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, httpReq.getUrl() + " back");
                    }

                    if (httpReq.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpReq);
                        return;
                    }

                    if (null == httpRes)
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " not response!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1063, 99),
                                    httpReq.getUrl() + " not response!");
                        }
                        return;
                    }
                    if (200 != httpRes.getStatusCode())
                    {
                        LogEx.d(LOG_TAG, "Http failed on 63!" + httpRes.getStatusCode());
                        if (null != callback)
                        {
                            callback.onLoginFailed(httpRes.getStatusCode(), "63 service fail");
                        }
                        return;
                    }

                    Map<String, String> headers = httpRes.getHeaderMap();
                    if (null != headers)
                    {
                        String svrdate = headers.get("Date");
                        if (null != svrdate)
                        {
                            ServerDate.setEpgTimeOffset(svrdate);
                        }
                    }

                    final String body = httpRes.getBody();
                    if (null == body || "".equals(body))
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " response empty!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1063, 99),
                                    httpReq.getUrl() + " response empty!");
                        }
                        return;
                    }
                    try
                    {
                        // Stored before the return code is checked; startLogin75 and startLogin80
                        // return early if this bean is null.
                        epg63Rsp = (EPG63Rsp) JsonObjectParser.reflectBean(body, EPG63Rsp.class);
                        if (null != epg63Rsp)
                        {
                            int ret = Integer.parseInt(epg63Rsp.getReturnCode());
                            if (0 != ret)
                            {
                                String msg = epg63Rsp.getErrorMsg();
                                LogEx.d(LOG_TAG, "63 failed!" + body);
                                if (null != callback)
                                {
                                    callback.onLoginFailed(ret, msg);
                                }
                            }
                            else
                            {
                                // Type 2 reports success straight after 63, without the 80 or 75
                                // steps, the properties download or the heartbeat.
                                if (2 == miLoginType)
                                {
                                    if (null != callback)
                                    {
                                        callback.onLoginSuccess();
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        String temp = epg63Rsp.getEPGDomain();
                                        URL temp_url = new URL(temp);
                                        int port = temp_url.getPort();
                                        if (port == -1)
                                        {
                                            port = temp_url.getDefaultPort();
                                        }
                                        mstrPort = Integer.toString(port);
                                        String host = temp_url.getHost();
                                        if (null != epg61Rsp)
                                        {
                                            epg61Rsp.setSerIpAddress(host);
                                        }
                                    }
                                    catch (MalformedURLException e)
                                    {
                                        e.printStackTrace();
                                        // A null or malformed EPGDomain resets the port to "8080"
                                        // and keeps the previous address.
                                        mstrPort = "8080";
                                    }
                                    
                                    // Type 1 runs 80 and then 75; types 0 and 4 go straight to 75.
                                    if (1 == miLoginType)
                                    {
                                        startLogin80(callback);
                                    }
                                    else
                                    {
                                        if (4 == miLoginType)
                                        {
                                            // For type 4 a non-blank 63 SerIpAddress replaces the
                                            // EPG address, but only when a 61 response exists to
                                            // hold it.
                                            String serviceDomain = epg63Rsp.getSerIpAddress();
                                            if (null != serviceDomain && !"".equals(serviceDomain.trim()) && null != epg61Rsp)
                                            {
                                                epg61Rsp.setSerIpAddress(serviceDomain);                                           
                                            }
                                        }
                                        startLogin75(callback);
                                    }
                                }
                            }
                        }
                        else
                        {
                            LogEx.d(LOG_TAG, "63 failed!" + body);
                            if (null != callback)
                            {
                                callback.onLoginFailed(ErrCode.getErrCode(1063, 202),
                                        "63 response can not be parsed!");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LogEx.d(LOG_TAG, "63 response can not be parsed!" + body);
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1063, 202),
                                    "63 response can not be parsed!");
                        }
                    }

                }

                @Override
                public void onCancel(HttpRequest req, HttpResponse rsp)
                {

                }
            });
            if (ConfigMgr.isProxyEnable())
            {
                // 自定义下载
                IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
                if (null != agent)
                    agent.send(config63, param);
            }
            else
            {
                DataDownload.getInstance().sendHttpRequest(param);
            }
        }
    }

    final void startLogin75(final IIPTVLoginCallback callback)
    {
        // Builds the 75 request from the 63 UserToken and the latest server address: an 80 address
        // wins over 61, and 61 wins over 60. Without a 63 response it returns without calling the
        // callback.
        String userid = null;
        String UserToken = null;
        String STBID = null;
        String serip = null;
        if (null != epg60Rsp)
        {
            userid = epg60Rsp.getRealUserID();
            serip = epg60Rsp.getSerIpAddress();
        }
        if (null == userid || "".equals(userid))
        {
            userid = bundle.getString("UserID");
        }
        if (null != epg61Rsp)
        {
            serip = epg61Rsp.getSerIpAddress();
        }
        if (null != epg80Rsp)
        {
            serip = epg80Rsp.getSeripaddress();
        }
        if (null != epg63Rsp)
        {
            UserToken = epg63Rsp.getUserToken();
        }
        else
        {
            return;
        }
        String uniqueid = bundle.getString("UniqueId");
        String terminalflag = bundle.getString("TerminalFlag");
        // STBID falls back to the MAC when UniqueId is missing; relogin already rejects a missing
        // UniqueId before the chain starts.
        if (uniqueid == null)
        {
            uniqueid = bundle.getString("MAC");
        }
        STBID = uniqueid;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VAR_USERID, userid));
        params.add(new BasicNameValuePair(VAR_USERTOKEN, UserToken));
        params.add(new BasicNameValuePair(VAR_STBID, STBID));
        params.add(new BasicNameValuePair(VAR_TERMINALFLAG, terminalflag));
        // AuthStr and EmgInfo are always sent empty in this step, unlike in 63.
        params.add(new BasicNameValuePair(VAR_AUTHSTR, ""));
        params.add(new BasicNameValuePair(VAR_EMGINFO, ""));
        params.add(new BasicNameValuePair(VAR_TERMINALOSTYPE, "8"));


        final ClientRequest config75 = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(1075));

        HttpAttribute headAtt = new HttpAttribute();
        if (null != config75)
        {
            final int timeConnectOut = config75.getConnectTimeout();
            if (timeConnectOut > 0)
                headAtt.setConnectTimeout(timeConnectOut * 1000);

            final int timeSocketOut = config75.getSocketTimeout();
            if (timeSocketOut > 0)
                headAtt.setSocketTimeout(timeSocketOut * 1000);

            String method = config75.getRequestMethod();
            if (null == method)
            {
                method = "Get";
            }
            else
            {
                method = method.toLowerCase();
                if (-1 != method.indexOf("post"))
                {
                    method = "Post";
                }
                else if (-1 != method.indexOf("get"))
                {
                    method = "Get";
                }
            }

            String url0 = config75.getServerUrl();

            final String url = serip + ":" + mstrPort;
            if (url0.contains("{ipadd:port}"))
            {
                url0 = url0.replace("{ipadd:port}", url);
            }
            final String url1 = url0;
            LogEx.i(LOG_TAG, "url=" + url1);

            final HttpRequest req75 = new HttpRequest(method, url1, params);
            HttpRequestParams param = new HttpRequestParams(null, headAtt, req75, new IHttpDownloadListener()
            {

                @Override
                public void onError(Exception e)
                {
                    LogEx.exception(e);
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1075, 103), "75 exception!");
                    }
                }

                @Override
                public void onData(HttpRequest httpReq, HttpResponse httpRes)
                {
                    if (null == httpReq)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1075, 99), "Request is null!");
                        }
                        return;
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, httpReq.getUrl() + " back");
                    }

                    if (httpReq.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpReq);
                        return;
                    }

                    if (null == httpRes)
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " not response!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1075, 99),
                                    httpReq.getUrl() + " not response!");
                        }
                        return;
                    }
                    if (200 != httpRes.getStatusCode())
                    {
                        LogEx.d(LOG_TAG, "Http failed on 75!" + httpRes.getStatusCode());
                        if (null != callback)
                        {
                            // Unlike the 60, 61 and 63 steps, a non-200 status is wrapped with
                            // ErrCode.getErrCode(1075, status).
                            callback.onLoginFailed(ErrCode.getErrCode(1075, httpRes.getStatusCode()),
                                    "Http failed on 75");
                        }
                        return;
                    }

                    Map<String, String> headers = httpRes.getHeaderMap();
                    if (null != headers)
                    {
                        String svrdate = headers.get("Date");
                        if (null != svrdate)
                        {
                            ServerDate.setEpgTimeOffset(svrdate);
                        }
                    }

                    final String body = httpRes.getBody();
                    if (null == body || "".equals(body))
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " response empty!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1075, 99),
                                    httpReq.getUrl() + " response empty!");
                        }
                        return;
                    }
                    try
                    {
                        epg75Rsp = (EPG75Rsp) JsonObjectParser.reflectBean(body, EPG75Rsp.class);
                        if (null != epg75Rsp)
                        {
                            int ret = Integer.parseInt(epg75Rsp.getReturnCode());
                            if (0 != ret)
                            {
                                String msg = epg75Rsp.getErrorMsg();
                                LogEx.d(LOG_TAG, "75 failed!" + body);
                                if (null != callback)
                                {
                                    callback.onLoginFailed(ret, msg);
                                }
                            }
                            else
                            {
                                // Type 1 and a download flag other than 1 report success here.
                                // Otherwise downloadProperties reports success or failure after
                                // the file has loaded.
                                if ((1 != miLoginType) && (1 == mDownLoadProtal))
                                {
                                    downloadProperties(callback);
                                }
                                else
                                {
                                    if (null != callback)
                                    {
                                        callback.onLoginSuccess();
                                    }
                                }
                                // The heartbeat starts as soon as 75 succeeds, before the
                                // properties download finishes and whatever its result.
                                startHeartbeat();
                            }
                        }
                        else
                        {
                            LogEx.d(LOG_TAG, "75 failed!" + body);
                            if (null != callback)
                            {
                                callback.onLoginFailed(ErrCode.getErrCode(1075, 202),
                                        "75 response can not be parsed!");
                            }
                            
                        }
                    }
                    catch (Exception e)
                    {
                        LogEx.d(LOG_TAG, "75 response can not be parsed!" + body);
                        if (null != callback)
                        {
                            // A parse exception here reports the HTTP status, which is 200 at this
                            // point, as the error code.
                            callback.onLoginFailed(httpRes.getStatusCode(), "75 service fail");
                        }
                    }

                }

                @Override
                public void onCancel(HttpRequest req, HttpResponse rsp)
                {

                }
            });
            if (ConfigMgr.isProxyEnable())
            {
                // 自定义下载
                IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
                if (null != agent)
                    agent.send(config75, param);
            }
            else
            {
                DataDownload.getInstance().sendHttpRequest(param);
            }
        }
    }

    final void startLogin80(final IIPTVLoginCallback callback)
    {
        // Sends the 80 request for type 1. It needs a 63 response and uses the 61 address over the
        // 60 one; without a 63 response it returns without calling the callback.
        String userid = null;
        String serip = null;
        if (null != epg60Rsp)
        {
            userid = epg60Rsp.getRealUserID();
            serip = epg60Rsp.getSerIpAddress();
        }
        if (null == userid || "".equals(userid))
        {
            userid = bundle.getString("UserID");
        }
        if (null != epg61Rsp)
        {
            serip = epg61Rsp.getSerIpAddress();
        }
        if (null == epg63Rsp)
        {
            return;
        }
        final String terminalflag = bundle.getString("TerminalFlag");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(VAR_USERID, userid));
        
        new ClientNetworkInfo();
        // UserIP comes from the bundle's IPAddress, and AccountType is always "1".
        params.add(new BasicNameValuePair(VAR_DEVIP,bundle.getString("IPAddress")));
        params.add(new BasicNameValuePair(VAR_ACCOUNTTYPE, "1"));
        params.add(new BasicNameValuePair(VAR_TERMINALFLAG, terminalflag));

        final ClientRequest config80 = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(1080));

        HttpAttribute headAtt = new HttpAttribute();
        if (null != config80)
        {
            final int timeConnectOut = config80.getConnectTimeout();
            if (timeConnectOut > 0)
                headAtt.setConnectTimeout(timeConnectOut * 1000);

            final int timeSocketOut = config80.getSocketTimeout();
            if (timeSocketOut > 0)
                headAtt.setSocketTimeout(timeSocketOut * 1000);

            String method = config80.getRequestMethod();
            if (null == method)
            {
                method = "Get";
            }
            else
            {
                method = method.toLowerCase();
                if (-1 != method.indexOf("post"))
                {
                    method = "Post";
                }
                else if (-1 != method.indexOf("get"))
                {
                    method = "Get";
                }
            }

            String url0 = config80.getServerUrl();
            String url = serip + ":" + mstrPort;
            if (url0.contains("{ipadd:port}"))
            {
                url0 = url0.replace("{ipadd:port}", url);
            }

            final String url1 = url0;
            LogEx.i(LOG_TAG, "url=" + url1);

            final HttpRequest req80 = new HttpRequest(method, url1, params);

            HttpRequestParams param = new HttpRequestParams(null, headAtt, req80, new IHttpDownloadListener()
            {

                @Override
                public void onError(Exception e)
                {
                    LogEx.exception(e);
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1080, 103), "80 exception!");
                    }
                }

                @Override
                public void onData(HttpRequest httpReq, HttpResponse httpRes)
                {
                    if (null == httpReq)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1080, 99), "Request is null!");
                        }
                        return;
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, httpReq.getUrl() + " back");
                    }

                    if (httpReq.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpReq);
                        return;
                    }

                    if (null == httpRes)
                    {
                        LogEx.w(LOG_TAG, "HomePage " + httpReq.getUrl() + " not response!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1080, 99),
                                    httpReq.getUrl() + " not response!");
                        }
                        return;
                    }
                    if (200 != httpRes.getStatusCode())
                    {
                        LogEx.d(LOG_TAG, "Http failed on 80!" + httpRes.getStatusCode());
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1080, httpRes.getStatusCode()), "Http failed on 80");
                        }
                        return;
                    }

                    Map<String, String> headers = httpRes.getHeaderMap();
                    if (null != headers)
                    {
                        String svrdate = headers.get("Date");
                        if (null != svrdate)
                        {
                            ServerDate.setEpgTimeOffset(svrdate);
                        }
                    }

                    final String body = httpRes.getBody();
                    if (null == body || "".equals(body))
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " response empty!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1080, 99),
                                    httpReq.getUrl() + " response empty!");
                        }
                        return;
                    }
                    try
                    {
                        // On returncode 0 the chain continues with 75, which now takes its server
                        // address from this bean's Seripaddress.
                        epg80Rsp = (EPG80Rsp) JsonObjectParser.reflectBean(body, EPG80Rsp.class);
                        if (null != epg80Rsp)
                        {
                            int ret = Integer.parseInt(epg80Rsp.getReturncode());
                            if (0 == ret)
                            {
                                startLogin75(callback);
                            }
                            else
                            {
                                String msg = epg80Rsp.getErrormsg();
                                LogEx.d(LOG_TAG, "80 failed!" + body);
                                if (null != callback)
                                {
                                    callback.onLoginFailed(ret, msg);
                                }
                            }
                        }
                        else
                        {
                            LogEx.w(LOG_TAG, "80 failed!" + body);
                            if (null != callback)
                            {
                                callback.onLoginFailed(ErrCode.getErrCode(1080, 202),
                                        "80 response can not be parsed!");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        LogEx.d(LOG_TAG, "80 response can not be parsed!" + body);
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1080, 202),
                                    "80 response can not be parsed!");
                        }
                    }

                }

                @Override
                public void onCancel(HttpRequest req, HttpResponse rsp)
                {

                }
            });
            if (ConfigMgr.isProxyEnable())
            {
                // 自定义下载
                IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
                if (null != agent)
                    agent.send(config80, param);
            }
            else
            {
                DataDownload.getInstance().sendHttpRequest(param);
            }
        }
    }

    final void downloadProperties(final IIPTVLoginCallback callback)
    {
        // Without a 75 response or a StypeUrl it returns without calling the callback, so the
        // login reports neither success nor failure.
        if (null == epg75Rsp)
        {
            return;
        }
        // Uses the 61 address, or the 60 address when there is no 61 response; an 80 address is
        // not consulted here.
        String serip = null;
        if (null != epg61Rsp)
        {
            serip = epg61Rsp.getSerIpAddress();
        }
        else if (null != epg60Rsp)
        {
            serip = epg60Rsp.getSerIpAddress();
        }
        final String stypeUrl = epg75Rsp.getStypeUrl();
        if (stypeUrl == null)
        {
            return;
        }
        final ClientRequest config99 = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(1099));

        HttpAttribute headAtt = new HttpAttribute();
        if (null != config99)
        {
            final int timeConnectOut = config99.getConnectTimeout();
            if (timeConnectOut > 0)
                headAtt.setConnectTimeout(timeConnectOut * 1000);

            final int timeSocketOut = config99.getSocketTimeout();
            if (timeSocketOut > 0)
                headAtt.setSocketTimeout(timeSocketOut * 1000);

            String url0 = config99.getServerUrl();
            String url = serip + ":" + mstrPort;
            if (url0.contains("{ipadd:port}"))
            {
                url0 = url0.replace("{ipadd:port}", url);
            }

            String url1 = url0;

            // Always GET; the 1099 config's request method is ignored.
            final HttpRequest httpReq = new HttpRequest("Get");
            // With the proxy, the "{frame}" placeholder stays in the URL and StypeUrl goes to the
            // agent as a parameter named "{frame}". Without it, the placeholder is replaced
            // directly, so ".../{frame}" with "a/b" becomes ".../a/b".
            if (-1 != url1.indexOf("{frame}"))
            {
                if (ConfigMgr.isProxyEnable())
                {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("{frame}", stypeUrl));
                    httpReq.setParams(params);

                }
                else
                {
                    url1 = url1.replace("{frame}", stypeUrl);
                }
            }
            httpReq.setUrl(url1);

            HttpRequestParams param = new HttpRequestParams(null, headAtt, httpReq, new IHttpDownloadListener()
            {

                @Override
                public void onError(Exception e)
                {
                    LogEx.exception(e);
                    if (null != callback)
                    {
                        callback.onLoginFailed(ErrCode.getErrCode(1099, 103),
                                "download protal.properteis exception!");
                    }
                }

                @Override
                public void onData(HttpRequest httpReq, HttpResponse httpRes)
                {
                    if (null == httpReq)
                    {
                        LogEx.e(LOG_TAG, "HttpRequest is null");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1099, 99), "Request is null!");
                        }
                        return;
                    }
                    else
                    {
                        LogEx.d(LOG_TAG, httpReq.getUrl() + " back");
                    }

                    if (httpReq.isCanceled())
                    {
                        LogEx.d(LOG_TAG, "HttpRequest canceled:" + httpReq);
                        return;
                    }

                    if (null == httpRes)
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " not response!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1099, 99), httpReq.getUrl()
                                    + " not response!");
                        }
                        return;
                    }
                    if (200 != httpRes.getStatusCode())
                    {
                        LogEx.d(LOG_TAG, "Http failed on download portal.properties!" + httpRes.getStatusCode());
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1099, httpRes.getStatusCode()),
                                    "Http failed on download portal.properties!");
                        }
                        return;
                    }

                    Map<String, String> headers = httpRes.getHeaderMap();
                    if (null != headers)
                    {
                        String svrdate = headers.get("Date");
                        if (null != svrdate)
                        {
                            ServerDate.setEpgTimeOffset(svrdate);
                        }
                    }

                    final String body = httpRes.getBody();
                    if (null == body || "".equals(body))
                    {
                        LogEx.d(LOG_TAG, "HomePage " + httpReq.getUrl() + " response empty!");
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1099, 99), httpReq.getUrl()
                                    + " response empty!");
                        }
                        return;
                    }
                    try
                    {
                        // A new Properties object replaces the old one before loading.
                        // Properties.load on a byte stream reads ISO 8859-1 key=value lines, and
                        // the body bytes come from the platform default charset.
                        teamProperties = new Properties();
                        teamProperties.load(new ByteArrayInputStream(body.getBytes()));
                        if (null != callback)
                        {
                            callback.onLoginSuccess();
                        }
                    }
                    catch (IOException e1)
                    {
                        LogEx.d(LOG_TAG, "Load portal.properteis failed! " + httpReq.getUrl());
                        if (null != callback)
                        {
                            callback.onLoginFailed(ErrCode.getErrCode(1099, 103), httpReq.getUrl()
                                    + " response error!");
                        }
                    }
                }

                @Override
                public void onCancel(HttpRequest req, HttpResponse rsp)
                {

                }
            });

            if (ConfigMgr.isProxyEnable())
            {
                IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
                if (null != agent)
                    agent.send(config99, param);
            }
            else
            {
                DataDownload.getInstance().sendHttpRequest(param);
            }
        }
    }
    
    /**
     * Clears the failure count and schedules beats with the same first delay and period. For
     * example, 900 s gives a first beat 900000 ms after login, then one every 900000 ms.
     */
    final void startHeartbeat() {
        mHeartbeatFailCnt = 0;
        mHeartbeatID = TimerMgr.getInstance().start(mHeartbeatInterval*1000, mHeartbeatInterval*1000, mHeartbeatTask);
        LogEx.i(LOG_TAG, "startHeartbeat! mHeartbeatID ="+ mHeartbeatID);
    }
    
    /**
     * Stops the timer whose id was last stored; a retry already posted on the handler is not
     * cancelled and still sends its beat.
     */
    final void stopHeartbeat() {
        TimerMgr.getInstance().stop(mHeartbeatID);
    }

    /**
     * Sends one beat immediately, outside the timer. Its result is counted by the same listener,
     * so it can start the retry or relogin path.
     */
    @Override
    public void doHeartbeat() {
        LogEx.i(LOG_TAG, "sendHeartBeatRequest");
        sendHeartBeatRequest();
        
    }
}

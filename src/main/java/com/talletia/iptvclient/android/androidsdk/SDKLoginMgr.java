/*
 * Drives an EPG portal login either as one chain or step by step, and keeps the session it yields.
 * login() hands the user's Bundle to an IPTVLogin, which runs the chain and reports through
 * LoginCallback, and the get/set info methods read from it afterwards. The startLogin methods
 * instead send each request through send(), which looks up the request config, fills in the host,
 * port and frame placeholders and picks direct download or a proxy agent. Later steps read the
 * earlier replies kept in the epgNN fields, so 60 and 61 must have answered before 63, and 63
 * before 75. mBundle must be set by login() before any step is sent.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.os.Bundle;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.iptvclient.config.RequestConfigParser;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.crypto.DesCipher;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TimerMgr;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.agent.IAgent;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.operation.login.IIPTVLogin;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG60Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG61Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG63Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG75Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.EPG80Rsp;
import com.talletia.iptvclient.android.androidsdk.operation.login.impl.IPTVLogin;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.util.crypto.StringCodec;

import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * EPG portal login manager. login() runs the whole chain through IPTVLogin (60 -> 61 -> 63 -> 75/80
 * -> 99, then the heartbeat) and reports to the ISDKLoginReturnListener; the user's session info is
 * read from it afterwards, and the token is refreshed before it expires. Each step can also be sent
 * on its own (startLogin60 ... startLogin80), its reply kept here and handed to the step's listener.
 */
public class SDKLoginMgr
{
    private static final String LOG_TAG = "SDKLoginMgr";

    /**
     * Static and not final, so it can be changed at run time; startHeartbeat resets
     * mHeartbeatFailCnt to zero.
     */
    static int HEARTBEAT_FAIL_THRESHOD = 3;

    /**
     * Created eagerly when the class loads, so the constructor runs exactly once and registers
     * exactly one token listener.
     */
    private static final SDKLoginMgr m_instance = new SDKLoginMgr();

    /**
     * One shared SecureRandom that supplies the random prefix of every 63 authenticator.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Replies of the individual steps; getStepUserId, getStepAddress, startLogin63, startLogin75
     * and send read them, and a null field means that step has not answered yet.
     */
    EPG60Rsp epg60Rsp;
    EPG61Rsp epg61Rsp;
    EPG63Rsp epg63Rsp;
    EPG75Rsp epg75Rsp;
    EPG80Rsp epg80Rsp;
    Map<String, String> epg60RspMap;
    Map<String, String> epg61RspMap;
    Map<String, String> epg63RspMap;
    Map<String, String> epg75RspMap;
    Map<String, String> epg80RspMap;
    Properties teamProperties;
    int mHeartbeatFailCnt;
    ISDKLoginReturnListener m_instanceISDKLoginReturnListener;
    boolean mUpdateToken;
    HashMap<String, String> mTokenUpdateMap;
    String mUrl;
    String mUserId;
    UserTokenUpdateListener mUserTokenListener;

    /**
     * Null when login() was given a malformed URL; getHomeAddress requires it to be set.
     */
    private URL mHomePage;
    private Bundle mBundle;
    private IPTVLogin mLoginImpl;
    private OnPortalAuthReturnListener mPortalAuthListener;
    /**
     * Timer id of the running heartbeat, or null when none runs; it lets stopHeartbeat cancel the
     * timer and lets startHeartbeat avoid starting a second one.
     */
    private String mHeartbeatID;

    private SDKLoginMgr()
    {
        // TokenListener gets this manager, so token refreshes from TokenUpdateMgr can reach its
        // state.
        TokenUpdateMgr.getInstance().setUserTokenListener(new TokenListener(this));
    }

    public static SDKLoginMgr getInstance()
    {
        return m_instance;
    }

    /** The reply's top-level values as text, or null when it is no JSON object. */
    public static HashMap<String, String> toHashMap(String json)
    {
        try
        {
            // Only the top-level keys are copied, each value through optString; any parse failure,
            // including null or non-object text, ends in the catch and returns null.
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = object.keys(); keys.hasNext();)
            {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setLoginReturnListener(ISDKLoginReturnListener listener)
    {
        m_instanceISDKLoginReturnListener = listener;
    }

    /**
     * After each login the user token is refreshed from url ("{ipadd:port}" is the EPG server)
     * before it expires; map holds the SPID; listener hears each new token.
     */
    public void setTokenUpdate(String url, HashMap<String, String> map, UserTokenUpdateListener listener)
    {
        // Only records the settings and turns refreshing on; nothing is requested until a login
        // has run.
        mUpdateToken = true;
        mUrl = url;
        mTokenUpdateMap = map;
        mUserTokenListener = listener;
    }

    /**
     * Logs in at the portal's home page with the user's bundle (UniqueId, TerminalFlag, IPAddress,
     * MAC, UserID, Password, and 3DESKey to start with the 60 login check). loginType 1 balances
     * the load (80) before the portal authentication.
     */
    public void login(String homePage, int loginType, Bundle bundle)
    {
        try
        {
            // A malformed home page is not fatal: mHomePage becomes null and IPTVLogin gets a null
            // path.
            mHomePage = new URL(homePage);
        }
        catch (Exception e)
        {
            mHomePage = null;
        }
        mBundle = bundle;
        // Kept for refreshUserToken, which sends it with the domain and group info of the 75
        // reply.
        mUserId = bundle.getString("UserID");
        mLoginImpl = new IPTVLogin(mHomePage, null == mHomePage ? null : mHomePage.getPath(), 1);
        mLoginImpl.setBundle(bundle);
        // The login type goes together with whether a 3DESKey was given; an empty or missing key
        // counts as none.
        mLoginImpl.setLoginType(loginType, !StringUtil.isEmptyString(bundle.getString("3DESKey")));
        mLoginImpl.login(new LoginCallback(this, mUserId));
    }

    public void startLogout()
    {
        // The heartbeat is stopped first, so no heartbeat request is sent while the logout runs;
        // without a prior login only the timer is stopped.
        stopHeartbeat();
        if (null != mLoginImpl)
        {
            mLoginImpl.logout(new LogoutCallback(this));
        }
    }

    public IIPTVLogin getLoginImpl()
    {
        return mLoginImpl;
    }

    public URL getHomePage()
    {
        return mHomePage;
    }

    public String getSerIpAddress()
    {
        return null == mLoginImpl ? null : mLoginImpl.getEPGIpAddr();
    }

    public String getEPGPort()
    {
        return null == mLoginImpl ? null : mLoginImpl.getEPGPort();
    }

    public String getHTTPSessionID()
    {
        return null == mLoginImpl ? null : mLoginImpl.getEPGSessionId();
    }

    /** The user's info from the portal authentication (75): UserToken, StypeUrl, ... */
    public String getUserInfo(String key)
    {
        return null == mLoginImpl ? null : mLoginImpl.get75Info(key);
    }

    public int setUserInfo(String key, String value)
    {
        // Returns 1 when no login has created mLoginImpl yet; otherwise IPTVLogin's own result is
        // passed on.
        return null == mLoginImpl ? 1 : mLoginImpl.set75Info(key, value);
    }

    /** The login check's info (60). */
    public String getCheckInfo(String key)
    {
        return null == mLoginImpl ? null : mLoginImpl.get60Info(key);
    }

    /** The EPG domain's info (63). */
    public String getDomainInfo(String key)
    {
        return null == mLoginImpl ? null : mLoginImpl.get63Info(key);
    }

    /** The portal's portal.properties (99). */
    public String getPropertiesInfo(String key)
    {
        return null == mLoginImpl ? null : mLoginImpl.getProperties(key);
    }

    public int setPropertiesInfo(String key, String value)
    {
        return null == mLoginImpl ? 1 : mLoginImpl.setProperties(key, value);
    }

    /**
     * Asks the EPG domain for a new user token now; the listener hears onRefreshUserTokeReturn
     * with the new token and its expiry time.
     */
    public void refreshUserToken()
    {
        // All values are read at call time, so calling this before the 63 and 75 replies sends
        // null domain and user info.
        new RefreshUserTokenTask(this, getDomainInfo("EPGDomain"), mUserId, getUserInfo("DomainID"), getUserInfo("UserGroupID"),
                getUserInfo("VersionNo"), m_instanceISDKLoginReturnListener).load();
    }

    /** Milliseconds until the token expiring at time (yyyyMMddHHmmss) is to be refreshed. */
    public long getExpiredTime(String time)
    {
        return TokenUpdateMgr.getInstance().getkExpiredTime(time);
    }

    public String getTokenUpdateUrl(String url)
    {
        // Fills the placeholder with the current EPG address as "ip:port", for the URL given to
        // setTokenUpdate.
        return null == url ? null : url.replace("{ipadd:port}", getSerIpAddress() + ":" + getEPGPort());
    }

    // ---- the steps one by one; each reply is kept in epgNNRsp(Map) ----

    public void startLogin60(OnLoginCheckReturnListener listener)
    {
        // The password is sent encrypted: 3DES (DESede) with the 3DESKey's bytes over its ASCII
        // bytes, then StringCodec-encoded.
        String password = mBundle.getString("Password", "");
        try
        {
            password = StringCodec.encode(DesCipher.encrypt(mBundle.getString("3DESKey").getBytes(),
                    password.getBytes("ASCII"), "DESede"));
        }
        catch (Exception e)
        {
            // A missing 3DESKey makes getString return null, so getBytes throws and the step ends
            // here. The listener gets the ErrCode for request 1060 and nothing is sent.
            listener.onLoginCheckReturn(String.valueOf(ErrCode.getErrCode(1060, 101)),
                    "Encrypt password failed!", null);
            return;
        }
        send(1060, getHomeAddress(), new LoginCheckDownloadListener(this, listener), "UserID", mBundle.getString("UserID"),
                "Password", password, "RealUserID", mBundle.getString("RealUserID", ""), "Devmac", mBundle.getString("MAC"),
                "DeviceID", mBundle.getString("UniqueId"), "TerminalFlag", mBundle.getString("TerminalFlag"), "TerminalOsType", "8");
    }

    /** action is "Login" or "Logout". */
    public void startLogin61(String action, OnEncryTokenReturnListener listener)
    {
        // Uses the real user id from the 60 reply when there is one, so 60 should answer first.
        send(1061, getHomeAddress(), new EncryTokenDownloadListener(this, listener, action), "UserID", getStepUserId(), "Action", action,
                "TerminalFlag", mBundle.getString("TerminalFlag"), "TerminalOsType", "8");
    }

    public void startLogin63(OnUserTokenReturnListener listener)
    {
        String userId = getStepUserId();
        // Prefers the real password from the 60 reply, decrypted with the 3DESKey, and falls back
        // to the Bundle's plain password.
        String password = null == epg60Rsp || StringUtil.isEmptyString(epg60Rsp.getRealPassword()) ? mBundle.getString("Password")
                : new String(DesCipher.decrypt(mBundle.getString("3DESKey").getBytes(), StringCodec.decode(epg60Rsp.getRealPassword()), "DESede"));
        String deviceId = mBundle.getString("UniqueId");
        // The authenticator is one '$'-joined string: a random number from 0 to 100000000, the 61
        // EncryToken, user id, device id, IP, MAC, CAID, device id again, DRMID and the fixed
        // suffix "CTC".
        StringBuilder sb = new StringBuilder().append(RANDOM.nextInt(100000001)).append('$');
        sb.append(null == epg61Rsp ? null : epg61Rsp.getEncryToken()).append('$').append(userId).append('$').append(deviceId).append('$');
        sb.append(mBundle.getString("IPAddress")).append('$').append(mBundle.getString("MAC")).append('$');
        sb.append(mBundle.getString("CAID", "")).append('$').append(deviceId).append('$').append(mBundle.getString("DRMID", "")).append("$CTC");
        // The password becomes the DESede key, so it is right-padded with '0' to 24 characters. A
        // 6-character password, for example, gains 18 zeros.
        while (password.length() < 24)
        {
            password += "0";
        }
        send(1063, getStepAddress(), new UserTokenDownloadListener(this, listener), "UserID", userId,
                "Authenticator", StringCodec.encode(DesCipher.encrypt(password.getBytes(), sb.toString().getBytes(), "DESede")),
                "TerminalFlag", mBundle.getString("TerminalFlag"), "AuthStr", null == epg61Rsp ? "" : epg61Rsp.getAuthStr(),
                "EmgInfo", null == epg61Rsp ? "" : epg61Rsp.getEmgInfo(), "TerminalOsType", "8");
    }

    /** On success the portal properties are downloaded and the heartbeat starts. */
    public void startLogin75(OnPortalAuthReturnListener listener)
    {
        // Kept so that later heartbeat replies go to the same listener as the portal
        // authentication.
        mPortalAuthListener = listener;
        // The token comes from the 63 reply; without one the UserToken value is null.
        send(1075, getStepAddress(), new PortalAuthDownloadListener(this, listener), "UserID", getStepUserId(),
                "UserToken", null == epg63Rsp ? null : epg63Rsp.getUserToken(), "STBID", mBundle.getString("UniqueId"),
                "TerminalFlag", mBundle.getString("TerminalFlag"), "AuthStr", "", "EmgInfo", "", "TerminalOsType", "8");
    }

    public void startLogin80(OnLoadBalanceReturnListener listener)
    {
        send(1080, getStepAddress(), new LoadBalanceDownloadListener(this, listener), "UserID", getStepUserId(),
                "UserIP", mBundle.getString("IPAddress"), "AccountType", "1", "TerminalFlag", mBundle.getString("TerminalFlag"));
    }

    void downloadProperties(OnPortalAuthReturnListener listener)
    {
        send(1099, getStepAddress(), new PortalPropertiesDownloadListener(this, listener));
    }

    void startHeartbeat()
    {
        // Stopping first keeps one heartbeat timer at most, even if the portal authentication
        // succeeds twice.
        stopHeartbeat();
        mHeartbeatFailCnt = 0;
        // The first beat comes 15 minutes (900000 ms) after the start, then one every 15 minutes
        // until stopHeartbeat.
        mHeartbeatID = TimerMgr.getInstance().start(15 * 60 * 1000, 15 * 60 * 1000, new HeartbeatTimerListener(this));
    }

    void stopHeartbeat()
    {
        if (null != mHeartbeatID)
        {
            TimerMgr.getInstance().stop(mHeartbeatID);
            mHeartbeatID = null;
        }
    }

    void sendHeartBeatRequest()
    {
        send(1050, getStepAddress(), new HeartbeatDownloadListener(this, mPortalAuthListener));
    }

    private String getStepUserId()
    {
        // An empty real user id in the 60 reply counts as missing, and the Bundle's UserID is
        // used.
        String userId = null == epg60Rsp ? null : epg60Rsp.getRealUserID();
        return StringUtil.isEmptyString(userId) ? mBundle.getString("UserID") : userId;
    }

    private String getHomeAddress()
    {
        // getPort() is -1 when the URL names no port, so only the host is used then; otherwise it
        // is "host:port".
        return mHomePage.getHost() + (-1 == mHomePage.getPort() ? "" : ":" + mHomePage.getPort());
    }

    /** The EPG server after 61: the 63 reply's domain, else the 80 or 61 server, else the home page. */
    private String getStepAddress()
    {
        try
        {
            // A null 63 reply or an unparsable domain both end in the catch. A domain without a
            // port gets its scheme's default, e.g. 80 for http.
            URL domain = new URL(epg63Rsp.getEPGDomain());
            return domain.getHost() + ":" + (-1 == domain.getPort() ? domain.getDefaultPort() : domain.getPort());
        }
        catch (Exception e)
        {
            // The 80 reply wins over the 61 reply; if neither gives an address, the home page is
            // used.
            String ip = null != epg80Rsp ? epg80Rsp.getSeripaddress() : null == epg61Rsp ? null : epg61Rsp.getSerIpAddress();
            return StringUtil.isEmptyString(ip) ? getHomeAddress() : ip;
        }
    }

    /** Sends request id's config to address ("{ipadd:port}"; "{frame}" is the StypeUrl) with params as name, value, ... */
    private void send(int id, String address, IHttpDownloadListener listener, String... params)
    {
        // Each step's id, e.g. 1063, is looked up as text; a missing config only logs and sends
        // nothing, so the step's listener never hears back.
        ClientRequest config = RequestConfigParser.getInstance().getRequestCofig(Integer.toString(id));
        if (null == config)
        {
            LogEx.e(LOG_TAG, id + " request config not config.");
            return;
        }
        HttpAttribute attr = new HttpAttribute();
        // Config timeouts are in seconds and become milliseconds, e.g. 10 becomes 10000; zero or
        // negative keeps the HttpAttribute default.
        if (config.getConnectTimeout() > 0)
        {
            attr.setConnectTimeout(config.getConnectTimeout() * 1000);
        }
        if (config.getSocketTimeout() > 0)
        {
            attr.setSocketTimeout(config.getSocketTimeout() * 1000);
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // params must alternate name and value; an odd count would read past the end of the array.
        for (int i = 0; i < params.length; i += 2)
        {
            list.add(new BasicNameValuePair(params[i], params[i + 1]));
        }
        // A method containing "post" in any case is sent as Post, and everything else, including a
        // null method, as Get.
        String method = null == config.getRequestMethod() ? "get" : config.getRequestMethod().toLowerCase();
        String url = config.getServerUrl().replace("{ipadd:port}", address)
                .replace("{frame}", null == epg75Rsp || null == epg75Rsp.getStypeUrl() ? "" : epg75Rsp.getStypeUrl());
        HttpRequestParams param = new HttpRequestParams(null, attr,
                new HttpRequest(method.contains("post") ? "Post" : "Get", url, list), listener);
        if (ConfigMgr.isProxyEnable())
        {
            IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
            // With the proxy on but no agent for the configured type, the request is dropped
            // without a callback.
            if (null != agent)
            {
                agent.send(config, param);
            }
        }
        else
        {
            DataDownload.getInstance().sendHttpRequest(param);
        }
    }

    /**
     * Listener set by setLoginReturnListener; refreshUserToken passes it to RefreshUserTokenTask,
     * whose answer comes through onRefreshUserTokeReturn.
     */
    public interface ISDKLoginReturnListener {
        void onLoginReturn(String ret, String error) ;


        void onHeartbeatReturn(String ret, String error);

        void onLogoutReturn(String ret, String error) ;

        void onOtherRecvReturn(int ret, String error,String data);
        void onRefreshUserTokeReturn(int ret, String error,String data) ;
    }

    public interface OnEncryTokenReturnListener {
        void onEncryTokenReturn(String ret ,String desc,Map<String ,String> map)  ;
    }

    public  interface OnLoadBalanceReturnListener {
        void onLoadBalanceReturn(String ret ,String desc,Map<String ,String> map)  ;
    }

    public   interface OnLoginCheckReturnListener {
        void onLoginCheckReturn(String ret ,String desc,Map<String ,String> map )  ;
    }

    public  interface OnPortalAuthReturnListener {
        void onPortalAuthReturn(String ret ,String desc,Map<String ,String> map )  ;
    }

    public  interface OnUserTokenReturnListener {
        void onUserTokenReturn(String ret ,String desc,Map<String ,String> map )  ;
    }

    /**
     * The listener given to setTokenUpdate; it hears each new user token.
     */
    public  interface UserTokenUpdateListener {
        void TokenOndata(boolean flag ,String s1,String s2, String s3,String s4,Object obj )  ;
    }
}

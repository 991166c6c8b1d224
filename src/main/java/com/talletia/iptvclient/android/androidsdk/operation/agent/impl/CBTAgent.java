/*
 * Sends client HTTP requests through an authenticating proxy. It first obtains access tokens
 * through a handshake request that uses the grant types password, refresh_token and
 * client_credentials, then rewrites each outgoing request into a proxy call that carries a token,
 * and finally unwraps the proxy's JSON reply into the body the caller's listener expects. One
 * shared instance holds the credentials, the current grant type, the password and application
 * tokens and the refresh timer. send, doHandshake, the refresh Runnable and the response listeners
 * all read and change that state. init has to run before any handshake, because doHandshake
 * refuses to run without the client id and secret. Failures reach the caller as a synthetic 200
 * response whose body is error JSON from genErrorRsp, or as a 404 for images. An invalid_token
 * reply switches to the refresh grant, handshakes and calls send again with the same arguments.
 */
package com.talletia.iptvclient.android.androidsdk.operation.agent.impl;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.http.SessionMgr;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.bean.HttpsRequest;
import com.talletia.androidsdk.http.bean.HttpsRequestParams;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.iptvclient.config.CBTAgentConfigParser;
import com.talletia.androidsdk.iptvclient.config.RequestConfigParser;
import com.talletia.androidsdk.iptvclient.config.bean.ClientRequest;
import com.talletia.androidsdk.json.JsonObjectParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.agent.IAgent;
import com.talletia.iptvclient.android.androidsdk.operation.agent.IHandshakeCallback;
import com.talletia.iptvclient.android.androidsdk.operation.agent.bean.CBTAgentAccountsRsp;
import com.talletia.iptvclient.android.androidsdk.operation.agent.bean.CBTAgentDataRsp;
import com.talletia.iptvclient.android.androidsdk.operation.agent.bean.CBTAgentFileRsp;
import com.talletia.iptvclient.android.androidsdk.operation.agent.bean.CBTAgentImageRsp;
import com.talletia.iptvclient.android.androidsdk.operation.agent.bean.CBTAgentTokenRsp;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.nio.charset.UnsupportedCharsetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps all token and credential state in instance fields of the object that getInstance returns,
 * so every caller shares one login session and one refresh schedule.
 */
public class CBTAgent implements IAgent {
    /** log tag */
    static final String LOG_TAG = CBTAgent.class.getSimpleName();

    /**
     * Holds the shared instance, which getInstance creates on its first call and returns unchanged
     * afterwards.
     */
    public static CBTAgent mAgent;

    /**
     * These three values are sent as grant_type in the handshake body, and doHandshake uses them
     * to choose which credentials go into that body.
     */
    private static final String GRANTTYPE_PASSWORD = "password";
    private static final String GRANTTYPE_REFRESHTOKEN = "refresh_token";
    private static final String GRANTTYPE_APPLICATION = "client_credentials";

    /**
     * genErrorRsp compares this case-insensitively with the config's response value to choose the
     * fixed error/error_desc key layout.
     */
    private static final String TYPE_OBJECT = "OBJECT";
    private static final String TYPE_JSON = "JSON";
    private static final String TYPE_XML = "XML";

    /**
     * Used both as the success code passed to handshake callbacks and as the value the proxy puts
     * in its error field on success. Every check against bean.getError() relies on both being
     * "none".
     */
    private static final String SUCCESS = "none";
    /**
     * This and the codes below are passed to IHandshakeCallback.onResult as resCode. genErrorRsp
     * turns them into numeric codes through CBTAgentConfigParser.getErrCode.
     */
    private static final String FAILED = "failed";
    private static final String ERR_REQ_EMPTY = "request_is_null";
    private static final String ERR_RSP_EMPTY = "response_is_null";
    private static final String ERR_RSP_PARSEFAILED = "response_parse_failed";
    private static final String ERR_PARAM_IS_NULL = "param_is_null";

    /**
     * Reported when a getToken request carries no params, or when a getVersion request has no
     * requestIP param.
     */
    private static final String ERR_AGENT_ARGUMENT_EXCEPTION = "argument_exception";
    /**
     * Error value from the proxy that makes every listener switch to the refresh grant, handshake
     * and resend the original request.
     */
    private static final String ERR_AGENT_INVALID_TOKEN = "invalid_token";
    /**
     * Returned by doHandshake when mGrant_type holds none of the three known grant values.
     */
    private static final String ERR_AGENT_INVALID_GRNNTTYPE = "invalid_grant_type";
    
    /**
     * Loaded from properties in init and possibly overwritten by getToken params in send.
     * doHandshake stops with ERR_PARAM_IS_NULL while either this or the secret is null.
     */
    private String mClient_id;
    private String mClient_secret;
    /**
     * This value persists between calls. It is changed only by send, doHandshake with credentials,
     * the refresh Runnable and the token listeners, and is never reset to null, so the next
     * doHandshake(cb) reuses the last grant type.
     */
    String mGrant_type;
    /**
     * Token from a password or refresh_token handshake. Most proxied requests carry it, and send
     * starts a password handshake while it is null for any request other than getVersion.
     */
    String mPWD_Access_token;
    /**
     * Token from a client_credentials handshake. send handshakes for it whenever it is null and
     * the password-token check did not already trigger.
     */
    String mAPP_Access_token;
    /**
     * init seeds this with the configured refresh interval. Each successful handshake whose
     * expires_in parses as an integer overwrites it with the token lifetime in milliseconds.
     */
    int mExpires_in;
    /**
     * Refresh token from the last successful handshake. The refresh grant cannot run while it is
     * null.
     */
    String mRefresh_token;

    /**
     * Set by doHandshake(params, cb) and by send from request params, and never cleared. The
     * password grant needs both this and mPassword to be non-null.
     */
    private String mUsername;
    private String mPassword;

    /**
     * Delay in milliseconds between refresh handshakes, equal to the token lifetime minus the
     * configured threshold. The Runnable stops rescheduling once this is zero or negative.
     */
    int mRefreshInterval;
    /**
     * Each run switches to the refresh grant, starts a handshake with no callback and posts itself
     * again with the same delay. When that handshake succeeds, its listener removes the pending
     * post and schedules a new one from the fresh expires_in. So the repost here only remains in
     * effect if the handshake fails.
     */
    Runnable mRefreshToken = new Runnable() {

        @Override
        public void run() {
            // A non-positive interval ends the cycle. The response listener leaves it non-positive
            // when expires_in minus the threshold is zero or less.
            if(mRefreshInterval > 0){
                mGrant_type = GRANTTYPE_REFRESHTOKEN;
                doHandshake(null);
                // Posted after doHandshake returns, which is before the asynchronous reply
                // arrives. This is why a successful reply has to remove this post before it
                // schedules its own.
                mHandler.postDelayed(this, mRefreshInterval);
            }
        }
        
    };
    
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * shared instance, and the refresh Runnable runs on that thread. Android throws here if that
     * thread has no Looper.
     */
    Handler mHandler = new Handler();

    /**
     * Creates the instance on first use and returns the same object after that.
     */
    public static CBTAgent getInstance() {
        if (mAgent == null) {
            mAgent = new CBTAgent();
        }
        return mAgent;
    }

    /**
     * Loads the agent config and the client credentials. These must be in place before doHandshake
     * can send anything.
     */
    @Override
    public void init(Context context) {
        CBTAgentConfigParser.getInstance().readConfig(context);
        // This seed is replaced by the real token lifetime once a handshake succeeds with a
        // numeric expires_in.
        mExpires_in = CBTAgentConfigParser.getInstance().getRefreshInverval();
        mClient_id = ConfigMgr.readPropertie("ClientID");
        mClient_secret = ConfigMgr.readPropertie("ClientSecret");
    }

    /**
     * Public login entry. It stores the given credentials, forces the password grant and delegates
     * to doHandshake(cb).
     */
    @Override
    public void doHandshake(Map<String, String> params, IHandshakeCallback cb) {
        boolean isValid = false;
        if(params != null){
            // Both fields are assigned before validation. A map with only a username therefore
            // still replaces the stored password with null.
            mUsername = params.get("username");
            mPassword = params.get("password");

            if(mUsername != null && mPassword != null){
                isValid = true;
            }
        }
        // With either key missing, cb receives ERR_PARAM_IS_NULL and no request is sent.
        if(!isValid){
            LogEx.w(LOG_TAG, "Handshake params required! username & password");
            if(cb != null){
                cb.onResult(ERR_PARAM_IS_NULL, "username & password required!", null);
            }
        }else{
            // New credentials always log in with the password grant.
            mGrant_type = GRANTTYPE_PASSWORD;
            doHandshake(cb);
        }
    }

    // escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // Backslashes are doubled first, so the backslashes added in front of quotes are not
        // doubled again. For example a"b becomes a\"b and a\b becomes a\\b. Other characters,
        // control characters included, pass through unchanged.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Core handshake. It checks the preconditions, picks the credentials for the current
     * mGrant_type, builds a JSON body, sends it to the getToken request's configured URL and
     * returns at once. The listener then stores the token and reschedules the refresh. The
     * callback may be null, as with the refresh Runnable, and each path below calls it at most
     * once.
     */
    final void doHandshake(final IHandshakeCallback callback) {
        // When agent auth is turned off in config, the callback reports success with no network
        // call, and the stored tokens stay as they were.
        if(!CBTAgentConfigParser.getInstance().agentEnabled()) {
            // agent 代理鉴权不需要, 直接返回
            if(callback != null){
                callback.onResult(SUCCESS, "Agent not need.", null);
            }
            return;
        }

        // Without init, or without client params from a getToken request, both values are null and
        // the handshake stops here.
        if(mClient_id == null || mClient_secret == null){
            if(callback != null){
                callback.onResult(ERR_PARAM_IS_NULL, "Handshake params required!", null);
            }
            return;
        }

        // Credentials the grant does not use stay empty strings, so the body always has all six
        // keys. For example a refresh grant sends "username":"" and "password":"".
        String username = "";
        String pwd = "";
        String refresh_token = "";
        // The grant is inferred only when none is set yet: no stored username and password gives
        // client_credentials, otherwise password.
        if(mGrant_type == null){
            if(mUsername == null && mPassword == null){
                // application
                mGrant_type = GRANTTYPE_APPLICATION;
            }else{
                // password
                mGrant_type = GRANTTYPE_PASSWORD;
            }
        }
        // The password grant needs both stored credentials. If either is missing, it fails before
        // any request is built.
        if(GRANTTYPE_PASSWORD.equals(mGrant_type)){
            if(mUsername == null || mPassword == null){
                LogEx.w(LOG_TAG, "Handshake params required!");
                if(callback != null){
                    callback.onResult(ERR_PARAM_IS_NULL, "Handshake params required!", null);
                }
                return;
            }else{
                username = mUsername;
                pwd = mPassword;
            }
        // refresh_token
        }else if(GRANTTYPE_REFRESHTOKEN.equals(mGrant_type)){
            // Until some handshake has succeeded with a refresh_token in its reply, this is null,
            // so an early refresh attempt ends here with ERR_PARAM_IS_NULL.
            if(mRefresh_token == null){
                LogEx.w(LOG_TAG, "Handshake refresh_token required!");
                if(callback != null){
                    callback.onResult(ERR_PARAM_IS_NULL, "Handshake refresh_token required!", null);
                }
                return;
            }else{
                refresh_token = mRefresh_token;
            }
        // application
        }else if(GRANTTYPE_APPLICATION.equals(mGrant_type)){ // default
        }else{
            // Any other value, for example one copied from a getToken request's grant_type param
            // in send, is rejected here.
            LogEx.w(LOG_TAG, "Unknow grant_type!Ignore.");
            if(callback != null){
                callback.onResult(ERR_AGENT_INVALID_GRNNTTYPE, "Invalid grant_type!", null);
            }
            return;
        }
        
        // Captured in a final local so the reply is stored under the grant that was actually
        // requested, even if another call changes mGrant_type before the reply arrives.
        final String grantType = mGrant_type;
        final StringBuilder sb = new StringBuilder();
        // The resulting body has the shape
        // {"grant_type":"password","client_id":"…","client_secret":"…","refresh_token":"","username":"…","password":"…"}.
        // Only username and password pass through escapeJson.
        sb.append("{\"grant_type\":\"").append(grantType).append("\"");
        sb.append(",\"client_id\":\"").append(mClient_id).append("\"");
        sb.append(",\"client_secret\":\"").append(mClient_secret).append("\"");
        sb.append(",\"refresh_token\":\"").append(refresh_token).append("\"");
        sb.append(",\"username\":\"").append(escapeJson(username)).append("\"");
        sb.append(",\"password\":\"").append(escapeJson(pwd)).append("\"}");
        
        // The handshake URL, method and timeouts are not fixed here. They come from the request
        // config registered under the getToken request ID, and without that config the handshake
        // stops.
        String getTokenReqId = CBTAgentConfigParser.getInstance().getGetTokenReqId();
        ClientRequest config = RequestConfigParser.getInstance().getRequestCofig(getTokenReqId);
        if(config == null){
            if(callback != null){
                callback.onResult(ERR_PARAM_IS_NULL, "Config params required!", null);
            }
            return;            
        }
        
        HttpAttribute cbtAttr = new HttpAttribute();
        // Config timeouts are in seconds and are scaled to milliseconds, so 15 becomes 15000. A
        // zero or negative value leaves the HttpAttribute default.
        if(config.getConnectTimeout() > 0){
            cbtAttr.setConnectTimeout(config.getConnectTimeout() * 1000);
        }
        if(config.getSocketTimeout() > 0){
            cbtAttr.setSocketTimeout(config.getSocketTimeout() * 1000);
        }
        // The method is normalised by substring match on the lowercased value: null gives Get,
        // "POST" gives Post, and "http-get" gives Get. A value containing neither, such as "put",
        // is kept lowercased.
        String method = config.getRequestMethod();
        if(method == null){
            method = "Get";
        }else{
            method = method.toLowerCase();
            if(-1 != method.indexOf("post")){
                method = "Post";
            }else if(-1 != method.indexOf("get")){
                method = "Get";
            }
        }
        
        String url = config.getServerUrl();
        HttpRequest cbtReq = new HttpRequest(method, url, sb.toString());
        // The body is JSON, so the content type is set explicitly on the handshake request.
        cbtReq.getHeaderMap().put("Content-type", "application/json");
        // The listener converts each transport outcome into exactly one callback result, except
        // cancellation, which produces no callback.
        final HttpsRequestParams cbtReqParams = new HttpsRequestParams(null, cbtAttr, cbtReq, 
                new IHttpDownloadListener() {
                    @Override
                    public void onError(Exception e) {
                        LogEx.exception(e);
                        if(callback != null){
                            callback.onResult(FAILED, "Handshake request failed!", null);
                        }
                    }

                    @Override
                    public void onData(HttpRequest req, HttpResponse rsp) {
                        // A reply with no request object is reported as ERR_REQ_EMPTY.
                        if (req == null) {
                            LogEx.e(LOG_TAG, "HttpRequest is null");
                            if(callback != null){
                                callback.onResult(ERR_REQ_EMPTY, "Request is null!", null);
                            }
                            return;
                        }
                        LogEx.d(LOG_TAG, req.getUrl() + " back");
                        // A cancelled request returns without calling the callback, so a caller
                        // waiting on the handshake gets no result.
                        if (req.isCanceled()) {
                            LogEx.d(LOG_TAG, "HttpRequest canceled:" + req);
                            return;
                        }
                        // A missing response object is reported as ERR_RSP_EMPTY, with the URL in
                        // the message.
                        if (rsp == null) {
                            LogEx.d(LOG_TAG,
                                    "HomePage " + req.getUrl() + " not response!");
                            if(callback != null){
                                callback.onResult(ERR_RSP_EMPTY, req.getUrl() + " not response!", null);
                            }
                            return;
                        }
                        // status code
                        if (200 == rsp.getStatusCode()) {
                            String body = rsp.getBody();
                            // A 200 reply with a null or empty body is also ERR_RSP_EMPTY, and the
                            // token state is not touched.
                            if (body == null || "".equals(body)) {
                                LogEx.d(LOG_TAG, "HomePage " + req.getUrl()
                                        + " response empty!");
                                if(callback != null){
                                    callback.onResult(ERR_RSP_EMPTY, req.getUrl() + " response empty!", null);
                                }
                                return;
                            }
                            
                            try {
                                // Maps the body onto the token bean. A null result means the body
                                // could not be turned into that bean.
                                CBTAgentTokenRsp gettokenResp = (CBTAgentTokenRsp)JsonObjectParser.reflectBean(body, CBTAgentTokenRsp.class);

                                if(gettokenResp == null) {
                                    LogEx.w(LOG_TAG, "agent gettoken failed!"+body);
                                    if(callback != null){
                                        callback.onResult(ERR_RSP_PARSEFAILED, "agent gettoken response can not be parsed!", body);
                                    }
                                    return;
                                }

                                String error = gettokenResp.getError();
                                String error_desc = gettokenResp.getError_description();
                                // Anything other than "none" in the error field is a failure. A
                                // reply with no error field gives null, which also fails. The raw
                                // body is passed on so callers can see the proxy's error, but the
                                // log line is only written when a callback exists.
                                if(!SUCCESS.equals(error)){
                                    if(callback != null){
                                        LogEx.w(LOG_TAG, "agent gettoken failed!["+error+"] "+error_desc);
                                        callback.onResult(ERR_RSP_PARSEFAILED, error_desc, body);
                                    }
                                    return;
                                }
                                
                                // Password and client_credentials tokens are kept apart because
                                // send chooses which one to attach per request type. A refreshed
                                // token replaces the password token.
                                if(GRANTTYPE_PASSWORD.equals(grantType) || GRANTTYPE_REFRESHTOKEN.equals(grantType)){
                                    mPWD_Access_token = gettokenResp.getAccess_token();
                                }else if(GRANTTYPE_APPLICATION.equals(grantType)){
                                    mAPP_Access_token = gettokenResp.getAccess_token();
                                }
                                // Replaced on every successful handshake. A reply without
                                // refresh_token sets this to null, and later refresh attempts then
                                // fail until a password handshake succeeds.
                                mRefresh_token = gettokenResp.getRefresh_token();
                                // refresh
                                try{
                                    // expires_in is in seconds. With "3600" and a configured
                                    // threshold of 300000, the lifetime becomes 3600000 ms and the
                                    // next refresh is queued after 3300000 ms. A null or
                                    // non-numeric expires_in throws before removeCallbacks, so any
                                    // earlier schedule stays and the handshake still reports
                                    // success.
                                    mExpires_in = Integer.parseInt(gettokenResp.getExpires_in()) * 1000;
                                    // Removing the pending post before adding a new one keeps at
                                    // most one refresh queued, including the repost the Runnable
                                    // made for itself.
                                    mHandler.removeCallbacks(mRefreshToken);
                                    int threshold = CBTAgentConfigParser.getInstance().getRefreshInverval();
                                    mRefreshInterval = mExpires_in - threshold;
                                    if(mRefreshInterval > 0){
                                        mHandler.postDelayed(mRefreshToken, mRefreshInterval);
                                    }                                
                                }catch (NumberFormatException e) {
                                } 

                                if(callback != null){
                                    // On success the raw token body is handed over. send's
                                    // getToken path relays it verbatim to the caller's listener.
                                    callback.onResult(SUCCESS, error_desc, body);
                                }
                            } catch (Exception e) {
                                // Any other exception in this block, including one from the bean
                                // mapping, is reported as ERR_RSP_PARSEFAILED without a body.
                                LogEx.exception(e);
                                if(callback != null){
                                    callback.onResult(ERR_RSP_PARSEFAILED, "agent gettoken response can not be parsed!", null);
                                }
                                return;
                            }
                        }else if(callback != null){
                            callback.onResult(FAILED, "Handshake status " + rsp.getStatusCode(), null);
                        }
                    }

                    // Cancellation is ignored, so the callback is not invoked.
                    @Override
                    public void onCancel(HttpRequest req, HttpResponse rsp) {
                    }
                });
        
        LogEx.d(LOG_TAG, "Do handshake ...");
        // The request is dispatched asynchronously, so doHandshake returns before the token fields
        // change.
        DataDownload.getInstance().sendHttpRequest(cbtReqParams);
    }

    /**
     * Main entry for outgoing requests. Requests that the config does not route through the agent
     * go out unchanged. For the rest, send dispatches on the request ID: getToken runs a handshake
     * with the caller's params, getAccounts forces a fresh password login, and every other ID
     * first makes sure the needed tokens exist, then becomes a file, image or data proxy call.
     * Listeners call send again with the same config and params after a refresh.
     */
    @Override
    public void send(final ClientRequest config, final HttpRequestParams params) {
        // A null config or null params returns silently, and no listener is notified.
        if(config == null){
            LogEx.w(LOG_TAG, "config is null.Ignore.");
            return;
        }
        if(params == null){
            return;
        }
        String requestID = config.getRequestID();
        // useAgent decides per request ID. A false result sends the original params unchanged
        // through DataDownload.
        if(!CBTAgentConfigParser.getInstance().useAgent(requestID)){
            LogEx.d(LOG_TAG, "no need agent " + requestID);
            DataDownload.getInstance().sendHttpRequest(params);
            return;            
        }
        // The caller's listener receives every result, real or synthetic. Each proxy branch wraps
        // it so that proxy replies are translated before it sees them.
        final IHttpDownloadListener listener = params.getListener();
        final HttpAttribute httpAttr = params.getHttpAttr();
        // http request & params
        final HttpRequest req = params.getReq();
        // The caller's query params are used both to pick up credentials and to build the proxy
        // payload.
        List<NameValuePair> paramList = req.getParams();
        String body = req.getBody();
        String getTokenReqId = CBTAgentConfigParser.getInstance().getGetTokenReqId();

        // A getToken request is answered by this class's own handshake. Its params can override
        // grant_type, client_id, client_secret and the credentials. The keys are case-sensitive,
        // and the credential keys here are capitalised "Username" and "Password", whereas the
        // lowercase keys are the ones read further down.
        if(requestID.equals(getTokenReqId)){
            if(paramList != null){
                for (NameValuePair pair : paramList) {
                    String key = pair.getName();
                    String value = pair.getValue();
                    // Null values are skipped, so they never clear stored values.
                    if(value != null){
                        if("grant_type".equals(key)){
                            mGrant_type = value;
                        }else if("client_id".equals(key)){
                            mClient_id = value;
                        }else if("client_secret".equals(key)){
                            mClient_secret = value;
                        }else if("Username".equals(key)){
                            mUsername = value;
                        }else if("Password".equals(key)){
                            mPassword = value;
                        }
                    }
                }
                // The outcome is relayed as a synthetic 200, so the caller parses success and
                // failure the same way.
                doHandshake(new IHandshakeCallback() {
                    @Override
                    public void onResult(String resCode, String resMsg, String rsp) {
                        if(listener != null){
                            // return stringEntity
                            StringEntity entity = null;
                           try {
                               // rsp carries the raw token body when the proxy answered, including
                               // when it reported an error. When no body was read, or when the
                               // bean mapping threw, a generated error JSON is sent instead.
                               entity = new StringEntity(rsp != null ? rsp : genErrorRsp(config, resCode, resMsg), "UTF-8");
                           } catch (UnsupportedCharsetException e) {
                               LogEx.exception(e);
                               return;
                           }
                           HttpResponse httpResp = new HttpResponse(200, entity);
                           listener.onData(params.getReq(), httpResp);                            
                        }
                    }
                });
                return;
            }else{
                // A getToken request without params gets an argument error right away, and no
                // handshake runs.
                if(listener != null){
                    // return stringEntity
                    StringEntity entity = null;
                    try {
                        entity = new StringEntity(genErrorRsp(config, ERR_AGENT_ARGUMENT_EXCEPTION, "params is null"), "UTF-8");
                    } catch (UnsupportedCharsetException e) {
                        LogEx.exception(e);
                        return;
                    }
                    HttpResponse httpResp = new HttpResponse(200, entity);
                    listener.onData(params.getReq(), httpResp);
                }
                return;
            }
        }

        // For every other agent request, lowercase username and password params replace the stored
        // credentials before any handshake, so a password grant triggered below uses them.
        if(paramList != null){
            for (NameValuePair pair : paramList) {
                String key = pair.getName();
                String value = pair.getValue();
                if("username".equals(key)){
                    mUsername = value;
                }else if("password".equals(key)){
                    mPassword = value;
                }
            }
        }
        
        // The accounts query always logs in again with the password grant, even when a refresh
        // token is held.
        String getAccountsReqId = CBTAgentConfigParser.getInstance().getGetAccountsReqId();
        if(requestID.equals(getAccountsReqId)){  
            // 账号查询接口，不管客户端缓存REFRESH_TOKEN是否为空，只要带了用户信息，均需要执行用户名密码登录
            mPWD_Access_token = null;
            mGrant_type = GRANTTYPE_PASSWORD;
            doHandshake(new IHandshakeCallback() {
                @Override
                public void onResult(String resCode, String resMsg, String rsp) {
                    // After a successful login, the accounts request is re-sent to the original
                    // URL with the original method. Its only param is access_token, and the
                    // caller's other params are not copied.
                    if(SUCCESS.equals(resCode)){
                        List<NameValuePair> list =new ArrayList<NameValuePair>();
                        NameValuePair pair =new BasicNameValuePair("access_token", mPWD_Access_token);
                        list.add(pair);
                        HttpsRequest checkReportReq = new HttpsRequest(req.getMethod(), req.getUrl());
                        final HttpsRequestParams chekReportParams = new HttpsRequestParams(params.getAttr(), checkReportReq);
                        checkReportReq.setParams(list);
                        // params transfer
                        if(listener != null){
                            // The wrapping listener handles an empty body or invalid_token by
                            // refreshing and resending. Any other reply reaches the caller
                            // unchanged.
                            chekReportParams.setListener(
                                createGetAccountListener(config, params)                            
                            );
                        }
                        DataDownload.getInstance().sendHttpRequest(chekReportParams);
                    }else{
                        if(listener != null){
                            // return stringEntity
                            StringEntity entity = null;
                           try {
                               entity = new StringEntity(genErrorRsp(config, resCode, resMsg), "UTF-8");
                           } catch (UnsupportedCharsetException e) {
                               LogEx.exception(e);
                               return;
                           }
                           HttpResponse httpResp = new HttpResponse(200, entity);
                           listener.onData(params.getReq(), httpResp);                            
                        }
                    }
                }
            });
            return;
        }

        // Token check, traced: a data request with no password token starts a password handshake.
        // If it succeeds, send runs again, finds the application token null and starts a
        // client_credentials handshake. The third pass proceeds. A getVersion request only ever
        // waits for the application token.
        boolean needHandShake = false;
        String getVersionReqId = CBTAgentConfigParser.getInstance().getGetVersionReqId();
        if (!requestID.equals(getVersionReqId) && mPWD_Access_token == null) {
            needHandShake = true;
            mGrant_type = GRANTTYPE_PASSWORD;
        } else if (mAPP_Access_token == null) {
            needHandShake = true;
            mGrant_type = GRANTTYPE_APPLICATION;
        }
        
        if(needHandShake){
            doHandshake(new IHandshakeCallback() {
                @Override
                public void onResult(String resCode, String resMsg, String rsp) {
                    if(SUCCESS.equals(resCode)){
                        // On success the whole send runs again, so the token checks and branch
                        // choice are evaluated afresh.
                        send(config, params);
                    }else{
                        // A failed handshake is reported to the caller as generated error JSON in
                        // a 200 response, and the request is not sent.
                        if(listener != null){
                            // return stringEntity
                            StringEntity entity = null;
                           try {
                               entity = new StringEntity(genErrorRsp(config, resCode, resMsg), "UTF-8");
                           } catch (UnsupportedCharsetException e) {
                               LogEx.exception(e);
                               return;
                           }
                           HttpResponse httpResp = new HttpResponse(200, entity);
                           listener.onData(params.getReq(), httpResp);                            
                        }
                    }
                }
            });
            return;
        }
        
        
        // transfer
        HttpsRequest proxyReq = new HttpsRequest(req.getMethod(), req.getUrl());
        final HttpsRequestParams proxyParams = new HttpsRequestParams(params.getAttr(), proxyReq);

        // The version-file branch needs a requestIP param naming the target server. If that param
        // appears more than once, the last value wins.
        if(requestID.equals(getVersionReqId)){
            String serverIPPort = null;
            if(paramList != null){
                for (NameValuePair pair : paramList) {
                    if(pair != null){
                        if("requestIP".equals(pair.getName())){
                            serverIPPort = pair.getValue();
                        }
                    }
                }
            }
            // Without requestIP, the caller gets an argument error and nothing is sent.
            if(serverIPPort == null){
                if(listener != null){
                    // return stringEntity
                    StringEntity entity = null;
                    try {
                        entity = new StringEntity(genErrorRsp(config, ERR_AGENT_ARGUMENT_EXCEPTION, "Server is null"), "UTF-8");
                    } catch (UnsupportedCharsetException e) {
                        LogEx.exception(e);
                        return;
                    }
                    HttpResponse httpResp = new HttpResponse(200, entity);
                    listener.onData(params.getReq(), httpResp);                            
                }
                return;                
            }
            
            List<NameValuePair> list =new ArrayList<NameValuePair>();
            NameValuePair pair1;
            // Prefers the password token, falls back to the application token, and sends an empty
            // value when both are null.
            if(mPWD_Access_token != null){
                pair1 =new BasicNameValuePair("access_token", mPWD_Access_token);
            }else if(mAPP_Access_token != null){
                pair1 =new BasicNameValuePair("access_token", mAPP_Access_token);
            }else{
                pair1 =new BasicNameValuePair("access_token", "");
            }
            
            // The file request keeps the original URL and sends access_token and server as its
            // params.
            NameValuePair pair2 =new BasicNameValuePair("server", serverIPPort);
            list.add(pair1);
            list.add(pair2);
            proxyReq.setParams(list);

            if(listener != null){
                // The file listener decodes the Base64 file_data into the string body the caller
                // receives.
                proxyParams.setListener(
                    createFileDownloadListener(config, params)
                );
            }
        // getiptvimage
        } else if (requestID.equals(CBTAgentConfigParser.getInstance().getGetImageReqId())){
            // config
            String urlStr = req.getUrl();
            URL parseurl = null;
            try {
                // A malformed URL becomes a 404 with no entity, the same failure shape the image
                // listener uses.
                parseurl = new URL(urlStr);
            } catch (MalformedURLException e) {
                HttpResponse httpResp = new HttpResponse(404, null);
                listener.onData(params.getReq(), httpResp);
                return;
            }            
    
            // host:port
            String host_port = parseurl.getHost();
            int port = parseurl.getPort();
            if (-1 != port){
                host_port += ":" + port;
            }
    
            // path
            String path = parseurl.getPath();
            // trim
            if(path.startsWith("/")){
                int first = path.indexOf("/", 1);
                if(-1 != first){
                    path = path.substring(first);
                }
            }
            if(path.startsWith("/")){
                path = path.replaceFirst("/", "");
            }
            List<NameValuePair> list =new ArrayList<NameValuePair>();

            // The image request uses only the password token, with no fallback. The token check
            // above makes it non-null on this path unless a handshake reply lacked access_token.
            NameValuePair pair1 =new BasicNameValuePair("access_token", mPWD_Access_token);
            NameValuePair pair2 =new BasicNameValuePair("server", host_port);
            NameValuePair pair3 =new BasicNameValuePair("path", path);
            list.add(pair1);
            list.add(pair2);
            list.add(pair3);

            // The proxy URL from config replaces the image URL, whose parts now travel as the
            // server and path params.
            proxyReq.setUrl(CBTAgentConfigParser.getInstance().getImgProxyUrl());
            proxyReq.setParams(list);

            // The image listener returns the decoded bytes, or a 404 with no entity on any
            // failure.
            if(listener != null){
                proxyParams.setListener(
                    createImageDownloadListener(config, params)
                );
            }
        }else{
            // Data branch: any other agent request becomes a JSON POST to the data proxy, with the
            // original request packed into input_data.
            String urlStr = req.getUrl();
            URL parseurl = null;
            try {
                parseurl = new URL(urlStr);
            } catch (MalformedURLException e) {
                HttpResponse httpResp = new HttpResponse(404, null);
                listener.onData(params.getReq(), httpResp);
                return;
            }
            
            // extra becomes host:port plus the first path segment. It keys SessionMgr when a
            // session ID is read here and, after setExtra, when the listener stores one.
            String extra = "";
            String userframe = "";
            String host_port = parseurl.getHost();
            int port = parseurl.getPort();
            if (-1 != port){
                host_port += ":" + port;
            }
    
            StringBuilder sb = new StringBuilder();
            // The body shape is
            // {"access_token":"…","service_name":"…","server_ip_port":"H:8080","input_data":"…","userframe":"…"}.
            // service_name is looked up in config by request ID.
            sb.append("{\"access_token\":\"").append(mPWD_Access_token).append("\"");
            sb.append(",\"service_name\":\"").append(CBTAgentConfigParser.getInstance().getServiceName(requestID)).append("\"");
            sb.append(",\"server_ip_port\":\"").append(host_port).append("\"");
            sb.append(",\"input_data\":\"");
            String servicePath = "";
            String path2 = parseurl.getPath();
            // servicePath is the first segment with its leading slash, and only when a second
            // slash exists. "/svc/call" gives "/svc", while "/svc" alone gives "".
            if(path2.startsWith("/")){
                int first = path2.indexOf("/", 1);
                if(-1 != first){
                    servicePath = path2.substring(0,first);
                }
            }
            extra += host_port + servicePath;
            Map<String, String> headMap = req.getHeaderMap();
            // input_data carries the raw body when there is one. Otherwise it is built from the
            // query params, preceded by an optional ;jsessionid path parameter.
            if(body != null){
                // xml ? encode
                if("XML".equalsIgnoreCase(config.getRequestType()) || body.startsWith("<?xml version=\"")){
                    // & is escaped first so the entities added afterwards are not escaped again;
                    // for example a/b becomes a&#47;b. createDataDownloadListener decodes in the
                    // reverse order, so the two sequences must change together.
                    body = body.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll(">", "&gt;").replaceAll("/", "&#47;");
                }
                // After the entity encoding, an XML body has no quotes left, so escapeJson only
                // doubles its backslashes. A JSON body keeps its quotes and has them escaped.
                sb.append(escapeJson(body));
            }else if(paramList != null){
                // The session ID comes first from a JSESSIONID cookie in the caller's Cookie
                // header, and otherwise from SessionMgr.
                String jSessionID = null;
                // cookies
                String Cookie = headMap.get("Cookie");
                if(Cookie != null){
                    // The cookie is matched only at the start of the header or directly after ";"
                    // with no space. "a=1;JSESSIONID=x" yields x, while "a=1; JSESSIONID=x" fails
                    // the check. If it appears twice, the last one wins.
                    if(Cookie.startsWith("JSESSIONID=") || -1 != Cookie.indexOf(";JSESSIONID=")){
                        String [] cookies = Cookie.split(";");
                        for(String one : cookies){
                            if(one.startsWith("JSESSIONID=")){
                                jSessionID = one.substring(one.indexOf("=") + 1);
                            }
                        }
                    }
                }
                // 本地存
                if(jSessionID == null){
                    // Falls back to the session ID that the data listener stored under the same
                    // host:port+servicePath key.
                    jSessionID = SessionMgr.getInstance().getSessionID(extra);
                }
                if(jSessionID != null){
                    // ;jsessionid
                    sb.append(";jsessionid=").append(jSessionID);
                }
                // Params are joined without URL encoding. The {frame} param is removed and sent as
                // userframe, requestIP is dropped, and null keys or values are skipped. Params
                // a=1, b=2 give "?a=1&b=2".
                if(paramList.size() > 0){
                    sb.append("?");
                    for(NameValuePair pair: paramList){
                        if(pair != null){
                            String key = pair.getName();
                            String val = pair.getValue();
                            if(key != null && val != null){
                                if("{frame}".equalsIgnoreCase(key)){
                                    userframe = val;
                                }else if(!"requestIP".equalsIgnoreCase(key)){
                                    sb.append(key).append("=").append(val).append("&");
                                }
                            }
                        }
                    }
                    // Removes the trailing & after the last pair, or a lone ? when every param was
                    // skipped.
                    if('?' == sb.charAt(sb.length() - 1) || '&' == sb.charAt(sb.length() - 1))
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            // userframe is an empty string unless a {frame} param was present, so it is never
            // null.
            sb.append("\",\"userframe\":\"").append(userframe).append("\"}");
            proxyReq.setUrl(CBTAgentConfigParser.getInstance().getDataProxyUrl());
            // to post
            proxyReq.setMethod("Post");
            proxyReq.addHeader("Content-type", "application/json");
            proxyReq.setBody(sb.toString());
            proxyReq.setParams(null);
            // The listener reads this back through req.getExtra() as the SessionMgr key under
            // which it stores a returned jsessionid.
            proxyReq.setExtra(extra);

            // The data listener unwraps the payload, stores any session ID and decodes XML
            // entities before the caller sees the reply.
            if (listener != null) {
                proxyParams.setListener(
                    createDataDownloadListener(config, params, userframe)                            
                );
            }
        }
        // One dispatch covers the version, image and data branches. Early exits above have already
        // answered the caller without any network call.
        DataDownload.getInstance().sendHttpRequest(proxyParams);
    }
    
    @Override
    public void download(HttpRequestParams params) {
        ClientRequest config = new ClientRequest();
        config.setMergeMode(3);
        config.setRequestID(CBTAgentConfigParser.getInstance().getGetImageReqId());
        send(config, params);
    }

    /**
     * Maps an agent error string to a numeric code. CBTAgentConfigParser.getErrCode translates the
     * string, and ErrCode.getErrCode combines it with the numeric request ID. A non-numeric
     * request ID counts as 0.
     */
    private String genErrorRsp(ClientRequest config, String agentErrCode, String agentErrDesc){
        int errcode = 0;
        if(config == null){
            // A null config yields an empty string, which the callers wrap as an empty 200 body.
            return "";
        }
        int reqID = 0;
        try{
            reqID = Integer.parseInt(config.getRequestID());
        }catch (NumberFormatException e) {
        }
        errcode = ErrCode.getErrCode(reqID, CBTAgentConfigParser.getInstance().getErrCode(agentErrCode));
        return genErrorRsp(config, errcode, agentErrDesc);
    }
    
    /**
     * Builds error JSON in one of two layouts. When the config's response value is OBJECT, it
     * gives {"error":"5","error_desc":"…"}. Otherwise the config's key names are used, defaulting
     * to {"returncode":"5","errormsg":"…"}. The code is always quoted, and errDesc is inserted
     * without escaping.
     */
    private String genErrorRsp(ClientRequest config, int retcode, String errDesc){
        if(config == null){
            return "";
        }
        String rspvalue = config.getResponseValue();
        String retStr = config.getResponseReturnCodeKey();
        String errStr = config.getResponseErrorMsgKey();

        // Blank or missing key names fall back to returncode and errormsg.
        if(retStr == null || "".equals(retStr.trim())){
            retStr = "returncode";
        }
        if(errStr == null || "".equals(errStr.trim())){
            errStr = "errormsg";
        }
        StringBuilder sb = new StringBuilder();
        if(TYPE_OBJECT.equalsIgnoreCase(rspvalue)){
            sb.append("{\"error\":\"").append(retcode).append("\"");
            sb.append(",\"error_desc\":\"").append(errDesc).append("\"}");
        }else{
            sb.append("{\"").append(retStr).append("\":\"").append(retcode).append("\"");
            sb.append(",\"").append(errStr).append("\":\"").append(errDesc).append("\"}");
        }
        return sb.toString();
    }
    
    /**
     * Wraps the caller's listener for the accounts query. An empty body or an invalid_token reply
     * triggers a refresh handshake and a resend, and every other reply passes through untouched.
     * It is only installed when the caller's listener is non-null.
     */
    final IHttpDownloadListener createGetAccountListener(final ClientRequest config, final HttpRequestParams params){
        final IHttpDownloadListener listener = params.getListener();
        final HttpAttribute httpAttr = params.getHttpAttr();
        return new IHttpDownloadListener() {
            @Override
            public void onError(Exception e) {
                LogEx.exception(e);
                // Transport errors are logged and passed through unchanged.
                listener.onError(e);
            }
            @Override
            public void onData(HttpRequest req, HttpResponse rsp) {
                // With no request object nothing is forwarded, and the caller gets no reply.
                if (req == null) {
                    LogEx.e(LOG_TAG, "HttpRequest is null");
                    return;
                }
                LogEx.d(LOG_TAG, req.getUrl() + " back");
                if (req.isCanceled()) {
                    LogEx.d(LOG_TAG, "HttpRequest canceled:" + req);
                    return;
                }

                // A missing response object is forwarded as null against the caller's original
                // request.
                if (rsp == null) {
                    LogEx.d(LOG_TAG,
                            "Agent " + req.getUrl() + " not response!");
                    listener.onData(params.getReq(), rsp);
                    return;
                }
                // empty body: refresh the token and resend
                String body = rsp.getBody();
                // An empty body is treated like an expired token. The resend goes back through the
                // accounts branch of send, which clears the password token and runs a password
                // handshake again after the refresh.
                if (body == null || "".equals(body.trim())) {
                    mGrant_type = GRANTTYPE_REFRESHTOKEN;
                    doHandshake(new IHandshakeCallback() {
                        @Override
                        public void onResult(String resCode, String resMsg, String rsp) {
                            if(SUCCESS.equals(resCode)){
                                send(config, params);
                            }else{
                                if(listener != null){
                                    // return stringEntity
                                    StringEntity entity = null;
                                   try {
                                       entity = new StringEntity(genErrorRsp(config, resCode, resMsg), "UTF-8");
                                   } catch (UnsupportedCharsetException e) {
                                       LogEx.exception(e);
                                       return;
                                   }
                                   HttpResponse httpResp = new HttpResponse(200, entity);
                                   listener.onData(params.getReq(), httpResp);                            
                                }
                            }
                        }
                    });
                    return;
                }
                try {
                    // A reply that cannot be mapped to a bean is forwarded unchanged. Only an
                    // exception during mapping turns it into the code 5 error JSON.
                    CBTAgentAccountsRsp bean = (CBTAgentAccountsRsp)JsonObjectParser.reflectBean(body, CBTAgentAccountsRsp.class);
                    if(bean != null){
                        // invalid_token starts the same refresh-and-resend cycle as an empty body.
                        if(ERR_AGENT_INVALID_TOKEN.equals(bean.getError())){
                            mGrant_type = GRANTTYPE_REFRESHTOKEN;
                            doHandshake(new IHandshakeCallback() {
                                @Override
                                public void onResult(String resCode, String resMsg, String rsp) {
                                    if(SUCCESS.equals(resCode)){
                                        send(config, params);
                                    }else{
                                        if(listener != null){
                                            // return stringEntity
                                            StringEntity entity = null;
                                           try {
                                               entity = new StringEntity(genErrorRsp(config, resCode, resMsg), "UTF-8");
                                           } catch (UnsupportedCharsetException e) {
                                               LogEx.exception(e);
                                               return;
                                           }
                                           HttpResponse httpResp = new HttpResponse(200, entity);
                                           listener.onData(params.getReq(), httpResp);                            
                                        }
                                    }
                                }
                            });
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 解析失败，返回其他异常
                    LogEx.w(LOG_TAG, "agent getiptvdata failed!"+body);
                    // return stringEntity
                    StringEntity entity = null;
                    try {
                        // 5 internal error
                        entity = new StringEntity(
                                genErrorRsp(config, 5, "Parse agent response error"),
                                "UTF-8");
                    } catch (UnsupportedCharsetException e1) {
                        LogEx.exception(e1);
                        return;
                    }
                    rsp = new HttpResponse(200, entity);
                }
                // Forwards the proxy's own response unless the catch block replaced it with
                // generated error JSON.
                listener.onData(params.getReq(), rsp);
            }
            @Override
            public void onCancel(HttpRequest req, HttpResponse rsp) {
                // Cancellation passes straight through to the caller.
                listener.onCancel(req, rsp);
            }
        };
    }

    /**
     * Wraps the caller's listener for the version-file request. A 200 reply with error "none" has
     * its Base64 file_data decoded into a string body. Proxy errors and mapping failures become
     * error JSON, and invalid_token triggers a refresh and resend.
     */
    private IHttpDownloadListener createFileDownloadListener(final ClientRequest config, final HttpRequestParams params){
        final IHttpDownloadListener listener = params.getListener();
        final HttpAttribute httpAttr = params.getHttpAttr();
        return new IHttpDownloadListener() {
            @Override
            public void onError(Exception e) {
                LogEx.exception(e);
                listener.onError(e);
            }
    
            @Override
            public void onData(HttpRequest req, HttpResponse rsp) {
                if (req == null) {
                    LogEx.e(LOG_TAG, "HttpRequest is null");
                    // Unlike the accounts wrapper, this forwards even a null request to the
                    // caller.
                    listener.onData(req, rsp);
                    return;
                }
                LogEx.d(LOG_TAG, req.getUrl() + " back");
                if (req.isCanceled()) {
                    LogEx.d(LOG_TAG, "HttpRequest canceled:" + req);
                    return;
                }
                // A null response or a non-200 status is forwarded unchanged further down.
                if (rsp == null) {
                    LogEx.d(LOG_TAG,
                            "HomePage " + req.getUrl() + " not response!");
                } else if (200 == rsp.getStatusCode()) {
                    String body = rsp.getBody();
                    // An empty 200 body is forwarded as received, against the proxy request rather
                    // than the caller's original.
                    if (body == null || "".equals(body)) {
                        LogEx.d(LOG_TAG, "HomePage " + req.getUrl()
                                + " response empty!");
                        listener.onData(req, rsp);
                        return;
                    }
                    
                    try {
                        CBTAgentFileRsp bean = (CBTAgentFileRsp)JsonObjectParser.reflectBean(body, CBTAgentFileRsp.class);
                        // A body that maps to no bean becomes code 5 error JSON.
                        if(bean == null) {
                            LogEx.w(LOG_TAG, "agent getversioninfo failed!"+body);
                            // return stringEntity
                            StringEntity entity = null;
                            try {
                                entity = new StringEntity(
                                        genErrorRsp(config,
                                                5, "Parse agent response error"),
                                        "UTF-8");
                            } catch (UnsupportedCharsetException e) {
                                LogEx.exception(e);
                                return;
                            }
                            rsp = new HttpResponse(200, entity);
                            listener.onData(params.getReq(), rsp);
                            return;
                        }
                        // After the refresh succeeds, send rebuilds the version request with the
                        // new token.
                        if(ERR_AGENT_INVALID_TOKEN.equals(bean.getError())){
                            mGrant_type = GRANTTYPE_REFRESHTOKEN;
                            doHandshake(new IHandshakeCallback() {
                                @Override
                                public void onResult(String resCode, String resMsg, String rsp) {
                                    if(SUCCESS.equals(resCode)){
                                        send(config, params);
                                    }else{
                                        if(listener != null){
                                            // return stringEntity
                                            StringEntity entity = null;
                                           try {
                                               entity = new StringEntity(genErrorRsp(config, resCode, resMsg), "UTF-8");
                                           } catch (UnsupportedCharsetException e) {
                                               LogEx.exception(e);
                                               return;
                                           }
                                           HttpResponse httpResp = new HttpResponse(200, entity);
                                           listener.onData(params.getReq(), httpResp);                            
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        // Other proxy errors are mapped through the agent error table, using the
                        // proxy's own error string and description.
                        if(!SUCCESS.equals(bean.getError())){
                            LogEx.w(LOG_TAG, "agent getversioninfo failed!"+body);
                            // return stringEntity
                            StringEntity entity = null;
                            try {
                                entity = new StringEntity(
                                        genErrorRsp(config,
                                                bean.getError(), bean.getError_description()),
                                        "UTF-8");
                            } catch (UnsupportedCharsetException e) {
                                LogEx.exception(e);
                                return;
                            }
                            rsp = new HttpResponse(200, entity);
                            listener.onData(params.getReq(), rsp);
                            return;
                        }
                        String xml = bean.getFile_data();
                        // Base64.DEFAULT accepts line breaks. Bad input throws
                        // IllegalArgumentException, which the catch below turns into code 5. The
                        // bytes are read with the platform default charset, which is UTF-8 on
                        // Android.
                        body = new String(Base64.decode(xml, Base64.DEFAULT));
                        // return string
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(body, "UTF-8");
                        } catch (UnsupportedCharsetException e) {
                            LogEx.exception(e);
                            return;
                        }
                        rsp = new HttpResponse(200, entity);
                    } catch (Exception e) {
                        // Any failure while decoding or mapping becomes code 5 with a fixed
                        // description.
                        LogEx.w(LOG_TAG, "agent getversioninfo failed!"+body);
                        // 5 internal error
                        // return stringEntity
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(
                                    genErrorRsp(config,
                                            5, "Parse agent response error"),
                                    "UTF-8");
                        } catch (UnsupportedCharsetException e1) {
                            LogEx.exception(e1);
                            return;
                        }
                        rsp = new HttpResponse(200, entity);
                    }
                }
                // Delivers either the decoded file, a generated error, or the untouched response
                // for null and non-200 cases.
                listener.onData(params.getReq(), rsp);
            }
            @Override
            public void onCancel(HttpRequest req, HttpResponse rsp) {
                listener.onCancel(req, rsp);
            }
        };
    }
    
    /**
     * Wraps the caller's listener for images. Success yields the decoded bytes as a
     * ByteArrayEntity, and every failure reaches the caller as a 404 with no entity rather than as
     * error JSON.
     */
    private IHttpDownloadListener createImageDownloadListener(final ClientRequest config, final HttpRequestParams params){
        final IHttpDownloadListener listener = params.getListener();
        return new IHttpDownloadListener() {
            @Override
            public void onError(Exception e) {
                LogEx.exception(e);
                listener.onError(e);
            }
    
            @Override
            public void onData(HttpRequest req, HttpResponse rsp) {
                // A null request is only logged here, and nothing reaches the caller.
                if (req == null) {
                    LogEx.e(LOG_TAG, "HttpRequest is null");
                    return;
                }
                LogEx.d(LOG_TAG, req.getUrl() + " back");
                if (rsp == null) {
                    LogEx.d(LOG_TAG,
                            "HomePage " + req.getUrl() + " not response!");
                } else if (200 == rsp.getStatusCode()) {
                    String body = rsp.getBody();
                    // An empty 200 body is reported as 404, unlike the data and file wrappers,
                    // which forward it.
                    if (body == null || "".equals(body)) {
                        LogEx.d(LOG_TAG, "HomePage " + req.getUrl()
                                + " response empty!");
                        HttpResponse httpResp = new HttpResponse(404, null);
                        listener.onData(params.getReq(), httpResp);
                        return;
                    }
                    
                    try {
                        CBTAgentImageRsp bean = (CBTAgentImageRsp)JsonObjectParser.reflectBean(body, CBTAgentImageRsp.class);
                        // An unmappable body, a proxy error and a failed refresh all produce the
                        // same 404 with no entity.
                        if(bean == null) {
                            LogEx.w(LOG_TAG, "agent getiptvimage failed!"+body);
                            HttpResponse httpResp = new HttpResponse(404, null);
                            listener.onData(params.getReq(), httpResp);                            
                            return;
                        }
                        // After the refresh succeeds, send rebuilds the image request with the new
                        // token and server and path params.
                        if(ERR_AGENT_INVALID_TOKEN.equals(bean.getError())){
                            // client refresh_token, refresh thread will delay token.
                            mGrant_type = GRANTTYPE_REFRESHTOKEN;
                            doHandshake(new IHandshakeCallback() {
                                @Override
                                public void onResult(String resCode, String resMsg, String rsp) {
                                    if(SUCCESS.equals(resCode)){
                                        send(config, params);
                                    }else{
                                        if(listener != null){
                                            LogEx.w(LOG_TAG, "agent handshake failed!"+rsp);
                                            HttpResponse httpResp = new HttpResponse(404, null);
                                            listener.onData(params.getReq(), httpResp);                            
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        // Any proxy error other than invalid_token is also collapsed into a 404.
                        if(!SUCCESS.equals(bean.getError())){
                            LogEx.w(LOG_TAG, "agent getiptvimage failed!"+body);
                            HttpResponse httpResp = new HttpResponse(404, null);
                            listener.onData(params.getReq(), httpResp);                            
                            return;
                        }
                        String xml = bean.getImage_data();
                        // return byte[]
                        ByteArrayEntity baEntity = new ByteArrayEntity(Base64.decode(xml, Base64.DEFAULT));
                        rsp = new HttpResponse(200, baEntity);
                    } catch (Exception e) {
                        LogEx.exception(e);
                        // A decoding or mapping exception also becomes a 404, so the caller never
                        // receives an exception.
                        rsp = new HttpResponse(404, null);
                    }
                }
                // A null response or a non-200 status reaches the caller unchanged.
                listener.onData(params.getReq(), rsp);
            }
            @Override
            public void onCancel(HttpRequest req, HttpResponse rsp) {
                listener.onCancel(req, rsp);
            }
        };
    }
    
    /**
     * Wraps the caller's listener for data-proxy calls. It unwraps the payload, stores any
     * returned session ID under the request's extra key and decodes XML entities. invalid_token
     * triggers a refresh and resend, and other proxy errors become code 5 error JSON.
     */
    private IHttpDownloadListener createDataDownloadListener(final ClientRequest config, final HttpRequestParams params, final String frame){
        final IHttpDownloadListener listener = params.getListener();
        final HttpAttribute httpAttr = params.getHttpAttr();
        return new IHttpDownloadListener() {
            @Override
            public void onError(Exception e) {
                LogEx.exception(e);
                listener.onError(e);
            }
    
            @Override
            public void onData(HttpRequest req, HttpResponse rsp) {
                if (req == null) {
                    LogEx.e(LOG_TAG, "HttpRequest is null");
                    // A null request is forwarded to the caller as received.
                    listener.onData(req, rsp);
                    return;
                }
                LogEx.d(LOG_TAG, req.getUrl() + " back");
                if (rsp == null) {
                    LogEx.d(LOG_TAG,
                            "HomePage " + req.getUrl() + " not response!");
                } else if (200 == rsp.getStatusCode()) {
                    String body = rsp.getBody();
                    // An empty 200 body is forwarded unchanged against the caller's original
                    // request.
                    if (body == null || "".equals(body)) {
                        LogEx.d(LOG_TAG, "HomePage " + req.getUrl()
                                + " response empty!");
                        listener.onData(params.getReq(), rsp);
                        return;
                    }
                    
                    try {
                        CBTAgentDataRsp bean = (CBTAgentDataRsp)JsonObjectParser.reflectBean(body, CBTAgentDataRsp.class);
                        // A null bean is not treated as an error. It falls through with an empty
                        // payload and ends as an empty 200 body.
                        if(bean != null  && ERR_AGENT_INVALID_TOKEN.equals(bean.getError())){
                            // client refresh_token, refresh thread will delay token.
                            mGrant_type = GRANTTYPE_REFRESHTOKEN;
                            doHandshake(new IHandshakeCallback() {
                                @Override
                                public void onResult(String resCode, String resMsg, String rsp) {
                                    if(SUCCESS.equals(resCode)){
                                        // After the refresh succeeds, send rebuilds the whole data
                                        // proxy body with the new token.
                                        send(config, params);
                                    }else{
                                        if(listener != null){
                                            // return stringEntity
                                            StringEntity entity = null;
                                           try {
                                               entity = new StringEntity(genErrorRsp(config, resCode, resMsg), "UTF-8");
                                           } catch (UnsupportedCharsetException e) {
                                               LogEx.exception(e);
                                               return;
                                           }
                                           HttpResponse httpResp = new HttpResponse(200, entity);
                                           listener.onData(params.getReq(), httpResp);                            
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        // Any proxy error other than invalid_token is replaced by the fixed
                        // internal code 5, and the proxy's own description is not passed on.
                        if(bean != null  && !SUCCESS.equals(bean.getError())){
                            LogEx.w(LOG_TAG, "agent getiptvdata failed!"+body);
                            // return stringEntity
                            StringEntity entity = null;
                            try {
                                entity = new StringEntity(
                                        genErrorRsp(config,
                                                5, "Parse agent response error"),
                                        "UTF-8");
                            } catch (UnsupportedCharsetException e) {
                                LogEx.exception(e);
                                return;
                            }
                            rsp = new HttpResponse(200, entity);
                            listener.onData(params.getReq(), rsp);
                            return;
                        }
                        String jsonStr = "";

                        String jsessionid = "";
                        if(bean != null){
                            jsonStr = bean.getPayload();
                            jsessionid = bean.getJsessionid();
                        }
                        // extra is the host:port+servicePath string set on the proxy request in
                        // send. It is the same key used to look up the session ID.
                        String serviceAndIP = req.getExtra().toString();
                        // && binds tighter than ||, so this reads frame == null || (frame empty &&
                        // jsessionid non-empty). send never passes null, so a session ID is stored
                        // only when the request had no {frame} param and the proxy returned a
                        // non-empty jsessionid.
                        if(frame == null || "".equals(frame) && jsessionid != null && !"".equals(jsessionid)){
                            SessionMgr.getInstance().putSessionID(serviceAndIP, jsessionid);
                        }

                        // xml ? decode
                        if("XML".equalsIgnoreCase(config.getResponseType()) || (jsonStr != null && jsonStr.startsWith("&lt;?xml version=&quot;"))){
                            // &amp; is decoded last, so encoded text such as &amp;lt; comes back
                            // as &lt; and not as <.
                            jsonStr = jsonStr.replaceAll("&#47;", "/").replaceAll("&lt;", "<").replaceAll("&quot;", "\"").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
                        }
                        // The payload, decoded when needed, becomes the body the caller parses. A
                        // null payload makes StringEntity throw IllegalArgumentException, which
                        // the catch below reports as code 5.
                        body = jsonStr;
                        // return stringEntity
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(body, "UTF-8");
                        } catch (UnsupportedCharsetException e) {
                            LogEx.exception(e);
                            return;
                        }
                        rsp = new HttpResponse(200, entity);
                    } catch (Exception e) {
                        // Any unexpected failure while unwrapping becomes code 5 error JSON in a
                        // 200 response.
                        LogEx.w(LOG_TAG, "agent getiptvdata failed!"+body);
                        // 5 internal error
                        // return stringEntity
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(
                                    genErrorRsp(config,
                                            5, "Parse agent response error"),
                                    "UTF-8");
                        } catch (UnsupportedCharsetException e1) {
                            LogEx.exception(e1);
                            return;
                        }
                        rsp = new HttpResponse(200, entity);
                    }
                }
                // Delivers the unwrapped payload, generated error JSON, or the untouched null or
                // non-200 response.
                listener.onData(params.getReq(), rsp);
            }
            @Override
            public void onCancel(HttpRequest req, HttpResponse rsp) {
                // Cancellation passes straight through to the caller.
                listener.onCancel(req, rsp);
            }
        };
    }
}

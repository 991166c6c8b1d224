/*
 * Keeps a user token fresh by scheduling refresh requests on a main-thread Handler.
 * startTokenUpdate stores the URL, user id and current token, then posts a delayed call to
 * refreshToken. refreshToken arms a watchdog that restarts the cycle if no answer arrives within
 * TimeOut, and sends a GET through an UpdateUserToken loader. The reply is read either as an HTML
 * page whose document.location query holds the new token and expiry, or as JSON. Success informs
 * any registered listener and schedules the next refresh ten minutes before expiry; failure
 * retries up to MAXCOUNT times. A task id counter makes only the newest request's reply count.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ServerDate;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * token定时刷新专用
 */
public class TokenUpdateMgr {
	
	private static final String TAG = "TokenUpdateMgr";
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static TokenUpdateMgr mTokenUpdateMgr = new TokenUpdateMgr();
	/**
	 * Both Handlers run on the main thread, whichever thread first loads this class.
	 */
	private Handler TokenHandler = new Handler(Looper.getMainLooper());
	Handler TimerHandler = new Handler(Looper.getMainLooper());
	/**
	 * Watchdog delay in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	private int TimeOut = 30*60*1000;//缺省定时刷新，默认半小时
	
	private UpdateUserToken mTokenUpdateLoader = null;
	/**
	 * Incremented by each refreshToken call and carried by the loader back to the callback, so a
	 * reply can be matched to the newest request.
	 */
	int UserTokenUpdateTaskId = 0;
	UserTokenListener mUserTokenListener = null;
	/**
	 * These four fields are read when a delayed refresh runs, not when it is posted, so a later
	 * startTokenUpdate changes what an already pending refresh sends.
	 */
	String mOldUserToken = "";
	String mUserId = "";
	String mSpId = "";
	String mUrl = "";
	
	Runnable TimeRunnable = new Runnable() {
		@Override
		public void run() {
			// removeCallbacks drops every pending copy of this runnable before a new cycle starts
			// 2000 ms later.
			TimerHandler.removeCallbacks(TimeRunnable);
			startTokenUpdate(mUrl, mUserId, mOldUserToken, 2000);
		}
	};
	

    /**
     * Counts consecutive failed replies and is reset to 0 on any success.
     */
    int mTryCount = 0;
    int MAXCOUNT = 3;
	
	private TokenUpdateMgr() {
		
	}

	/**
	 * 获取TokenUpdateMgr实例
	 * 
	 * @return TokenUpdateMgr实例
	 */
	public synchronized static TokenUpdateMgr getInstance(){
		return mTokenUpdateMgr;
	}
	
	/**
	 * 登录成功后初始化token刷新信息
	 * @param hashMap 需要设置的信息，map中保存的key为SPID，value为对应的值
	 */
	public void initTokenUpdateInfo(HashMap<String,String> hashMap){
		if (null != hashMap) {
			// If the map lacks the "SPID" key, mSpId becomes null.
			mSpId = hashMap.get("SPID");
		}
	}
	
	/**
	 * 根据返回的的token和过期时间刷新token
	 * @param url token刷新url
	 * @param userId 认证时使用的用户id
	 * @param oldToken 旧的token
	 * @param expiredTime 距下次刷新的时间，单位毫秒
	 */
	public void startTokenUpdate(String url, String userId, String oldToken, long expiredTime){
		mOldUserToken = oldToken;
	    mUserId = userId;
	    mUrl = url;
	    LogEx.i(TAG, "expiredTime=" + expiredTime + "," + "url=" + url);
	    long k = 0;
	    // A negative delay is clamped to 0 and then replaced by 5000. For example, an unparseable
	    // expiry gives 2000 - 600000 = -598000 from getkExpiredTime, which becomes 5000 here.
	    k = Math.max(k, expiredTime);
	    
	    if(0 >= k)
	    {
	    	k = 5000;
	    }
	    
	    TokenHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshToken(mUrl, mSpId, mUserId, mOldUserToken);
			}
		}, k);
	}
	
	public String getResponseContent(BaseResponse baseResponse) {
		String strContent = "";
		try {
			// Any exception, such as a null response, an empty list or a non-String RawData,
			// leaves the result as "".
			Map<String, Object> map = baseResponse.getResponseDataList().get(0);
	        if(null != map && null != map.get("RawData"))
	        {
	        	strContent = (String)map.get("RawData");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogEx.i(TAG,"strContent=" + strContent);
		return strContent;
	}
	
	class TokenInfo{
		String token;
		String time;
	}
	
	final TokenInfo parse(String content) {
		// Expects a redirect such as document.location='x?A=1&NewUserToken=T&TokenExpiredTime=E'.
		// The text between the first pair of quotes splits on & into
		// ["x?A=1","NewUserToken=T","TokenExpiredTime=E"], giving token T and time E.
		String para[] = content.split("document.location=");
		TokenInfo mTokenInfo = null;
		try {
			String l[] = para[1].split("'")[1].split("&");
			for(int s=0; s<l.length; s++)
			{
				Log.v("xmlparse","---l:" + l[s]);
			}
			String userToken = "";
			String tExpiredTime = "";
			// The token is read only from the second item. Otherwise it stays "", which the caller
			// treats as a failure. Fewer than three items, or a value with nothing after '=',
			// throws and returns null.
			if(l[1].startsWith("NewUserToken"))
			{
				userToken = l[1].split("=")[1];
			}
				
			if(l[2].startsWith("TokenExpiredTime"))
				tExpiredTime = l[2].split("=")[1];
			Log.v("xmlparse","---userToken empty=" + userToken.isEmpty());
			Log.v("xmlparse","---TokenExpiredTime=" + tExpiredTime);

			mTokenInfo = new TokenInfo();
			mTokenInfo.token = userToken;
			mTokenInfo.time = tExpiredTime;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("xmlparse","parse Exception");
		}
		return mTokenInfo;
	}
	
	final void refreshToken(final String url, final String spId, final String userId, final String oldUserToken) {
		// This is a watchdog. If no response arrives within TimeOut, TimeRunnable starts a new
		// refresh. The newest request's response cancels it.
		TimerHandler.postDelayed(TimeRunnable, TimeOut);
		// The new id makes any reply still in flight from an earlier request stale.
		++UserTokenUpdateTaskId;
		 mTokenUpdateLoader=new UpdateUserToken(url,spId,userId,oldUserToken, UserTokenUpdateTaskId) {
             @Override
             void TokenUpdateOndata(final BaseRequest baseRequest, BaseResponse baseResponse, int taskid) {
            	 // Only the newest request's reply cancels the watchdog. Stale replies leave it
            	 // armed and are otherwise ignored.
            	 if (UserTokenUpdateTaskId == taskid) {
            		 TimerHandler.removeCallbacks(TimeRunnable);
            	 }
             
            	 LogEx.i(TAG, "token return UserTokenUpdateTaskId=" + UserTokenUpdateTaskId + ",taskid=" + taskid);
            	 
            	 // A null response yields "" here, which has no "<html>" and so reaches the JSON
            	 // branch, where it counts as a failure.
            	 String paresContent = getResponseContent(baseResponse);
            	 LogEx.i(TAG, "paresContent=" + paresContent);
            	 // 只处理最近一次刷新请求的返回
            	 if ( UserTokenUpdateTaskId != taskid) {
            		 
            	 }
            	 else if(paresContent.contains("<html>")){
            		 TokenInfo mTokenInfo = parse(paresContent);
            		 if (null == mTokenInfo || (StringUtil.isEmptyString(mTokenInfo.token) )) {
                         LogEx.w(TAG, "mTryCount =" + mTryCount);
                         if (null != mUserTokenListener) {
                             // The listener is told of failure only at counts 0 and 3. Trace:
                             // failures 1 to 3 report at 0 and retry, raising the count to 3;
                             // failure 4 reports again, resets the count and schedules nothing,
                             // which ends the refresh chain.
                             if (0 == mTryCount || 3 == mTryCount ) {
                                 mUserTokenListener.TokenOndata(false, "", "2001", "", "","");
                             }
                         }
                         if (mTryCount < MAXCOUNT) {
                             ++mTryCount;
                             startTokenUpdate(mUrl, mUserId, mOldUserToken, 5000);
                         } else {
                             mTryCount = 0;
                         }
                     } else {
                        mTryCount = 0;
                        
                        LogEx.i(TAG, ",time=" + mTokenInfo.time);
                        OtherInfo mOtherInfo = new OtherInfo();
                        mOtherInfo.expiredTime = mTokenInfo.time;
                        if(null != mUserTokenListener){
                        	mUserTokenListener.TokenOndata(true, "0", "", mTokenInfo.time, mTokenInfo.token, mOtherInfo);
                        }
	                   
	                    // The new token becomes the old token of the next cycle. Failure retries
	                    // instead reuse the stored mOldUserToken.
	                    startTokenUpdate(mUrl, mUserId, mTokenInfo.token, getkExpiredTime(mTokenInfo.time));
                     }
            	 }
            	 else{
                     // Any of these conditions sends the reply to the same retry and notify rules
                     // as the HTML branch.
                     if(null == baseResponse || null == baseResponse.getResponseDataList()
                             || StringUtil.isEmptyString(ParseJson(paresContent, "NewUserToken"))) {
                         LogEx.w(TAG,"UpdateUserToken rsp is null mTryCount =" + mTryCount);

                         if (null != mUserTokenListener ){
                             if (0 == mTryCount || 3 == mTryCount ) {
                                 mUserTokenListener.TokenOndata(false, "", "2001", "", "","");
                             }
                         }
                         if (mTryCount < MAXCOUNT) {
                             ++mTryCount;
                             startTokenUpdate(mUrl, mUserId, mOldUserToken, 5000);                     
                         } else {
                             mTryCount = 0;
                         }
                     } else {
                         mTryCount = 0;
                         String newToken = ParseJson(paresContent, "NewUserToken");
                         String tExpiredTime = ParseJson(paresContent, "TokenExpiredTime");
                     
                         LogEx.i(TAG,"code=" + baseResponse.getResultCode() + ",time=" + tExpiredTime);
                         
                         OtherInfo mOtherInfo = new OtherInfo();
                         mOtherInfo.expiredTime = tExpiredTime;
                         if(null != mUserTokenListener){
                         	mUserTokenListener.TokenOndata(true, "0", "", tExpiredTime, newToken, mOtherInfo);
                         }
	                   
		                 startTokenUpdate(mUrl, mUserId, newToken, getkExpiredTime(tExpiredTime));
                     }
            	 }
             }
         };
         // The reply comes back through showView, which calls TokenUpdateOndata with this loader's
         // task id.
         mTokenUpdateLoader.load();
	}
	
	/**
	 * Returns "" for invalid JSON or a missing key; the caller treats an empty token as a failure.
	 */
	final String ParseJson(final String paresContent, final String name) {
		String res = "";
		try {
			JSONObject jsonObject = new JSONObject(paresContent);
			res = jsonObject.getString(name);
			LogEx.e(TAG, "res = " + res);
		} catch (Exception e) {
			e.printStackTrace();
			LogEx.e(TAG, "json parse fail");
		}
		return res;
	}
	
	/**
	 * Returns the delay until the next refresh. Example: an expiry one hour past the EPG time
	 * gives 3600000 + 1000 - 600000 = 3001000 ms, about 50 minutes. If an exception is thrown
	 * before the subtraction, 2000 is returned unchanged.
	 */
	final long getkExpiredTime(final String time) {
		long res = 2000;
		try {
			Date dtUTC = fromStrToDate(time);
            Date dtEPG = ServerDate.getEpgTime();
    		LogEx.i(TAG,"time=" + time + ",dtEPG=" + dtEPG + ",date=" + dtUTC);
            if (null == dtUTC) {
				res = 2000;
			}
			else {
				res = dtUTC.getTime() - dtEPG.getTime() + 1000;
			}
            // 提前10分钟刷新
       	 	res = res -600*1000;
		} catch (Exception e) {
			LogEx.i(TAG,"e=" + e.getMessage());
			e.printStackTrace();
		}
		LogEx.i(TAG,"res=" + res);
		return res;
	}

    /**
     * The format depends on whether the string contains ':'. Parsing uses the device's default
     * time zone. A null or unparseable string yields null.
     */
    private static Date fromStrToDate(String str) {
        Date date = null;
        try {
            String format = "";
            if (!str.contains(":"))
                format = "yyyyMMddHHmmss";
            else
                format = "yyyy.MM.dd HH:mm:ss";

            java.text.DateFormat dtFormat = new SimpleDateFormat(format);
            date = dtFormat.parse(str);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return date;
    }
	
	/**
	 * On success the callback receives true, "0", "", the expiry string, the new token and an
	 * OtherInfo. On failure it receives false, "", "2001" and empty strings.
	 */
	public interface UserTokenListener {
		 void TokenOndata(boolean isSuccess,String resultCode,String errorCode,String tokenExpiredTime,String newToken,  Object OtherInfo); 
	}
	
	 public void setUserTokenListener(UserTokenListener tListener){
		 mUserTokenListener = tListener;
	 }
     
     /**
      * Carries the expiry string as it arrived in the reply.
      */
     public class OtherInfo{
    	 String expiredTime = "";
    	 
     	public String getExpiredTime() {
 			return expiredTime;
 		}
    	 
     }
     
     /**
      * One refresh request. It builds its URL at construction and hands the reply, tagged with its
      * task id, to TokenUpdateOndata.
      */
     public static abstract class UpdateUserToken extends CommonDataLoader { 
         private String userID="";
         private String mstrURL = "";
         private int mTaskid = 0;
		private static final String LOG_TAG = "UpdateUserToken";
         public UpdateUserToken(String strURL,String spId, String authMethod, String UserToken, int taskid) {
        	 super(getDefaultResultFieldList(), -1);
        	 mstrURL = initUrl(strURL,spId, authMethod, UserToken);
        	 mTaskid = taskid;
        	 this.setRawMode(false);
         }
         
         public void Load(String URL){
        	 this.load();
         }
		private String initUrl(String strURL,String spId, String authMethod, String UserToken)
		{
			String urlAuth = strURL;
			LogEx.i(TAG,"session set=" + !StringUtil.isEmptyString(SDKLoginMgr.getInstance().getHTTPSessionID()));
			// Values are appended as given, with Action fixed to UserTokenExpired and a fixed
			// ReturnURL.
			urlAuth = strURL
					+ "?SPID="
					+ spId
					+ "&UserID="
					+ authMethod
					+ "&OldUserToken="
					+ UserToken
					+ "&Action="
					+ "UserTokenExpired"
					+ "&ReturnURL=http://iptvdomain/sp/portal.jsp";
					
			LogEx.i(TAG,"url=" + strURL);
			return urlAuth;
		}
             @Override
            public BaseRequest getRequest() {
                LogEx.d(LOG_TAG, "UpdateUserToken start set request params");
                BaseRequest request = new BaseRequest();
                Map<String, String> requestParamsMap = request.getRequestParamsMap();
                requestParamsMap.put("Method", "get");
                requestParamsMap.put("HttpURL", mstrURL);
                return request;
            }

            @Override
            public void resetView() {
            }
            
            public static List<String> getDefaultResultFieldList() {
                List<String> resList=new ArrayList<String>();
                return resList;
            }


    		@Override
    		public void showView(BaseRequest baseRequest,BaseResponse baseResponse) {
                TokenUpdateOndata(baseRequest,baseResponse,mTaskid);
    		}
    		abstract  void TokenUpdateOndata(final BaseRequest baseRequest, BaseResponse baseResponse, int taskid);
        }
     
}

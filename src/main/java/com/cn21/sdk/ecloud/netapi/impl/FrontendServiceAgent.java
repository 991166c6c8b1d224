/*
 * Exchanges a credential for an AccessTokenBean. Each public method builds a fresh
 * AccessTokenRequest, selects one grant type and sends it through the inherited send with a null
 * session. The grant types are password, authorization code, IMSI, passport token, refresh token,
 * e189 access token and device token.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.FrontendService;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.AccessTokenRequest;

/*
 * 云盘开放API服务
 */
public final class FrontendServiceAgent extends AbstractECloudService<BasicServiceParams> implements FrontendService {
	/*默认连接超时时间*/
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	/*默认发送数据超时时间*/
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	/*默认接收数据超时时间*/
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
	
	/**
	 * Hands the ECloudConfig default connect, send and receive timeouts to applyServiceParams
	 * before any request is sent.
	 */
	public FrontendServiceAgent() {
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}
	
	@Override
	public final AccessTokenBean getAccessTokenByPassword(String userName,
			String password) {
		// A new request per call, so fields set for one grant never carry over into another call.
		AccessTokenRequest accessTokenRequest = new AccessTokenRequest();
		accessTokenRequest.setGrantByPassword(userName, password);
		// The null second argument sends the request with no session attached, since the caller
		// has only the credential at this point.
		return send(accessTokenRequest, null);
	}

	@Override
	public final AccessTokenBean getAccessTokenByAuthCode(String authCode) {
		AccessTokenRequest accessTokenRequest = new AccessTokenRequest();
		accessTokenRequest.setGrantByAuthCode(authCode);
		return send(accessTokenRequest, null);
	}

	@Override
	public final AccessTokenBean getAccessTokenBy189IMSI(String IMSI) {
		AccessTokenRequest accessTokenRequest = new AccessTokenRequest();
		accessTokenRequest.setGrantByIMSI(IMSI);
		return send(accessTokenRequest, null);
	}

	@Override
	public final AccessTokenBean getAccessTokenBy189Passport(String appToken) {
		AccessTokenRequest accessTokenRequest = new AccessTokenRequest();
		accessTokenRequest.setGrantBy189Passport(appToken);
		return send(accessTokenRequest, null);
	}

	@Override
	public final AccessTokenBean getAccessTokenByRefreshToken(String refreshToken) {
		AccessTokenRequest accessTokenRequest = new AccessTokenRequest();
		accessTokenRequest.setGrantByRefreshToken(refreshToken);
		// Like every grant here, the token result is returned as-is from send with no local
		// checking.
		return send(accessTokenRequest, null);
	}

	@Override
	public final AccessTokenBean getAccessTokenBye189AccessToken(String e189AccessToken) {
		AccessTokenRequest accessTokenRequest = new AccessTokenRequest();
		accessTokenRequest.setGrantBye189AccessToken(e189AccessToken);
		return send(accessTokenRequest, null);
	}

	@Override
	public final AccessTokenBean getAccessTokenByDeviceToken(String deviceToken) {
		AccessTokenRequest accessTokenRequest = new AccessTokenRequest();
		accessTokenRequest.setGrantByDeviceToken(deviceToken);
		return send(accessTokenRequest, null);
	}
	
}

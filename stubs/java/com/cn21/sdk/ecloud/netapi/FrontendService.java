/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: sign-in, one way per kind of credential.
 */
package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;

public interface FrontendService {
    AccessTokenBean getAccessTokenByPassword(String userName, String password) throws ECloudResponseException, IOException;

    AccessTokenBean getAccessTokenByAuthCode(String authCode) throws ECloudResponseException, IOException;

    AccessTokenBean getAccessTokenBy189IMSI(String imsi) throws ECloudResponseException, IOException;

    AccessTokenBean getAccessTokenBy189Passport(String appToken) throws ECloudResponseException, IOException;

    AccessTokenBean getAccessTokenByRefreshToken(String refreshToken) throws ECloudResponseException, IOException;

    AccessTokenBean getAccessTokenBye189AccessToken(String e189AccessToken) throws ECloudResponseException, IOException;

    AccessTokenBean getAccessTokenByDeviceToken(String deviceToken) throws ECloudResponseException, IOException;
}

/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: sign-in. A plain stand-in: it keeps one account (system properties "tianyi.account", default
 * 13900139000, and "tianyi.password", default tianyi123) and gives a new token, valid 30 days, for
 * its password; the other kinds of credential are refused.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;

import java.util.UUID;

public class AccessTokenRequest extends ECloudRequest<AccessTokenBean> {
    private String user, password;

    public void setGrantByPassword(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setGrantByAuthCode(String code) {
    }

    public void setGrantByIMSI(String imsi) {
    }

    public void setGrantBy189Passport(String appToken) {
    }

    public void setGrantByRefreshToken(String refreshToken) {
    }

    public void setGrantBye189AccessToken(String token) {
    }

    public void setGrantByDeviceToken(String token) {
    }

    @Override
    public AccessTokenBean execute(Session session) throws ECloudResponseException {
        if (user == null || !user.equals(System.getProperty("tianyi.account", "13900139000"))
                || !password.equals(System.getProperty("tianyi.password", "tianyi123"))) {
            throw new ECloudResponseException(400, "InvalidPassword");
        }
        AccessTokenBean bean = new AccessTokenBean();
        bean.accessToken = UUID.randomUUID().toString();
        bean.expiresIn = 30L * 24 * 3600;
        return bean;
    }
}

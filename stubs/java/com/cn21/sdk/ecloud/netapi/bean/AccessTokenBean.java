/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the token a sign-in gives, and its lifetime in seconds.
 */
package com.cn21.sdk.ecloud.netapi.bean;

public class AccessTokenBean {
    public String accessToken;
    public long expiresIn;
}

/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a signed-in session (its key is the access token).
 */
package com.cn21.sdk.ecloud.netapi;

public interface Session {
    String getSessionKey();

    String getSessionSecret();
}

/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the session headers of a request and its signature (HMAC-SHA1 over the session key, the
 * method, the path and the date, keyed with the session secret).
 */
package com.cn21.sdk.ecloud.netapi.util;

import com.cn21.sdk.ecloud.netapi.Session;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpRequestBase;

public final class HelperUtil {
    private HelperUtil() {
    }

    public static void addSessionHeader(HttpRequestBase request, Session session, String url) {
        if (session != null) {
            request.setHeader("SessionKey", session.getSessionKey());
        }
    }

    public static String getSignatrue(String url, String key, String secret, String method, String date) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((secret == null || secret.isEmpty() ? " " : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] sign = mac.doFinal(("SessionKey=" + key + "&Operate=" + method + "&RequestURI=" + URI.create(url).getPath()
                + "&Date=" + date).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sign) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}

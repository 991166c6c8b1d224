/*
 * Stand-in for the mCloud SDK (com.chinamobile.mcloud, which no registry serves): what a sign-in
 * request reports besides its event.
 */
package com.chinamobile.mcloud.api.auth;

import java.util.Map;

public class McloudAuthNode {
    public enum PwdType {
        dynamic
    }

    public Map<String, String> fields;
}

/*
 * Holds the string keys under which a DRM scheme and license URL are passed.
 */
package com.talletia.iptvclient.android.iptvclient.player.common;

public class PlayerConstants {
    /** @brief DRM方案 */
    public static final String DRM_SCHEME = "drm_scheme";
    /** @brief DRM地址 */
    public static final String DRM_LICENSE_URL = "drm_license_url";
}

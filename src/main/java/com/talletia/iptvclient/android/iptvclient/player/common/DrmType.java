package com.talletia.iptvclient.android.iptvclient.player.common;

/**
 * @brief    DRM类型
 */
public class DrmType {
    /** @brief DRM类型: PlayReady */
    public static final String DRM_TYPE_PLAYREADY = "playready";
    /** @brief DRM类型: Widevine */
    public static final String DRM_TYPE_WIDEVINE  = "widevine";
}

/*
 * The kinds of media track that IBasePlayer counts, checks and indexes: video, audio and subtitle.
 */
package com.talletia.iptvclient.android.iptvclient.player.common;

public enum AssetType {
    Asset_Video,
    Asset_Audio,
    Asset_Subtitle
}

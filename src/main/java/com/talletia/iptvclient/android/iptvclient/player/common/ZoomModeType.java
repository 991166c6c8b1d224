/*
 * An enum with no constants, used as the mode parameter of IBasePlayer.setZoomMode, where it is
 * paired with a Rect.
 */
package com.talletia.iptvclient.android.iptvclient.player.common;

public enum ZoomModeType {
}

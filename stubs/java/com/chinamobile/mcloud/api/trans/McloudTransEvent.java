/*
 * Stand-in for the mCloud SDK's transfer events.
 */
package com.chinamobile.mcloud.api.trans;

public enum McloudTransEvent {
    success, error
}

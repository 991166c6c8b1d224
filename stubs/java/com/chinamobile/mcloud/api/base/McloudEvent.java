/*
 * Stand-in for the mCloud SDK (com.chinamobile.mcloud, which no registry serves): what an operation
 * reports to its listener.
 */
package com.chinamobile.mcloud.api.base;

public enum McloudEvent {
    success, progress, error, paused, resumed, canceled
}

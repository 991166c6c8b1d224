/*
 * Stand-in for the mCloud SDK (com.chinamobile.mcloud, which no registry serves): the numbers an
 * event carries ([done, total] for progress).
 */
package com.chinamobile.mcloud.api.base;

public class McloudParam {
    public long[] paramLong;
}

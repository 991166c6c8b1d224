/*
 * Stand-in for the mCloud SDK's transfer listener (com.chinamobile.mcloud, which no registry
 * serves). The SDK's callers take one of its two shapes, the per-request event or the transfer
 * result, so each has a default that ignores it.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

import java.util.List;

public interface McloudTransListener {
    default void onTransEvent(McloudTransEvent event, List<McloudTransRet> results) {
    }

    default void onSingleTransEvent(McloudTransEvent event, McloudTransRet result) {
    }

    default int onMcloudTransEvent(Object who, McloudOperation op, McloudEvent event, McloudParam param, McloudTransNode[] nodes) {
        return 0;
    }
}

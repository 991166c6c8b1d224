/*
 * Stand-in for the mCloud SDK's transfer listener.
 */
package com.chinamobile.mcloud.api.trans;

import java.util.List;

public interface McloudTransListener {
    void onTransEvent(McloudTransEvent event, List<McloudTransRet> results);

    void onSingleTransEvent(McloudTransEvent event, McloudTransRet result);
}

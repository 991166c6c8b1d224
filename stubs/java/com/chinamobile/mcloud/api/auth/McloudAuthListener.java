/*
 * Stand-in for the mCloud SDK (com.chinamobile.mcloud, which no registry serves): the listener of a
 * sign-in request.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudAuthListener {
    int onMcloudAuthEvent(Object who, McloudOperation op, McloudEvent event, McloudParam param, McloudAuthNode node);
}

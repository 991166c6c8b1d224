/*
 * Stand-in for the mCloud SDK (com.chinamobile.mcloud, which no registry serves): the listener of a
 * file request; on success nodes holds the listing or the entries made.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudFileListener {
    int onMcloudFileEvent(Object who, McloudOperation op, McloudEvent event, McloudParam param, McloudFileNode[] nodes);
}

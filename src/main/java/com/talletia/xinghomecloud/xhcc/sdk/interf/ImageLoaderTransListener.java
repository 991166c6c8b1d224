/*
 * Forwards each mcloud transfer event to HcImageLoader as a message. Its obj is the payload given
 * at construction, and its what code depends on the event, with one code each for success,
 * progress, error, resumed and canceled. Any other event keeps what at 0 but is still dispatched,
 * and the method always returns 0.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Message;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;

final class ImageLoaderTransListener implements McloudTransListener
{
    ImageLoaderTransListener(final String payload)
    {
        this.payload = payload;
    }

    @Override
    public final int onMcloudTransEvent(final Object oWho, final McloudOperation opt, final McloudEvent event, final McloudParam param, final McloudTransNode[] nodes)
    {
        // A fresh Message per event, so each dispatch carries its own instance.
        Message m = new Message();
        m.obj = payload;

        switch (event)
        {
        case success:
            m.what = 644;
            break;
        case progress:
            m.what = 647;
            break;
        case error:
            m.what = 640;
            break;
        case resumed:
            m.what = 646;
            break;
        case canceled:
            m.what = 645;
            break;
        default:
            break;
        }

        AppUtils.dispatchMessage(m, HcImageLoader.class.getSimpleName());

        return 0;
    }

    final String payload;
}

/*
 * Handler that reaches its DeviceSearchManager only through a weak reference, so messages queued
 * on it do not keep the manager reachable; handleMessage returns at once once the manager has been
 * collected.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakSearchHandler extends Handler
{
    private WeakReference<DeviceSearchManager> ownerRef;

    public WeakSearchHandler(DeviceSearchManager owner)
    {
        ownerRef = new WeakReference<DeviceSearchManager>(owner);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        DeviceSearchManager owner = ownerRef.get();
        if (owner == null)
        {
            return;
        }
    }
}

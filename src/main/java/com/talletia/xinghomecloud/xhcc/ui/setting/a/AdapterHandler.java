/*
 * Message handler for DeviceGroupAdapter that holds the adapter only through a weak reference, so
 * queued messages do not keep it alive; messages that arrive after it is collected are dropped.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.a;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AdapterHandler extends Handler {
	private WeakReference<DeviceGroupAdapter> adapterRef;

	public AdapterHandler(DeviceGroupAdapter adapter) {
		adapterRef = new WeakReference<DeviceGroupAdapter>(adapter);
	}

	@Override
	public final void handleMessage(Message msg) {
		DeviceGroupAdapter adapter = adapterRef.get();
		if (adapter == null)
			return;

		switch (msg.what) {

		default:
			break;
		}
		super.handleMessage(msg);
	}
}

/*
 * Callback that receives the Hc100 whose bind button was tapped in AddStbAdapter.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.adapter;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

public interface OnUnbindListener
{
	void onUnbind(Hc100 hc100);
}

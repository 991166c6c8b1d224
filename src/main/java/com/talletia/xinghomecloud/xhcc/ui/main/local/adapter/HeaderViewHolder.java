/*
 * Holds a section header's title view, so a recycled header view can reuse it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.widget.TextView;

public final class HeaderViewHolder {
	public TextView titleView;
}

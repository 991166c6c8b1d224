/*
 * Holds a header's title TextView so recycled header views skip lookups.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.widget.TextView;

public final class HeaderViewHolder
{
    public TextView titleView;
}

package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The fast scroll handle beside the album grid. It holds the handle and its date labels; the
 * album fragment moves it and scrolls the grid to match.
 */
public class FastScrollBar extends RelativeLayout
{
    public FastScrollBar(Context context)
    {
        super(context);
    }

    public FastScrollBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}

package com.talletia.xinghomecloud.xhcc.ui.main.online.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An AutoScrollLayout whose children stand side by side in a row.
 */
public class AutoGridLayout extends AutoScrollLayout {

    public AutoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}

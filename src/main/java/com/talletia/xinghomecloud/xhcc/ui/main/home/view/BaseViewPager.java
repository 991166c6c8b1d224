/*
 * ViewPager whose touch interception is gated by scrollEnabled: while the flag is false,
 * onInterceptTouchEvent returns false, so drags reach child views instead of turning pages, and
 * enableScroll sets it back to true.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void enableScroll() {
        this.scrollEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}

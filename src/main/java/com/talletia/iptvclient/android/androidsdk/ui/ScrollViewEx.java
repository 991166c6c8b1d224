/*
 * A ScrollView that logs touch events and checks whether a move is mainly horizontal. The point
 * stored on the down event is the reference for every later move in the gesture, and the final
 * result always comes from ScrollView's onTouchEvent.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class ScrollViewEx extends ScrollView {

    public static final String LOG_TAG = "ScrollViewEx";
    /**
     * The system touch slop in pixels for this context, set by each constructor; horizontal
     * movement within it takes the plain default path.
     */
    int mTouchSlop = 0;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;
    
    public ScrollViewEx(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Every action reaches ScrollView's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        LogEx.d(LOG_TAG, "action=" + action);
        boolean bRet;
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            mLastMotionX = x;
            mLastMotionY = y;
            // The start point is recorded and ScrollView also sees the down event of this
            // gesture.
            return super.onTouchEvent(ev);
        }
        case MotionEvent.ACTION_MOVE:
            // Distance is measured from the down point, not from the previous move, because the
            // stored point changes only on ACTION_DOWN.
            final int xDiff = (int) Math.abs(mLastMotionX - x);
            LogEx.i(LOG_TAG,"xDiff=" + xDiff);
            if (xDiff > mTouchSlop) {
                LogEx.d(LOG_TAG, "Math.abs(mLastMotionY - y)=" + Math.abs(mLastMotionY - y));
                LogEx.d(LOG_TAG, "Math.abs(mLastMotionX - x)=" + Math.abs(mLastMotionX - x));

                // Since xDiff exceeds a non-negative slop, the horizontal distance is at least 1
                // and the division is defined. With slop 16, a move of 20 across and 10 down gives
                // 0.5 and takes this branch; 20 across and 30 down gives 1.5 and falls through to
                // the default case.
                if (Math.abs(mLastMotionY - y) / Math.abs(mLastMotionX - x) < 1) {
                    bRet = super.onTouchEvent(ev);
                    break;
                }
            }
            // fall through
        default:
            bRet = super.onTouchEvent(ev);
            break;
        }
        return bRet;
    }
}

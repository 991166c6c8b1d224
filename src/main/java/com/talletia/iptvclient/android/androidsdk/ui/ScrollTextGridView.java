/*
 * A GridView that hands finger-move events straight to the child under the finger rather than
 * handling them itself; all other touch actions take the normal GridView dispatch path.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class ScrollTextGridView extends GridView {

    /**
     * do nothing.
     * @param context context
     */
    public ScrollTextGridView(Context context) {
        super(context);
    }

    /**
     * do nothing.
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public ScrollTextGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * do nothing.
     * @param context context
     * @param attrs attrs
     */
    public ScrollTextGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            View touchChildren = null;
            Rect frame;
            // Every child is tested, so when rectangles overlap, the last matching child in index
            // order receives the event.
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = getChildAt(i);
                frame = new Rect();
                if (child != null) {
                    child.getDrawingRect(frame);
                    // Converts the child's drawing rect into this grid's coordinates so it can be
                    // compared with the event point.
                    offsetDescendantRectToMyCoords(child, frame);
                    if (frame.contains((int) ev.getX(), (int) ev.getY())) {
                        touchChildren = child;
                    }
                }
            }
            if (touchChildren != null) {
                MotionEvent childEvent = MotionEvent.obtain(ev);
                // Shifts the copy into the child's coordinates. With no scroll, a child at left
                // 200 and a touch at x 250 sees x 50.
                childEvent.offsetLocation(getScrollX() - touchChildren.getLeft(),
                        getScrollY() - touchChildren.getTop());
                touchChildren.dispatchTouchEvent(childEvent);
                childEvent.recycle();
            }
            // Move events are reported as handled even when no child lies under the point, so the
            // grid itself never processes a move.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }
}

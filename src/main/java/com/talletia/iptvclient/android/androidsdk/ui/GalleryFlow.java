/*
 * Gallery that tells taps from swipes and chooses, for each gesture, whether it scrolls itself or
 * passes the movement to the child under the finger. dispatchTouchEvent and onInterceptTouchEvent
 * each remember the touch-down point in their own fields and compare later events against it. An
 * up event at exactly the down x goes straight to the child under it. A move past the touch slop
 * that is mostly horizontal is taken by the Gallery, and a mostly vertical one is replayed to the
 * child under it. setScrollable switches the Gallery's own touch handling on or off.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class GalleryFlow extends Gallery{
    public static final String LOG_TAG = "GalleryFlow";
    private float down_x =0;
    private boolean m_bScrollable = true;
    
    /**
     * System touch slop in pixels for this context; a horizontal move must exceed it before
     * onInterceptTouchEvent treats it as a drag.
     */
    int mTouchSlop = 0;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;

    public GalleryFlow(Context context) {
        super(context);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public boolean dispatchTouchEvent(MotionEvent ev){
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            down_x = ev.getX();
        }else{
            if(ev.getAction() == MotionEvent.ACTION_UP){
                // Exact float equality, so any horizontal movement between down and up, even a
                // fraction of a pixel, lets the event reach the Gallery normally.
                if(down_x == ev.getX()){
                    View view = null;
                    
                    // Each child's drawing rect is mapped into Gallery coordinates and tested; the
                    // loop does not stop at a match, so where children overlap the one with the
                    // highest index wins.
                    for(int i=0; i<getChildCount(); i++){
                        final View cView = getChildAt(i);
                        Rect r = new Rect();
                        
                        if(cView != null){
                            cView.getDrawingRect(r);
                            offsetDescendantRectToMyCoords(cView, r);
                            if(r.contains((int)ev.getX(), (int)ev.getY())){
                                view = cView;
                            }
                        }
                    }
                    
                    if(view != null){
                        view.dispatchTouchEvent(ev);
                    }
                    // The tap is consumed here even when no child is under it, so Gallery never
                    // sees this up event.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public void setScrollable( boolean bScrollable ) {
    	m_bScrollable = bScrollable;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// With scrolling off, every event is reported as handled without reaching Gallery, so
    	// touch neither scrolls nor selects.
    	if( !m_bScrollable )
    		return true;
    	else	
    		return super.onTouchEvent( event );
    }
    
    public boolean onInterceptTouchEvent(MotionEvent ev){
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        boolean interceptForward = false;
        boolean result = false;
        LogEx.d(LOG_TAG, "action="+action);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // These coordinates are not updated on move, so later deltas are measured from the
            // down point.
            mLastMotionX = x;
            mLastMotionY = y;
            return false;
        case MotionEvent.ACTION_MOVE:
            int deltaX = (int)(Math.abs(mLastMotionX - x));
            LogEx.i(LOG_TAG, "xDiff=" + deltaX);
            if(deltaX > mTouchSlop){//in case the swip on horizontal direction
                LogEx.d(LOG_TAG, "Math.abs(mLastMotionY - y)="+Math.abs(mLastMotionY - y));
                LogEx.d(LOG_TAG, "Math.abs(mLastMotionX - x)="+Math.abs(mLastMotionX - x));
                // deltaX already exceeds the slop, so the divisor is non-zero; 30 px across and 10
                // down gives 0.33 and the Gallery takes the gesture, while 30 across and 40 down
                // gives 1.33 and it goes to the child below.
                if(Math.abs(mLastMotionY - y) /Math.abs(mLastMotionX - x) < 1){
                    super.onInterceptTouchEvent(ev);
                    return true;
                }
                int firstIndex = getFirstVisiblePosition();
                int lastIndex = getLastVisiblePosition();
                Rect rect = new Rect();
                View lastListedView = null ;
                for(int i = firstIndex ; i <= lastIndex ; i ++){
                    View view = getChildAt(i - firstIndex);
                    if(view != null){
                        view.getDrawingRect(rect);
                        offsetDescendantRectToMyCoords(view, rect);
                        if(rect.contains((int)x, (int)y)){//in case the swip on the view
                            lastListedView = view ;
                            break;
                        }
                    }
                }
                if(lastListedView != null){//has list item
                    // The event is shifted into the child's coordinates for the direct call and
                    // then shifted back, so the Gallery and the framework still see the original
                    // position.
                    ev.offsetLocation(getScrollX() - lastListedView.getLeft(), getScrollY() - lastListedView.getTop());
                    lastListedView.onTouchEvent(ev);
                    ev.offsetLocation(lastListedView.getLeft() - getScrollX(), lastListedView.getTop() - getScrollY());
                    result = true ;
                }
            }
            break;
        default:
            break;
        }
        if(!result){
            interceptForward = super.onInterceptTouchEvent(ev);
        }else {
            interceptForward = true;
        }
        return interceptForward;
    }
    
}

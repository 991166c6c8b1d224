/*
 * Turns a two-finger pinch on this surface into a zoom level. The first finger down sets
 * single-finger mode. A second finger more than 10 px away switches to pinch mode and stores the
 * finger spacing. Each later move multiplies the running scale by the ratio of new to old spacing
 * and sends the result to the shared ZoomController; lifting any finger ends the pinch.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.media.player.control.ZoomController;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class MySurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, View.OnTouchListener
{
    private static final String TAG = MySurfaceView.class.getSimpleName();
    /**
     * The mode is 1 after the first finger lands, 2 once a pinch starts, and 0 after any finger
     * lifts.
     */
    private int touchMode = 0;
    /**
     * This is the running zoom factor. It is only ever multiplied, so each pinch continues from
     * the last value.
     */
    private float scale = 1.0f;
    private PointF touchPoint = new PointF();
    private float lastSpacing = 0.0f;
    private SurfaceHolder holder = null;

    @SuppressLint("ClickableViewAccessibility")
    public MySurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        holder = this.getHolder();
        holder.addCallback(this);
        this.setOnTouchListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    /**
     * 计算两点距离
     */
    private static float getFingerSpacing(MotionEvent event)
    {
        // Only pointers 0 and 1 are measured; any further finger is ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event)
    {
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1 || event.getPointerCount() == 1)
                {
                    break;
                }
                else
                {
                    synchronized (MySurfaceView.class)
                    {
                        float tempEvent = getFingerSpacing(event);
                        // Example: spacing grows from 100 to 150 px, so tempScale is 1.5 and scale
                        // goes from 1.0 to 1.5. The int cast sends 1, so the zoom level changes
                        // only when scale crosses a whole number.
                        float tempScale = tempEvent / lastSpacing;
                        lastSpacing = tempEvent;
                        scale = scale * tempScale;
                        LogEx.d(TAG, "zoom scale:" + scale);
                        ZoomController.getInstance().setZoom((int) scale);
                        break;

                    }
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                float spacing = getFingerSpacing(event);
                // A spacing of 10 px or less leaves the mode unchanged, so moves stay ignored
                // until a later pointer-down measures more than that.
                if (spacing > 10f)
                {
                    touchMode = 2;
                    lastSpacing = spacing;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the gesture's move and pointer events coming to
        // this listener.
        return true;
    }
}

/*
 * Gallery whose flings are weaker because the horizontal velocity is scaled down before Gallery
 * sees it; it also enables static child transformations and a custom child drawing order.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GallerySlower extends Gallery {
    
    public GallerySlower(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }
    
    public GallerySlower(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }
    public GallerySlower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }
    public boolean onFling (
            MotionEvent e1,
            MotionEvent e2,
            float velocityX,
            float velocityY)    {

        // Only x is divided, so 2400 px/s becomes 300 px/s; y passes through unchanged.
        return super.onFling(e1, e2, velocityX/8, velocityY);
    }   
    
}

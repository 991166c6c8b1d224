/*
 * A ScrollView whose height is capped at a limit worked out once, when the view is built. The
 * limit comes from the view's XML attributes, which give a fraction of the screen height (default
 * 0.2) and an optional fixed dimension. It is set to the smaller of the two, or to the fraction
 * alone when no dimension is given. onMeasure first measures normally and measures again at the
 * limit only when the content is taller.
 */
package com.talletia.updateofapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.talletia.updateofapp.R;

public class MyScrollView extends ScrollView {
    private static final String TAG = "MyScrollView";
    private static final float DEFAULT_MAX_RATIO = 0.2f;
    private static final float DEFAULT_MAX_HEIGHT = 0f;
    private float mMaxRatio = DEFAULT_MAX_RATIO;
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;
    
    public MyScrollView(Context context) {
        super(context);
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, because init turns them into the final mMaxHeight;
        // the single-argument constructor skips this and keeps the defaults.
        initAttrs(context, attrs);
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                mMaxRatio = typedArray.getFloat(attr, DEFAULT_MAX_RATIO);
            }else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                mMaxHeight = typedArray.getDimension(attr, DEFAULT_MAX_HEIGHT);
            }
        }
        typedArray.recycle();
    }

    private void init(){
        if (mMaxHeight <= 0) {
            // Example: a 1080 px screen with ratio 0.2 gives 216 px; a dimension of 300 px gives
            // min(300, 216) = 216 px, so the ratio cap always applies.
            mMaxHeight = mMaxRatio * getScreenHeight(getContext());
        }else{
            mMaxHeight = Math.min(mMaxHeight, mMaxRatio * getScreenHeight(getContext()));
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Log头部分
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.e(TAG, "widthSize: " + widthSize + "--widthMode: " + widthMode
                + "======heightSize: " + heightSize + "--heightMode: " + heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height of the first child is compared with the cap; with no child it is 0 and no
        // second measure happens.
        int scrollViewHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
        Log.e(TAG, "mMaxHeight: >>>" +  mMaxHeight);
        if (scrollViewHeight > (int)mMaxHeight) {
            // The parent's mode is kept and only the size is replaced by the cap, so the view
            // scrolls within at most that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)mMaxHeight,
                    MeasureSpec.getMode(heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display height is read once in init, so the cap stays at its
        // construction-time value.
        return wm.getDefaultDisplay().getHeight();
    }
    
}

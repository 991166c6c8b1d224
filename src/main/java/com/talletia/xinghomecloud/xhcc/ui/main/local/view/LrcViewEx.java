/*
 * Lyric view that reads its styled attributes in the constructor, fills in defaults for missing
 * ones and pushes them into LrcView's setters. It also builds a left-aligned, anti-aliased
 * TextPaint sized to the same text size and hands it to the base view. The no-data and preparing
 * hints come from string resources.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.talletia.androidsdk.lrc.util.LrcUtils;
import com.talletia.androidsdk.lrc.view.LrcView;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.StyleableIds;

public class LrcViewEx extends LrcView
{

    private static final String TAG = LrcViewEx.class.getSimpleName();

    public LrcViewEx(Context context)
    {
        this(context, null);
    }

    public LrcViewEx(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LrcViewEx(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index from StyleableIds.sliderAttrs: 0 text size, 1 divider
        // height, 2 and 3 colors, 4 animation duration, 5 label, 6 horizontal padding.
        TypedArray a =
            getContext().obtainStyledAttributes(attrs, StyleableIds.sliderAttrs);
        // Default text size is 12 sp and default divider height is 16 dp, both converted to
        // pixels.
        float textSize =
            a.getDimension(0,
                LrcUtils.sp2px(getContext(), 12f));
        float dividerHeight =
            a.getDimension(1,
                LrcUtils.dp2px(getContext(), 16f));
        
        int animationDuration = a.getInt(4, 1000);
        // in case user mis-set it to be negative value,the default value will
        // be set
        if (animationDuration < 0)
        {
            animationDuration = 1000;
        }
        // Defaults are opaque white for normal lines and 0xffff4081 for the current line.
        int normalTextColor = a.getColor(2,
            0xffffffff);
        int currentTextColor = a.getColor(3,
            0xffff4081);

        // The label may be null when the attribute is not set; it is logged and passed on as is.
        String label = a.getString(5);
        float paddingX = a.getDimension(6, 0);
        LogEx.d(TAG, "mLabel = " + label);
        // Recycled only after every value has been read, since a recycled TypedArray must not be
        // used again.
        a.recycle();
        TextPaint mPaint = new TextPaint();

        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);

        setmTextSize(textSize);
        setmDividerHeight(dividerHeight);
        setmAnimationDuration(animationDuration);
        setmNormalColor(normalTextColor);
        setmCurrentColor(currentTextColor);
        setNoDataHint(getResources().getString(R.string.lrc_no_data));
        setPrepareHint(getResources().getString(R.string.lrc_prepare));
        setmLabel(label);
        setmLrcPadding(paddingX);
        // The paint's size matches mTextSize, so measuring and drawing agree.
        setmPaint(mPaint);
    }
}

/*
 * Converts sp and dp sizes to pixels with TypedValue.applyDimension and the context's display
 * metrics, so sp results also follow the user's font scale.
 */
package com.talletia.androidsdk.lrc.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size conversions for the lyric view.
 */
public class LrcUtils
{
    public static float sp2px(Context context, float sp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float dp2px(Context context, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

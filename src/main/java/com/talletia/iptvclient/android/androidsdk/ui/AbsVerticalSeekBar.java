package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 可扩展的竖直SeekBar
 */
public class AbsVerticalSeekBar extends VerticalProgressBar
{
    /** 不透明 */
    private static final int NO_ALPHA = 0xFF;

    /**
     * Style资源字符串数组。<br/>
     * 如：<br/>
     * <pre>
     * {         
     *          android.R.attr.thumb,
     *          android.R.attr.thumbOffset
     * }
     * </pre>
     */
    private static int[] marrStylesSeekBar;

    /** thumb的索引 */
    private static int miStyleSeekBar_android_thumb;

    /** thumbOffset的索引 */
    private static int miStyleSeekBar_android_thumbOffset;

    /**
     * Theme资源字符串数组。<br/>
     * 如：<br/>
     * <pre>
     * {         
     *          android.R.attr.disabledAlpha
     * }
     * </pre>
     */
    private static int[] marrStyleTheme;

    /** disabledAlpha的索引 */
    private static int miStyleTheme_android_disabledAlpha;

    /** 进度条是否可由用户拖动 */
    protected boolean mIsUserSeekable = true;

    /** 进度条滑块 */
    private Drawable mThumb;

    /** 进度条滑块的偏移位置 */
    private int mThumbOffset;

    /** 按键调整进度时的增量 */
    private int mKeyProgressIncrement = 1;

    /** 透明度 */
    private float mDisabledAlpha;

    /** 手势点击时, 进度条进度值偏移量 */
    protected float mTouchProgressOffset;

    /**
     * CustomVerticalSeekBar
     * 
     * @see android.widget.SeekBar#SeekBar(Context)
     */
    public AbsVerticalSeekBar(Context context)
    {
        super(context);
    }

    /**
     * CustomVerticalSeekBar
     * 
     * @param attrs
     *            资源id
     * @see android.widget.SeekBar#SeekBar(Context, AttributeSet)
     */
    public AbsVerticalSeekBar(Context context, AttributeSet attrs)
    {
        // Only the three-argument constructor reads the thumb and disabled alpha. Instances built
        // with the other two start with no thumb and an mDisabledAlpha of 0.
        super(context, attrs);
    }

    /**
     * 
     * CustomVerticalSeekBar
     * 
     * @param attrs
     *            资源id
     * @see android.widget.SeekBar#SeekBar(Context, AttributeSet)
     */
    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The style array and indexes are static and shared by every instance. They must be stored
        // through the static setters before this runs, because the constructor reads whatever
        // values were last set.
        TypedArray a = context.obtainStyledAttributes(attrs,
                marrStylesSeekBar,
                defStyle,
                0);
        setThumb(a.getDrawable(miStyleSeekBar_android_thumb));
        // setThumb above has already set the offset to half the thumb height. Passing
        // getThumbOffset() as the default keeps that value when the attribute is absent, so these
        // two calls must stay in this order.
        setThumbOffset(a.getDimensionPixelOffset(miStyleSeekBar_android_thumbOffset,
                getThumbOffset()));
        a.recycle();

        a = context.obtainStyledAttributes(attrs, marrStyleTheme, 0, 0);
        // With the 0.5 default, a disabled progress drawable gets alpha (int) (255 * 0.5) = 127.
        mDisabledAlpha = a.getFloat(miStyleTheme_android_disabledAlpha, 0.5f);
        a.recycle();
    }

    /**
     * 设置 marrStylesSeekBar
     * 
     * <p>设置进度条的style数组</p>
     * @param arrStylesSeekBar 进度条的style数组
     */
    public static void setSeekBarStyle(int[] arrStylesSeekBar)
    {
        AbsVerticalSeekBar.marrStylesSeekBar = arrStylesSeekBar;
    }

    /**
     * 设置 miStyleSeekBar_android_thumb
     * 
     * <p>设置进度条的拖动滑块在style数组的索引值</p>
     * @param istyleSeekbarAndroidThumb 进度条的拖动滑块在style数组的索引值
     */
    public static void setSeekBarStyleThumbIndex(int istyleSeekbarAndroidThumb)
    {
        AbsVerticalSeekBar.miStyleSeekBar_android_thumb = istyleSeekbarAndroidThumb;
    }

    /**
     * 设置 miStyleSeekBar_android_thumbOffset
     * 
     * <p>设置滑块在style数组的索引值</p>
     * @param istyleSeekbarAndroidThumbOffset 滑块在style数组的索引值
     */
    public static void setSeekBarStyleThumbOffsetIndex(int istyleSeekbarAndroidThumbOffset)
    {
        AbsVerticalSeekBar.miStyleSeekBar_android_thumbOffset = istyleSeekbarAndroidThumbOffset;
    }

    /**
     * 设置 marrStyleTheme
     * 
     * <p>设置进度条主题style数组</p>
     * @param arrStyleTheme 进度条主题style数组
     */
    public static void setThemeStyle(int[] arrStyleTheme)
    {
        AbsVerticalSeekBar.marrStyleTheme = arrStyleTheme;
    }

    /**
     * 设置 miStyleTheme_android_disabledAlpha
     * 
     * <p>设置在style数组中主题透明度所在的位置</p>
     * @param istyleThemeAndroidDisabledAlpha 在style数组中主题透明度所在的位置
     */
    public static void setThemeStyleDisabledAlphaIndex(int istyleThemeAndroidDisabledAlpha)
    {
        AbsVerticalSeekBar.miStyleTheme_android_disabledAlpha = istyleThemeAndroidDisabledAlpha;
    }

    /**
     * Sets the displayed drawable that will be drawn at the end of the
     * progress bar to indicate the current progress.
     * 
     * @param thumb
     *            Drawable, may be null
     */
    public void setThumb(Drawable thumb)
    {
        // A null thumb leaves the previous offset untouched. A non-null thumb always resets the
        // offset, for example a 30 px high thumb gives 15, replacing any earlier setThumbOffset
        // value.
        if (thumb != null)
        {
            // The callback lets the thumb's own invalidations redraw this view, and verifyDrawable
            // must accept the thumb for that to work.
            thumb.setCallback(this);
            // Assuming the thumb drawable is symmetric, set the thumb offset
            // such that the thumb will hang halfway off either edge of the
            // progress bar.
            mThumbOffset = thumb.getIntrinsicHeight() / 2;
        }
        mThumb = thumb;
        invalidate();
    }

    /**
     * Returns the offset that allows the thumb to extend out of the range of
     * the track.
     * 
     * @return The thumb offset in pixels
     */
    public int getThumbOffset()
    {
        return mThumbOffset;
    }

    /**
     * Sets the thumb offset that allows the thumb to extend out of the range of
     * the track.
     * 
     * @param thumbOffset
     *            The offset amount in pixels.
     */
    public void setThumbOffset(int thumbOffset)
    {
        mThumbOffset = thumbOffset;
        invalidate();
    }

    /**
     * Sets the amount of progress changed via the arrow keys.
     * 
     * @param increment
     *            The amount to increment or decrement when the user presses an
     *            arrow key.
     */
    public void setKeyProgressIncrement(int increment)
    {
        // The increment is stored as an absolute value, so -5 becomes 5; the key pressed decides
        // the direction.
        mKeyProgressIncrement = increment < 0 ? -increment : increment;
    }

    /**
     * Returns the amount of progress changed via the arrow keys.
     * <p>
     * By default, this will be a value that is derived from the max progress.
     * 
     * @return The amount to increment or decrement when the user presses an
     *         arrow key.
     */
    public int getKeyProgressIncrement()
    {
        return mKeyProgressIncrement;
    }

    /**
     * 
     * setMax
     * 
     * @param max
     *            max
     * @see android.widget.ProgressBar#setMax(int)
     */
    @Override
    public synchronized void setMax(int max)
    {
        super.setMax(max);
        // The zero check avoids dividing by zero. When covering max would take more than 20
        // presses, the increment becomes about max / 20 and at least 1, e.g. max 1000 with
        // increment 1 gives 50, and max 30 gives round(1.5) = 2. An increment that is already
        // large is never reduced.
        if ((mKeyProgressIncrement == 0) || ((getMax() / mKeyProgressIncrement) > 20))
        {
            setKeyProgressIncrement(Math.max(1, Math.round(getMax() / 20f)));
        }
    }

    /**
     * 
     * verifyDrawable
     * 
     * @param who
     *            who
     * @return verify drawable
     * @see android.view.View#verifyDrawable(Drawable)
     */
    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        return who == mThumb || super.verifyDrawable(who);
    }

    /**
     * 
     * drawableStateChanged
     * 
     * @see android.view.View#drawableStateChanged()
     */
    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null)
        {
            progressDrawable.setAlpha(isEnabled() ? NO_ALPHA : (int) (NO_ALPHA * mDisabledAlpha));
        }

        if ((mThumb != null) && mThumb.isStateful())
        {
            int[] state = getDrawableState();
            mThumb.setState(state);
        }
    }

    /**
     * 
     * onProgressRefreshed
     * 
     * @param scale
     *            scale
     * @param fromUser
     *            fromUser
     * @see com.talletia.iptvclient.android.androidsdk.ui.VerticalProgressBar#onProgressRefreshed(float,
     *      boolean)
     */
    @Override
    void onProgressRefreshed(float scale, boolean fromUser)
    {
        Drawable thumbDrawable = mThumb;
        if (thumbDrawable != null)
        {
            // Integer.MIN_VALUE tells setThumbPos to keep the current left and right bounds and
            // move the thumb only vertically. The horizontal placement comes from onSizeChanged.
            setThumbPos(getHeight(), thumbDrawable, scale, Integer.MIN_VALUE);
            invalidate();
        }
    }

    /**
     * 
     * onSizeChanged
     * 
     * @param w
     *            w
     * @param h
     *            h
     * @param oldw
     *            oldw
     * @param oldh
     *            oldh
     * @see android.widget.ProgressBar#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        Drawable d = getCurrentDrawable();

        Drawable thumb = mThumb;
        int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        // The max width does not incorporate padding, whereas the height
        // does, since by default the thumb is transposed where the
        // padding is.
        int availableWidth = Math.min(mMaxWidth, w - mPaddingRight - mPaddingLeft);

        int max = getMax();
        // Scale is 0 when max is not positive, which avoids a division by zero.
        float scale = max > 0 ? (float) getProgress() / (float) max : 0;

        // When the thumb is wider than the track, the track is inset by half the excess on each
        // side and the thumb gets a negative left so it overhangs evenly. For example, thumb 40
        // and available 20 give thumbPos 10, a thumb left of -10, and a track from 10 to width -
        // 10.
        if (thumbWidth > availableWidth)
        {
            int thumbPos = (thumbWidth - availableWidth) / 2;
            if (thumb != null)
            {
                setThumbPos(h, thumb, scale, thumbPos * -1);
            }
            if (d != null)
            {
                d.setBounds(thumbPos,
                        0,
                        w - mPaddingRight - mPaddingLeft - thumbPos,
                        h - mPaddingBottom - mPaddingTop);
            }
        }
        else
        {
            if (d != null)
            {
                d.setBounds(0, 0, w - mPaddingRight - mPaddingLeft, h - mPaddingBottom - mPaddingTop);
            }
            // Otherwise the thumb is centred over the track: available 30 and thumb 20 give left
            // 5.
            int thumbPos = (availableWidth - thumbWidth) / 2;
            if (thumb != null)
            {
                setThumbPos(h, thumb, scale, thumbPos);
            }
        }
    }

    /**
     * Places the thumb vertically for scale 0..1, with gap as its left edge or Integer.MIN_VALUE
     * to keep the old left and right. The travel gains 2 * mThumbOffset so the thumb can hang past
     * both ends. For example, height 200 with no padding, thumb 20 and offset 10 gives available
     * 200, and scale 0.25 puts the top at 150.
     */
    private void setThumbPos(int h, Drawable thumb, float scale, int gap)
    {
        int available = h - mPaddingTop - mPaddingBottom;
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbHeight;

        // The extra space for the thumb to move on the track
        available += mThumbOffset * 2;

        // The scale is inverted because progress grows upward: scale 1 gives top 0 and scale 0
        // gives the lowest position.
        int thumbPos = (int) (available * (1.0f - scale));

        int left;
        int right;
        if (gap == Integer.MIN_VALUE)
        {
            Rect oldBounds = thumb.getBounds();
            left = oldBounds.left;
            right = oldBounds.right;
        }
        else
        {
            left = gap;
            right = left + thumbWidth;
        }

        thumb.setBounds(left, thumbPos, right, thumbPos + thumbHeight);
    }

    /**
     * 
     * onDraw
     * 
     * @param canvas
     *            canvas
     * @see android.widget.ProgressBar#onDraw(Canvas)
     */
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Drawable thumb = mThumb;

        if (thumb != null)
        {
            canvas.save();
            // Translate the padding. For the y, we need to allow the thumb
            // to draw in its extra space
            canvas.translate(getPaddingLeft(), getPaddingTop() - getThumbOffset());
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 
     * onMeasure
     * 
     * @param widthMeasureSpec
     *            widthMeasureSpec
     * @param heightMeasureSpec
     *            heightMeasureSpec
     * @see android.widget.ProgressBar#onMeasure(int, int)
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = getCurrentDrawable();

        int dw = 0;
        int dh = 0;

        Drawable thumb = mThumb;
        int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();

        if (d != null)
        {
            // The measured width only takes the thumb width into account
            dw = Math.max(thumbWidth, 0);
            // Height is clamped between mMinHeight and mMaxHeight, while width is only the thumb
            // width. Without a current drawable both sizes are just the padding.
            dh = Math.max(mMinHeight, Math.min(mMaxHeight, d.getIntrinsicHeight()));
        }

        dw += mPaddingLeft + mPaddingRight;
        dh += mPaddingTop + mPaddingBottom;

        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }

    /**
     * <p>
     * 处理拖动进度条的触摸事件
     * </p>
     * 
     * @param event
     *            MotionEvent
     * @return 是否处理了该事件
     * @see android.view.View#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false when not seekable or disabled leaves the event unconsumed.
        if (!mIsUserSeekable || !isEnabled())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                // During a drag the parent is asked not to intercept, so a scrolling container
                // does not take over the gesture.
                attemptClaimDrag();
                break;

            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    private void trackTouchEvent(MotionEvent event)
    {
        final int height = getHeight();
        final int available = height - mPaddingTop - mPaddingBottom;
        int y = (int) event.getY();
        // y is measured from the bottom because progress grows upward.
        int revertY = height - y;
        float scale;
        float progress = 0;
        // Touches in the bottom padding clamp to 0 and touches in the top padding clamp to 1, and
        // mTouchProgressOffset is added only in between. For example, height 220 with 10 px
        // padding each side and y = 110 gives scale 100 / 200 = 0.5, so 50 of max 100 plus the
        // offset.
        if (revertY < mPaddingBottom)
        {
            scale = 0.0f;
        }
        else
            if (revertY > height - mPaddingTop)
            {
                scale = 1.0f;
            }
            else
            {
                scale = (float) (revertY - mPaddingBottom) / (float) available;
                progress = mTouchProgressOffset;
            }

        final int max = getMax();
        progress += scale * max;

        // The cast truncates toward zero.
        setProgress((int) progress, true);
    }

    private void attemptClaimDrag()
    {
        if (mParent != null)
        {
            mParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 
     * onStartTrackingTouch
     * 
     * 
     */
    void onStartTrackingTouch()
    {
    }

    /**
     * 
     * onStopTrackingTouch
     * 
     * 
     */
    void onStopTrackingTouch()
    {
    }

    /**
     * 
     * onKeyChange
     * 
     * 
     */
    void onKeyChange()
    {
    }

    /**
     * 
     * onKeyDown
     * 
     * @param keyCode
     *            keyCode
     * @param event
     *            KeyEvent
     * @return key down
     * @see android.view.View#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int progress = getProgress();
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                // The key is consumed only while progress can still move in that direction; at a
                // limit it falls through to super.onKeyDown.
                if (progress < getMax())
                {
                    setProgress(progress + mKeyProgressIncrement, true);
                    onKeyChange();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (progress > 0)
                {
                    setProgress(progress - mKeyProgressIncrement, true);
                    onKeyChange();
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Draws lyric lines centred, with the current line in its own colour, earlier lines stacked above
 * and later lines below, each fading with distance from the middle. updateTime moves the current
 * line forward once playback reaches mNextTime, and onDrag re-scans from the start. Both start a
 * ValueAnimator that slides the drawing from one line-height down to zero offset. A vertical drag
 * of at least 10 px switches to seek mode, shifts the current line by the dragged distance divided
 * by mTextSize, and on release reports the line through the drag listener. A touch without
 * movement reports a click instead. While seeking, updateTime is ignored.
 */
package com.talletia.androidsdk.lrc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talletia.androidsdk.lrc.bean.Lrc;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View that displays scrolling lyrics.
 */
public class LrcView extends View implements ILrcView
{
    private static final String STR_TAG = LrcView.class.getSimpleName();
    
    public static final int DISPLAY_MODE_NORMAL = 0;
    
    public static final int DISPLAY_MODE_SEEK = 1;
    
    public static final int DISPLAY_MODE_SCALE = 2;
    
    /**
     * Vertical offset of the line-change animation.
     */
    float mAnimateOffset;
    
    /**
     * Paint used for the lyric text.
     */
    private TextPaint mPaint = new TextPaint();
    
    /**
     * Lyric lines.
     */
    private List<Lrc> mlstLrc = new ArrayList<Lrc>();
    
    /**
     * Time at which the next line becomes current.
     */
    private long mNextTime = 0;
    
    /**
     * Index of the current line.
     */
    private int mCurLine = 0;
    
    /**
     * Whether the user is dragging.
     */
    private boolean mbMove = false;
    
    /**
     * Height of one wrapped text row. It is used for line heights and to convert a drag distance
     * into a number of rows.
     */
    private float mTextSize;
    
    /**
     * Spacing between lines.
     */
    private float mDividerHeight;
    
    /**
     * Animation duration per text line.
     */
    private long mAnimationDuration;
    
    private ValueAnimator mValueAnimator;
    
    /**
     * Horizontal padding on each side.
     */
    private float mLrcPadding;
    
    /**
     * Color of lines other than the current one.
     */
    private int mNormalColor;
    
    /**
     * Color of the current line.
     */
    private int mCurrentColor;
    
    private String mLabel;
    
    private String mstrNoDataHint;
    
    /**
     * Hint shown while the lyrics are loading.
     */
    private String mstrPrepareHint;

    public LrcView(Context context)
    {
        super(context.getApplicationContext());
    }
    
    public LrcView(Context context, AttributeSet attrs)
    {
        super(context.getApplicationContext(), attrs);
    }
    
    public LrcView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    /**
     * Reference point for the drag distance. It is reset on ACTION_DOWN and each time a drag moves
     * by at least one row, so smaller movements add up.
     */
    private float mLastMotionY;

    /**
     * Minimum vertical distance in pixels before a touch counts as a drag.
     */
    private int mMinSeekFiredOffset = 10;

    /**
     * Set to DISPLAY_MODE_SEEK during a drag and restored to normal on release.
     */
    private int mDisplayMode = DISPLAY_MODE_NORMAL;
    
    private ILrcViewDragListener mLrcViewDragListener;
    
    private ILrcViewClickListener mLrcViewClickListener;
    
    /**
     * Always returns true so the view keeps receiving the move and up events of a gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                LogEx.d(STR_TAG, "down,mLastMotionY:" + mLastMotionY);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancelled gesture that moved still seeks. A cancelled one without movement
                // does not fire a click.
                if (mbMove)
                {
                    // drag finished: seek to the selected line
                    if (mDisplayMode == DISPLAY_MODE_SEEK)
                    {
                        seekLrc(mCurLine);
                    }
                    mDisplayMode = DISPLAY_MODE_NORMAL;
                }
                else
                {
                    // tapped without moving
                    if (event.getAction() == MotionEvent.ACTION_UP && null != mLrcViewClickListener)
                    {
                        mLrcViewClickListener.onLrcClicked();
                    }
                }
                
                invalidate();
                // Cleared after handling so the next gesture starts as a tap.
                mbMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                doSeek(event);
                break;
        }
        return true;
    }
    
    /**
     * Seeks to the given lyric line.
     * 
     * @param curline
     *            line index
     */
    public void seekLrc(int curline)
    {
        // Out-of-range indexes are ignored without notifying the listener.
        if (mlstLrc == null || curline < 0 || curline >= mlstLrc.size())
        {
            return;
        }
        
        Lrc lrc = mlstLrc.get(curline);
        mCurLine = curline;
        invalidate();
        if (null != mLrcViewDragListener)
        {
            mLrcViewDragListener.onLrcDraged(curline, lrc);
        }
    }
    
    private boolean isMove(MotionEvent event)
    {
        float offsetY = event.getY() - mLastMotionY;
        // Counts as a move when the distance from mLastMotionY is at least mMinSeekFiredOffset in
        // either direction.
        return !(Math.abs(offsetY) < mMinSeekFiredOffset);
    }
    
    private void doSeek(MotionEvent event)
    {
        final float currentMotionY = event.getY();
        final float offsetY = currentMotionY - mLastMotionY;
        
        // ignore small movements
        if (!isMove(event))
        {
            return;
        }
        
        mbMove = true;
        mDisplayMode = DISPLAY_MODE_SEEK;
        
        // Integer division truncates toward zero, and abs drops the sign. With mTextSize 40 and
        // offsetY -95, rowOffset is 2 and the current line moves 2 lines later.
        int rowOffset = Math.abs((int) offsetY / (int) (mTextSize));
        
        Log.d(STR_TAG, "move to new mCurLine : " + mCurLine + " offsetY: " + offsetY + " rowOffset:" + rowOffset);
        
        if (offsetY < 0) // dragged up: move to later lines
        {
            mCurLine += rowOffset;
        }
        else if (offsetY > 0) // dragged down: move to earlier lines
        {
            mCurLine -= rowOffset;
        }
        
        // Keeps the dragged line inside the list.
        mCurLine = Math.max(0, mCurLine);
        mCurLine = Math.min(mCurLine, mlstLrc.size() - 1);
        
        // moved by at least one line
        if (rowOffset > 0)
        {
            mLastMotionY = currentMotionY;
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Shifts everything by the animation offset, so every line drawn below moves together.
        canvas.translate(0, mAnimateOffset);
        mPaint.setColor(mCurrentColor);
        int alpha = 255;
        mPaint.setAlpha(alpha);
        String curcontent = "";
        // With no lyrics, only the label is drawn. Both loops below are then skipped, because
        // mCurLine is 0 and the list is empty.
        if (mlstLrc.isEmpty())
        {
            curcontent = mLabel == null ? "" : mLabel;
        }
        else
        {
            curcontent = mlstLrc.get(mCurLine).getContent();
        }
        LogEx.d(STR_TAG, "curcontent = " + curcontent);
        StaticLayout staticLayout = getStaticLayout(curcontent);
        // Centres the current line vertically. With height 400 and one wrapped row at mTextSize
        // 40, curY is 200 - 20 = 180.
        float curY = getHeight() / 2 - getLrcHeight(staticLayout) / 2;
        LogEx.d(STR_TAG, "curY = " + curY);
        drawText(canvas, staticLayout, curY);
        
        mPaint.setColor(mNormalColor);
        int allcount = mlstLrc.size();
        float upY = curY;
        // lines above the current one, fading towards the top
        for (int i = mCurLine - 1; i >= 0; i--)
        {
            // Alpha is taken from upY before it moves up, scaled so that the middle of the view
            // gives 255. With upY 180 and height 400, this gives 180 / 200 * 255 = 229.
            alpha =
                (int)(upY / (float)(getHeight() / 2) 
                    * 255f);
            
            LogEx.i(STR_TAG, "up i = " + i);
            LogEx.i("1111", "up alpha  = " + alpha);
            mPaint.setAlpha(alpha);
            
            String precontent = mlstLrc.get(i).getContent();
            LogEx.d(STR_TAG, "precontent = " + precontent);
            StaticLayout preStaticLayout = getStaticLayout(precontent);
            
            upY -= mDividerHeight + getLrcHeight(preStaticLayout);
            LogEx.d(STR_TAG, "upY = " + upY);
            drawText(canvas, preStaticLayout, upY);
            
            // Stops after drawing the first line whose top reaches the top edge.
            if (upY <= 0)
            {
                break;
            }
            
        }
        
        mPaint.setColor(mNormalColor);
        float downY = curY + getLrcHeight(staticLayout) + mDividerHeight;
        // lines below the current one, fading towards the bottom
        for (int i = mCurLine + 1; i < allcount; i++)
        {
            LogEx.d(STR_TAG, "downY = " + downY);
            // Alpha falls from 255 at the middle to 0 at the bottom. With downY 240 and height
            // 400, this gives (1 - 40 / 200) * 255 = 204.
            alpha = (int)((1f - (downY - getHeight() / 2) / (float)(getHeight() / 2))
                * 255f);
            
            LogEx.i(STR_TAG, "down j = " + i);
            LogEx.i("1111", "down alpha  = " + alpha);
            mPaint.setAlpha(alpha);
            
            String procontent = mlstLrc.get(i).getContent();
            LogEx.d(STR_TAG, "procontent = " + procontent);
            StaticLayout bodyStaticLayout = getStaticLayout(procontent);
            drawText(canvas, bodyStaticLayout, downY);
            
            // The next line's position advances only while this line ends above the bottom edge;
            // otherwise drawing stops.
            if (downY + getLrcHeight(bodyStaticLayout) < getHeight())
            {
                downY += getLrcHeight(bodyStaticLayout) + mDividerHeight;
            }
            else
            {
                break;
            }
        }
        
    }
    
    private void drawText(Canvas canvas, StaticLayout layout, float offsetY)
    {
        // save and restore keep the padding and line offset from accumulating on the shared
        // canvas.
        canvas.save();
        canvas.translate(mLrcPadding, offsetY);
        layout.draw(canvas);
        canvas.restore();
    }
    
    /**
     * Width available for text after the padding on both sides.
     * 
     * @return
     */
    private int getLrcWidth()
    {
        int lrcWidth = (int)(getWidth() - 2.0f * mLrcPadding);
        // Falls back to the full width when the padding would leave nothing. With width 100 and
        // padding 60, this gives 100.
        return lrcWidth > 0 ? lrcWidth : getWidth();
    }
    
    /**
     * Height of a lyric line after wrapping.
     * 
     * @param staticLayout
     * @return
     */
    private float getLrcHeight(StaticLayout staticLayout)
    {
        // Estimates the height as wrapped row count times mTextSize rather than the layout's own
        // measured height.
        return staticLayout.getLineCount() * mTextSize;
    }
    
    /**
     * Builds a centered layout for the given text.
     * 
     * @param text
     *            text to draw
     * @return
     */
    private StaticLayout getStaticLayout(String text)
    {
        // Built from scratch on every call with the paint's current colour and alpha, at the
        // padded width.
        return new StaticLayout(text, mPaint, getLrcWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
    }

    /* (non-Javadoc)
     * @see com.talletia.androidsdk.lrc.view.ILrcView#loadLrc(java.util.List)
     */
    @Override
    public void loadLrc(List<Lrc> lstlrc)
    {
        // reset clears the list and shows the prepare hint, so an empty or null argument leaves
        // only that hint.
        reset();
        
        if (lstlrc != null && !lstlrc.isEmpty())
        {
            // Copies the entries into the view's own list, so later changes to the caller's list
            // are not seen.
            this.mlstLrc.addAll(lstlrc);
        }
        
        if (!mlstLrc.isEmpty())
        {
            initNextTime();
        }

        postInvalidate();
    }
    
    /**
     * Jumps to any position, including backwards. It scans from the first line, whereas updateTime
     * only scans forward from mCurLine. Nothing changes if no line's end time is past the given
     * time.
     */
    public void onDrag(long time)
    {
        int count = mlstLrc.size();
        for (int i = 0; i < count; i++)
        {
            long lineTime = mlstLrc.get(i).getEndtime();
            if (lineTime <= time)
            {
                continue;
            }
            
            if (i == 0)
            {
                mCurLine = i;
                initNextTime();
            }
            else
            {
                // Otherwise the current line is the one before the first line whose end time is
                // still ahead, and that end time becomes mNextTime.
                mCurLine = i - 1;
                mNextTime = lineTime;
            }

            newlineAnimation(i);
            break;
        }
    }

    /**
     * Animates the scroll to a new line.
     * 
     * @param index
     */
    private void newlineAnimation(int index)
    {
        // end() jumps a running animation to its final value of 0, so a new one does not start
        // from a half-finished offset.
        stopAnimation();

        StaticLayout staticLayout = getStaticLayout(mlstLrc.get(index).getContent());
        
        // Starts the offset at the height of line index plus the divider and animates it to 0. The
        // duration is scaled by that line's wrapped row count.
        mValueAnimator = ValueAnimator.ofFloat(mDividerHeight + getLrcHeight(staticLayout), 0.0f);
        mValueAnimator.setDuration(mAnimationDuration * staticLayout.getLineCount());
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mAnimateOffset = (Float)animation.getAnimatedValue();
                postInvalidate();
            }
        });
        mValueAnimator.start();
    }

    private void stopAnimation()
    {
        if (mValueAnimator != null && mValueAnimator.isRunning())
        {
            mValueAnimator.end();
        }
    }
    
    public void reset()
    {
        mlstLrc.clear();
        mCurLine = 0;
        mNextTime = 0;
        // Shows the prepare hint, whereas stop shows an empty label.
        mLabel = mstrPrepareHint;

        stopAnimation();
        postInvalidate();
    }

    /**
     * Clears the lyrics and the label.
     */
    public void stop()
    {
        mlstLrc.clear();
        mCurLine = 0;
        mNextTime = 0;
        mLabel = "";

        stopAnimation();
        postInvalidate();
    }

    /**
     * Sets the time of the next line change.
     */
    private void initNextTime()
    {
        if (mlstLrc.size() > 1)
        {
            mNextTime = mlstLrc.get(1).getEndtime();
        }
        else
        {
            // single line: never advance
            mNextTime = Long.MAX_VALUE;
        }
    }
    
    public void updateLabel(String strMessage)
    {
        mLabel = strMessage;
        postInvalidate();
    }

    public String getNoDataHint()
    {
        return mstrNoDataHint;
    }

    public void setNoDataHint(String strNoDataHint)
    {
        this.mstrNoDataHint = strNoDataHint;
    }

    public String getPrepareHint()
    {
        return mstrPrepareHint;
    }

    public void setPrepareHint(String mstrPrepareHint)
    {
        this.mstrPrepareHint = mstrPrepareHint;
    }

    public TextPaint getmPaint()
    {
        return mPaint;
    }

    public void setmPaint(TextPaint mPaint)
    {
        this.mPaint = mPaint;
    }

    public float getmTextSize()
    {
        return mTextSize;
    }
    
    public void setmTextSize(float mTextSize)
    {
        this.mTextSize = mTextSize;
    }

    public float getmDividerHeight()
    {
        return mDividerHeight;
    }
    
    public void setmDividerHeight(float mDividerHeight)
    {
        this.mDividerHeight = mDividerHeight;
    }
    
    public long getmAnimationDuration()
    {
        return mAnimationDuration;
    }
    
    public void setmAnimationDuration(long mAnimationDuration)
    {
        this.mAnimationDuration = mAnimationDuration;
    }
    
    public int getmNormalColor()
    {
        return mNormalColor;
    }
    
    public void setmNormalColor(int mNormalColor)
    {
        this.mNormalColor = mNormalColor;
    }
    
    public int getmCurrentColor()
    {
        return mCurrentColor;
    }

    public void setmCurrentColor(int pos)
    {
        mCurrentColor = pos;
    }

    public String getmLabel()
    {
        return mLabel;
    }
    
    public void setmLabel(String label)
    {
        mLabel = StringUtil.isEmptyString(label) ? mstrPrepareHint : "";
    }

    public float getmLrcPadding()
    {
        return mLrcPadding;
    }
    
    public void setmLrcPadding(float mLrcPadding)
    {
        this.mLrcPadding = mLrcPadding;
    }

    /* (non-Javadoc)
     * @see com.talletia.androidsdk.lrc.view.ILrcView#updateTime(long)
     */
    @Override
    public void updateTime(long time)
    {
        if (mlstLrc == null || mlstLrc.size() == 0)
        {
            LogEx.w(STR_TAG, "lstlrc null.");
            return;
        }
        
        // Ignored during a drag so playback does not fight the user's selection.
        if (mDisplayMode != DISPLAY_MODE_NORMAL)
        {
            LogEx.w(STR_TAG, "mDisplayMode = " + mDisplayMode);
            return;
        }
        
        // advance only once the next line's time has been reached
        if (time >= mNextTime)
        {
            int count = mlstLrc.size();
            for (int i = mCurLine; i < count; i++)
            {
                long lineTime = mlstLrc.get(i).getEndtime();
                if (time < lineTime)
                {
                    mNextTime = lineTime;
                    mCurLine = i <= 0 ? 0 : i - 1;
                    
                    newlineAnimation(i);
                    break;
                }
                else if (i == count - 1)
                {
                    mNextTime = Long.MAX_VALUE;
                    mCurLine = count - 1;
                    
                    newlineAnimation(i);
                    break;
                }
            }
        }
        else
        {
            LogEx.w(STR_TAG, "time < mNextTime");
        }
        
    }

    /* (non-Javadoc)
     * @see com.talletia.androidsdk.lrc.view.ILrcView#setonDragListener(com.talletia.androidsdk.lrc.view.ILrcViewDragListener)
     */
    @Override
    public void setonDragListener(ILrcViewDragListener listener)
    {
        mLrcViewDragListener = listener;
    }

    /* (non-Javadoc)
     * @see com.talletia.androidsdk.lrc.view.ILrcView#setonClickListener(com.talletia.androidsdk.lrc.view.ILrcViewClickListener)
     */
    @Override
    public void setonClickListener(ILrcViewClickListener listener)
    {
        mLrcViewClickListener = listener;
    }

}

/*
 * An ImageView that can draw with transparent rounded corners. When rounding is on, draw() renders
 * the view into an offscreen ARGB bitmap, punches out each corner with one closed path drawn in a
 * DST_OUT paint, and copies the result to the real canvas. Corner size comes from mRoundWidth and
 * mRoundHeight in pixels. The setters only change state that the next draw reads.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义RoundCornerImageView.
 */
public class RoundCornerImageView extends ImageView {
    private Paint mCornerPaint; // 四个圆角画笔
    private Paint mViewPaint; // view 画笔

    /**
     * The defaults of 5 are multiplied by screen density only for views created in code; views
     * inflated from XML keep 5 px.
     */
    private int mRoundWidth = 5;// 圆角宽度
    private int mRoundHeight = 5;// 圆角高度
    private boolean mbIsRoundCorner = true; // 是否有圆角

    public RoundCornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 如果不是从xml文件里面创建
        if (attrs == null) {
            // 从像素密度调整圆角大小
            float density = context.getResources().getDisplayMetrics().density;
            // The compound assignment truncates the float product back to int: at density 1.5, 5
            // becomes 7, not 7.5.
            mRoundWidth *= density;
            mRoundHeight *= density;
        }

        // 初始化四个圆角画笔
        mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
        mCornerPaint.setAntiAlias(true);
        mCornerPaint.setFilterBitmap(true);
        // DST_OUT keeps the destination only where the drawn shape is absent, so filling a corner
        // path with this paint makes those bitmap pixels transparent.
        mCornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 初始化本身画笔
        mViewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mViewPaint.setAntiAlias(true);
        mViewPaint.setFilterBitmap(true);
        mViewPaint.setXfermode(null);
    }

    /**
     * 设置圆角大小
     * 
     * @param wWidth
     *            圆角宽度
     * @param wHeight
     *            圆角高度
     */
    public void setRoundSize(int wWidth, int wHeight) {
        // Values are pixels with no density scaling, and no redraw is requested; they take effect
        // at the next draw.
        mRoundWidth = wWidth;
        mRoundHeight = wHeight;
    }

    /**
     * 设置是否显示圆角
     * 
     * @param isRoundCorner
     *            isRoundCorner
     */
    public void setRoundCorner(boolean isRoundCorner) {
        mbIsRoundCorner = isRoundCorner;
    }

    /**
     * 获得是否有圆角
     */
    public boolean isRoundCorner() {
        return mbIsRoundCorner;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mbIsRoundCorner) {
            // 不需要圆角直接刷新
            super.draw(canvas);
        } else {
            // 获取一个基于该视图大小的Bitmap
            Bitmap bitmap1 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // 获取bitmap1上的绘图缓存
            Canvas offscreenCanvas = new Canvas(bitmap1);
            // 把对象的图片画到缓存Canvas上
            super.draw(offscreenCanvas);
            // 在对象四角，分别画上一个弧形的抠子
            drawLeftUp(offscreenCanvas);
            drawRightUp(offscreenCanvas);
            drawLeftDown(offscreenCanvas);
            drawRightDown(offscreenCanvas);
            // 把综合弧形抠子后的图片画到Canvas
            canvas.drawBitmap(bitmap1, 0, 0, mViewPaint);

            // A new bitmap is made on every draw. It is recycled only on a software canvas, whose
            // pixels have been copied; a hardware display list keeps referencing it.
            if (!canvas.isHardwareAccelerated()) {
                bitmap1.recycle();
            }
        }
    }

    /**
     * 左上角。
     */
    private void drawLeftUp(Canvas canvas) {
        // Goes from (0, mRoundHeight) up to the corner, along the top to mRoundWidth, then back
        // along the ellipse bounded by (0,0) and (2*mRoundWidth, 2*mRoundHeight); the closed
        // region is the part outside the rounded edge.
        Path path = new Path();
        path.moveTo(0, mRoundHeight);
        path.lineTo(0, 0);
        path.lineTo(mRoundWidth, 0);
        // Starting at -90 degrees (top of the ellipse) and sweeping -90 runs counterclockwise to
        // (0, mRoundHeight), where the path began.
        path.arcTo(new RectF(0, 0, mRoundWidth * 2, mRoundHeight * 2), -90, -90);
        path.close();

        canvas.drawPath(path, mCornerPaint);
    }

    /**
     * 左下角。
     */
    private void drawLeftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, this.getHeight() - mRoundHeight);
        path.lineTo(0, this.getHeight());
        path.lineTo(mRoundWidth, this.getHeight());
        // Start 90, sweep 90: from the bottom point (mRoundWidth, height) to the left point (0,
        // height - mRoundHeight).
        path.arcTo(new RectF(0, this.getHeight() - mRoundHeight * 2, 0 + mRoundWidth * 2, this.getHeight()), 90, 90);
        path.close();

        canvas.drawPath(path, mCornerPaint);
    }

    /**
     * 右下角。
     */
    private void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(this.getWidth() - mRoundWidth, this.getHeight());
        path.lineTo(this.getWidth(), this.getHeight());
        path.lineTo(this.getWidth(), this.getHeight() - mRoundHeight);
        // Start 0, sweep 90: from the right point (width, height - mRoundHeight) to the bottom
        // point (width - mRoundWidth, height).
        path.arcTo(new RectF(this.getWidth() - mRoundWidth * 2, this.getHeight() - mRoundHeight * 2, this.getWidth(),
                this.getHeight()), 0, 90);
        path.close();

        canvas.drawPath(path, mCornerPaint);
    }

    /**
     * 右上角。
     */
    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(this.getWidth(), mRoundHeight);
        path.lineTo(this.getWidth(), 0);
        path.lineTo(this.getWidth() - mRoundWidth, 0);
        // Start -90, sweep 90: clockwise from the top point (width - mRoundWidth, 0) to the right
        // point (width, mRoundHeight).
        path.arcTo(new RectF(this.getWidth() - mRoundWidth * 2, 0, this.getWidth(), 0 + mRoundHeight * 2), -90, 90);
        path.close();

        canvas.drawPath(path, mCornerPaint);
    }
}

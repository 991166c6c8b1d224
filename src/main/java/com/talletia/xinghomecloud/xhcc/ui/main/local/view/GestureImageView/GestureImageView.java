/*
 * Touch events go to a ScaleGestureDetector and a GestureDetector. Pinch, drag, size changes and
 * new images all end in onAnimationUpdate, which clamps scale and centre and writes the image
 * matrix. The fields scale, imageX and imageY are the state every gesture reads and
 * onAnimationUpdate rewrites. A double tap stores a ScaleAnimator as the current Animation and
 * posts the animator runnable, which passes it the elapsed milliseconds about every 16 ms.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Photo view of the browser: pinch to zoom, drag to move a zoomed photo, double tap to zoom in or
 * back out (animated by ScaleAnimator). Scale 1 fits the whole photo into the view.
 */
public class GestureImageView extends ImageView implements AnimatorListener {

    /**
     * Upper bound for pinch zoom; onScale clamps the new scale to the range 1 to 4.
     */
    private static final float MAX_SCALE = 4f;

    private float scale = 1f;

    /**
     * Centre of the photo in view coordinates.
     */
    private float imageX;

    private float imageY;

    /**
     * The running animation, or null. Only onDoubleTap sets it and onAnimationEnd clears it.
     */
    private Animation animation;

    private long lastFrameTime;

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The runnable stops reposting once the animation is null or its update returns false;
            // lastFrameTime advances only while it continues.
            if (animation != null && animation.update(GestureImageView.this, now - lastFrameTime)) {
                lastFrameTime = now;
                postDelayed(this, 16);
            }
        }
    };

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the clamped new scale over the old one. With scale 3 and a
                // detector factor of 2, 6 is cut to 4, giving a factor of 4/3.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                // Moving the centre away from the focus by the same factor keeps the point under
                // the fingers still: focus 100, centre 200 and factor 2 give 300.
                onAnimationUpdate(scale * factor, detector.getFocusX() + (imageX - detector.getFocusX()) * factor,
                        detector.getFocusY() + (imageY - detector.getFocusY()) * factor);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so subtracting
                // them moves the photo with the finger.
                onAnimationUpdate(scale, imageX - distanceX, imageY - distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ScaleAnimator zoom = new ScaleAnimator();
                // A zoomed photo gets 1/scale, so scale 2.5 gives 0.4; at scale 1 the target is 2.
                zoom.setTargetScale(scale > 1f ? 1f / scale : 2f);
                zoom.setStartX(e.getX());
                zoom.setStartY(e.getY());
                zoom.setListener(GestureImageView.this);
                animation = zoom;
                // Set just before posting, so the first frame's delta counts from the tap, not
                // from an older frame.
                lastFrameTime = SystemClock.uptimeMillis();
                post(animator);
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed photo keeps the finger for moving it; at scale 1 the pager may turn the page.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clamps depend on the view size, so a resize resets to scale 1 and centres the photo.
        onAnimationUpdate(1f, getCenterX(), getCenterY());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onAnimationUpdate(1f, getCenterX(), getCenterY());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onAnimationUpdate(1f, getCenterX(), getCenterY());
    }

    /**
     * Scales the photo and moves its centre to the focus; a photo larger than the view is kept
     * covering it, a smaller one stays centred.
     */
    @Override
    public void onAnimationUpdate(float newScale, float focusX, float focusY) {
        scale = newScale;
        imageX = focusX;
        imageY = focusY;
        Drawable drawable = getDrawable();
        // Without a drawable or its size, scale and centre are still stored but the matrix is left
        // as it was.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // For a 1000 x 500 view and a 2000 x 2000 photo, min(0.5, 0.25) is 0.25, so at scale 1 the
        // photo is drawn 500 x 500.
        float fit = scale * Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight());
        float halfWidth = drawable.getIntrinsicWidth() * fit / 2;
        float halfHeight = drawable.getIntrinsicHeight() * fit / 2;
        // When the photo is wider than the view, the centre is held between width minus halfWidth
        // and halfWidth, so no gap appears at either edge. For example, width 1000 and halfWidth
        // 1000 give the range 0 to 1000.
        imageX = halfWidth > getCenterX() ? Math.max(getWidth() - halfWidth, Math.min(halfWidth, focusX)) : getCenterX();
        imageY = halfHeight > getCenterY() ? Math.max(getHeight() - halfHeight, Math.min(halfHeight, focusY)) : getCenterY();
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        // The translation puts the photo's top-left corner at the centre minus half its drawn
        // size.
        matrix.postTranslate(imageX - halfWidth, imageY - halfHeight);
        setImageMatrix(matrix);
    }

    @Override
    public void onAnimationEnd() {
        animation = null;
    }
}

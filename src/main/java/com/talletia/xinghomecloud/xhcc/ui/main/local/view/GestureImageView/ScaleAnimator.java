/*
 * Moves a view's scale and focus point linearly over a fixed 200 ms, passing each in-between value
 * to an AnimatorListener. The caller sets a target scale factor and an anchor point, then calls
 * update repeatedly with the milliseconds elapsed since the last call. The first update after
 * construction or reset takes a snapshot of the view's current position and scale. update returns
 * false once the final values and the end callback have been delivered.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView;

import android.graphics.PointF;

public final class ScaleAnimator implements Animation {

    private float targetScale;

    private float startFocusX;

    private float startFocusY;

    private float startX;

    private float startY;

    private float scaleDelta;

    private float focusDeltaX;

    private float focusDeltaY;

    private float startScale;

    private AnimatorListener listener;

    private boolean pending = true;

    private long duration = 200L;

    private long elapsed = 0;

    @Override
    public final boolean update(GestureImageView view, long deltaTime) {
        if (pending) {
            pending = false;
            startFocusX = view.getImageX();
            startFocusY = view.getImageY();
            startScale = view.getScale();
            // targetScale is a multiplier of the current scale, not an absolute scale: a start
            // scale of 2 with target 1.5 gives scaleDelta 1 and an end scale of 3.
            scaleDelta = targetScale * startScale - startScale;
            if (scaleDelta > 0) {
                PointAngle p = new PointAngle();
                p.setStart(new PointF(startX, startY));
                p.setEnd(new PointF(startFocusX, startFocusY));
                p.computeAngle();

                // When zooming in, the image point is pushed away from the anchor by the same
                // factor, so the anchor stays put on screen. With anchor (100,100), image at
                // (150,100) and factor 2, the angle is 0, the length goes from 50 to 100, and the
                // image ends at (200,100).
                p.length = p.computeLength() * targetScale;
                p.updateEnd();
                focusDeltaX = p.end.x - startFocusX;
                focusDeltaY = p.end.y - startFocusY;
            } else {
                // Any change that is not an increase in scale, zero or negative, moves the image
                // back to the view's centre instead.
                focusDeltaX = view.getCenterX() - startFocusX;
                focusDeltaY = view.getCenterY() - startFocusY;
            }
        }
        boolean active;
        elapsed += deltaTime;
        // t is the fraction of the duration that has passed; e.g. 50 ms of 200 gives 0.25, so the
        // scale is a quarter of the way to its target.
        float t = (float) elapsed / duration;
        if (t < 1) {
            // A first call with zero delta gives t 0: no callback is made, but the animation stays
            // active.
            if (t > 0) {
                float s = scaleDelta * t + startScale;
                float x = focusDeltaX * t + startFocusX;
                float y = focusDeltaY * t + startFocusY;
                if (listener != null) {
                    listener.onAnimationUpdate(s, x, y);
                }
            }
            active = true;
        } else {
            // t can go past 1 here, so the full deltas are used rather than t, and the last frame
            // lands exactly on the target instead of overshooting it.
            float s = scaleDelta + startScale;
            float x = focusDeltaX + startFocusX;
            float y = focusDeltaY + startFocusY;
            if (listener != null) {
                listener.onAnimationUpdate(s, x, y);
                listener.onAnimationEnd();
            }
            active = false;
        }
        return active;
    }

    /**
     * Must be called before the animator is reused, so that the next update takes a fresh snapshot
     * of the view instead of reusing the old starting values.
     */
    public final void reset() {
        pending = true;
        elapsed = 0;
    }

    public final void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    public final void setStartX(float startX) {
        this.startX = startX;
    }

    public final void setStartY(float startY) {
        this.startY = startY;
    }

    public final void setListener(AnimatorListener listener) {
        this.listener = listener;
    }
}

/*
 * Holds a line segment as a start point, an end point, and the angle and length between them.
 * computeAngle and computeLength measure a segment from its two endpoints. updateEnd does the
 * reverse: it rebuilds the end point from start, angle and length, so a segment can be lengthened
 * or turned and its end recomputed.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView;

import android.graphics.PointF;

public final class PointAngle {

    public final PointF start = new PointF();

    public final PointF end = new PointF();

    public float angle;

    public float length;

    /**
     * The angle must be in radians, as computeAngle returns it; e.g. start (0,0), angle 0 and
     * length 5 give end (5,0).
     */
    public final void updateEnd() {
        end.x = (float) (start.x + (length * Math.cos(angle)));
        end.y = (float) (start.y + (length * Math.sin(angle)));
    }

    public final void setStart(PointF start) {
        this.start.x = start.x;
        this.start.y = start.y;
    }

    public final void setEnd(PointF end) {
        this.end.x = end.x;
        this.end.y = end.y;
    }

    public final float computeLength() {
        float diffX = start.x - end.x;
        float diffY = start.y - end.y;
        return length = (float) Math.sqrt((diffX * diffX) + (diffY * diffY));
    }

    public final float computeAngle() {
        return angle = (float) Math.atan2(end.y - start.y, end.x - start.x);
    }
}

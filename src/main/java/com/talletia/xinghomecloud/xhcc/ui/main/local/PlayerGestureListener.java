/*
 * Turns scrolls on the player screen into seek, volume or brightness changes by writing touch
 * points into the activity and calling its adjust methods. The first mode a gesture takes is
 * locked by isSeekGesture, isVolumeGesture and isBrightnessGesture. downX and downY hold the last
 * applied point, so each call passes only the new movement. Double taps are consumed, and nothing
 * runs while isLocked is set.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LocalVideoPlayerActivity activity;

    private PlayerGestureListener(LocalVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(!this.activity.isLocked) {
            // touchX and touchY hold the start point. scrollDistanceY receives the current X and
            // scrollDistanceX receives the current Y, and the code below reads them that way.
            this.activity.touchX = e1.getX();
            this.activity.touchY = e1.getY();
            this.activity.scrollDistanceY = e2.getX();
            this.activity.scrollDistanceX = e2.getY();
            // A downX of exactly 0 means nothing has been applied yet, so both bases are seeded
            // with the start point.
            if(this.activity.downX == 0f) {
                this.activity.downX = this.activity.touchX;
                this.activity.downY = this.activity.touchY;
            }

            LogEx.w(LocalVideoPlayerActivity.TAG,( new StringBuilder("0 setVoiceNum　OldMoveY:")).append(this.activity.downY).append(" moveY:").append(this.activity.scrollDistanceX).append(" downY:").append(this.activity.touchY).append(" downX:").append(this.activity.touchX).append(" width:").append(this.activity.getWindowManager().getDefaultDisplay().getWidth()).toString());
            int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
            // 横向滑动调节进度，右侧纵向滑动调节音量，左侧纵向滑动调节亮度
            if(Math.abs(this.activity.scrollDistanceX - this.activity.touchY) < Math.abs(this.activity.scrollDistanceY - this.activity.touchX) && (!this.activity.isVolumeGesture) && (!this.activity.isBrightnessGesture)) {
                this.activity.onVideoSpeed((this.activity.downX - this.activity.scrollDistanceY) / width);
                this.activity.downX = this.activity.scrollDistanceY;
                this.activity.isSeekGesture = true;
            }
            else if(this.activity.touchX > width / 4 && (!this.activity.isSeekGesture) && (!this.activity.isBrightnessGesture)) {
                LogEx.w(LocalVideoPlayerActivity.TAG,( new StringBuilder("setVoiceNum　OldMoveY:")).append(this.activity.downY).append(" moveY:").append(this.activity.scrollDistanceX).append(" height:").append(height).toString());
                this.activity.setVoiceNum((this.activity.downY - this.activity.scrollDistanceX) / height);
                this.activity.downY = this.activity.scrollDistanceX;
                this.activity.isVolumeGesture = true;
            }
            else if(this.activity.touchX < width / 4 && (!this.activity.isSeekGesture) && (!this.activity.isVolumeGesture)) {
                this.activity.setBrightness((this.activity.downY - this.activity.scrollDistanceX) / height);
                this.activity.downY = this.activity.scrollDistanceX;
                this.activity.isBrightnessGesture = true;
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    PlayerGestureListener(LocalVideoPlayerActivity activity, byte unused) {
        this(activity);
    }
}

/*
 * A drawn on/off switch: an off or on background bitmap, with a knob bitmap on top that follows
 * the finger while dragged and snaps to one end on release. onTouch updates nowX, onSlip and
 * nowStatus and then invalidates, and onDraw derives both images from those fields. init must be
 * called with three drawable ids before the view draws or is touched, because both methods read
 * the bitmaps without a null check.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WiperSwitch extends View implements View.OnTouchListener {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wSwitcher, boolean checkState);
	}

	private Bitmap mbitmapOn;
	private Bitmap mbitmapOff;
	private Bitmap mbitmapSlipper;

	private boolean onSlip = false;
	private float nowX;
	private float downX;
	private boolean nowStatus = false;

	private OnChangedListener listener;

	public WiperSwitch(Context context) {
		super(context);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int resOn, int resOff, int resSlip) {
		mbitmapOn = BitmapFactory.decodeResource(getResources(), resOn);
		mbitmapOff = BitmapFactory.decodeResource(getResources(), resOff);
		mbitmapSlipper = BitmapFactory.decodeResource(getResources(), resSlip);
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		float x = 0;

		// The background switches at half the on bitmap's width, the same threshold ACTION_UP
		// uses.
		if (nowX < (mbitmapOn.getWidth() / 2)) {
			canvas.drawBitmap(mbitmapOff, matrix, paint);
		} else {
			canvas.drawBitmap(mbitmapOn, matrix, paint);
		}

		if (onSlip) {
			if (nowX >= mbitmapOn.getWidth()) {
				x = mbitmapOn.getWidth() - mbitmapSlipper.getWidth() / 2;
			} else {
				x = nowX - mbitmapSlipper.getWidth() / 2;
			}
		} else {
			if (nowStatus) {
				x = mbitmapOn.getWidth() - mbitmapSlipper.getWidth();
			} else {
				x = 0;
			}
		}
		// Example with an on width of 100 and a knob width of 40: dragging at 70 gives 50, while
		// 120 gives 80, clamped to 60 so the knob stays inside.
		if (x < 0)
			x = 0;
		else if (x > mbitmapOn.getWidth() - mbitmapSlipper.getWidth())
			x = mbitmapOn.getWidth() - mbitmapSlipper.getWidth();
		canvas.drawBitmap(mbitmapSlipper, x, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean rst = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the off bitmap returns false without invalidating and leaves the
			// state unchanged.
			if (event.getX() > mbitmapOff.getWidth() || event.getY() > mbitmapOff.getHeight())
				return rst;
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			if (event.getX() >= (mbitmapOn.getWidth() / 2)) {
				nowStatus = true;
				nowX = mbitmapOn.getWidth() - mbitmapSlipper.getWidth();
			} else {
				nowStatus = false;
				nowX = 0;
			}
			// The listener is called on every release, even when the state did not change.
			if (listener != null)
				listener.OnChanged(WiperSwitch.this, nowStatus);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		// This does not invalidate or call the listener, so the change shows only on the next
		// redraw.
		if (checked)
			nowX = mbitmapOff.getWidth();
		else
			nowX = 0;
		nowStatus = checked;
	}

	public boolean isChecked() {
		return nowStatus;
	}
}

/*
 * Builds the three wheels in code, each taking an equal share of the row through zero width and
 * weight 1. Every wheel reports its moves to this view, which passes them on to the single
 * listener, using the wheel's child index as its number.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * Three wheels side by side: hour (0 to 11), minute (0 to 59) and period (0 before noon, 1
 * after). The listener hears each move as (wheel 0, 1 or 2, old value, new value).
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener
{
    private final NumberPicker[] wheels = new NumberPicker[3];

    private OnWheelChangeListener listener;

    public TimePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Upper bounds in wheel order; every wheel starts at 0.
        int[] max = { 11, 59, 1 };
        for (int i = 0; i < wheels.length; i++)
        {
            wheels[i] = new NumberPicker(context);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(max[i]);
            wheels[i].setOnValueChangedListener(this);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The period wheel shows strings from the array resource instead of 0 and 1; NumberPicker
        // rejects an array with fewer than two entries.
        wheels[2].setDisplayedValues(context.getResources().getStringArray(R.array.time_period));
    }

    public int getHour()
    {
        return wheels[0].getValue();
    }

    public int getMinute()
    {
        return wheels[1].getValue();
    }

    public int getPeriod()
    {
        return wheels[2].getValue();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        if (listener != null)
        {
            // indexOfChild matches the wheel number as long as the wheels are the first children,
            // added in this order; with no listener set the move is dropped.
            listener.onChanged(indexOfChild(picker), oldVal, newVal);
        }
    }
}

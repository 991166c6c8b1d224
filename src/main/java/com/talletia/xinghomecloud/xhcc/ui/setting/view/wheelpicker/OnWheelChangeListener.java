/*
 * Callback given a wheel number and its old and new index.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

public interface OnWheelChangeListener
{
    void onChanged(int wheel, int oldIndex, int newIndex);
}

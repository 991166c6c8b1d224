package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

/**
 * One entry of a wheel: the text it shows.
 */
public interface WheelItem
{
    String getLabel();
}

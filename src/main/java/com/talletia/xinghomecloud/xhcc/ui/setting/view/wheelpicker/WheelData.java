/*
 * Read-only source of wheel labels, their count and a current index.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

public interface WheelData
{
    String getItem(int i);
    
    int getItemCount();
    
    int getCurrentIndex();
}

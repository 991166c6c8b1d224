/*
 * Serves a fixed list of wheel items by position, returning each item's label, together with the
 * item count and the index chosen when the list was built.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

import java.util.ArrayList;

public final class ArrayWheelData implements WheelData
{
    private ArrayList<WheelItem> items;
    private int currentIndex;
    
    public ArrayWheelData(final ArrayList<WheelItem> items, final int currentIndex) {
        this.items = items;
        this.currentIndex = currentIndex;
    }
    
    @Override
    public final String getItem(final int n) {
        if (n >= 0 && n < this.items.size()) {
            return this.items.get(n).getLabel();
        }
        return null;
    }
    
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    
    @Override
    public final int getCurrentIndex() {
        return this.currentIndex;
    }
}

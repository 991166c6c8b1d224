package com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView;

/**
 * Told of a tap (or long tap) on a RecyclerAdapter row: its position, item, the adapter's action
 * code and holder. Both do nothing unless overridden.
 */
public class RecItemClick<T, VH> {
    public void onItemClick(int position, T item, int action, VH holder) {
    }

    public void onItemLongClick(int position, T item, int action, VH holder) {
    }
}

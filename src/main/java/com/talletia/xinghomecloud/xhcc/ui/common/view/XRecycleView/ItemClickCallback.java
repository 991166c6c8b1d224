package com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView;

/**
 * RecItemClick under the name the phone lists use.
 */
public class ItemClickCallback<T, VH> extends RecItemClick<T, VH> {
}

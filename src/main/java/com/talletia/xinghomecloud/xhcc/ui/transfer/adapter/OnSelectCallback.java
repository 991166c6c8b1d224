/*
 * Called after OnSelectListener with the same childPosition and isStart.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

//点击右边暂停/开始按钮回调接口
public interface OnSelectCallback{
    public void onSelect(int childPosition, boolean isStart);
}

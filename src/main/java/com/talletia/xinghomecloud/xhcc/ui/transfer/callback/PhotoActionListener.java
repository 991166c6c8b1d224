/*
 * Commands for a photo grid: select all, clear all, or leave selection mode.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.callback;

public interface PhotoActionListener {
    public void selectAll();
    public void disableSelectMode();
    public void deselectAll();
}

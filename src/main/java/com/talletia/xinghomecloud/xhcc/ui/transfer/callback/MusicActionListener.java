/*
 * Commands that select or clear every item in a music list.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.callback;

public interface MusicActionListener {
    public void selectAll();
    public void deselectAll();
}

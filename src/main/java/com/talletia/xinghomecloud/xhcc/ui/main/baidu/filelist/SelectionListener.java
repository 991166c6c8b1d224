/*
 * Declares a single no-argument callback that reports a selection change, without passing the new
 * selection.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu.filelist;

public interface SelectionListener {

    void onSelectionChanged();
}

/*
 * Callback fired after a row's selection is toggled; it carries no details of the change.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter;

public interface SelectionListener
{
    void onSelectionChanged();
}

/*
 * Callback the file list adapter fires after each tap that changes a row's selection.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter;

public interface SelectionListener
{
    void onSelectionChanged();
}

/*
 * Callback that receives whether a row was just selected (true) or deselected (false).
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.adapter;

/**
 * checkBox监听
 * 
 *
 */
public interface CheckBoxListener
{
    void checkBoxIsChecked(boolean ischecked);
}

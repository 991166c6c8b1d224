/*
 * Callback contract with a single method to report that something changed.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

public interface ChangeListener {
	public void notifyChanged();
}

package com.talletia.iptvclient.android.androidsdk.ui;

/**
 * A view that can be told to show one programme by its URL.
 */
public interface IShowCurProgramInterface
{
	void showCurProgram(String url);
}

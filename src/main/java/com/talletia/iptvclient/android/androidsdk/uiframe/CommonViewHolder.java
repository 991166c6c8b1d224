package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * The views of one list item that a list loader fills; the loader stamps it with the item position
 * and its own flag.
 */
public class CommonViewHolder
{
	public int m_iPosition;
	public String m_sLoaderFlag;
}

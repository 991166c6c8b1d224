package com.talletia.iptvclient.android.androidsdk.uiframe;

/**
 * The views of one list row that a list loader fills: which item they show and for which loader,
 * so a recycled row is not filled with another item's data.
 */
public class CommonViewHolder
{
    public int m_iPosition = -1;
    public String m_sLoaderFlag = null;
}

package com.talletia.iptvclient.android.androidsdk.uiframe;

public class CommonViewHolder
{
}

package com.talletia.iptvclient.android.androidsdk.operation.common;

public class BaseRequest
{
}

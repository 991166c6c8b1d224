package com.talletia.iptvclient.android.androidsdk.operation.datasource;

public interface ICommonDataProcess
{
}

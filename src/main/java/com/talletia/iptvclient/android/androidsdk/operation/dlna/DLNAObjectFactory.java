package com.talletia.iptvclient.android.androidsdk.operation.dlna;

/**
 * The DLNA device object that logout releases. DLNA runs only in the native QCS build, which this
 * program never starts, so there is nothing to release.
 */
public class DLNAObjectFactory
{
    private static final DLNAObjectFactory OBJECT = new DLNAObjectFactory();

    public static DLNAObjectFactory getObject()
    {
        return OBJECT;
    }

    public void uninitilize()
    {
    }
}

/*
 * Builds BTDownloadResourceLinkInfo objects and arrays from a Parcel for its CREATOR field.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class BTDownloadResourceLinkInfoCreator implements Parcelable.Creator<BTDownloadResourceLinkInfo> {

    @Override
    public BTDownloadResourceLinkInfo createFromParcel(Parcel parcel) {
        return new BTDownloadResourceLinkInfo(parcel);
    }

    @Override
    public BTDownloadResourceLinkInfo[] newArray(int size) {
        // The array has the requested length, and every element starts as null.
        return new BTDownloadResourceLinkInfo[size];
    }

}

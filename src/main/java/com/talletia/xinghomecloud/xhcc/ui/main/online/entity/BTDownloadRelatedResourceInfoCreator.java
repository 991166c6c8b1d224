/*
 * Builds BTDownloadRelatedResourceInfo objects and arrays from a Parcel for its CREATOR field.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class BTDownloadRelatedResourceInfoCreator implements Parcelable.Creator<BTDownloadRelatedResourceInfo> {

	@Override
	public BTDownloadRelatedResourceInfo createFromParcel(Parcel parcel) {
		return new BTDownloadRelatedResourceInfo(parcel);
	}

	@Override
	public BTDownloadRelatedResourceInfo[] newArray(int size) {
		// The array has the requested length, and every element starts as null.
		return new BTDownloadRelatedResourceInfo[size];
	}

}

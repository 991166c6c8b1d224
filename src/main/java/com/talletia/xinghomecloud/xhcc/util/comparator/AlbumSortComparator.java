/*
 * Orders Photo objects newest first, with the key chosen by the "star_album_sort_type" value in
 * the default shared preferences. "0" sorts by photo date time and "2" sorts by upload time, the
 * default when nothing is stored. Both fall back to modify time when neither photo has the main
 * key. At each key the strings are compared lexicographically and the result is negated, and a
 * photo with a non-empty value comes before one with an empty value. Any other sort type, or a
 * null argument, makes every pair compare equal.
 */
package com.talletia.xinghomecloud.xhcc.util.comparator;

import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import java.util.Comparator;

public final class AlbumSortComparator implements Comparator
{

	/**
	 * 比较大小
	 * 
	 * @param arg0
	 *            arg1
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		Photo temp1 = (Photo) arg0;
		Photo temp2 = (Photo) arg1;
		if (null != temp1 && null != temp2) {
			// The preference is read on every call, not once per sort. With no stored value the
			// default "2" selects upload-time ordering.
			String sortType = AppUtils.getDefaultPreferences().getString("star_album_sort_type", "2");
			if (sortType.equals("0")) {
				// For sort type "0", newest photo date time comes first. Photos without a date time
				// follow, newest modify time first, and photos lacking both come last.
				if (!TextUtils.isEmpty(temp1.getPhotoDateTime()) && !TextUtils.isEmpty(temp2.getPhotoDateTime()))
					return -((temp1.getPhotoDateTime()).compareTo(temp2.getPhotoDateTime()));
				else if (TextUtils.isEmpty(temp1.getPhotoDateTime()) != TextUtils.isEmpty(temp2.getPhotoDateTime()))
					return TextUtils.isEmpty(temp1.getPhotoDateTime()) ? 1 : -1;
				else if (!TextUtils.isEmpty(temp1.photoModifyTime) && !TextUtils.isEmpty(temp2.photoModifyTime)) {
					return -((temp1.photoModifyTime).compareTo(temp2.photoModifyTime));
				} else if (TextUtils.isEmpty(temp1.photoModifyTime) != TextUtils.isEmpty(temp2.photoModifyTime)) {
					// The photo with an empty modify time gets 1 and so sorts after the other
					// photo.
					return TextUtils.isEmpty(temp1.photoModifyTime) ? 1 : -1;
				} else {
					return 0;
				}

			} else if (sortType.equals("2")) {
				// This is the same cascade as the "0" branch, keyed on upload time. For upload
				// times "b" and "a", "b".compareTo("a") is positive and is negated to a negative
				// result, so the "b" photo sorts first.
				if (!TextUtils.isEmpty(temp1.getPhotoUploadTime()) && !TextUtils.isEmpty(temp2.getPhotoUploadTime()))
					return -((temp1.getPhotoUploadTime()).compareTo(temp2.getPhotoUploadTime()));
				else if (TextUtils.isEmpty(temp1.getPhotoUploadTime()) != TextUtils.isEmpty(temp2.getPhotoUploadTime()))
					return TextUtils.isEmpty(temp1.getPhotoUploadTime()) ? 1 : -1;
				else if (!TextUtils.isEmpty(temp1.photoModifyTime) && !TextUtils.isEmpty(temp2.photoModifyTime)) {
					return -((temp1.photoModifyTime).compareTo(temp2.photoModifyTime));
				} else if (TextUtils.isEmpty(temp1.photoModifyTime) != TextUtils.isEmpty(temp2.photoModifyTime)) {
					return TextUtils.isEmpty(temp1.photoModifyTime) ? 1 : -1;
				} else {
					return 0;
				}
			}
		}
		// Reached for a null argument and for any sort type other than "0" or "2", so those lists
		// keep whatever order the sort leaves for equal elements.
		return 0;

	}
}

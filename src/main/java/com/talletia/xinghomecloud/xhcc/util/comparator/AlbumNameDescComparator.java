package com.talletia.xinghomecloud.xhcc.util.comparator;

import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.Comparator;

public final class AlbumNameDescComparator implements Comparator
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

			// Newest photo date time comes first, with modify time as the fallback. A photo
			// that has a value sorts before one that lacks it.
			if (!TextUtils.isEmpty(temp1.getPhotoDateTime()) && !TextUtils.isEmpty(temp2.getPhotoDateTime()))
				return -((temp1.getPhotoDateTime()).compareTo(temp2.getPhotoDateTime()));
			else if (TextUtils.isEmpty(temp1.getPhotoDateTime()) != TextUtils.isEmpty(temp2.getPhotoDateTime()))
				return TextUtils.isEmpty(temp2.getPhotoDateTime()) ? -1 : 1;
			else if (!TextUtils.isEmpty(temp1.photoModifyTime) && !TextUtils.isEmpty(temp2.photoModifyTime)) {
				return -((temp1.photoModifyTime).compareTo(temp2.photoModifyTime));
			} else if (TextUtils.isEmpty(temp1.photoModifyTime) != TextUtils.isEmpty(temp2.photoModifyTime)) {
				return TextUtils.isEmpty(temp2.photoModifyTime) ? -1 : 1;
			} else {
				return 0;
			}
		}
		return 0;

	}
}

/*
 * Orders Hc100 entries by linktype string in descending lexicographic order and puts entries with
 * an empty linktype last. Two empty linktypes, or a null argument, compare equal.
 */
package com.talletia.xinghomecloud.xhcc.util.comparator;

import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.util.Comparator;

public final class BoxComparator implements Comparator
{

	/**
	 * 比较大小
	 * 
	 * @param arg0
	 *            arg1
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		Hc100 temphc1 = (Hc100) arg0;
		Hc100 temphc2 = (Hc100) arg1;
		if (null != temphc1 && null != temphc2) {
			// An empty linktype sorts after every other linktype.
			if (TextUtils.isEmpty(temphc1.linktype) || TextUtils.isEmpty(temphc2.linktype)) {
				return TextUtils.isEmpty(temphc2.linktype) ? (TextUtils.isEmpty(temphc1.linktype) ? 0 : -1) : 1;
			}
			// Negating compareTo makes the order descending. For linktypes "3" and "2", compareTo
			// gives 1, which is negated to -1, so "3" comes first.
			return -((temphc1.linktype).compareTo(temphc2.linktype));
		}
		return 0;

	}
}

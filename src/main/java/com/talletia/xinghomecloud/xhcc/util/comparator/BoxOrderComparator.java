package com.talletia.xinghomecloud.xhcc.util.comparator;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.util.Comparator;

/**
 * Orders Hc100 entries by mestatus, but only among those whose linktype is "2" or "3".
 */
public final class BoxOrderComparator implements Comparator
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
			// Entries whose linktype is anything other than "2" or "3" sort after the others and
			// compare as equal among themselves.
			boolean box1 = temphc1.linktype.equals("2") || temphc1.linktype.equals("3");
			boolean box2 = temphc2.linktype.equals("2") || temphc2.linktype.equals("3");
			if (box1 && box2) {
				return temphc1.mestatus.compareTo(temphc2.mestatus);
			}
			if (box1 != box2) {
				return box1 ? -1 : 1;
			}
		}
		return 0;

	}
}

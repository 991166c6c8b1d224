/*
 * Orders TaskRecord objects by ascending getProgress(), so a task at 10 sorts before one at 80. A
 * null argument makes the pair compare equal.
 */
package com.talletia.xinghomecloud.xhcc.util.comparator;

import com.talletia.xinghomecloud.xhcc.sdk.entity.TaskRecord;

import java.util.Comparator;

/****
 * 
 * @Description: 根据 getProgress() 升序排序
 */
public final class AscendingRankComparator implements Comparator
{
	@Override
	public int compare(Object arg0, Object arg1) {
		TaskRecord temp1 = (TaskRecord) arg0;
		TaskRecord temp2 = (TaskRecord) arg1;
		if (null != temp1 && null != temp2) {
			int i = temp1.getProgress();
			int j = temp2.getProgress();
			// The explicit three-way test returns exactly -1, 0 or 1 and cannot overflow the way
			// subtracting the two ints could.
			return (i > j) ? 1 : (i == j) ? 0 : -1;
		}
		return 0;
	}
}

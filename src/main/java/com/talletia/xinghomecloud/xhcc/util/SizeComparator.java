/*
 * Orders entry names by file length in bytes, smallest first, resolving each name against the
 * directory on top of the owning FileManager's path stack; a missing file counts as length 0.
 */
package com.talletia.xinghomecloud.xhcc.util;

import java.io.File;
import java.util.Comparator;

final class SizeComparator implements Comparator {
    final FileManager owner;

    SizeComparator(FileManager fileManager) {
        owner = fileManager;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        String s1 = (String) obj1;
        String s2 = (String) obj2;
        String str = owner.mPathStack.peek();
        Long lo1 = Long.valueOf((new File(str + "/" + s1)).length());
        Long lo2 = Long.valueOf((new File(str + "/" + s2)).length());
        return lo1.compareTo(lo2);
    }
}

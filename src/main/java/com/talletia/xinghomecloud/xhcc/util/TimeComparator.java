/*
 * Orders entry names by last-modified time, resolving each against the directory on top of the
 * owning FileManager's path stack; a missing file reads as time 0 and so sorts last.
 */
package com.talletia.xinghomecloud.xhcc.util;

import java.io.File;
import java.util.Comparator;

final class TimeComparator implements Comparator {

    final FileManager owner;

    TimeComparator(FileManager fileManager) {
        owner = fileManager;
    }

    // Newest first.
    @Override
    public final int compare(Object obj1, Object obj2) {
        String s1 = (String) obj1;
        String s2 = (String) obj2;
        String str = owner.mPathStack.peek();

        Long lo1 = Long.valueOf((new File(str + "/" + s1)).lastModified());
        Long lo2 = Long.valueOf((new File(str + "/" + s2)).lastModified());
        return lo2.compareTo(lo1);
    }
}

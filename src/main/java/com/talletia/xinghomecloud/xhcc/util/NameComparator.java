/*
 * Orders file names alphabetically ignoring case, lowering both under the default locale;
 * FileManager's name sort mode uses it.
 */
package com.talletia.xinghomecloud.xhcc.util;

import java.util.Comparator;
import java.util.Locale;

final class NameComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        String s1 = (String) obj1;
        String s2 = (String) obj2;
        return s1.toLowerCase(Locale.getDefault()).compareTo(s2.toLowerCase(Locale.getDefault()));
    }
}

/*
 * Orders file names by extension, lowercased under the default locale, then by the whole name
 * compared the same way; FileManager uses it for its extension sort mode.
 */
package com.talletia.xinghomecloud.xhcc.util;

import java.util.Comparator;
import java.util.Locale;

final class ExtensionComparator implements Comparator {
    final FileManager owner;

    ExtensionComparator(final FileManager manager) {
        owner = manager;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        return compareByExtension((String) obj1, (String) obj2);
    }

    private static int compareByExtension(String s1, String s2) {
        int flag = 0;

        String ext1;
        String ext2;

        try {
            // With no dot, lastIndexOf gives -1, so the whole name acts as the extension: "README"
            // compares as "readme".
            ext1 = s1.substring(s1.lastIndexOf(".") + 1, s1.length()).toLowerCase(
                    Locale.getDefault());
            ext2 = s2.substring(s2.lastIndexOf(".") + 1, s2.length()).toLowerCase(
                    Locale.getDefault());
        } catch (IndexOutOfBoundsException ex) {
            return flag;
        }

        flag = ext1.compareTo(ext2);
        if (flag == 0) flag = s1.toLowerCase(Locale.getDefault())
                .compareTo(s2.toLowerCase(Locale.getDefault()));
        return flag;
    }
}

/*
 * Groups a folder activity with a name and an integer mode; the name and mode can be changed
 * later, but the activity reference is final.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

final class FolderParams {
    final LocalFolderActivity activity;
    String name;
    int mode;

    FolderParams(LocalFolderActivity act, String name, int mode) {
        this.activity = act;
        this.name = name;
        this.mode = mode;
    }

}

/*
 * Plain package-private record pairing a file activity with a path and an int index.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.baidu;

final class PathHolder {
    final BaiduFileActivity activity;
    String path;
    int index;

    PathHolder(BaiduFileActivity activity, String path, int index) {
        this.activity = activity;
        this.path = path;
        this.index = index;
    }
}

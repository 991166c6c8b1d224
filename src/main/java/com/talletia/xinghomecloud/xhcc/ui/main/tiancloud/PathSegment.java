/*
 * Pairs a path segment name with an integer index and keeps a reference to the owning activity.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.tiancloud;

final class PathSegment {
    final TianFileActivity activity;
    String name;
    int index;

    @SuppressWarnings("unused")
    PathSegment(TianFileActivity activity, String name, int index) {
        this.activity = activity;
        this.name = name;
        this.index = index;
    }
}

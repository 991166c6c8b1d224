/*
 * Callback CustomGalary invokes when a horizontal fling ends past 10 px.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

public interface GalleryFlingListener {
    public void onSwipe();
}

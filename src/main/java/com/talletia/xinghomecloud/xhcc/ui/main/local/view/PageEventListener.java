/*
 * Listener for page selection by position and for scroll progress in pixels.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

public interface PageEventListener
{
    void onPageSelected(int pos);
    
    void onPageScrolled(int pixelOffset);
}

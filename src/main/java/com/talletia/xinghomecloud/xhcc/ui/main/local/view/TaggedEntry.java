/*
 * Holder pairing an item with its selection flag and position.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view;

final class TaggedEntry
{
    Object item;
    
    boolean selected;
    
    int position;
}

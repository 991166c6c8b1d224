package com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView;

/**
 * One step of an animation of a GestureImageView; false once it has ended.
 */
public interface Animation {

    boolean update(GestureImageView view, long deltaTime);
}

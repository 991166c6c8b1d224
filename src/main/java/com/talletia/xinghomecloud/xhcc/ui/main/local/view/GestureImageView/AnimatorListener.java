/*
 * Callback that receives each interpolated scale and focus point, then a signal when the animation
 * completes.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView;

public interface AnimatorListener {

    void onAnimationUpdate(float newScale, float focusX, float focusY);

    void onAnimationEnd();
}

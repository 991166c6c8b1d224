/*
 * Keeps the two-tab header of the phone image screen in step with its ViewPager. On each page
 * selection it recolors the photo and favourite labels and calls the activity's
 * enterSelectAllMode. It then records the page in activity.currentPage and slides the shared
 * underline. Screen width and both colors are read once in the constructor, so a later size or
 * theme change is not picked up here.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;

final class PhoneImageTabListener implements ViewPager.OnPageChangeListener {
    final PhoneImageActivity activity;

    /**
     * Underline offset of the second tab; for example, a 1080-pixel-wide screen gives 540.
     */
    int halfScreenWidth;

    Resources resources;

    ColorStateList selectedColor;

    ColorStateList normalColor;

    private PhoneImageTabListener(PhoneImageActivity activity) {
        this.activity = activity;
        halfScreenWidth = MyApplication.SCREEN_WIDTH / 2;
        resources = activity.getBaseContext().getResources();
        selectedColor = resources.getColorStateList(R.color.immerse_color);
        normalColor = resources.getColorStateList(R.color.text_primary);
    }

    PhoneImageTabListener(PhoneImageActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Stays null when no slide is needed, as for a page other than 0 or 1, or for re-selecting
        // page 1.
        Animation animation = null;
        switch (position) {
            case 0: {
                activity.photoTextView.setTextColor(selectedColor);
                activity.favouriteTextView.setTextColor(normalColor);
                animation = new TranslateAnimation(halfScreenWidth, 0, 0, 0);
                activity.enterSelectAllMode();
                if (activity.currentPage == 1) {
                    animation = new TranslateAnimation(halfScreenWidth, 0, 0, 0);
                }
                break;
            }
            case 1: {
                activity.photoTextView.setTextColor(normalColor);
                activity.favouriteTextView.setTextColor(selectedColor);
                activity.enterSelectAllMode();
                if (activity.currentPage == 0) {
                    // Slides from x 0 to halfScreenWidth only when leaving page 0; the previous
                    // page is read before currentPage is overwritten below.
                    animation = new TranslateAnimation(0, halfScreenWidth, 0, 0);
                }
                break;
            }
            default:
                break;
        }
        activity.currentPage = position;
        if (animation != null) {
            // Fill-after keeps the underline at its end offset instead of snapping back when the
            // 300 ms run ends.
            animation.setFillAfter(true);
            animation.setDuration(300);
            activity.photoUnderline.startAnimation(animation);
        }
    }
}

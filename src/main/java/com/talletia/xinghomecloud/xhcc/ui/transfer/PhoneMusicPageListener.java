/*
 * Reacts to the music pager switching between its two tabs. It recolors both labels, clears the
 * activity's selection, records the new tab in tabIndex and slides the underline image by half the
 * screen width. The colors and the offset are read once, in the constructor.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;

final class PhoneMusicPageListener implements ViewPager.OnPageChangeListener {
	final PhoneMusicActivity activity;
	int offset;
	Resources resources;
	ColorStateList selectedColor;
	ColorStateList unselectedColor;

	PhoneMusicPageListener(PhoneMusicActivity paramPhoneMusicActivity) {
		activity = paramPhoneMusicActivity;
		// This is the underline's travel between tab 0 and tab 1; for example, a 1080 px wide
		// screen gives 540.
		offset = (MyApplication.SCREEN_WIDTH / 2);
		resources = activity.getBaseContext().getResources();
		selectedColor = resources.getColorStateList(R.color.immerse_color);
		unselectedColor = resources.getColorStateList(R.color.text_primary);
	}

	@Override
	public final void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	@Override
	public final void onPageSelected(int paramInt) {
		Animation anim = null;
		switch (paramInt) {
		case 0:
			activity.allTabText.setTextColor(selectedColor);
			activity.favouriteText.setTextColor(unselectedColor);
			// Page 0 slides from offset back to x 0 whatever tabIndex was before.
			anim = new TranslateAnimation(offset, 0.0F, 0.0F, 0.0F);
			activity.resetSelection();
			if (activity.tabIndex == 1) {
				anim = new TranslateAnimation(offset, 0.0F, 0.0F, 0.0F);
			}
			break;
		case 1:
			activity.allTabText.setTextColor(unselectedColor);
			activity.favouriteText.setTextColor(selectedColor);
			activity.resetSelection();
			// Page 1 animates only when coming from tab 0, then falls through to the default
			// break.
			if (activity.tabIndex == 0) {
				anim = new TranslateAnimation(0.0F, offset, 0.0F, 0.0F);
			}

		default:
			break;
		}
		// Stored after the switch so that the checks above still see the previous tab.
		activity.tabIndex = paramInt;
		if (anim != null) {
			// Fill-after keeps the underline at its end position once the 300 ms slide finishes.
			anim.setFillAfter(true);
			anim.setDuration(300L);
			activity.underlineImage.startAnimation(anim);
		}
	}
}

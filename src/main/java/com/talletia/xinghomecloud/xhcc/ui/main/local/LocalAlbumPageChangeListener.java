/*
 * Reacts to page changes in the local album's three-tab pager (photo, video, class). On each
 * selection it recolors the tab labels, sets the toolbar and bottom views, cancels work in the
 * fragment being left, and slides the underline from the old tab's offset to the new one. It reads
 * the activity's currentTab as the tab being left and updates it only at the end, so the switch
 * branches compare against the previous tab.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;

final class LocalAlbumPageChangeListener implements ViewPager.OnPageChangeListener {
	final LocalAlbumActivity activity;

	/**
	 * Width of one tab: the screen width split into three, used as the underline's step.
	 */
	int pageWidth;

	Resources resources;

	ColorStateList selectedColor;

	ColorStateList unselectedColor;

	LocalAlbumPageChangeListener(LocalAlbumActivity localAlbumActivity) {
		this.activity = localAlbumActivity;
	
		// On a 1080-pixel-wide screen this is 360, so the underline sits at x offsets 0, 360 and
		// 720.
		pageWidth = MyApplication.SCREEN_WIDTH / 3;
		resources = activity.getBaseContext().getResources();
		
		// Both colors are loaded once here rather than on each page change.
		selectedColor = resources.getColorStateList(R.color.immerse_color);
		unselectedColor = resources.getColorStateList(R.color.text_primary);
		
	}

	/**
	 * Scroll progress is not tracked; only the final selection matters.
	 */
	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

		
	}

	@Override
	public final void onPageSelected(int selectedId) {
		Animation animation = null;
		switch (selectedId) {
		case 0:
			activity.photoText.setTextColor(selectedColor);
			activity.videoText.setTextColor(unselectedColor);
			activity.classText.setTextColor(unselectedColor);
			activity.rightLayout.setVisibility(View.VISIBLE);
			// With the "selectall" tag, the back icon gives way to the back text.
			if("selectall".equals(activity.rightLayout.getTag())){
				activity.backView.setVisibility(View.GONE);
				activity.backText.setVisibility(View.VISIBLE);
					}
			// Leaving the video tab: if the back icon was hidden, the tag is reset and modify mode
			// ends, and the video fragment's work is cancelled.
			if (activity.currentTab == 1) {
				if(activity.backView.getVisibility() == View.GONE)
				{
					activity.rightLayout.setTag("selectall");
					 activity.exitModify();
				}
				activity.setTitle(R.string.text_local_album);
				activity.findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
				activity.videoFragment.cancelAll();
				animation = new TranslateAnimation(pageWidth, 0, 0, 0);

			} else if (activity.currentTab == 2) {
			
				animation = new TranslateAnimation(pageWidth * 2, 0, 0, 0);
			}
			break;
		case 1:
			activity.photoText.setTextColor(unselectedColor);
			activity.videoText.setTextColor(selectedColor);
			activity.classText.setTextColor(unselectedColor);
			activity.rightLayout.setVisibility(View.VISIBLE);
			if("selectall".equals(activity.rightLayout.getTag())){
				activity.backView.setVisibility(View.GONE);
				activity.backText.setVisibility(View.VISIBLE);
					}
			// Mirrors tab 0: leaving the photo tab ends modify mode and cancels the photo
			// fragment's work.
			if (activity.currentTab == 0) {
				if(activity.backView.getVisibility() == View.GONE)
				{
					activity.rightLayout.setTag("selectall");
					 activity.exitModify();
				}
				activity.setTitle(R.string.text_local_album);
				activity.findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
				activity.photoFragment.cancelAll();
				animation = new TranslateAnimation(0, pageWidth, 0, 0);
			} else if (activity.currentTab == 2) {
				animation = new TranslateAnimation(pageWidth * 2, pageWidth, 0,
						0);
			}
			break;
		case 2:
			activity.photoText.setTextColor(unselectedColor);
			activity.videoText.setTextColor(unselectedColor);
			activity.classText.setTextColor(selectedColor);
			// The class tab hides the right action area and always shows the back icon. The bottom
			// bar is hidden only when coming from tab 0 or 1.
			activity.rightLayout.setVisibility(View.GONE);
			activity.backView.setVisibility(View.VISIBLE);
			activity.backText.setVisibility(View.GONE);
			activity.setTitle(R.string.text_local_album);
			activity.findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);

			if (activity.currentTab == 0) {
				activity.photoFragment.cancelAll();
				animation = new TranslateAnimation(0, pageWidth * 2, 0, 0);
			activity.bottomLayout.setVisibility(View.GONE);
			} else if (activity.currentTab == 1) {
				activity.videoFragment.cancelAll();
				animation = new TranslateAnimation(pageWidth, pageWidth * 2, 0, 0);
				activity.bottomLayout.setVisibility(View.GONE);
			}
			break;
		}
		// If the same tab is selected again, or an id other than 0 to 2, the animation stays null
		// and the underline does not move.
		activity.currentTab = selectedId;
		if (animation!=null) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The slide lasts 300 ms.
			animation.setDuration(300);
			activity.photoUnderline.startAnimation(animation);
		}
		
	}
}

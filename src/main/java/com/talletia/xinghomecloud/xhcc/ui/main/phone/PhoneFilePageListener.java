/*
 * Keeps the four-tab header of the phone file screen in step with the pager. On each page
 * selection it moves the underline, recolors the tab labels, adjusts the title bar's back views
 * and ends edit mode on the tab being left. activity.tabIndex still holds the previous tab while
 * the switch runs and is updated only at the end, so each case reads it as the tab being left. The
 * music tab also asks its fragment to load the index kept in currentTab.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.phone;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;

/**
 * View pager page change listener.
 */
final class PhoneFilePageListener implements ViewPager.OnPageChangeListener {
    final PhoneFileActivity activity;
    int tabWidth;
    Resources resources;
    ColorStateList selectedColor;
    ColorStateList normalColor;

    PhoneFilePageListener(PhoneFileActivity activity) {
        this.activity = activity;
        // One quarter of the screen width, one slot per tab; a 1080 px screen gives 270 px.
        tabWidth = MyApplication.SCREEN_WIDTH / 4;
        // Colors are resolved once here. The selected tab's text uses immerse_color and the other
        // three use text_primary.
        resources = activity.getBaseContext().getResources();
        selectedColor = resources.getColorStateList(R.color.immerse_color);
        normalColor = resources.getColorStateList(R.color.text_primary);
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    PhoneFilePageListener(PhoneFileActivity activity, byte byte0) {
        this(activity);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Receives the old tab and the new one, since tabIndex is not updated until after
                // the switch.
                activity.moveTabUnderline(activity.tabIndex, 0);
                activity.photoText.setTextColor(selectedColor);
                activity.videoText.setTextColor(normalColor);
                activity.musicText.setTextColor(normalColor);
                activity.folderText.setTextColor(normalColor);
                activity.rightLayout.setVisibility(View.VISIBLE);
                // When the title bar is in select-all state, the back arrow is swapped for the
                // back text.
                if ("selectall".equals(activity.rightLayout.getTag())) {
                    activity.backView.setVisibility(View.GONE);
                    activity.backTextView.setVisibility(View.VISIBLE);
                }

                // Leaving the video tab: if the back arrow is hidden, the tag is reset to
                // select-all and the activity leaves edit mode. A select-all tag has just hidden
                // backView above, so in that state this path always exits edit mode.
                if (activity.tabIndex == 1) {
                    if (activity.backView.getVisibility() == View.GONE) {
                        activity.rightLayout.setTag("selectall");
                        activity.exitEditMode();
                    }
                    activity.setTitle(R.string.main_box_phone);
                    activity.videoFragment.endEditMode();
                }
                break;

            case 1:
                activity.moveTabUnderline(activity.tabIndex, 1);
                activity.photoText.setTextColor(normalColor);
                activity.videoText.setTextColor(selectedColor);
                activity.musicText.setTextColor(normalColor);
                activity.folderText.setTextColor(normalColor);
                activity.rightLayout.setVisibility(View.VISIBLE);
                if ("selectall".equals(activity.rightLayout.getTag())) {
                    activity.backView.setVisibility(View.GONE);
                    activity.backTextView.setVisibility(View.VISIBLE);
                }
                // Mirrors case 0 when leaving the photo tab; here the photo fragment's edit mode
                // is ended instead.
                if (activity.tabIndex == 0) {
                    if (activity.backView.getVisibility() == View.GONE) {
                        activity.rightLayout.setTag("selectall");
                        activity.exitEditMode();
                    }
                    activity.setTitle(R.string.main_box_phone);
                    activity.photoFragment.endEditMode();
                }
                break;

            case 2:
                activity.moveTabUnderline(activity.tabIndex, 2);
                activity.photoText.setTextColor(normalColor);
                activity.videoText.setTextColor(normalColor);
                activity.musicText.setTextColor(selectedColor);
                activity.folderText.setTextColor(normalColor);
                activity.rightLayout.setVisibility(View.VISIBLE);
                // The music tab always shows the back view and hides the back text, whatever the
                // selection state.
                activity.backView.setVisibility(View.VISIBLE);
                activity.backTextView.setVisibility(View.GONE);
                activity.setTitle(R.string.main_box_phone);
                // Leaving photo or video also hides the bottom bar; arriving from the folder tab
                // changes neither.
                if (activity.tabIndex == 0) {
                    activity.photoFragment.endEditMode();
                    activity.bottomLayout.setVisibility(View.GONE);
                } else if (activity.tabIndex == 1) {
                    activity.videoFragment.endEditMode();
                    activity.bottomLayout.setVisibility(View.GONE);
                }
                LogEx.w("phoneFileActivity", "mfileFragementAdapter notifyDataSetChanged mMusicList:" + activity.musicList.size());
                // The fragment is queried with currentTab unless it is already 2. Example:
                // currentTab 1 queries index 1 and becomes 2, so later visits skip the query.
                // currentTab 0 queries index 0 and stays 0, so every visit queries again.
                if ((activity.musicFragment != null) && (activity.currentTab != 2)) {
                    activity.musicFragment.onQueryIndex(activity.currentTab);
                    if (activity.currentTab == 1) {
                        activity.currentTab = 2;
                    }
                }
                break;

            case 3:
                // The folder tab leaves rightLayout, the back views and any edit mode of the tab
                // being left unchanged.
                activity.photoText.setTextColor(normalColor);
                activity.videoText.setTextColor(normalColor);
                activity.musicText.setTextColor(normalColor);
                activity.folderText.setTextColor(selectedColor);
                activity.moveTabUnderline(activity.tabIndex, 3);
                activity.setTitle(R.string.main_box_phone);
                break;

            default:
                break;
        }

        // Updated last so the cases above see the previous tab; reselecting the same page does not
        // rebuild the right title.
        if (activity.tabIndex != position) {
            activity.tabIndex = position;
            activity.initRightTitle();
        }
        LogEx.w("phoneFileActivity", "mfileFragementAdapter notifyDataSetChanged:");
    }
}

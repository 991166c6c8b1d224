/*
 * Shows four content categories as swipeable fragment pages, with a row of text tabs and a sliding
 * underline above them. onCreate builds the pager from the four fragment fields in a fixed order,
 * and that order gives the page indices 0 to 3. The intent extra "videoAssort" chooses the first
 * page. The page listener recolours the tabs and moves the underline whenever a page is selected.
 * onAttachFragment stores each fragment as a LocalPhotoActions callback, so a tab tap can both
 * switch the page and ask that fragment to scroll to its top. The tap handler therefore depends on
 * the matching fragment having attached first.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.listener.LocalPhotoActions;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalAnimationFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalFilmFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalSeriesFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.TotalVarietyFragment;

import java.util.ArrayList;
import java.util.List;

public class TotalDownloadActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CustomViewPager totalDownloadVPager;
    ImageView assortLine;
    TextView filmTextView, seriesTextView, varietyTextView, animationTextView, otherTextView;
    /**
     * The list order fixes the page index of each fragment: film 0, series 1, variety 2, animation
     * 3. onClick and onPageSelected both use these same numbers.
     */
    private List<Fragment> listViews;

    /**
     * Each fragment is created once with the activity and reused as a page, so the instances seen
     * in onAttachFragment are the ones the pager shows.
     */
    private Fragment mTotalFilmFragment = new TotalFilmFragment();
    private Fragment mTotalSeriesFragment = new TotalSeriesFragment();
    private Fragment mTotalVarietyFragment = new TotalVarietyFragment();
    private Fragment mTotalAnimationFragment = new TotalAnimationFragment();
    /**
     * These four stay null until onAttachFragment sees a fragment of the matching type. onClick
     * calls them without a null check.
     */
    private LocalPhotoActions mFilmfragmentCallback;
    private LocalPhotoActions mSeriesFragmentCallback;
    private LocalPhotoActions mVariteyFragmentCallback;
    private LocalPhotoActions mAnimationFragmentCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_download);
        setImmerse(this);
        setTitle(R.string.text_all);
        initBackButton(true, null);
        initWigdet();
    }

    private void initWigdet() {
        assortLine = (ImageView) findViewById(R.id.online_total_download_film_underline);
        filmTextView = (TextView) findViewById(R.id.online_total_download_film_text);
        seriesTextView = (TextView) findViewById(R.id.online_total_download_series_text);
        varietyTextView = (TextView) findViewById(R.id.online_total_download_variety_text);
        animationTextView = (TextView) findViewById(R.id.online_total_download_animation_text);
        otherTextView = (TextView) findViewById(R.id.online_total_download_other_text);

        filmTextView.setOnClickListener(this);
        seriesTextView.setOnClickListener(this);
        varietyTextView.setOnClickListener(this);
        animationTextView.setOnClickListener(this);
        otherTextView.setOnClickListener(this);

        totalDownloadVPager = (CustomViewPager) findViewById(R.id.online_total_download_vPager);
        // There are only four pages, so a limit of four keeps every page's fragment alive instead
        // of destroying the ones off screen.
        totalDownloadVPager.setOffscreenPageLimit(4);
        totalDownloadVPager.enableSwiping();
        listViews = new ArrayList<Fragment>();
        listViews.add(mTotalFilmFragment);
        listViews.add(mTotalSeriesFragment);
        listViews.add(mTotalVarietyFragment);
        listViews.add(mTotalAnimationFragment);
        PhoneFileFragementAdapter pagerAdapter = new PhoneFileFragementAdapter(getSupportFragmentManager(),
                listViews);
        totalDownloadVPager.setAdapter(pagerAdapter);
        // The listener is built after every tab view is found, because onPageSelected writes to
        // those views through the activity reference.
        totalDownloadVPager.setOnPageChangeListener(new MyOnPageChangeListener(this));

        // 点击列表进来我们通过判断视频类型跳到不同的界面
        int assort = getIntent().getIntExtra("videoAssort", 0);
        // Sets the starting page from the extra. If it differs from the default page 0, the
        // selection also triggers onPageSelected, which colours the matching tab and moves the
        // underline.
        totalDownloadVPager.setCurrentItem(assort);

    }

    /**
     * Each tab switches to its page index and then calls scrollToTop on that page's callback. For
     * example, tapping the series tab shows page 1 and scrolls the series fragment to its top.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.online_total_download_film_text:
            totalDownloadVPager.setCurrentItem(0);
            mFilmfragmentCallback.scrollToTop();
            break;
        case R.id.online_total_download_series_text:
            totalDownloadVPager.setCurrentItem(1);
            mSeriesFragmentCallback.scrollToTop();
            break;
        case R.id.online_total_download_variety_text:
            totalDownloadVPager.setCurrentItem(2);
            mVariteyFragmentCallback.scrollToTop();
            break;
        case R.id.online_total_download_animation_text:
            totalDownloadVPager.setCurrentItem(3);
            mAnimationFragmentCallback.scrollToTop();
            break;
        }

    }

    /**
     * Keeps the tab colours and the underline position in step with the selected page. The inner
     * class reaches the tab views through the activity passed to its constructor.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int offset;
        final TotalDownloadActivity activity;
        Resources resource;
        ColorStateList mSeriesTextColor;
        ColorStateList mDetailTextColor;

        MyOnPageChangeListener(TotalDownloadActivity owner) {
            activity = owner;
            // Each tab takes a quarter of the screen width. For a screen 1080 px wide the offset
            // is 270, so page 2 puts the underline at 540.
            offset = MyApplication.SCREEN_WIDTH / 4;
            resource = activity.getBaseContext().getResources();
            // The first colour marks the selected tab, and the second is used for every other tab.
            mSeriesTextColor = resource.getColorStateList(R.color.immerse_color);
            mDetailTextColor = resource.getColorStateList(R.color.text_primary);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Each case gives the selected colour to exactly one tab and resets the other four,
         * including the tab with no page. It then animates the underline to position × offset over
         * 300 ms. Any index outside 0 to 3 changes nothing.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                activity.filmTextView.setTextColor(mSeriesTextColor);
                activity.seriesTextView.setTextColor(mDetailTextColor);
                activity.varietyTextView.setTextColor(mDetailTextColor);
                activity.animationTextView.setTextColor(mDetailTextColor);
                activity.otherTextView.setTextColor(mDetailTextColor);
                activity.assortLine.animate().translationX(0).setDuration(300).start();
                break;
            case 1:
                activity.filmTextView.setTextColor(mDetailTextColor);
                activity.seriesTextView.setTextColor(mSeriesTextColor);
                activity.varietyTextView.setTextColor(mDetailTextColor);
                activity.animationTextView.setTextColor(mDetailTextColor);
                activity.otherTextView.setTextColor(mDetailTextColor);
                activity.assortLine.animate().translationX(offset).setDuration(300).start();
                break;
            case 2:
                activity.filmTextView.setTextColor(mDetailTextColor);
                activity.seriesTextView.setTextColor(mDetailTextColor);
                activity.varietyTextView.setTextColor(mSeriesTextColor);
                activity.animationTextView.setTextColor(mDetailTextColor);
                activity.otherTextView.setTextColor(mDetailTextColor);
                activity.assortLine.animate().translationX(offset * 2).setDuration(300).start();
                break;
            case 3:
                activity.filmTextView.setTextColor(mDetailTextColor);
                activity.seriesTextView.setTextColor(mDetailTextColor);
                activity.varietyTextView.setTextColor(mDetailTextColor);
                activity.animationTextView.setTextColor(mSeriesTextColor);
                activity.otherTextView.setTextColor(mDetailTextColor);
                activity.assortLine.animate().translationX(offset * 3).setDuration(300).start();
                break;
            default:
                break;
            }
        }

    }

    /**
     * Matches each attaching fragment by its concrete type and keeps it as a LocalPhotoActions. If
     * the cast fails, the exception is swallowed and the field stays null. The superclass call
     * still runs afterwards.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            if (fragment instanceof TotalFilmFragment) {
                mFilmfragmentCallback = (LocalPhotoActions) fragment;
            }
            if (fragment instanceof TotalSeriesFragment) {
                mSeriesFragmentCallback = (LocalPhotoActions) fragment;
            }
            if (fragment instanceof TotalVarietyFragment) {
                mVariteyFragmentCallback = (LocalPhotoActions) fragment;
            }
            if (fragment instanceof TotalAnimationFragment) {
                mAnimationFragmentCallback = (LocalPhotoActions) fragment;
            }
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
    }

}

/*
 * Series detail screen with two pages in a ViewPager, the series page and its detail page, under a
 * header of two labels and an underline image. onCreate sets the title and back button, then init,
 * initTextView and initViewPager look up the views and wire the listeners. The static nested
 * listeners reach into the activity's package-private fields, so each of those fields must be
 * assigned before a click or page change arrives. A label tap selects its page, and
 * MyOnPageChangeListener reacts to each selection by swapping label colours and sliding the
 * underline, keeping currIndex as the previous page between calls.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineSeriesContentFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineSeriesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This Series detail Activity
 */
public class OnlineSeriesActivity extends BaseFragmentActivity
{
    private static final String tag = OnlineSeriesActivity.class.getSimpleName();

    ImageView mSeriesLine;

    ViewPager mOnlineViewPager;

    TextView mSeriesText, mDetailText;

    /**
     * Holds the previously selected page, which onPageSelected reads to decide whether the label
     * colours need swapping.
     */
    int currIndex = 0;

    private List<Fragment> listViews;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_series_detail);
        setImmerse(this);
        setTitle("琅琊榜");
        initBackButton(true, null);
        init();
        initTextView();
        initViewPager();
    }

    public void init()
    {
        mSeriesLine = (ImageView) findViewById(R.id.tv_series_underline);

    }

    public void initTextView()
    {
        mSeriesText = (TextView) findViewById(R.id.tv_series_text);
        mDetailText = (TextView) findViewById(R.id.tv_detail_text);

        // The indices match the order of listViews: 0 for OnlineSeriesFragment, 1 for
        // OnlineSeriesContentFragment.
        mSeriesText.setOnClickListener(new MyOnClickListener(OnlineSeriesActivity.this, 0));
        mDetailText.setOnClickListener(new MyOnClickListener(OnlineSeriesActivity.this, 1));
    }

    /**
     * online viewPager
     */
    @SuppressLint("InflateParams")
    public void initViewPager()
    {
        mOnlineViewPager = (ViewPager) findViewById(R.id.online_vPager);
        listViews = new ArrayList<Fragment>();
        Fragment onlineSeriesFragment = new OnlineSeriesFragment();

        Fragment onlineSeriesContentFragment = new OnlineSeriesContentFragment();

        // 将要分页显示的Fragment装入列表中
        listViews.add(onlineSeriesFragment);
        // The pager's page count and order follow this list.
        listViews.add(onlineSeriesContentFragment);
        mOnlineViewPager.setAdapter(new PhoneFileFragementAdapter(getSupportFragmentManager(), listViews));
        // Called before the change listener is attached, so selecting page 0 here triggers no
        // colour or underline update; the starting state is whatever the layout defines.
        mOnlineViewPager.setCurrentItem(0);

        mOnlineViewPager.setOnPageChangeListener(new MyOnPageChangeListener(OnlineSeriesActivity.this));
    }

    /**
     * clicked button
     * 
     * @param v
     */
    public void doBtnAction(View v)
    {
        int i = v.getId();
        switch (i) {
        default:
            break;
        }

    }

    /**
     * 按钮事件
     */
    public static class MyOnClickListener implements View.OnClickListener
    {
        final OnlineSeriesActivity activity;

        private int index = 0;

        /**
         * constructor
         * 
         * @param activity
         * @param i
         */
        public MyOnClickListener(OnlineSeriesActivity activity, int i)
        {
            this.activity = activity;
            index = i;
        }

        @Override
        public void onClick(View v)
        {
            // Moving to a different page triggers onPageSelected, which updates the header;
            // tapping the label of the page already shown changes nothing.
            activity.mOnlineViewPager.setCurrentItem(index);
        }
    };

    /**
     * 滚动事件
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        final OnlineSeriesActivity activity;

        int offset = 0;// 动画图片偏移量
        Resources resource;
        ColorStateList mSeriesTextColor = null;

        ColorStateList mDetailTextColor = null;

        public MyOnPageChangeListener(OnlineSeriesActivity activity)
        {
            this.activity = activity;
            // Half the screen width is the distance between the two tab positions; with
            // SCREEN_WIDTH at 720 the underline travels 360 pixels.
            offset = MyApplication.SCREEN_WIDTH / 2;
            resource = activity.getBaseContext().getResources();
            // Both colours are resolved once, at construction: immerse_color highlights the active
            // label and text_primary the inactive one.
            mSeriesTextColor = resource.getColorStateList(R.color.immerse_color);
            mDetailTextColor = resource.getColorStateList(R.color.text_primary);

        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        @SuppressLint("InflateParams")
        public void onPageSelected(int arg0)
        {
            Animation animation = null;
            switch (arg0) {
            case 0:
                // Example: moving from page 1 to page 0 gives the series label the highlight
                // colour and returns the detail label to text_primary.
                if (activity.currIndex == 1)
                {
                    if (mSeriesTextColor != null && mDetailTextColor != null)
                    {
                        activity.mSeriesText.setTextColor(mSeriesTextColor);
                        activity.mDetailText.setTextColor(mDetailTextColor);
                    }
                }
                animation = new TranslateAnimation(offset, 0, 0, 0);
                break;
            case 1:
                if (activity.currIndex == 0)
                {
                    // The colours swap only on a change from page 0, and only when both colour
                    // state lists were resolved.
                    if (mSeriesTextColor != null && mDetailTextColor != null)
                    {

                        activity.mSeriesText.setTextColor(mDetailTextColor);
                        activity.mDetailText.setTextColor(mSeriesTextColor);
                    }
                }
                // Moves the underline from x 0 to offset, under the right-hand label.
                animation = new TranslateAnimation(0, offset, 0, 0);
                break;
            default:
                break;
            }

            // Stored after the switch, so the conditions above always see the page that was
            // selected before this one.
            activity.currIndex = arg0;
            if (animation != null)
            {
                // View animations do not change layout position, so without fill-after the
                // underline would snap back under the first label once the 300 ms animation ends.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);

                activity.mSeriesLine.startAnimation(animation);
            }
        }

    };

}

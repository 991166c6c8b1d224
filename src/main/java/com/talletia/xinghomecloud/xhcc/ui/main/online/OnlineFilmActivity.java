/*
 * Film detail screen with two swipeable pages, a film page and a detail page, under a header of
 * two labels and a sliding underline. onCreate sets the title and back button, then init,
 * initTextView and initViewPager look up the views and attach listeners. The two static nested
 * listeners read the activity's package-private fields directly, so those fields must be set
 * before any click or page change arrives. Tapping a label moves the pager, and each page
 * selection recolours the labels and slides the underline, with currIndex holding the page
 * selected last.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.adapter.PhoneFileFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineFilmContentFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.fragment.OnlineFilmFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineFilmActivity extends BaseFragmentActivity
{
    ImageView mFilmLine;

    ViewPager mFilmVPager;

    TextView mFilmText, mFilmDetailText;

    /**
     * Starts at 0 to match the pager's first page; onPageSelected compares against it before
     * overwriting it.
     */
    int currIndex = 0;

    private List<Fragment> listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_film_detail);
        setImmerse(this);
        setTitle("007：幽灵党");
        initBackButton(true, null);
        init();
        initTextView();
        initViewPager();
    }

    public void init()
    {
        mFilmLine = (ImageView) findViewById(R.id.tv_film_underline);

    }

    public void initTextView()
    {
        mFilmText = (TextView) findViewById(R.id.tv_film_text);
        mFilmDetailText = (TextView) findViewById(R.id.tv_film_detail_text);

        // The label index equals the page index in listFragment: 0 for the film page, 1 for the
        // detail page.
        mFilmText.setOnClickListener(new MyOnClickListener(OnlineFilmActivity.this, 0));
        mFilmDetailText.setOnClickListener(new MyOnClickListener(OnlineFilmActivity.this, 1));
    }

    public void initViewPager()
    {
        mFilmVPager = (ViewPager) findViewById(R.id.online_film_vPager);
        listFragment = new ArrayList<Fragment>();
        // Insertion order sets page order, which MyOnClickListener indexes and onPageSelected
        // switches on.
        Fragment onlineSeriesFragment = new OnlineFilmFragment();

        Fragment onlineSeriesContentFragment = new OnlineFilmContentFragment();

        // 将要分页显示的Fragment装入列表中
        listFragment.add(onlineSeriesFragment);
        listFragment.add(onlineSeriesContentFragment);
        mFilmVPager.setAdapter(new PhoneFileFragementAdapter(getSupportFragmentManager(), listFragment));
        // Called before the change listener is attached, so no selection callback runs for the
        // first page; the initial label colours and underline position come from the layout.
        mFilmVPager.setCurrentItem(0);

        mFilmVPager.setOnPageChangeListener(new MyOnPageChangeListener(OnlineFilmActivity.this));
    }

    /**
     * Static class holding an explicit activity reference; each instance is bound to the one page
     * index passed to its constructor.
     */
    public static class MyOnClickListener implements View.OnClickListener
    {
        final OnlineFilmActivity activity;

        private int index = 0;

        public MyOnClickListener(OnlineFilmActivity activity, int i)
        {
            this.activity = activity;
            index = i;
        }

        @Override
        public void onClick(View v)
        {
            activity.mFilmVPager.setCurrentItem(index);
        }
    };

    /**
     * 滚动事件
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        final OnlineFilmActivity activity;

        int offset = 0;// 动画图片偏移量
        Resources resource;
        ColorStateList mSeriesTextColor = null;

        ColorStateList mDetailTextColor = null;

        public MyOnPageChangeListener(OnlineFilmActivity activity)
        {
            this.activity = activity;
            // The underline travels half the screen width, which is one tab's width with two tabs;
            // for a width of 1080 the offset is 540.
            offset = MyApplication.SCREEN_WIDTH / 2;
            resource = activity.getBaseContext().getResources();
            // immerse_color marks the selected label and text_primary the other one.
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
                // Colours swap only on a real change from page 1; reselecting the same page leaves
                // them as they are.
                if (activity.currIndex == 1)
                {
                    if (mSeriesTextColor != null && mDetailTextColor != null)
                    {
                        activity.mFilmText.setTextColor(mSeriesTextColor);
                        activity.mFilmDetailText.setTextColor(mDetailTextColor);
                    }
                }
                // Slides the underline from offset back to 0, under the left label, e.g. from 540
                // to 0.
                animation = new TranslateAnimation(offset, 0, 0, 0);
                break;
            case 1:
                if (activity.currIndex == 0)
                {
                    if (mSeriesTextColor != null && mDetailTextColor != null)
                    {

                        activity.mFilmText.setTextColor(mDetailTextColor);
                        activity.mFilmDetailText.setTextColor(mSeriesTextColor);
                    }
                }
                animation = new TranslateAnimation(0, offset, 0, 0);
                break;
            default:
                break;
            }

            // Updated after the switch so the checks above see the previous page; an index other
            // than 0 or 1 still updates it but starts no animation.
            activity.currIndex = arg0;
            if (animation != null)
            {
                // A TranslateAnimation does not move the view's layout position, so without
                // fill-after the underline would snap back to the left once the 300 ms run ends.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);

                activity.mFilmLine.startAnimation(animation);
            }
        }

    };

}

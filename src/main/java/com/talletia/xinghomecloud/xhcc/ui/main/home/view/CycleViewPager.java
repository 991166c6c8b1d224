/*
 * Fragment that shows pages in a BaseViewPager with dot indicators and turns them automatically.
 * Once autoScrollTask is posted, it asks CycleHandler either to advance (100) or to wait again
 * (101). The handler reposts the task, so paging continues every intervalMillis while the activity
 * is alive and running is true. onPageSelected maps the pager position to currentPosition and the
 * lit indicator. onPageScrollStateChanged sets dragging, which the handler reads, and resets
 * lastSwitchTime. The handler is created in onCreateView, so the task must not run before the view
 * exists.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.talletia.xinghomecloud.xhcc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播ViewPager
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
    BaseViewPager viewPager;
    boolean dragging = false;
    Boolean paused = Boolean.valueOf(false);
    boolean running = true;
    long lastSwitchTime = 0;
    int intervalMillis = 2000;
    int currentPosition = 0;
    private BaseViewPager scrollPager;
    private FrameLayout contentLayout;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    private boolean loopEnabled = true;
    List<ImageView> pageViews = new ArrayList<ImageView>();
    CycleHandler handler;

    /**
     * 自动翻页的任务
     */
    final Runnable autoScrollTask = new Runnable() {
        @Override
        public final void run() {
            if (!(getActivity() == null || getActivity().isFinishing() || !running)) {
                paused.booleanValue();
                // With the default 2000 ms interval, a page change happens only after more than
                // 1500 ms since the last switch; a recent manual swipe makes the task wait another
                // interval instead.
                if (System.currentTimeMillis() - lastSwitchTime > ((long) (intervalMillis - 500))) {
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(101);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_recommend_resource_content, container, false);
        viewPager = (BaseViewPager) view.findViewById(R.id.myViewPager);
        contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        handler = new CycleHandler(this);
        return view;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        int count = pageViews.size() - 1;
        currentPosition = arg0;
        if (loopEnabled) {
            // The first and last pager positions stand for the last and first real pages; for
            // example, with 5 page views, position 0 maps to currentPosition 3 and indicator 2,
            // and position 4 maps to currentPosition 1 and indicator 0.
            if (arg0 == 0) {
                currentPosition = count - 1;
            } else if (arg0 == count) {
                currentPosition = 1;
            }
            arg0 = currentPosition - 1;
        }

        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.icon_point);
        }
        if (indicators.length > arg0) {
            indicators[arg0].setBackgroundResource(R.drawable.icon_point_pre);
        }
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
        // State 1 is ViewPager's dragging state and 0 its idle state; on idle the pager jumps
        // without animation to currentPosition, leaving a remapped edge position.
        if (paramInt == 1) {
            dragging = true;
        } else {
            if (paramInt == 0) {
                if (scrollPager != null) {
                    scrollPager.enableScroll();
                }
                lastSwitchTime = System.currentTimeMillis();
                viewPager.setCurrentItem(currentPosition, false);
            }
            dragging = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);

    }

}

/*
 * Runs CycleViewPager's auto-advance loop, holding the pager through a WeakReference; once the
 * pager is gone, messages are ignored. Message 100 moves to the next page unless the user is
 * dragging, records the switch time and posts autoScrollTask again after intervalMillis. Message
 * 101 only reposts the task. With no page views, both return without reposting, which ends the
 * loop.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CycleHandler extends Handler {
    private WeakReference<CycleViewPager> pagerRef;

    public CycleHandler(CycleViewPager cycleViewPager) {
        this.pagerRef = new WeakReference<CycleViewPager>(cycleViewPager);
    }

    @Override
    public final void handleMessage(Message message) {
        CycleViewPager viewPager = this.pagerRef.get();
        if (viewPager != null) {
            int count;
            int nextPosition;
            switch (message.what) {
                case 100:
                    if (viewPager.pageViews.size() != 0) {
                        if (!viewPager.dragging) {
                            count = viewPager.pageViews.size() + 1;
                            // The next position wraps by the number of page views; for example,
                            // with 4 views and currentPosition 3 it goes to 0.
                            nextPosition = (viewPager.currentPosition + 1) % viewPager.pageViews.size();
                            viewPager.viewPager.setCurrentItem(nextPosition, true);
                            if (nextPosition == count) {
                                viewPager.viewPager.setCurrentItem(1, false);
                            }
                        }
                        // The switch time is refreshed even while dragging, so the next run of the
                        // task again sees a full interval.
                        viewPager.lastSwitchTime = System.currentTimeMillis();
                        removeCallbacks(null);
                        postDelayed(viewPager.autoScrollTask, (long) viewPager.intervalMillis);
                        return;
                    }
                    return;
                case 101:
                    if (viewPager.pageViews.size() != 0) {
                        removeCallbacks(null);
                        postDelayed(viewPager.autoScrollTask, (long) viewPager.intervalMillis);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}

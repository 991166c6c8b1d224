/*
 * Runs a two-page onboarding pager that fades each page's views in, tracks the current page with
 * dots, and hands on to SplashActivity. onCreate reads an Hc100 from the "tvHc100" extra and
 * builds the views only when an intent is present. initViews inflates the pages, caches the views
 * to animate and sets their alpha to zero. It also registers a page listener that resets the page
 * being left and plays the fade set of the page entered, creating each set on first use. The first
 * page's fade is posted 400 ms after setup, and the button handler forwards the same Hc100 under
 * the same key.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    private ViewPager viewPager;
    private List<View> pageViews;

    private View[] dots;
    View pageOneFind;
    View pageOneContent;
    AnimatorSet pageOneAnimator;
    View pageTwoImage;
    View pageTwoFind;
    View pageTwoContent;
    AnimatorSet pageTwoAnimator;
    View pageThreeImage;
    View pageThreeFind;
    View pageThreeContent;
    AnimatorSet pageThreeAnimator;

    /**
     * Starts at 0 to match the pager's initial page; the listener uses it to know which page to
     * reset.
     */
    int currentPage = 0;
    /**
     * Forwarded as is when no extras arrive; if extras exist but lack "tvHc100",
     * Bundle.getParcelable returns null and replaces this default.
     */
    private Hc100 hc100 = new Hc100();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        Intent i = getIntent();
        if (null != i) {
            LogEx.d(TAG, "intent not null");
            Bundle b = i.getExtras();
            if (null != b) {
                hc100 = b.getParcelable("tvHc100");
                LogEx.d(TAG, "hc100:" + hc100);
            }

            initViews();
        }

    }

    @SuppressLint("InflateParams")
    private void initViews() {

        // One dot per page; selectDot indexes this array by page position, so it needs an entry
        // for every page.
        dots = new View[] { findViewById(R.id.first_page_dot), findViewById(R.id.thecond_page_dot) };

        viewPager = (ViewPager) findViewById(R.id.animate_view_pager);

        LayoutInflater inflater = getLayoutInflater();

        pageViews = new ArrayList<View>();

        // Inflated with no parent (hence the lint suppression) because the adapter attaches each
        // view to the pager itself.
        pageViews.add(inflater.inflate(R.layout.view_splash_one_fragment, null));
        pageViews.add(inflater.inflate(R.layout.view_splash_two_fragment, null));

        GuidePagerAdapter splashPagerAdapter = new GuidePagerAdapter(this, pageViews);

        viewPager.setAdapter(splashPagerAdapter);

        // init UI items of all pages
        for (int i = 0; i < pageViews.size(); i++) {
            // Caches the views of each page by index; only indices that exist in pageViews are
            // visited.
            switch (i) {
                case 0:
                    pageOneFind = pageViews.get(i).findViewById(R.id.fragment_one_content_find);
                    pageOneContent = pageViews.get(i).findViewById(R.id.fragment_one_content_find_content);
                    break;
                case 1:
                    pageTwoImage = pageViews.get(i).findViewById(R.id.fragment_two_img_2);
                    pageTwoFind = pageViews.get(i).findViewById(R.id.fragment_two_content_find);
                    pageTwoContent = pageViews.get(i).findViewById(R.id.fragment_two_content_find_content);
                    break;
                case 2:
                    pageThreeImage = pageViews.get(i).findViewById(R.id.fragment_three_img_2);
                    pageThreeFind = pageViews.get(i).findViewById(R.id.fragment_three_content_find);
                    pageThreeContent = pageViews.get(i).findViewById(R.id.fragment_three_content_find_content);
                    break;
                default:
                    break;
            }
            // Every page starts with alpha 0 so its first fade-in has something to reveal.
            resetPageAlpha(i);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // reset the UI item alpha of current page
                resetPageAlpha(currentPage);

                // Updated only after the old page was reset, so the reset above targets the page
                // being left, not the one entered.
                currentPage = index;

                selectDot(currentPage);

                // play animation of UI items in next page
                switch (currentPage) {
                    case 0:
                        // Each page's AnimatorSet is created on its first visit and reused later;
                        // on return it restarts from 0 because every animator has explicit 0 to 1
                        // values.
                        if (null != pageOneAnimator) {
                            pageOneAnimator.start();
                        }
                        else {
                            ObjectAnimator animatorOneA = ObjectAnimator.ofFloat(pageOneFind, "alpha", 0f, 1f)
                                    .setDuration(400);
                            ObjectAnimator animatorTwoB = ObjectAnimator.ofFloat(pageOneContent, "alpha", 0f, 1f)
                                    .setDuration(400);

                            pageOneAnimator = new AnimatorSet();
                            // Separate play() calls with no ordering start together, so all views
                            // of the page fade in at once over 400 ms.
                            pageOneAnimator.play(animatorOneA);
                            pageOneAnimator.play(animatorTwoB);
                            pageOneAnimator.start();
                        }

                        break;
                    case 1:
                        if (null != pageTwoAnimator) {
                            pageTwoAnimator.start();
                        }
                        else {
                            ObjectAnimator animatorOneA = ObjectAnimator.ofFloat(pageTwoImage, "alpha", 0f, 1f)
                                    .setDuration(400);
                            ObjectAnimator animatorTwoB = ObjectAnimator.ofFloat(pageTwoFind, "alpha", 0f, 1f)
                                    .setDuration(400);
                            ObjectAnimator animatorTwoC = ObjectAnimator.ofFloat(pageTwoContent, "alpha", 0f, 1f)
                                    .setDuration(400);

                            pageTwoAnimator = new AnimatorSet();
                            pageTwoAnimator.play(animatorOneA);
                            pageTwoAnimator.play(animatorTwoB);
                            pageTwoAnimator.play(animatorTwoC);
                            pageTwoAnimator.start();
                        }

                        break;
                    case 2:
                        if (null != pageThreeAnimator) {
                            pageThreeAnimator.start();
                        }
                        else {
                            ObjectAnimator animatorOneA = ObjectAnimator.ofFloat(pageThreeImage, "alpha", 0f, 1f)
                                    .setDuration(400);
                            ObjectAnimator animatorTwoB = ObjectAnimator.ofFloat(pageThreeFind, "alpha", 0f, 1f)
                                    .setDuration(400);
                            ObjectAnimator animatorTwoC = ObjectAnimator.ofFloat(pageThreeContent, "alpha", 0f, 1f)
                                    .setDuration(400);

                            pageThreeAnimator = new AnimatorSet();
                            pageThreeAnimator.play(animatorOneA);
                            pageThreeAnimator.play(animatorTwoB);
                            pageThreeAnimator.play(animatorTwoC);
                            pageThreeAnimator.start();
                        }

                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // start show the animation of first fragment
        selectDot(0);
        // Page 0 never gets onPageSelected at startup, so its fade is started here after 400 ms.
        // It uses the same lazy creation as case 0 and shares pageOneAnimator, so a later return
        // to page 0 reuses it.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != pageOneAnimator) {
                    pageOneAnimator.start();
                }
                else {
                    ObjectAnimator animatorOneA = ObjectAnimator.ofFloat(pageOneFind, "alpha", 0f, 1f)
                            .setDuration(400);
                    ObjectAnimator animatorTwoB = ObjectAnimator.ofFloat(pageOneContent, "alpha", 0f, 1f)
                            .setDuration(400);

                    pageOneAnimator = new AnimatorSet();
                    pageOneAnimator.play(animatorOneA);
                    pageOneAnimator.play(animatorTwoB);
                    pageOneAnimator.start();
                }
            }
        }, 400);

    }

    /**
     * To show which page current, it makes the dot of current pager selected.
     * 
     * @param position
     *            page position
     */
    final void selectDot(int position) {
        // Clears every dot first so exactly one is selected; position must be less than
        // dots.length (2 here).
        for (View v : dots) {
            v.setSelected(false);
        }
        dots[position].setSelected(true);
    }

    /**
     * Set the UI item alpha to zero when change to next page. After that, the UI items can be animated now.
     * Note: alpha is set in java code, but the UI model is defined in XML
     * 
     * @param position
     *            current page
     */
    final void resetPageAlpha(int position) {
        switch (position) {
            case 0:
                // A running set is cancelled first. ObjectAnimator.cancel leaves the value where
                // it stopped, and the zeroing below then wins instead of being overwritten by
                // further frames.
                if (null != pageOneAnimator && pageOneAnimator.isRunning()) {
                    pageOneAnimator.cancel();
                }
                pageOneFind.setAlpha(0f);
                pageOneContent.setAlpha(0f);

                break;
            case 1:
                if (null != pageTwoAnimator && pageTwoAnimator.isRunning()) {
                    pageTwoAnimator.cancel();
                }
                pageTwoImage.setAlpha(0f);
                pageTwoFind.setAlpha(0f);
                pageTwoContent.setAlpha(0f);

                break;

            case 2:
                if (null != pageThreeAnimator && pageThreeAnimator.isRunning()) {
                    pageThreeAnimator.cancel();
                }
                pageThreeImage.setAlpha(0f);
                pageThreeFind.setAlpha(0f);
                pageThreeContent.setAlpha(0f);

                break;
            default:
                break;
        }
    }

    /**
     * Handler of "Onclick"
     * 
     * @param v
     *            clicked view
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.btn_main:
                // Passes the Hc100 on under the same "tvHc100" key it arrived with, then finishes
                // so Back does not reopen the guide.
                Intent intent = new Intent(this, SplashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("tvHc100", hc100);
                intent.putExtras(bundle);
                startActivity(intent);

                finish();
                break;
            default:
                break;
        }
    }

}

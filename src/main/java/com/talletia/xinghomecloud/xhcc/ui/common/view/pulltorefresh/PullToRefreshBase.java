/*
 * Stacks header, content and footer vertically and watches raw touches: the distance between
 * ACTION_DOWN and ACTION_UP decides whether a refresh or a page load starts. The refreshing and
 * loading flags block repeats until one of the complete methods clears them. loadEnd and
 * loadEndText decide what the footer shows between loads. Many public setters are aliases that
 * funnel into the same few methods.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * A list or grid (built from this view's XML attributes) between a header line, shown while it
 * refreshes, and a footer line, shown while it loads more or once all is loaded. Pulling down at the
 * top calls onRefresh, pulling up at the end calls onLoadMore, each once until it is completed.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private PullToRefreshListener listener;
    private boolean pullEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean loadEnd;
    private String loadEndText;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 40 dp in pixels; at density 2.0 this is 80 px, so a release must land more than 80 px
        // from the press.
        pullDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
        header = line(context, R.string.pull_to_refresh_refreshing);
        addView(header);
        // Called from this constructor, before subclass fields are initialized, so implementations
        // must not depend on their own fields.
        refreshableView = createRefreshableView(context, attrs);
        // The content view is built from the same attrs, so it would otherwise carry this layout's
        // android:id.
        refreshableView.setId(View.NO_ID);
        // Height 0 with weight 1 gives the content whatever space the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = line(context, R.string.pull_to_refresh_loading);
        addView(footer);
    }

    private static TextView line(Context context, int text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(0, 16, 0, 16);
        view.setText(text);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * The positions below are those of an AbsListView; other views override them.
     */
    protected int getFirstVisible() {
        // Throws ClassCastException if the content is not an AbsListView and the subclass does not
        // override these.
        return ((AbsListView) refreshableView).getFirstVisiblePosition();
    }

    protected int getLastVisible() {
        return ((AbsListView) refreshableView).getLastVisiblePosition();
    }

    protected int getItemCount() {
        return ((AbsListView) refreshableView).getCount();
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Positive dy means the finger moved down: pressing at y=300 and releasing at
                // y=420 with an 80 px threshold gives 120 and starts a refresh if the top row is
                // shown; releasing at y=150 gives -150 and may load more.
                float dy = event.getY() - downY;
                // Refresh is checked first and the branches are exclusive, so one gesture starts
                // at most one operation.
                if (listener != null && dy > pullDistance && pullEnabled && !refreshing && getFirstVisible() <= 0) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    listener.onRefresh();
                } else if (listener != null && -dy > pullDistance && loadMoreEnabled && !loading && !loadEnd
                        && getLastVisible() >= getItemCount() - 1) {
                    loading = true;
                    // Restores the loading text, which setLoadEnd or setLoadEndText may have
                    // replaced.
                    footer.setText(R.string.pull_to_refresh_loading);
                    footer.setVisibility(VISIBLE);
                    listener.onLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        setPullToRefreshListener(listener);
    }

    /**
     * Ends a refresh or a load: hides the header, and the footer unless all is loaded.
     */
    public void onRefreshComplete() {
        // Both flags are cleared whichever operation was running, so one call ends either.
        refreshing = false;
        loading = false;
        header.setVisibility(GONE);
        // When all is loaded, the footer stays up to show its end text.
        footer.setVisibility(loadEnd ? VISIBLE : GONE);
    }

    /**
     * Every completion alias ends in onRefreshComplete.
     */
    public void onLoadComplete() {
        onRefreshComplete();
    }

    public void onFooterRefreshComplete() {
        onRefreshComplete();
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void setPullEnabled(boolean enabled) {
        // Gates only the pull-down refresh; pull-up loading has its own flag.
        pullEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setLoadEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    /**
     * With true, pulling up loads nothing more and the footer shows its end text.
     */
    public void setLoadEnd(boolean end) {
        loadEnd = end;
        // The text is replaced only when an end text was given; otherwise the footer keeps what it
        // showed, such as the loading text.
        if (end && loadEndText != null) {
            footer.setText(loadEndText);
        }
        // false hides the footer at once, even while a load is still running.
        footer.setVisibility(end ? VISIBLE : GONE);
    }

    public void setLoadFinished(boolean end) {
        setLoadEnd(end);
    }

    public void setLoadMoreFinished(boolean end) {
        setLoadEnd(end);
    }

    /**
     * The footer's text, e.g. "all loaded".
     */
    public void setLoadEndText(String text) {
        loadEndText = text;
        // Applied at once even while the footer is hidden; a later load swaps in the loading text,
        // and setLoadEnd(true) brings this one back.
        footer.setText(text);
    }

    public void setLoadEndHint(String text) {
        setLoadEndText(text);
    }

    public void setFooterText(String text) {
        setLoadEndText(text);
    }

    public void setFooterLabel(String text) {
        setLoadEndText(text);
    }

    public void setLoadMoreText(String text) {
        setLoadEndText(text);
    }

    public void setLoadMoreLabel(String text) {
        setLoadEndText(text);
    }
}

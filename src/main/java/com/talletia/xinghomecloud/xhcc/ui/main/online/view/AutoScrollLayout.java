package com.talletia.xinghomecloud.xhcc.ui.main.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.AutoGridAdapter;

/**
 * Lays out one child per adapter item, in a column, and reports a tap on a child with its index.
 */
public class AutoScrollLayout extends LinearLayout {

    private OnItemClickListener mOnItemClickListener;

    public AutoScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the children anew from the adapter.
     */
    public void setAdapter(AutoGridAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View child = adapter.getView(i, null);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItem(view, index);
                    }
                }
            });
            addView(child);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItem(View view, int index);
    }
}

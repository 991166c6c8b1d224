/*
 * Builds an ItemDecoration that reserves size pixels below each row and paints that strip in the
 * dialog_line color. withDefaults and size only set the height; build copies it into the
 * decoration, so later calls do not change a decoration already built.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * Builds a RecyclerView decoration that draws a line of the given size under each row.
 */
public class DividerBuilder {
    private final Context context;
    private int size = 1;

    public DividerBuilder(Context context) {
        this.context = context;
    }

    public DividerBuilder withDefaults() {
        size = 1;
        return this;
    }

    public DividerBuilder size(int size) {
        this.size = size;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        final int height = size;
        final Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.dialog_line));
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, so size 2 adds 2 px below every row, the last one
                // included.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Only attached children are drawn, each strip from the row's bottom edge down by
                // height.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
                }
            }
        };
    }
}

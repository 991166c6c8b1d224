package com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows the sections of a StickyGridHeadersAdapter: each section starts on a new row
 * with its header across the whole row. Grid positions count the header and filler cells;
 * getItemPosition turns one into the adapter's position, and the item click listeners get adapter
 * positions. Give the grid a fixed numColumns.
 */
public class StickyGridHeadersGridView extends GridView {

    private HeaderAdapter headerAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            headerAdapter.adapter.unregisterDataSetObserver(headerAdapter.observer);
        }
        if (adapter instanceof StickyGridHeadersAdapter) {
            headerAdapter = new HeaderAdapter((StickyGridHeadersAdapter) adapter);
            super.setAdapter(headerAdapter);
        } else {
            headerAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerAdapter != null && headerAdapter.columns != Math.max(1, getNumColumns())) {
            headerAdapter.build();
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @return the adapter position shown at this grid position, or -1 for a header or filler cell
     */
    public int getItemPosition(int position) {
        if (headerAdapter == null) {
            return position;
        }
        return position >= 0 && position < headerAdapter.cells.size() ? headerAdapter.cells.get(position) : -1;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = getItemPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = getItemPosition(position);
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    private static final int FILLER = -1;

    private final class HeaderAdapter extends BaseAdapter {
        final StickyGridHeadersAdapter adapter;
        /** For each grid cell: the item position, FILLER, or -2 - first item of a header's section. */
        final List<Integer> cells = new ArrayList<Integer>();
        DataSetObserver observer;
        int columns;

        HeaderAdapter(StickyGridHeadersAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    build();
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        void build() {
            cells.clear();
            columns = Math.max(1, getNumColumns());
            for (int i = 0; i < adapter.getCount(); i++) {
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    fill(columns);
                    cells.add(-2 - i);
                    fill(columns);
                }
                cells.add(i);
            }
        }

        private void fill(int columns) {
            while (cells.size() % columns != 0) {
                cells.add(FILLER);
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = cells.get(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = cells.get(position);
            return item >= 0 ? adapter.getItemId(item) : item;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int item = cells.get(position);
            if (item == FILLER) {
                return adapter.getViewTypeCount();
            }
            return item < 0 ? adapter.getViewTypeCount() + 1 : adapter.getItemViewType(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) >= 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = cells.get(position);
            if (item >= 0) {
                return adapter.getView(item, convertView, parent);
            }
            if (item == FILLER) {
                View filler = convertView != null ? convertView : new FillerCell(getContext());
                filler.forceLayout();
                return filler;
            }
            HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
            View header = adapter.getHeaderView(-2 - item, cell.getChildCount() > 0 ? cell.getChildAt(0) : null, cell);
            if (cell.getChildAt(0) != header) {
                cell.removeAllViews();
                cell.addView(header);
            }
            return cell;
        }
    }

    /**
     * An empty cell of a row (after a header, or after the last item of a section): as tall as the
     * cell before it in the row, so the next row starts below this one. Measured anew each time it
     * is handed out, since a recycled filler may come from a row of another height.
     */
    private final class FillerCell extends View {
        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int index = StickyGridHeadersGridView.this.indexOfChild(this);
            View before = index > 0 ? StickyGridHeadersGridView.this.getChildAt(index - 1) : null;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), before == null ? 0 : before.getMeasuredHeight());
        }
    }

    /**
     * Holds a header; measured as wide as the grid, so it covers the row's filler cells.
     */
    private final class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = StickyGridHeadersGridView.this.getWidth() - getListPaddingLeft() - getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}

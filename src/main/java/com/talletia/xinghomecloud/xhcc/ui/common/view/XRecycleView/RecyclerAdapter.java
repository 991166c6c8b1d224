package com.talletia.xinghomecloud.xhcc.ui.common.view.XRecycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list (data) with a selection (mlstselected) and a row click callback
 * that the subclasses' rows report to.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> data = new ArrayList<T>();

    protected List<T> mlstselected = new ArrayList<T>();

    private RecItemClick<T, VH> recItemClick;

    /**
     * The subclasses keep the context themselves.
     */
    public RecyclerAdapter(Context context) {
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getSelectedList() {
        return mlstselected;
    }

    public void setRecItemClick(RecItemClick<T, VH> recItemClick) {
        this.recItemClick = recItemClick;
    }

    public RecItemClick<T, VH> getRecItemClick() {
        return recItemClick;
    }
}

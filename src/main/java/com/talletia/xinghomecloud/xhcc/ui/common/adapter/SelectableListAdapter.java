/*
 * List adapter that adds a live list of selected items, starting empty, and one loading dialog
 * built in the constructor. The dialog is shown and dismissed through showProgress and
 * hideProgress. getSelectedList returns the field itself, so callers and subclasses share and
 * change the same list.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.adapter;

import android.content.Context;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter<T> extends BaseListAdapter<T> {
    public List<T> mSelectedList = new ArrayList<T>();

    private ProgressDialog2 mProgressDialog;

    public SelectableListAdapter(Context context, int resLayoutId, List<T> list) {
        super(context, resLayoutId, list);
        // Runs during construction, so each adapter gets its dialog once, from the context it was
        // built with.
        if (mProgressDialog == null) {
            mProgressDialog = getProgressDialog(context, context.getResources().getString(
                    R.string.text_loading));
        }

    }

    public List<T> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Returns a new cancellable dialog that also closes on an outside touch. It does not set the
     * adapter's own dialog field.
     */
    public ProgressDialog2 getProgressDialog(Context mcontext, String message) {
        ProgressDialog2 mProgressDialog = new ProgressDialog2(mcontext);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        return mProgressDialog;
    }

    public void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }

    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }
}

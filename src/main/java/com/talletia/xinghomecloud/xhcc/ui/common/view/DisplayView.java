package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.view.View;

/**
 * Holder of the click listener type the dialogs' buttons take.
 */
public final class DisplayView {

    private DisplayView() {
    }

    /**
     * A click on a dialog's button.
     */
    public abstract static class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onItemClick(v);
        }

        public abstract void onItemClick(View v);
    }
}

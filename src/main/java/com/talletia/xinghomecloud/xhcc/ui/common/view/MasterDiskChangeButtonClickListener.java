package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * Listener of the master-disk-changed dialog: its button goes back to the box's home screen.
 */
public abstract class MasterDiskChangeButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_disk_change_ok) {
            Switch2HC(v);
        } else {
            Forbid(v);
        }
    }

    public abstract void Switch2HC(View v);

    public abstract void Forbid(View v);
}

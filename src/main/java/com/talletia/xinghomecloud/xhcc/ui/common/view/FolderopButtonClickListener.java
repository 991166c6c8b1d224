package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.view.View;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * Listener of view_folderop_dialog_button: its first button stops the folder operation, the other
 * leaves it running.
 */
public abstract class FolderopButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_folderop_game_out) {
            Stop(v);
        } else {
            Forbid(v);
        }
    }

    public abstract void Stop(View v);

    public abstract void Forbid(View v);
}

/*
 * Base for a BaseFragmentActivity subclass whose header has a select-all/select-nothing toggle, a
 * back control, start and modify upload buttons and a free-space label, each click going to an
 * abstract hook. initHeader wires everything once the layout exists and starts the toggle at
 * "selectall". The right layout's tag is the shared state: the click handler reads and flips it,
 * and updateSelectState sets it from outside.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

public abstract class CustomPhoneFragment extends BaseFragmentActivity {
    protected RelativeLayout rightLayout;

    protected RelativeLayout backLayout;

    protected TextView selectAllText;

    protected TextView freeSpaceText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The upload buttons and free-space label come from findViewById and are used directly, so
     * this needs a layout that already has those ids; otherwise it fails with a
     * NullPointerException.
     */
    protected final void initHeader() {
        selectAllText = getRightTextView();
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setText(getString(R.string.text_local_video_edit_select_all));
        rightLayout = getRightLayout();
        rightLayout.setVisibility(View.VISIBLE);
        // Starting at "selectall" means the first click selects everything, matching the
        // select-all label set above.
        rightLayout.setTag("selectall");
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The label and tag change before the hook runs, so the hook already sees the new
                // state. Tags other than the two known strings leave the click without effect.
                if (rightLayout.getTag().equals("selectall")) {
                    selectAllText.setText(R.string.text_select_nothing);
                    rightLayout.setTag("selectnothing");
                    onSelectAllClicked();
                } else if (rightLayout.getTag().equals("selectnothing")) {
                    selectAllText.setText(getString(R.string.text_local_video_edit_select_all));
                    rightLayout.setTag("selectall");
                    onSelectNoneClicked();
                }
            }
        });

        backLayout = getBackLayout();
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onBackClicked();
            }
        });

        findViewById(R.id.btn_start_upload).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onStartUpload();
            };
        });
        findViewById(R.id.btn_upload_modify).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onModifyUpload();
            }

        });

        freeSpaceText = (TextView) findViewById(R.id.text_free_space);
        freeSpaceText.setText(String.format(getResources().getString(R.string.text_hc_space),
                SdkConfig.cloudPort));
    }

    /**
     * @param str
     * @Title: updateSelectState
     * @Description: 逻辑状态更新之外，更新按钮状态
     * @return void
     */
    public final void updateSelectState(String str) {
        // Any string is stored. A value other than the two known ones leaves the label unchanged
        // and makes later toggle clicks do nothing until a known value is set again.
        rightLayout.setTag(str);
        if (str.equals("selectnothing")) {
            selectAllText.setText(R.string.text_select_nothing);
        } else if (str.equals("selectall")) {
            selectAllText.setText(getString(R.string.text_local_video_edit_select_all));
        }
    }

    protected abstract void onSelectAllClicked();

    protected abstract void onSelectNoneClicked();

    protected abstract void onStartUpload();

    protected abstract void onModifyUpload();

    protected abstract void onBackClicked();
}

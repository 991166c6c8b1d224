/*
 * Abstract activity base that builds a header with a select-all toggle, a back control, two upload
 * buttons and a free-space label, and forwards each click to an abstract hook. A subclass calls
 * initHeader once its layout is set. The toggle keeps its state in the right layout's tag: clicks
 * flip it, and updateSelectState lets the subclass overwrite it so the label and tag match its own
 * selection.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;

public abstract class CustomPhoneActivity extends BaseActivity {
    /**
     * Its tag holds the toggle state, "selectall" or "selectnothing".
     */
    protected RelativeLayout rightLayout;

    protected RelativeLayout backLayout;

    protected TextView selectAllText;

    protected TextView freeSpaceText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Call after the content view is set, because btn_start_upload, btn_upload_modify and
     * text_free_space are found with findViewById and used at once; a layout without any of them
     * throws a NullPointerException here.
     */
    protected final void initHeader() {
        selectAllText = getRightTextView();
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setText(getString(R.string.text_local_video_edit_select_all));
        rightLayout = getRightLayout();
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setTag("selectall");
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The tag names what the next click does: with "selectall" the label turns to
                // select-nothing and onSelectAllClicked runs. A tag with any other string matches
                // neither branch, so the click does nothing.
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
     * Changes only the tag and label, never calling a select hook. It must follow initHeader,
     * since rightLayout and selectAllText are null until then.
     */
    public final void updateSelectState(String str) {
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

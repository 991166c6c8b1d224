/*
 * Shows a themed spinner with one line of text in its own dialog window. The layout is loaded in
 * the constructor, so setMessage can be called straight away to change the text.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

public final class ProgressDialog2 extends Dialog
{
    private ProgressBar progressBar;
    private TextView messageView;

    public ProgressDialog2(Context context)
    {
        super(context, R.style.progressDialogTheme);
        this.setContentView(R.layout.view_common_progress_dialog);
        progressBar = (ProgressBar) findViewById(R.id.comm_progress_dialog_progress);
        messageView = (TextView) findViewById(R.id.comm_progress_dialog_text);
    }

    /**
     * 设置提示文本
     * 
     * @param message
     */
    public final void setMessage(String message)
    {
        messageView.setText(message);
    }
}

/*
 * Gives FragmentActivity screens the same title-bar handling as BaseActivity. The back part and
 * the title are handled by BaseActivity's static initBackButton and showTitle, so both base
 * classes behave alike there. The getters look views up by id on each call.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * BaseActivity's title bar and status-bar helpers for the screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public void setImmerse(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Always immerse_color here, as there is no overload that takes a colour; before API
            // 21 nothing changes.
            activity.getWindow().setStatusBarColor(getResources().getColor(R.color.immerse_color));
        }
    }

    public void initBackButton(boolean show, View.OnClickListener listener) {
        BaseActivity.initBackButton(this, show, listener);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps titlebar_title in step with each setTitle call; without that view nothing happens.
        BaseActivity.showTitle(this, title);
    }

    public void setLeftTitle(int textId) {
        // Sets only the text, not the visibility, and needs titlebar_back_text in the layout.
        getBackTextView().setText(textId);
    }

    public void setRightTitle(int textId) {
        setRightTitle(getString(textId));
    }

    public void setRightTitle(String text) {
        // Shown before the text is set, so a hidden right label appears.
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(text);
    }

    public RelativeLayout getBackLayout() {
        return (RelativeLayout) findViewById(R.id.titlebar_layout_left);
    }

    public ImageView getBackView() {
        return (ImageView) findViewById(R.id.titlebar_back);
    }

    public TextView getBackTextView() {
        return (TextView) findViewById(R.id.titlebar_back_text);
    }

    public RelativeLayout getRightLayout() {
        return (RelativeLayout) findViewById(R.id.titlebar_layout_right);
    }

    public TextView getRightTextView() {
        return (TextView) findViewById(R.id.titlebar_right_text);
    }
}

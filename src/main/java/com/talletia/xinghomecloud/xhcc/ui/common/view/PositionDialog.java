/*
 * A Dialog base class that places its window in the centre, at the bottom or at the top of the
 * screen. It reads one LayoutParams object from the window in the constructor, and every show
 * method reuses that object. As a result, the full-screen width set by showAtBottom or showAtTop
 * stays in effect for later calls, plain show included.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;

/**
 * 
 * 父类：自定义Dialog，修改了的是 位置：上，下，中 通过  show 找到窗口，即Window.<br/>
 * 通过  window.setGravity，窗口语的窗体位置属性，<br/>
 * 然后通过： window.setAttributes 调整窗体的w,h,x,y等属性。
 * 
 *
 */
public class PositionDialog extends Dialog
{

    private Window mWindow;
    private WindowManager.LayoutParams mLayoutParams;

    public PositionDialog(Context context)
    {
        super(context, R.style.pop_dialogTheme);
        mWindow = getWindow();
        // Touching outside closes the dialog whichever placement is used.
        setCanceledOnTouchOutside(true);
        mLayoutParams = mWindow.getAttributes();
    }

    @Override
    public void show()
    {
        //限制窗体的布局：摆在正中间
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(mLayoutParams);
        super.show();
    }

    /**
     * 限制窗体是的布局，摆在正下方的位置。
     */
    public void showAtBottom()
    {
        mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mWindow.setWindowAnimations(R.style.pop_dialog_bottom_in_animation);
        // The width is taken from MyApplication.SCREEN_WIDTH; show never resets it.
        mLayoutParams.width = MyApplication.SCREEN_WIDTH;
        mWindow.setAttributes(mLayoutParams);
        super.show();
    }

    public void showAtTop()
    {
        mWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mWindow.setWindowAnimations(R.style.pop_dialog_top_in_animation);
        mLayoutParams.width = MyApplication.SCREEN_WIDTH;
        mWindow.setAttributes(mLayoutParams);
        super.show();
    }
}

/*
 * Builds a dialog with a title, a replaceable content area and a button bar, and shows it with
 * PositionDialog's centre, top or bottom placement. The constructor loads the frame layout through
 * the parent's setContentView and binds its parts in init. After that, the overridden
 * setContentView, setMessage and setBottomButton replace only the children of the content or
 * button containers, not the whole window. A separate ProgressDialog2 is kept for showProgress and
 * hideProgress. The button-bar listener helpers look up ids inside whatever layout setBottomButton
 * last loaded, so they must run after it.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;

public class CommonDialog extends PositionDialog
{
    private static final String tag = "CommonDialog";

    private LinearLayout mRootView;
    private View mLeftViewLine;
    private View mRightViewLine;
    private TextView mTitle;
    private LinearLayout mContentView;
    private View mBottomView;
    private LinearLayout mBtnLayout;
    private Button mPositiveButton;
    private Button mNegativeButton;

    private ProgressDialog2 mProgressDialog; // 滚动对话框
    public Context mContext;

    /**
     * 
     * 在各种Activity 中使用CommonDialog, 提供的得构造函数参数是：上下文
     * 
     * @param context
     */
    public CommonDialog(Context context)
    {
        super(context);
        // This calls super because this class's own setContentView adds views to mContentView,
        // which stays null until init binds it. The frame layout must be in place before init can
        // find any of its ids.
        super.setContentView(R.layout.view_common_dialog);
        LogEx.d(tag, "common dialog");
        mContext = context;
        init();

        // The field is still null at this point, so each CommonDialog creates its own progress
        // dialog here.
        if (mProgressDialog == null)
        {
            mProgressDialog = getProgressDialog(context, context.getResources().getString(
                    R.string.text_loading));
        }
    }

    public void init()
    {
        mRootView = (LinearLayout) findViewById(R.id.comm_dialog_root);

        mLeftViewLine = findViewById(R.id.comdialog_view_left);
        mRightViewLine = findViewById(R.id.comdialog_view_right);

        mTitle = (TextView) findViewById(R.id.comm_dialog_title);
        mContentView = (LinearLayout) findViewById(R.id.comm_dialog_content);
        mBottomView = findViewById(R.id.comm_dialog_bottom_menu_line);

        mBtnLayout = (LinearLayout) findViewById(R.id.comm_dialog_bottom);
        // The positive button gets no listener here, so clicking it does nothing until one is set.
        mPositiveButton = (Button) findViewById(R.id.comm_dialog_positive_button);
        mNegativeButton = (Button) findViewById(R.id.comm_dialog_negative_button);
        // Until it is replaced, the negative button only closes the dialog. setNegativeButton and
        // setNegativeButtonClickListener swap this listener out, so a replacement must call
        // dismiss itself if the dialog should close.
        mNegativeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void setViewLine(boolean isVisble)
    {
        // INVISIBLE keeps the two lines' space in the layout, so hiding them does not make the
        // layout reflow.
        if (isVisble)
        {
            mLeftViewLine.setVisibility(View.VISIBLE);
            mRightViewLine.setVisibility(View.VISIBLE);
        }
        else
        {
            mLeftViewLine.setVisibility(View.INVISIBLE);
            mRightViewLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获得滚动条
     * 
     * @param context
     * @param message
     * @return
     */
    public ProgressDialog2 getProgressDialog(Context context, String message)
    {
        ProgressDialog2 progressDialog = new ProgressDialog2(context);
        // With both flags set, the user can close the spinner with back or an outside tap, so
        // hideProgress may find it already closed; dismiss on a dialog that is not showing does
        // nothing.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    /**
     * 显示滚动条
     */
    public void showProgress()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏滚动条
     */
    public void hideProgress()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 获得弹窗的当前布局
     * 
     * @return
     */
    public LinearLayout getRootView()
    {
        return mRootView;
    }

    /**
     * 设置弹窗内容
     * 
     * @param layout
     */
    @Override
    public void setContentView(int layout)
    {
        // The content area is replaced, not appended to, so any earlier message or view is
        // dropped. Inflating against the container with attachToRoot false reads the root's params
        // as LinearLayout params, and addView then attaches the view once.
        mContentView.removeAllViewsInLayout();
        mContentView.addView(LayoutInflater.from(mContext).inflate(layout, mContentView, false));
    }

    /**
     * 获得当前弹窗的内容布局
     * 
     * @return
     */
    public LinearLayout getContentView()
    {
        return mContentView;
    }

    /**
     * 设置内容的View
     * 
     * @param view
     */
    @Override
    public void setContentView(View view)
    {
        mContentView.removeAllViewsInLayout();
        mContentView.addView(view);
    }

    /**
     * 设置文本标题内容
     * 
     * @param title
     */
    @Override
    public void setTitle(CharSequence title)
    {
        // A null or empty title is hidden with GONE, which also removes its space, so an untitled
        // dialog leaves no gap above the content.
        if ((title == null) || (title.length() == 0))
        {
            mTitle.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    /**
     * 设置标题的颜色
     * 
     * @param color
     */
    public void setTitleColor(int color)
    {
        mTitle.setTextColor(color);
    }

    /**
     * 设置文本标题内容
     * 
     * @param titleId
     */
    @Override
    public void setTitle(int titleId)
    {
        // Only negative ids hide the title. Any other value, 0 included, goes to setText as a
        // string resource id.
        if (titleId < 0)
        {
            mTitle.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titleId);
        }
    }

    /**
     * 设置Title的字体大小
     * 
     * @param size
     */
    public void setTitleSize(int size)
    {
        // TextView.setTextSize(float) reads the value in scaled pixels, so 18 means 18sp.
        mTitle.setTextSize(size);
    }

    public void setMessage(CharSequence message)
    {
        // The message layout is inflated against mContentView for its params. Those params are
        // then replaced with WRAP_CONTENT in both directions before setContentView swaps the view
        // in.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_common_dialog_message, mContentView,
                false);

        tv.setText(message);
        // Only this overload sets gravity; the overload that takes a text size keeps the layout's
        // own gravity.
        tv.setGravity(Gravity.AXIS_PULL_AFTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(tv);
    }

    /**
     * 设置文本消息，以及字体的大小
     * 
     * @param message
     * @param textSize
     */
    public void setMessage(CharSequence message, int textSize)
    {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_common_dialog_message, mContentView,
                false);

        tv.setText(message);
        // The size is in sp, as in setTitleSize.
        tv.setTextSize(textSize);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(tv);
    }

    /**
     * 设置文本消息
     * 
     * @param messageId
     */
    public void setMessage(int messageId)
    {
        // The id is resolved to text and goes through the same inflate-and-replace path, so it
        // also clears any earlier content.
        setMessage(mContext.getResources().getString(messageId));
    }

    public void setMessage(int messageId, int textSize)
    {
        setMessage(mContext.getResources().getString(messageId), textSize);
    }

    /**
     * 设置底部按钮部分内容的布局信息
     * 
     * @param layout
     */
    public void setBottomButton(int layout)
    {
        // Everything in the button bar is replaced by the given layout.
        // setMasterDiskChangeButtonClickListener and setFolderopButtonClickListener search this
        // container, so they work only after the matching layout is loaded here.
        mBtnLayout.removeAllViewsInLayout();
        mBtnLayout.addView(LayoutInflater.from(mContext).inflate(layout, mBtnLayout, false));
    }

    /**
     * 设置底部按钮的背影颜色
     * 
     * @param color
     */
    public void setBottomBackgroud(int color)
    {
        // This takes a packed ARGB color value, not a color resource id.
        mBtnLayout.setBackgroundColor(color);
    }

    /**
     * 获得底部按钮部分布局的View
     * 
     * @return
     */
    public LinearLayout getButtomView()
    {
        return mBtnLayout;
    }

    /**
     * 设置是否显示底部的分割线
     * 
     * @param isShow
     */
    public void setBottomLineVisible(boolean isShow)
    {
        if (isShow)
        {
            mBottomView.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE is used rather than INVISIBLE, so the divider's space is removed as well.
            mBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左侧按钮的内容和点击事件
     * 
     * @param positiveText
     * @param listener
     */
    public void setPositiveButton(int positiveText, final View.OnClickListener listener)
    {
        mPositiveButton.setText(positiveText);
        // A null listener keeps the current one, so the text can change without altering the click
        // behaviour.
        if (listener != null)
        {
            mPositiveButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置左侧的按钮的文本内容
     * 
     * @param positiveText
     */
    public void setPositiveButtonText(CharSequence positiveText)
    {
        mPositiveButton.setText(positiveText);
    }

    /**
     * This needs a bottom layout containing btn_disk_change_ok, loaded by setBottomButton. Without
     * it the lookup returns null and setting the listener throws.
     */
    public void setMasterDiskChangeButtonClickListener(View.OnClickListener listener)
    {
        ((Button) getButtomView().findViewById(R.id.btn_disk_change_ok)).setOnClickListener(listener);
    }

    /**
     * Works only after setBottomButton has loaded view_folderop_dialog_button: the listener gets
     * the clicks of both its buttons and tells them apart by id.
     */
    public void setFolderopButtonClickListener(View.OnClickListener listener)
    {
        getButtomView().findViewById(R.id.btn_folderop_game_out).setOnClickListener(listener);
        getButtomView().findViewById(R.id.btn_folderop_cancel).setOnClickListener(listener);
    }

    /**
     * 设置左侧按钮的监听
     * 
     * @param listener
     */
    public void setPositiveButtonClickListener(View.OnClickListener listener)
    {
        // Null listeners are ignored, so this method cannot remove a listener.
        if ((listener != null) && (mPositiveButton != null))
        {
            mPositiveButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧的文本内容
     * 
     * @param navigationText
     */
    public void setNavigationButtonText(CharSequence navigationText)
    {
        // This sets the negative button's text and leaves its click behaviour unchanged.
        mNegativeButton.setText(navigationText);
    }

    /**
     * 设置右侧按钮的文本内容和点击事件
     * 
     * @param negativeText
     * @param listener
     */
    public void setNegativeButton(int negativeText, final View.OnClickListener listener)
    {
        mNegativeButton.setText(negativeText);
        // A null listener keeps the dismiss listener that init installed.
        if (listener != null)
        {
            mNegativeButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧按钮的监听
     * 
     * @param listener
     */
    public void setNegativeButtonClickListener(final View.OnClickListener listener)
    {
        if ((listener != null) && (mNegativeButton != null))
        {
            mNegativeButton.setOnClickListener(listener);
        }
    }
}

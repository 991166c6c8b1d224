package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talletia.xinghomecloud.xhcc.R;

/**
 * Popup that dims the owning activity to half opacity while shown and restores full opacity when
 * dismissed.
 */
public class DimPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener
{
    protected View contentView; //the child view of this PopupWindow
    private Activity activity;
    private View anchorView;

    private Window window;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Create a new DimPopupWindow from the default menu layout, with width
     * MATCH_PARENT and height WRAP_CONTENT.
     * 
     */
    public DimPopupWindow(final Activity activity, final View anchorView)
    {
        // Inflating with a null parent drops the root layout params of the XML, so the size comes
        // only from the arguments.
        super(LayoutInflater.from(activity).inflate(R.layout.view_local_video_menu, null), // contentView 
                ViewGroup.LayoutParams.MATCH_PARENT, // Width 
                ViewGroup.LayoutParams.WRAP_CONTENT); // Height
        init(activity, anchorView);
    }

    /**
     * Create a new DimPopupWindow from the given layout, with the width and
     * height of the given layout params.
     * 
     */
    public DimPopupWindow(final Activity activity, final int layoutId, final View anchorView, final ViewGroup.LayoutParams lp)
    {
        super(LayoutInflater.from(activity).inflate(layoutId, null), // contentView 
                lp.width, // Width 
                lp.height); // Height
        init(activity, anchorView);
    }

    /**
     * Create a new DimPopupWindow showing the given content view, with the width
     * and height of the given layout params.
     * 
     * @param activity
     * @param widthHeightView
     *            the content view of the DimPopupWindow
     * @param anchorView
     * @param lp
     */
    public DimPopupWindow(final Activity activity, final View widthHeightView, final View anchorView, final ViewGroup.LayoutParams lp)
    {
        // Initialize the parent window
        super(widthHeightView, lp.width, lp.height);
        init(activity, anchorView);
    }

    private void init(final Activity activity, final View anchorView)
    {
        this.anchorView = anchorView;
        this.activity = activity;
        contentView = this.getContentView();

        // Get the current window
        window = this.activity.getWindow();
        // Get the window calibration property (the ability to manipulate a window)
        layoutParams = window.getAttributes();

        this.setFocusable(true);
        // A background drawable is needed for outside touches to dismiss the popup, so a
        // transparent one is set.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000)); // transparent background
        this.setOutsideTouchable(true); //set window can be canceled  
        // Listens to itself so every way of dismissing restores the activity alpha.
        this.setOnDismissListener(this);
    }

    /**
     * 
     * get the child popup view which this PopupWindow can show
     * 
     * @return
     */
    public final View getPopupView()
    {
        return contentView;
    }

    /**
     * Show below the anchor view with animation and dim the activity window.
     */
    public final void showDropDownAnimated()
    {
        // if one of the variable is null, so it can not show this PopupWindow, return directly
        if ((layoutParams == null) || (window == null) || (anchorView == null))
        {
            return;
        }

        // Setting popupwindow animation
        this.setAnimationStyle(R.style.pop_window_top_in_animation);

        //Set popupwindow transparency  
        layoutParams.alpha = .5f;
        window.setAttributes(layoutParams);

        this.showAsDropDown(anchorView, 0, 0);
        this.update();
    }

    public final void showDropDownDimmed()
    {
        // if one of the variable is null, so it can not show this PopupWindow, return directly
        if ((layoutParams == null) || (window == null) || (anchorView == null))
        {
            return;
        }

        //Set popupwindow transparency  
        layoutParams.alpha = .5f;
        window.setAttributes(layoutParams);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        this.showAsDropDown(anchorView, 0, 0);
        this.update();
    }

    public final void showAtAnchorTopRight()
    {
        // if one of the variable is null, so it can not show this PopupWindow, return directly
        if ((layoutParams == null) || (window == null) || (anchorView == null))
        {
            return;
        }

        // Setting popupwindow animation
        this.setAnimationStyle(R.style.pop_window_top_in_animation);

        //Set popupwindow transparency  
        layoutParams.alpha = .5f;
        window.setAttributes(layoutParams);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Gravity.TOP places the popup below the anchor's bottom edge. An anchor at y 300 with
        // height 50 gives y 350.
        this.showAtLocation(anchorView, Gravity.TOP, location[0] + anchorView.getWidth() - this.getWidth(), location[1]
                + anchorView.getHeight());
        this.update();
    }

    /**
     * When the PopupWindow dismss, restore the activity window transparency.
     * 
     */
    @Override
    public void onDismiss()
    {
        if ((layoutParams != null) && (window != null))
        {
            // Reset to fully opaque to undo the 0.5 dimming set by the show methods.
            layoutParams.alpha = 1f;
            window.setAttributes(layoutParams);
        }
    }
}

/*
 * Shows a rating dialog built from a caller's layout and reports the chosen value through
 * IRatingBarDialog. Each full constructor builds and shows an AlertDialog, installs the inflated
 * layout, finds the RatingBar, skins it with RatingBarUtil and sets the starting rating.
 * Cancelling the dialog, for example by touching outside it, reports the bar's current rating. The
 * first Back press reports -1 and dismisses the dialog. The constructor and these listeners share
 * mRatingBar and mbIsCliked, and the second constructor can skip DisplayManager scaling.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class RatingBarDialog {

    public static final String LOG_TAG = "RatingBarDialog";

    /**
     * Assigned only after the dialog is shown, and left null if the context was null; the cancel
     * listeners read it when the user cancels.
     */
    RatingBar mRatingBar = null;
    /**
     * The first constructor's change listener sets this to true, and it goes back to false after
     * each cancel report. It therefore tells the callback whether the bar's rating changed since
     * the last cancel.
     */
    Boolean mbIsCliked = false;
    /**
     * Read only by the ten-argument constructor; when false, none of that constructor's
     * DisplayManager.scaleView calls run.
     */
    private boolean mbNeedScale = true;

    /**
     * 当给ratingBar赋值时回调
     * 
     */
    public interface IRatingBarDialog {
        /**
         * RatingBar赋值接口
         * 
         * @param uRateNum
         *            输入新的所赋值
         * @param isClicked isClicked
         */
        void onSetRatingNum(float uRateNum, boolean isClicked);
    }

    //构造器
    public RatingBarDialog() {
    }

    /**
     * RatingBarDailog
     * @param context context
     * @param diaDefStyle diaDefStyle
     * @param dialogLayoutId dialogLayoutId
     * @param barLayoutId　barLayoutId
     * @param RatingBarId RatingBarId
     * @param ctlDrawable ctlDrawable
     * @param bkgDrawable bkgDrawable
     * @param fRate fRate
     * @param mDialog mDialog
     */
    public RatingBarDialog(Context context, int diaDefStyle, int dialogLayoutId, int barLayoutId, int RatingBarId,
            Drawable ctlDrawable, Drawable bkgDrawable, float fRate, final IRatingBarDialog mDialog) {
        // With no context no dialog is created and mRatingBar stays null.
        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setCanceledOnTouchOutside(true);
        // Touching outside cancels the dialog, so this listener reports the current rating and the
        // change flag, then clears the flag for the next cancel.
        alertDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog.onSetRatingNum(mRatingBar.getRating(), mbIsCliked);
                mbIsCliked = false;
            }
        });
        // Only the first Back event of a press (repeat count 0) is handled: it reports -1 with
        // false and dismisses. Dismissing does not run the cancel listener, so the caller gets one
        // report, not two. Other keys return false and keep their default handling.
        alertDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    mDialog.onSetRatingNum(-1f, false);
                    alertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The layout is installed after show() because AlertDialog sets up its own content when
        // first shown, which would replace a view set earlier.
        alertDialog.show();

        Window mWindow = alertDialog.getWindow();
        View dialogLayout = mWindow.getLayoutInflater().inflate(dialogLayoutId, null);
        DisplayManager.scaleView(dialogLayout);
        mWindow.setContentView(dialogLayout);
        mRatingBar = (RatingBar) mWindow.findViewById(RatingBarId);

        // barLayoutId acts only as a switch. Any positive value scales the bar's parent when that
        // parent is a LinearLayout or RelativeLayout, and then scales the bar itself.
        if (barLayoutId > 0) {
            if (mRatingBar.getParent() instanceof LinearLayout) {
                LinearLayout ratingbarLayout = (LinearLayout) mRatingBar.getParent();
                DisplayManager.scaleView(ratingbarLayout);
            } else if (mRatingBar.getParent() instanceof RelativeLayout) {
                RelativeLayout ratingbarLayout = (RelativeLayout) mRatingBar.getParent();
                DisplayManager.scaleView(ratingbarLayout);
            }
            DisplayManager.scaleView((View) mRatingBar);
        }

        RatingBarUtil.setCustomProgressDrawable(mRatingBar, ctlDrawable, bkgDrawable);
        // The rating is set before the change listener is attached, so this starting value does
        // not set mbIsCliked.
        mRatingBar.setRating(fRate);
        mRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mbIsCliked = true;
                LogEx.d(LOG_TAG, "mbIsCliked" + mbIsCliked.toString());
            }
        });
        LogEx.d(LOG_TAG, "mRatingBar.setRating: " + Float.toString(fRate));
    }

    /**
     * RatingBarDailog
     * @param context context
     * @param diaDefStyle diaDefStyle
     * @param dialogLayoutId dialogLayoutId
     * @param barLayoutId　barLayoutId
     * @param RatingBarId RatingBarId
     * @param ctlDrawable ctlDrawable
     * @param bkgDrawable bkgDrawable
     * @param fRate fRate
     * @param mDialog mDialog
     * @param bNeedScale bNeedScale
     */
    public RatingBarDialog(Context context, int diaDefStyle, int dialogLayoutId, int barLayoutId, int RatingBarId,
            Drawable ctlDrawable, Drawable bkgDrawable, float fRate, final IRatingBarDialog mDialog, boolean bNeedScale) {
        this.mbNeedScale = bNeedScale;

        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setCanceledOnTouchOutside(true);
        // No change listener is attached in this constructor, so cancelling always reports false
        // as the clicked flag.
        alertDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog.onSetRatingNum(mRatingBar.getRating(), false);
            }
        });
        alertDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    mDialog.onSetRatingNum(-1f, false);
                    alertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();

        Window mWindow = alertDialog.getWindow();
        View dialogLayout = mWindow.getLayoutInflater().inflate(dialogLayoutId, null);
        // Each scaling step here is guarded by mbNeedScale; otherwise the setup matches the first
        // constructor.
        if (this.mbNeedScale) {
            DisplayManager.scaleView(dialogLayout);
        }
        mWindow.setContentView(dialogLayout);
        mRatingBar = (RatingBar) mWindow.findViewById(RatingBarId);

        if (barLayoutId > 0) {
            if (mRatingBar.getParent() instanceof LinearLayout) {
                LinearLayout ratingbarLayout = (LinearLayout) mRatingBar.getParent();
                if (this.mbNeedScale) {
                    DisplayManager.scaleView(ratingbarLayout);
                }
            } else if (mRatingBar.getParent() instanceof RelativeLayout) {
                RelativeLayout ratingbarLayout = (RelativeLayout) mRatingBar.getParent();
                if (this.mbNeedScale) {
                    DisplayManager.scaleView(ratingbarLayout);
                }
            }
            if (this.mbNeedScale) {
                DisplayManager.scaleView((View) mRatingBar);
            }
        }

        RatingBarUtil.setCustomProgressDrawable(mRatingBar, ctlDrawable, bkgDrawable);
        mRatingBar.setRating(fRate);

        LogEx.d(LOG_TAG, "mRatingBar.setRating: " + Float.toString(fRate));
    }
}

/*
 * Builds and controls a confirmation dialog on top of an AlertDialog whose window content is
 * replaced by a caller-supplied layout. Each constructor that takes a Context shows the dialog at
 * once, finds the title, content and button views by resource ID, and scales them through
 * DisplayManager. It then wires button clicks to an IConfirmDialog listener; the constructors
 * differ in which views they look up and whether Back cancels. The showBy* methods fill or hide
 * those views and call show again, so one instance can be dismissed by a button and later
 * reopened. The dialog, listener and auto-dismiss flag are instance state that click handlers read
 * at click time, while the button typeface is static and shared by all instances.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class ConfirmDialog {
    public static final String LOG_TAG = "ConfirmDialog";
    /**
     * Filled only by the constructors that have no textViewContentTitleID parameter; the others
     * put the title view in mtxtvewHint instead, so setTitle and the four- and three-String
     * showByString overloads reach a title only on instances built without a content-title ID.
     */
    private TextView mtxtvewTitle = null;
    private TextView mtxtvewContent = null;
    /**
     * Found only by the constructor with textViewContentExtraID, and only when that ID is above 0;
     * it is made clickable and routed to mExtraContentConfirmListener.
     */
    private TextView mtxtvewContentExtra = null;
    private Button mbtnOK = null;
    /**
     * Looked up only by the constructors that take butCancelID (in the extra-content one only when
     * the ID is above 0); the OK-only constructors leave it null, and the null-checked show
     * methods then skip it.
     */
    private Button mbtnCancel = null;
    /**
     * Assigned only inside the branch where the required buttons were found; the click handlers
     * read it when clicked, not when created.
     */
    IConfirmDialog mListener = null;
    /**
     * Set only through setExtraContentConfirmListener, never by a constructor; while null, taps on
     * the extra-content view neither close the dialog nor call anything.
     */
    IConfirmExtraContent mExtraContentConfirmListener = null;
    private IConfirmDialogUIListener mListenerIConfirmDialogUIListener = null;
    /**
     * The AlertDialog created by the constructor, stored only once the required buttons are found.
     * It stays null when the Context was null or a required button is missing, and every method
     * that uses it checks for null first.
     */
    Dialog mdlgWaitDialog = null;

    /**
     * Holds the view found with textViewTitleID in the constructors that also take a content-title
     * ID; only the showByString overloads with a strHint parameter fill it.
     */
    private TextView mtxtvewHint = null;
    /**
     * Set by the extra-content constructor only when its ID is above 0, and always looked up by
     * the other two constructors that take this ID.
     */
    private TextView mtxtvewContentTitle = null;

    /**
     * Defaults to true. Only the OK handlers read it; Cancel and extra-content clicks always
     * dismiss.
     */
    boolean mbAutoDismiss = true;

    /**
     * Static, so one value serves every instance; constructors copy it onto their buttons, and it
     * stays null until setButtonTypeface is called.
     */
    private static Typeface mBtnTypeFace = null;

    /**
     * Leaves every field null, so isShowing returns false and dismissDialog and the showBy*
     * methods do nothing, because they null-check each field.
     */
    public ConfirmDialog() {

    }

    /**
     * If getLayoutParams returns non-null, constructors given a layoutID above 0 apply those
     * params to the container view; null leaves the layout's own params in place. It is called up
     * to twice per constructor, so it should return the same object each time.
     */
    public interface IConfirmDialog {
        void onConfirmOK();

        void onConfirmCancel();

        ViewGroup.LayoutParams getLayoutParams();
    }

    public interface IConfirmExtraContent {
        void onConfirmExtraContent();
    }

    public interface IConfirmDialogUIListener {
        void onUpdateUI(Window window);
    }

    /**
     * Variant with an optional content title, an optional clickable extra-content view and an
     * optional Cancel button; an ID of 0 or less for any of those three skips its lookup. Only the
     * OK button is needed for the click wiring. Back cancels the dialog and reports
     * onConfirmCancel, while touches outside are ignored.
     */
    public ConfirmDialog(Context context
            , int themeResID
            , int dialogLayoutID
            , int layoutID
            , int textViewTitleID
            , int textViewContentTitleID
            , int textViewContentID
            , int textViewContentExtraID
            , int butOKID
            , int butCancelID
            , final IConfirmDialog listener
    ) {
        // With a null Context nothing is built and every field stays null, so later null-checked
        // calls such as showByString and isShowing are harmless no-ops.
        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog, since it is cancelable by default, and lands here. The Cancel
        // button uses dismiss, which does not fire this listener, so each path reports
        // onConfirmCancel once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onConfirmCancel();
            }
        });
        // The dialog is shown before the custom layout is installed because an AlertDialog sets
        // its own content when first shown; doing it in the other order would let that content
        // replace the custom layout.
        dialog.show();

        Window window = dialog.getWindow();
        // Replaces the AlertDialog's content with the caller's layout; every findViewById below
        // searches this layout.
        window.setContentView(dialogLayoutID);

        if (listener != null) {
            // The container is resized only when a positive layout ID is given and the listener
            // supplies params, and the view found must be a RelativeLayout for the cast to
            // succeed.
            if (layoutID > 0) {
                if (listener.getLayoutParams() != null) {
                    RelativeLayout ll = (RelativeLayout) window.findViewById(layoutID);
                    ll.setLayoutParams(listener.getLayoutParams());
                    DisplayManager.scaleView(ll);
                }
            }
        }

        // The title ID is stored in mtxtvewHint, not mtxtvewTitle, so in this variant only the
        // showByString overloads that take a hint fill it.
        mtxtvewHint = (TextView) window.findViewById(textViewTitleID);
        DisplayManager.scaleView(mtxtvewHint);

        if (textViewContentTitleID > 0) {
            mtxtvewContentTitle = (TextView) window.findViewById(textViewContentTitleID);
            DisplayManager.scaleView(mtxtvewContentTitle);
        }

        mtxtvewContent = (TextView) window.findViewById(textViewContentID);
        DisplayManager.scaleView(mtxtvewContent);
        // Lets long content scroll inside the TextView instead of being clipped.
        mtxtvewContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (textViewContentExtraID > 0) {
            mtxtvewContentExtra = (TextView) window.findViewById(textViewContentExtraID);
            DisplayManager.scaleView(mtxtvewContentExtra);
        }

        mbtnOK = (Button) window.findViewById(butOKID);
        DisplayManager.scaleView(mbtnOK);

        if (butCancelID > 0) {
            mbtnCancel = (Button) window.findViewById(butCancelID);
            DisplayManager.scaleView(mbtnCancel);
        }
        // The listener and dialog are stored only when OK exists. Without it the dialog is still
        // on screen, but mdlgWaitDialog stays null, so isShowing returns false and dismissDialog
        // cannot reach it.
        if (null != mbtnOK) {
            mListener = listener;
            mdlgWaitDialog = dialog;
            mbtnOK.setTypeface(mBtnTypeFace);
            mbtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // The dialog is dismissed before the callback runs, so a callback that
                        // calls showByString opens it again. With setAutoDismiss(false) it stays
                        // up and closing is left to the caller, for example through dismissDialog.
                        if (null != mdlgWaitDialog && mbAutoDismiss) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmOK();
                    }
                }
            });

            if (null != mbtnCancel) {
                mbtnCancel.setTypeface(mBtnTypeFace);
                mbtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            // Cancel ignores mbAutoDismiss and always closes first; dismiss does
                            // not trigger the cancel listener set above, so onConfirmCancel is
                            // called once.
                            if (null != mdlgWaitDialog) {
                                mdlgWaitDialog.dismiss();
                            }
                            mListener.onConfirmCancel();
                        }
                    }
                });
            }

            // Only this variant makes the extra view clickable. Its handler reads
            // mExtraContentConfirmListener at click time, so setExtraContentConfirmListener may be
            // called after construction.
            if (null != mtxtvewContentExtra) {
                mtxtvewContentExtra.setTypeface(mBtnTypeFace);
                mtxtvewContentExtra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mExtraContentConfirmListener) {
                            if (null != mdlgWaitDialog) {
                                mdlgWaitDialog.dismiss();
                            }
                            mExtraContentConfirmListener.onConfirmExtraContent();
                        }
                    }
                });
            }
        }
    }

    /**
     * Like the extra-content variant, but without that view; the content-title and Cancel IDs are
     * looked up unconditionally, and clicks are wired only when both OK and Cancel are found.
     */
    public ConfirmDialog(Context context
            , int themeResID
            , int dialogLayoutID
            , int layoutID
            , int textViewTitleID
            , int textViewContentTitleID
            , int textViewContentID
            , int butOKID
            , int butCancelID
            , final IConfirmDialog listener
    ) {
        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onConfirmCancel();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(dialogLayoutID);

        if (listener != null) {
            if (layoutID > 0) {
                if (listener.getLayoutParams() != null) {
                    RelativeLayout ll = (RelativeLayout) window.findViewById(layoutID);
                    ll.setLayoutParams(listener.getLayoutParams());
                    DisplayManager.scaleView(ll);
                }
            }
        }

        // All views are looked up first and scaled afterwards; none of these lookups is guarded by
        // an ID check, so each ID is expected to name a view in the layout.
        mtxtvewHint = (TextView) window.findViewById(textViewTitleID);
        mtxtvewContentTitle = (TextView) window.findViewById(textViewContentTitleID);
        mtxtvewContent = (TextView) window.findViewById(textViewContentID);
        mtxtvewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mbtnOK = (Button) window.findViewById(butOKID);
        mbtnCancel = (Button) window.findViewById(butCancelID);
        DisplayManager.scaleView(mtxtvewHint);
        DisplayManager.scaleView(mtxtvewContentTitle);
        DisplayManager.scaleView(mtxtvewContent);
        DisplayManager.scaleView(mbtnOK);
        DisplayManager.scaleView(mbtnCancel);
        // If either button is missing no click handler is set and mdlgWaitDialog stays null, even
        // though the dialog is already showing.
        if (null != mbtnOK && null != mbtnCancel) {
            mbtnOK.setTypeface(mBtnTypeFace);
            mbtnCancel.setTypeface(mBtnTypeFace);
            mListener = listener;
            mdlgWaitDialog = dialog;
            mbtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (null != mdlgWaitDialog && mbAutoDismiss) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmOK();
                    }
                }
            });

            mbtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (null != mdlgWaitDialog) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmCancel();
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout itself and scales the whole tree before installing it. It accepts a
     * LinearLayout or a RelativeLayout as the container and stores the title in mtxtvewTitle
     * rather than mtxtvewHint.
     */
    public ConfirmDialog(Context context
            , int themeResID
            , int dialogLayoutID
            , int layoutID
            , int textViewTitleID
            , int textViewContentID
            , int butOKID
            , int butCancelID
            , final IConfirmDialog listener
    ) {
        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onConfirmCancel();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        // Inflating with a null parent gives a detached view that DisplayManager scales before
        // setContentView attaches it to the window.
        LayoutInflater lif = window.getLayoutInflater();
        View view = lif.inflate(dialogLayoutID, null);
        DisplayManager.scaleView(view);
        window.setContentView(view);

        mtxtvewTitle = (TextView) window.findViewById(textViewTitleID);
        mtxtvewContent = (TextView) window.findViewById(textViewContentID);
        mbtnOK = (Button) window.findViewById(butOKID);
        mbtnCancel = (Button) window.findViewById(butCancelID);

        // A container of any other type is left untouched; the per-view scaling further down also
        // runs only when layoutID is above 0.
        if (layoutID > 0) {
            // The container is looked up again for each type check and cast. Params from the
            // listener are applied only when non-null, but the container is scaled either way.
            if (window.findViewById(layoutID) instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) window.findViewById(layoutID);
                if (listener != null) {
                    if (listener.getLayoutParams() != null) {
                        ll.setLayoutParams(listener.getLayoutParams());
                    }
                }
                DisplayManager.scaleView(ll);
            } else if (window.findViewById(layoutID) instanceof RelativeLayout) {
                RelativeLayout ll = (RelativeLayout) window.findViewById(layoutID);
                if (listener != null) {
                    if (listener.getLayoutParams() != null) {
                        ll.setLayoutParams(listener.getLayoutParams());
                    }
                }
                DisplayManager.scaleView(ll);
            }

            DisplayManager.scaleView(mtxtvewTitle);
            DisplayManager.scaleView(mtxtvewContent);
            DisplayManager.scaleView(mbtnOK);
            DisplayManager.scaleView(mbtnCancel);
        }

        mtxtvewContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Both buttons are needed. If either is missing, no handler is set and mdlgWaitDialog
        // stays null, so this instance cannot later close or reshow the dialog.
        if (null != mbtnOK && null != mbtnCancel) {
            mbtnOK.setTypeface(mBtnTypeFace);
            mbtnCancel.setTypeface(mBtnTypeFace);
            mListener = listener;
            mdlgWaitDialog = dialog;
            mbtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (null != mdlgWaitDialog && mbAutoDismiss) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmOK();
                    }
                }
            });

            mbtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (null != mdlgWaitDialog) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmCancel();
                    }
                }
            });
        }
    }

    /**
     * OK-only variant that cannot be closed with Back and sets no cancel listener, so this class
     * never calls onConfirmCancel for it. Like the variant with a Cancel ID, it fills mtxtvewHint
     * and mtxtvewContentTitle.
     */
    public ConfirmDialog(Context context
            , int themeResID
            , int dialogLayoutID
            , int layoutID
            , int textViewTitleID
            , int textViewContentTitleID
            , int textViewContentID
            , int butOKID
            , final IConfirmDialog listener
            , boolean isFromConfirmPinDialog
    ) {
        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // A single press sends a down and an up event, both with repeat count 0, so both are
        // consumed; repeats from a held key are passed on to default handling.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // consume the Back key so the dialog cannot be dismissed with it
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(dialogLayoutID);

        if (listener != null) {
            if (layoutID > 0) {
                if (listener.getLayoutParams() != null) {
                    RelativeLayout ll = (RelativeLayout) window.findViewById(layoutID);
                    ll.setLayoutParams(listener.getLayoutParams());
                    DisplayManager.scaleView(ll);
                }
            }
        }

        mtxtvewHint = (TextView) window.findViewById(textViewTitleID);
        mtxtvewContentTitle = (TextView) window.findViewById(textViewContentTitleID);
        mtxtvewContent = (TextView) window.findViewById(textViewContentID);
        mtxtvewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mbtnOK = (Button) window.findViewById(butOKID);
        DisplayManager.scaleView(mtxtvewHint);
        DisplayManager.scaleView(mtxtvewContentTitle);
        DisplayManager.scaleView(mtxtvewContent);
        DisplayManager.scaleView(mbtnOK);
        // Without an OK button nothing is wired and mdlgWaitDialog stays null, leaving the shown
        // dialog with no way for this instance to dismiss it.
        if (null != mbtnOK) {
            mbtnOK.setTypeface(mBtnTypeFace);
            mListener = listener;
            mdlgWaitDialog = dialog;
            mbtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (null != mdlgWaitDialog && mbAutoDismiss) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmOK();
                    }
                }
            });
        }
    }

    /**
     * Inflating OK-only variant. Back still cancels and reports onConfirmCancel, even though there
     * is no Cancel button; it fills mtxtvewTitle.
     */
    public ConfirmDialog(Context context
            , int themeResID
            , int dialogLayoutID
            , int layoutID
            , int textViewTitleID
            , int textViewContentID
            , int butOKID
            , final IConfirmDialog listener
    ) {
        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onConfirmCancel();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        LayoutInflater lif = window.getLayoutInflater();
        // The tree is scaled as a whole here and, when layoutID is above 0, the title, content and
        // OK views are scaled again individually below.
        View view = lif.inflate(dialogLayoutID, null);
        DisplayManager.scaleView(view);
        window.setContentView(view);

        mtxtvewTitle = (TextView) window.findViewById(textViewTitleID);
        mtxtvewContent = (TextView) window.findViewById(textViewContentID);
        mbtnOK = (Button) window.findViewById(butOKID);

        // The container type decides the cast: LinearLayout and RelativeLayout are handled, any
        // other type is skipped without error.
        if (layoutID > 0) {
            if (window.findViewById(layoutID) instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) window.findViewById(layoutID);
                if (listener != null) {
                    if (listener.getLayoutParams() != null) {
                        ll.setLayoutParams(listener.getLayoutParams());
                    }
                }
                DisplayManager.scaleView(ll);
            } else if (window.findViewById(layoutID) instanceof RelativeLayout) {
                RelativeLayout ll = (RelativeLayout) window.findViewById(layoutID);
                if (listener != null) {
                    if (listener.getLayoutParams() != null) {
                        ll.setLayoutParams(listener.getLayoutParams());
                    }
                }
                DisplayManager.scaleView(ll);
            }

            DisplayManager.scaleView(mtxtvewTitle);
            DisplayManager.scaleView(mtxtvewContent);
            DisplayManager.scaleView(mbtnOK);
        }

        // Set after all lookups, so content taller than its view can be scrolled.
        mtxtvewContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (null != mbtnOK) {
            mbtnOK.setTypeface(mBtnTypeFace);
            mListener = listener;
            mdlgWaitDialog = dialog;
            mbtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (null != mdlgWaitDialog && mbAutoDismiss) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmOK();
                    }
                }
            });
        }
    }

    /**
     * OK-only variant that blocks Back like the PIN variant, but it stores the title in
     * mtxtvewTitle and looks up no content title. Outside touches and Back both leave it open, so
     * only the OK button or dismissDialog closes it.
     */
    public ConfirmDialog(Context context
            , int themeResID
            , int dialogLayoutID
            , int layoutID
            , int textViewTitleID
            , int textViewContentID
            , int butOKID
            , final IConfirmDialog listener
            , boolean isFromCommbox
    ) {
        if (null == context) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // consume the Back key so the dialog cannot be dismissed with it
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(dialogLayoutID);

        if (listener != null) {
            if (layoutID > 0) {
                if (listener.getLayoutParams() != null) {
                    // The cast requires the container to be a RelativeLayout; unlike the inflating
                    // variants, no other container type is accepted.
                    RelativeLayout ll = (RelativeLayout) window.findViewById(layoutID);
                    ll.setLayoutParams(listener.getLayoutParams());
                    DisplayManager.scaleView(ll);
                }
            }
        }

        mtxtvewTitle = (TextView) window.findViewById(textViewTitleID);
        mtxtvewContent = (TextView) window.findViewById(textViewContentID);
        mbtnOK = (Button) window.findViewById(butOKID);
        DisplayManager.scaleView(mtxtvewTitle);
        DisplayManager.scaleView(mtxtvewContent);
        DisplayManager.scaleView(mbtnOK);
        // Applied after scaling; this variant has no cancel path, so onConfirmCancel is never
        // called by this class for it.
        mtxtvewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (null != mbtnOK) {
            mbtnOK.setTypeface(mBtnTypeFace);
            mListener = listener;
            mdlgWaitDialog = dialog;
            mbtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        if (null != mdlgWaitDialog && mbAutoDismiss) {
                            mdlgWaitDialog.dismiss();
                        }
                        mListener.onConfirmOK();
                    }
                }
            });
        }
    }

    /**
     * Builds a standard AlertDialog with a title, a message and two buttons, using no custom
     * layout and no instance state. Nothing is returned, so the caller cannot dismiss it from
     * outside. Builder buttons dismiss the dialog automatically after their handler runs.
     */
    public static void show(Context context, final IConfirmDialog listener, String title, String content, String buttonTextNegative, String buttonTextPositive) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onConfirmCancel();
            }
        });
        dialog.setNegativeButton(buttonTextNegative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmOK();
            }
        });
        dialog.setPositiveButton(buttonTextPositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmCancel();
            }
        });
        // Cancelable is set to false on both the builder and the created dialog, so Back and
        // outside touches do nothing; the cancel listener then runs only if cancel() is called on
        // the dialog.
        dialog.setCancelable(false);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Single-button form with no cancel listener: the button is the only way out, and it both
     * dismisses the dialog and reports onConfirmOK.
     */
    public static void show(Context context, final IConfirmDialog listener, String title, String content, String buttonText) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(content);

        dialog.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmOK();
            }
        });
        AlertDialog alertDialog = dialog.create();
        //设置dialog屏幕外也无法消失
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * May be called at any time after construction; the extra-content click handler looks this up
     * only when tapped.
     */
    public void setExtraContentConfirmListener(IConfirmExtraContent mExtraContentConfirmListener) {
        this.mExtraContentConfirmListener = mExtraContentConfirmListener;
    }

    /**
     * An ID of 0 hides the view; any other value is used as a string resource. Views this instance
     * never found are skipped. For example, showByResId(0, contentId, okId, 0) hides the title and
     * Cancel and shows the content and OK. It uses mtxtvewTitle, so instances that stored the
     * title as a hint show no title here.
     */
    public void showByResId(int titleStrID, int contentStrID, int btnOKStrID, int btnCancelStrID) {
        if (null != mtxtvewTitle) {
            if (0 == titleStrID) {
                mtxtvewTitle.setVisibility(View.GONE);
            } else {
                mtxtvewTitle.setText(titleStrID);
                mtxtvewTitle.setVisibility(View.VISIBLE);
            }
        }
        if (null != mtxtvewContent) {
            if (0 == contentStrID) {
                mtxtvewContent.setVisibility(View.GONE);
            } else {
                mtxtvewContent.setText(contentStrID);
                mtxtvewContent.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnOK) {
            if (0 == btnOKStrID) {
                mbtnOK.setVisibility(View.GONE);
            } else {
                mbtnOK.setText(btnOKStrID);
                mbtnOK.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnCancel) {
            if (0 == btnCancelStrID) {
                mbtnCancel.setVisibility(View.GONE);
            } else {
                mbtnCancel.setText(btnCancelStrID);
                mbtnCancel.setVisibility(View.VISIBLE);
            }
        }

        // Calling show again reopens a dialog that a button dismissed, so one instance can be
        // reused.
        if (mdlgWaitDialog != null) {
            mdlgWaitDialog.show();
        }
    }

    /**
     * Only null hides a view; any non-null string, including an empty one, keeps the view visible
     * with that text. Ends by showing the dialog again when one was stored.
     */
    public void showByString(String strTitle, String strContent, String btnOKStr, String btnCancelStr) {
        if (null != mtxtvewTitle) {
            if (null == strTitle) {
                mtxtvewTitle.setVisibility(View.GONE);
            } else {
                mtxtvewTitle.setText(strTitle);
                mtxtvewTitle.setVisibility(View.VISIBLE);
            }
        }
        if (null != mtxtvewContent) {
            if (null == strContent) {
                mtxtvewContent.setVisibility(View.GONE);
            } else {
                mtxtvewContent.setText(strContent);
                mtxtvewContent.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnOK) {
            if (null == btnOKStr) {
                mbtnOK.setVisibility(View.GONE);
            } else {
                mbtnOK.setText(btnOKStr);
                mbtnOK.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnCancel) {
            if (null == btnCancelStr) {
                mbtnCancel.setVisibility(View.GONE);
            } else {
                mbtnCancel.setText(btnCancelStr);
                mbtnCancel.setVisibility(View.VISIBLE);
            }
        }

        if (null != mdlgWaitDialog) {
            mdlgWaitDialog.show();
        }
    }

    /**
     * Fills mtxtvewHint and mtxtvewContentTitle, so it suits the constructors that take a
     * content-title ID; views this instance lacks are skipped.
     */
    public void showByString(String strHint, String strContentTitle, String strContent, String btnOKStr, String btnCancelStr) {
        if (null != mtxtvewHint) {
            if (null == strHint) {
                mtxtvewHint.setVisibility(View.GONE);
            } else {
                mtxtvewHint.setText(strHint);
                mtxtvewHint.setVisibility(View.VISIBLE);
            }
        }

        if (null != mtxtvewContentTitle) {
            if (null == strContentTitle) {
                mtxtvewContentTitle.setVisibility(View.GONE);
            } else {
                mtxtvewContentTitle.setText(strContentTitle);
                mtxtvewContentTitle.setVisibility(View.VISIBLE);
            }
        }
        if (null != mtxtvewContent) {
            if (null == strContent) {
                mtxtvewContent.setVisibility(View.GONE);
            } else {
                mtxtvewContent.setText(strContent);
                mtxtvewContent.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnOK) {
            if (null == btnOKStr) {
                mbtnOK.setVisibility(View.GONE);
            } else {
                mbtnOK.setText(btnOKStr);
                mbtnOK.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnCancel) {
            if (null == btnCancelStr) {
                mbtnCancel.setVisibility(View.GONE);
            } else {
                mbtnCancel.setText(btnCancelStr);
                mbtnCancel.setVisibility(View.VISIBLE);
            }
        }

        if (null != mdlgWaitDialog) {
            mdlgWaitDialog.show();
        }
    }

    /**
     * Three-string form for OK-only dialogs; it leaves any Cancel button exactly as it was.
     */
    public void showByString(String strTitle, String strContent, String btnOKStr) {
        if (null != mtxtvewTitle) {
            if (null == strTitle) {
                mtxtvewTitle.setVisibility(View.GONE);
            } else {
                mtxtvewTitle.setText(strTitle);
                mtxtvewTitle.setVisibility(View.VISIBLE);
            }
        }
        if (null != mtxtvewContent) {
            if (null == strContent) {
                mtxtvewContent.setVisibility(View.GONE);
            } else {
                mtxtvewContent.setText(strContent);
                mtxtvewContent.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnOK) {
            if (null == btnOKStr) {
                mbtnOK.setVisibility(View.GONE);
            } else {
                mbtnOK.setText(btnOKStr);
                mbtnOK.setVisibility(View.VISIBLE);
            }
        }

        if (null != mdlgWaitDialog) {
            mdlgWaitDialog.show();
        }
    }

    /**
     * Same as the five-String overload with the hint and content title, but it does not touch
     * Cancel; the boolean does not affect what is shown.
     */
    public void showByString(String strHint, String strContentTitle, String strContent, String btnOKStr, boolean isFromCommbox) {
        if (null != mtxtvewHint) {
            if (null == strHint) {
                mtxtvewHint.setVisibility(View.GONE);
            } else {
                mtxtvewHint.setText(strHint);
                mtxtvewHint.setVisibility(View.VISIBLE);
            }
        }

        if (null != mtxtvewContentTitle) {
            if (null == strContentTitle) {
                mtxtvewContentTitle.setVisibility(View.GONE);
            } else {
                mtxtvewContentTitle.setText(strContentTitle);
                mtxtvewContentTitle.setVisibility(View.VISIBLE);
            }
        }
        if (null != mtxtvewContent) {
            if (null == strContent) {
                mtxtvewContent.setVisibility(View.GONE);
            } else {
                mtxtvewContent.setText(strContent);
                mtxtvewContent.setVisibility(View.VISIBLE);
            }
        }

        if (null != mbtnOK) {
            if (null == btnOKStr) {
                mbtnOK.setVisibility(View.GONE);
            } else {
                mbtnOK.setText(btnOKStr);
                mbtnOK.setVisibility(View.VISIBLE);
            }
        }

        if (null != mdlgWaitDialog) {
            mdlgWaitDialog.show();
        }
    }

    /**
     * Returns false when construction stopped early or the required buttons were missing, since
     * mdlgWaitDialog is then null.
     */
    public boolean isShowing() {
        if (mdlgWaitDialog != null) {
            return mdlgWaitDialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Checks isShowing first, so calling it on a closed or never-built dialog does nothing. It
     * dismisses rather than cancels, so no onConfirmCancel is reported.
     */
    public void dismissDialog() {
        if (null != mdlgWaitDialog) {
            if (mdlgWaitDialog.isShowing()) {
                mdlgWaitDialog.dismiss();
            }
        }
    }

    /**
     * Only dialogs built after this call pick up the new typeface, because each constructor copies
     * it onto its buttons once; open dialogs keep theirs.
     */
    public static void setButtonTypeface(Typeface tf) {
        ConfirmDialog.mBtnTypeFace = tf;
    }

    /**
     * Read by the OK handler at click time, so it can be changed while the dialog is open; false
     * keeps the dialog up after OK until the caller closes it.
     */
    public void setAutoDismiss(boolean bAutoDismiss) {
        this.mbAutoDismiss = bAutoDismiss;
    }

    /**
     * Unlike showByString, this neither null-checks mtxtvewTitle nor reshows the dialog, so it
     * needs an instance built without a content-title ID that found its title view.
     */
    public void setTitle(String strTitle) {
        if (null == strTitle) {
            mtxtvewTitle.setVisibility(View.GONE);
        } else {
            mtxtvewTitle.setText(strTitle);
            mtxtvewTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter holds content text despite its name; null hides the content view and any other
     * value sets and shows it.
     */
    public void setContentText(String strTitle) {
        if (null == strTitle) {
            mtxtvewContent.setVisibility(View.GONE);
        } else {
            mtxtvewContent.setText(strTitle);
            mtxtvewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires an instance whose OK button was found; null hides the button.
     */
    public void setOKText(String strTitle) {
        if (null == strTitle) {
            mbtnOK.setVisibility(View.GONE);
        } else {
            mbtnOK.setText(strTitle);
            mbtnOK.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires an instance that found a Cancel button: the extra-content variant with a positive
     * Cancel ID, or either other constructor that takes butCancelID.
     */
    public void setCancelText(String strTitle) {
        if (null == strTitle) {
            mbtnCancel.setVisibility(View.GONE);
        } else {
            mbtnCancel.setText(strTitle);
            mbtnCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null in the same cases that make isShowing false; otherwise it gives access to the
     * underlying AlertDialog, for example to add listeners.
     */
    public Dialog getMdlgWaitDialog() {
        return mdlgWaitDialog;
    }
}

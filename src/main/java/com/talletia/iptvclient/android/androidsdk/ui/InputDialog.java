/*
 * Collects a line of text from the user through either of two dialogs. The two longer constructors
 * build a custom Dialog from caller-supplied layout and view ids, show it at once, scale each view
 * through DisplayManager, and route OK, Cancel and Back to an onInputDialogClickListener.
 * showByResId and showByString then set the texts and show that dialog. show() instead builds an
 * AlertDialog around a fresh EditText and hands the result to an IInputDialog. Only the custom
 * dialog's input is filtered by the optional regular expression, trimming trailing characters and
 * showing a toast.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.Timer;
import java.util.TimerTask;

public class InputDialog {
	Context m_context = null;
	/**
	 * Receiver for show(); the positive button calls it without a null check, so it must be set by
	 * the two-argument constructor before show() is used.
	 */
	IInputDialog m_receiveObj = null;
	/**
	 * Holds the text last confirmed in the AlertDialog from show(); the custom dialog never writes
	 * it.
	 */
	String m_strContent = null;
	/**
	 * Read only by show(); the custom dialog's input type comes from its layout.
	 */
	private boolean m_bInputPassword = false;

	/**
	 * Static, so one typeface is shared by every instance; it is applied while a custom dialog is
	 * being built, so set it before constructing.
	 */
	private static Typeface mBtnTypeFace = null;

	private TextView mtxtvewTitle = null;
	/**
	 * Stays null when errMsgID is 0 or the nine-argument constructor is used, and showErrMsg then
	 * does nothing.
	 */
	private TextView mtxtvewErrMsg = null;
	EditText mETextInput = null;
	private Button mbtnOK = null;
	private Button mbtnCancel = null;
	onInputDialogClickListener mClickListener = null;
	/**
	 * The custom dialog, assigned near the end of the constructor; the Back handler and button
	 * handlers read it when they run, not when they are created.
	 */
	Dialog mdlgWaitDialog = null;
	/**
	 * When null or empty, afterTextChanged filters nothing.
	 */
	private String mstrRegular = null;
	/**
	 * Affects only the OK button; Cancel and Back always dismiss.
	 */
	boolean mbAutoDismiss = true;
	private String mstrErrorInfoString = null;

	private String LOG_TAG = "InputDialog";

	public interface IInputDialog {
		public void onInputDone(String strContent);
	}

	public interface onInputDialogClickListener {
		public void onCancelInput();

		public void onConfirmInput(String inputContent);
	}

	public void setOnInputDialogClickListener(
			onInputDialogClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * dialogID is passed to Dialog as its theme. With a null context this returns early and leaves
	 * every view field null, so later show, hint or error calls on such an instance would
	 * dereference null.
	 */
	public InputDialog(Context context, int dialogID, int layoutId,
			final int bResizeTitle, int titleID,
			int editViewID, int btnOKID, int btnCancleID, int errMsgID,
			onInputDialogClickListener clickListener) {

		m_context = context;

		if (m_context == null) {
			LogEx.w(LOG_TAG, "create InputDialog failed, context is null");
			return;
		}

		// Back dismisses and reports cancel only when a listener is set; returning super's result
		// keeps the default Back handling.
		Dialog dialog = new Dialog(context, dialogID) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mClickListener != null) {
						mdlgWaitDialog.dismiss();
						mClickListener.onCancelInput();
					}
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		// A color of 0 is fully transparent, so only the layout's own background is drawn.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		LayoutInflater inflater = dialogWindow.getLayoutInflater();
		View dialogView = inflater.inflate(layoutId, null);
		DisplayManager.scaleView(dialogView);
		dialogWindow.setContentView(layoutId);

		// Views are looked up in the window content set from layoutId and scaled one at a time.
		mtxtvewTitle = (TextView) dialogWindow.findViewById(titleID);
		DisplayManager.scaleView(mtxtvewTitle);

		mETextInput = (EditText) dialogWindow.findViewById(editViewID);
		DisplayManager.scaleView(mETextInput);

		// An id of 0 means the layout has no error view.
		if (errMsgID != 0) {
			mtxtvewErrMsg = (TextView) dialogWindow.findViewById(errMsgID);
			DisplayManager.scaleView(mtxtvewErrMsg);
		}

		mETextInput.addTextChangedListener(mTextWatcher);

		// On losing focus the text is fully selected, so the next typing replaces it, and the
		// keyboard is hidden.
		mETextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mETextInput.selectAll();
					closeSoftInput(mETextInput);
				}
			}

		});

		// Pop up the soft keyboard shortly after the dialog appears
		final Timer timer = new Timer();
		// The task runs on the Timer's own thread; cancelling inside run ends that thread after
		// this single 500 ms run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mETextInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mETextInput, 0);
			}
		}, 500);

		mbtnOK = (Button) dialogWindow.findViewById(btnOKID);
		DisplayManager.scaleView(mbtnOK);

		mbtnCancel = (Button) dialogWindow.findViewById(btnCancleID);
		DisplayManager.scaleView(mbtnCancel);

		mbtnOK.setTypeface(mBtnTypeFace);
		mbtnCancel.setTypeface(mBtnTypeFace);

		// Any positive value also scales the title's parent, but only if it is a LinearLayout or
		// RelativeLayout; other parent types are left as they are.
		if (bResizeTitle > 0) {
			if (mtxtvewTitle.getParent() instanceof LinearLayout) {
				DisplayManager.scaleView((LinearLayout) mtxtvewTitle
						.getParent());
			} else if (mtxtvewTitle.getParent() instanceof RelativeLayout) {
				DisplayManager.scaleView((RelativeLayout) mtxtvewTitle
						.getParent());
			}
		}

		mClickListener = clickListener;
		mdlgWaitDialog = dialog;

		// With no listener the button does nothing. With auto-dismiss off, the dialog stays open
		// after the text is delivered, so the caller can call showErrMsg and later dismissDialog.
		mbtnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					closeSoftInput(mETextInput);
					if (mdlgWaitDialog != null && mbAutoDismiss) {
						mdlgWaitDialog.dismiss();
					}
					if (mClickListener != null) {
						mClickListener.onConfirmInput(mETextInput.getText()
								.toString());
					}
				}
			}
		});

		// Cancel always dismisses, whatever mbAutoDismiss says.
		mbtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					closeSoftInput(mETextInput);
					mdlgWaitDialog.dismiss();
					if (mClickListener != null) {
						mClickListener.onCancelInput();
					}
				}
			}
		});

	}

	/**
	 * Same as the constructor above but with no error view, so mtxtvewErrMsg stays null.
	 */
	public InputDialog(Context context, int dialogID, int layoutId,
			final int bResizeTitle, int titleID,
			int editViewID, int btnOKID, int btnCancleID,
			onInputDialogClickListener clickListener) {

		m_context = context;

		if (m_context == null) {
			LogEx.w(LOG_TAG, "create InputDialog failed, context is null");
			return;
		}

		Dialog dialog = new Dialog(context, dialogID) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mClickListener != null) {
						mdlgWaitDialog.dismiss();
						mClickListener.onCancelInput();
					}
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		LayoutInflater inflater = dialogWindow.getLayoutInflater();
		View dialogView = inflater.inflate(layoutId, null);
		DisplayManager.scaleView(dialogView);
		dialogWindow.setContentView(layoutId);

		mtxtvewTitle = (TextView) dialogWindow.findViewById(titleID);
		DisplayManager.scaleView(mtxtvewTitle);

		mETextInput = (EditText) dialogWindow.findViewById(editViewID);
		DisplayManager.scaleView(mETextInput);
		mETextInput.addTextChangedListener(mTextWatcher);

		mETextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mETextInput.selectAll();
					closeSoftInput(mETextInput);
				}
			}

		});

		// Pop up the soft keyboard shortly after the dialog appears
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mETextInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mETextInput, 0);
			}
		}, 500);

		mbtnOK = (Button) dialogWindow.findViewById(btnOKID);
		DisplayManager.scaleView(mbtnOK);

		mbtnCancel = (Button) dialogWindow.findViewById(btnCancleID);
		DisplayManager.scaleView(mbtnCancel);

		mbtnOK.setTypeface(mBtnTypeFace);
		mbtnCancel.setTypeface(mBtnTypeFace);

		if (bResizeTitle > 0) {
			if (mtxtvewTitle.getParent() instanceof LinearLayout) {
				DisplayManager.scaleView((LinearLayout) mtxtvewTitle
						.getParent());
			} else if (mtxtvewTitle.getParent() instanceof RelativeLayout) {
				DisplayManager.scaleView((RelativeLayout) mtxtvewTitle
						.getParent());
			}
		}

		mClickListener = clickListener;
		mdlgWaitDialog = dialog;

		mbtnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					closeSoftInput(mETextInput);
					if (mdlgWaitDialog != null && mbAutoDismiss) {
						mdlgWaitDialog.dismiss();
					}
					if (mClickListener != null) {
						mClickListener.onConfirmInput(mETextInput.getText()
								.toString());
					}
				}
			}
		});

		mbtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					closeSoftInput(mETextInput);
					mdlgWaitDialog.dismiss();
					if (mClickListener != null) {
						mClickListener.onCancelInput();
					}
				}
			}
		});

	}

	/**
	 * Builds no views. Only show() and the plain setters work on such an instance; isShowing
	 * returns false, dismissDialog does nothing, and the showBy methods would dereference null.
	 */
	public InputDialog(Context m_context, IInputDialog m_receiveObj) {
		super();
		this.m_context = m_context;
		this.m_receiveObj = m_receiveObj;
	}

	/**
	 * Texts come from resource ids. Focus is requested on the input before the dialog, already
	 * shown by the constructor, is shown again.
	 */
	public void showByResId(int listenerTitle, int listenerYesID,
			int listenerNoID) {
		mETextInput.setFocusableInTouchMode(true);
		mETextInput.setFocusable(true);
		mETextInput.requestFocus();
		mtxtvewTitle.setText(listenerTitle);
		mbtnOK.setText(listenerYesID);
		mbtnCancel.setText(listenerNoID);
		mdlgWaitDialog.show();
	}

	/**
	 * Same as showByResId but takes literal strings.
	 */
	public void showByString(String listenerTitle, String listenerYesID,
			String listenerNoID) {
		mETextInput.setFocusableInTouchMode(true);
		mETextInput.setFocusable(true);
		mETextInput.requestFocus();
		mtxtvewTitle.setText(listenerTitle);
		mbtnOK.setText(listenerYesID);
		mbtnCancel.setText(listenerNoID);
		mdlgWaitDialog.show();
	}

	/**
	 * Returns false when no custom dialog was built.
	 */
	public boolean isShowing() {
		if (mdlgWaitDialog != null) {
			return mdlgWaitDialog.isShowing();
		} else {
			return false;
		}
	}

	public void dismissDialog() {
		if (mdlgWaitDialog != null && mdlgWaitDialog.isShowing()) {
			mdlgWaitDialog.dismiss();
		}
	}

	public void setInputPassword(boolean m_bInputPassword) {
		this.m_bInputPassword = m_bInputPassword;
	}

	/**
	 * Independent of the custom dialog: each call builds a new AlertDialog and EditText, and the
	 * regular expression filter is not attached. The focus block touches only an existing custom
	 * input.
	 */
	public void show(String listenerTitle, String listenerYesID,
			String listenerNoID) {

		if (mETextInput != null) {
			mETextInput.setFocusableInTouchMode(true);
			mETextInput.setFocusable(true);
			mETextInput.requestFocus();
		}
		// The builder is configured and shown here
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(listenerTitle);
		final EditText text = new EditText(m_context);
		// The password variation masks the typed characters.
		if (!m_bInputPassword) {
			text.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			text.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		builder.setView(text);
		builder.setPositiveButton(listenerYesID,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_strContent = text.getText().toString();
						m_receiveObj.onInputDone(m_strContent);
					}

				});
		// A null listener means No just closes the dialog without notifying m_receiveObj.
		builder.setNegativeButton(listenerNoID, null);
		builder.show();

	}

	public String getStrRegular() {
		return mstrRegular;
	}

	public void setRegular(String mstrRegular) {
		this.mstrRegular = mstrRegular;
	}

	/**
	 * Does nothing when no error view was found.
	 */
	public void showErrMsg(int errMsgID) {
		if (null != mtxtvewErrMsg) {
			mtxtvewErrMsg.setText(errMsgID);
		}
	}

	public void showErrMsg(String errMsg) {
		if (null != mtxtvewErrMsg) {
			mtxtvewErrMsg.setText(errMsg);
		}
	}

	public String getErrorInfoString() {
		return mstrErrorInfoString;
	}

	/**
	 * Ignored when no custom input exists.
	 */
	public void setEditViewHint(int resID) {
		if (null != mETextInput) {
			mETextInput.setHint(resID);
		}
	}

	public void setEditViewHint(String hint) {
		if (null != mETextInput) {
			mETextInput.setHint(hint);
		}
	}

	/**
	 * Uses the stored context's input method service and hides the keyboard only when it reports
	 * itself active, using the edit text's window token.
	 */
	final void closeSoftInput(EditText editText) {
		InputMethodManager imm = null;
		if (m_context != null) {
			imm = (InputMethodManager) m_context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		if (imm != null) {
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}
	}

	// Removes the last typed character when the text no longer matches the regular expression
	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// String.matches tests the whole text. Deleting from the Editable calls this method
			// again, so trimming repeats until the text matches or is empty, with a toast each
			// time. Example with "[0-9]*" and text "1a2": "2" is removed, then "a", leaving "1".
			if (!TextUtils.isEmpty(getStrRegular())) {
				if (s.length() > 0 && !s.toString().matches(getStrRegular())) {
					int editStart = s.length() - 1;
					int editEnd = editStart + 1;
					s.charAt(editStart);
					s.delete(editStart, editEnd);
					// Shows the string from setErrorInfoString as the toast text.
					ShowMsg.showToast(m_context, getErrorInfoString());
				}
			}
		}
	};

	public void setErrorInfoString(String mstrErrorInfoString) {
		this.mstrErrorInfoString = mstrErrorInfoString;
	}

	/**
	 * Affects only dialogs built after the call, in every instance.
	 */
	public static void setButtonTypeface(Typeface mbtnTypeFace) {
		InputDialog.mBtnTypeFace = mbtnTypeFace;
	}

	/**
	 * Returns null for instances made with the two-argument constructor.
	 */
	public EditText getInputEditText() {
		return mETextInput;
	}

	/**
	 * Passing false leaves closing the dialog after OK to the caller, through dismissDialog.
	 */
	public void setAutoDismiss(boolean bAutoDismiss) {
		mbAutoDismiss = bAutoDismiss;
	}
}

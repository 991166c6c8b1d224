/*
 * Shows modal wait dialogs and short text toasts for the Android UI. A ShowMsg instance holds one
 * of two dialog kinds: a spinner ProgressDialog built by the single-Context constructor, or an
 * AlertDialog whose window content is inflated from a layout resource, built by the other
 * constructors. Each instance showWaitDialog overload uses the progress dialog when it exists and
 * otherwise fills the layout dialog. Back key presses go to an IShowMsg callback and the search
 * key is swallowed. The static showToast methods share one ToastEx, the last shown text and the
 * styling set through the static setters, and repeat long texts on a timer.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.common.TestSupport;

import java.util.Timer;
import java.util.TimerTask;

public class ShowMsg extends TestSupport {
	/**
	 * Shared by both showToast overloads; replaced only when there is none yet or the new text
	 * differs from lastMsg, so repeating the same text reuses the current toast.
	 */
	private static ToastEx mtoastEx = null;
	/**
	 * Set only by the single-Context constructor; when non-null, every instance show and dismiss
	 * call uses it and ignores mdlgWaitDialog.
	 */
	private ProgressDialog m_progressDialog = null;
	/**
	 * Built by the layout constructors; its content view is inflated anew on every show call.
	 */
	private Dialog mdlgWaitDialog = null;
	private int miTitleResId = 0;
	private int miContentResId = 0;
	private int miViewLayoutResId = 0;
	/**
	 * Any positive value turns on DisplayManager.scaleView for the inflated root, the title view
	 * and its parent, and the content view.
	 */
	private int miLayoutResId = 0;

	private static final String LOG_TAG = "ShowMsg";
	/**
	 * Text of the previous showToast call, compared to decide whether a new ToastEx is needed.
	 */
	private static String lastMsg = null;
	/**
	 * Zero means leave the toast's default background; the same holds for the text colour below.
	 */
	static int miBackgroundResource = 0;
	static int miToastTextColor = 0;

	/**
	 * With a null ctx both dialogs stay null, so every instance show and dismiss call does nothing
	 * and isShowing returns false.
	 */
	public ShowMsg(Context ctx) {
		if (null != ctx) {
			m_progressDialog = new ProgressDialog(ctx) {
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Back goes to the Context when it implements IShowMsg, whose return value
					// decides whether the key is consumed; search is consumed so it does nothing;
					// other keys get default handling.
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						if (ctx instanceof IShowMsg) {
							IShowMsg msg = (IShowMsg) ctx;
							if (null != msg) {
								return msg.onShowMsgKey(keyCode, event);
							}
						}
					} else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
						return true;
					}
					return super.onKeyDown(keyCode, event);
				}
			};
			m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Touching outside does not close the spinner; only back handling or dismissWaitDialog
			// does.
			m_progressDialog.setCanceledOnTouchOutside(false);
		} else {
			LogEx.w(LOG_TAG, "ctx is null!");
		}
	}

	/**
	 * The dialog is neither cancelable nor closed by an outside touch, so if msg is null back
	 * returns false and the dialog stays open until dismissWaitDialog.
	 */
	public ShowMsg(Context ctx, int iViewLayoutResID, final IShowMsg msg) {
		if (null != ctx) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			AlertDialog dlg = builder.create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						if (null != msg) {
							return msg.onShowMsgKey(keyCode, event);
						}
					} else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
						return true;
					}
					return false;
				}
			});
			mdlgWaitDialog = dlg;
			// Only the layout is stored; the title and content view ids and the scaling flag stay
			// 0, so scaling is off.
			miViewLayoutResId = iViewLayoutResID;
		} else {
			LogEx.w(LOG_TAG, "ctx is null!");
		}
	}

	/**
	 * iTitleNoticeResID becomes the title view id, iContentNoticeResID the content view id and
	 * iTitleResID the scaling flag; iContentResID is not stored.
	 */
	public ShowMsg(Context ctx, int iViewLayoutResID, int iContentResID, int iTitleResID, int iTitleNoticeResID, int iContentNoticeResID,
			final IShowMsg msg) {
		if (null != ctx) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			AlertDialog dlg = builder.create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						if (null != msg) {
							return msg.onShowMsgKey(keyCode, event);
						}
					} else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
						return true;
					}
					return false;
				}
			});
			mdlgWaitDialog = dlg;
			miViewLayoutResId = iViewLayoutResID;
			miContentResId = iContentNoticeResID;
			miTitleResId = iTitleNoticeResID;
			miLayoutResId = iTitleResID;
		} else {
			LogEx.w(LOG_TAG, "ctx is null!");
		}
	}

	/**
	 * One-shot dialog that the caller cannot reach afterwards: back without key repeat dismisses
	 * it. Text from iTitleNoticeResID goes into view iTitleResID and iContentNoticeResID into view
	 * iContentResID, each only if that view exists.
	 */
	public static void showWaitDialog(Context ctx, int iViewLayoutResID, int iTitleResID, int iContentResID, int iTitleNoticeResID,
			int iContentNoticeResID, final IShowMsg msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
					dialog.dismiss();
					return false;
				}
				return false;
			}
		});
		// Content is set only after show(), because showing runs the AlertDialog's own setup of
		// its window content, which would otherwise replace this layout.
		dlg.show();
		Window win = dlg.getWindow();
		win.setContentView(iViewLayoutResID);
		TextView tv = (TextView) win.findViewById(iTitleResID);
		if (tv != null) {
			tv.setText(iTitleNoticeResID);
		}
		tv = (TextView) win.findViewById(iContentResID);
		if (tv != null) {
			tv.setText(iContentNoticeResID);
		}
	}

	private void setIShowMsg(IShowMsg msg) {
	}

	/**
	 * In the layout branch nothing happens unless miViewLayoutResId is positive; a null title or
	 * message hides its view with GONE instead of leaving it empty.
	 */
	public void showWaitDialog(String strTitle, String strMsg) {
		if (null != m_progressDialog) {
			m_progressDialog.setTitle(strTitle);
			m_progressDialog.setMessage(strMsg);
			m_progressDialog.show();
		} else {
			if (miViewLayoutResId > 0) {
				mdlgWaitDialog.show();
				Window win = mdlgWaitDialog.getWindow();
				// Inflated with no parent on every call, so text set by a previous call does not
				// carry over.
				View view = win.getLayoutInflater().inflate(miViewLayoutResId, null);
				if (miLayoutResId > 0) {
					DisplayManager.scaleView(view);
				}
				win.setContentView(view);
				// 设置标题
				TextView tv = (TextView) win.findViewById(miTitleResId);
				if (tv != null) {
					if (miLayoutResId > 0) {
						DisplayManager.scaleView(tv);
						// Only a LinearLayout or RelativeLayout parent is scaled; other parent
						// types are left unscaled.
						if (tv.getParent() instanceof LinearLayout) {
							LinearLayout viewTitleLayout = (LinearLayout) tv.getParent();
							DisplayManager.scaleView(viewTitleLayout);
						} else if (tv.getParent() instanceof RelativeLayout) {
							RelativeLayout viewTitleLayout = (RelativeLayout) tv.getParent();
							DisplayManager.scaleView(viewTitleLayout);
						}
					}
					if (null != strTitle) {
						tv.setText(strTitle);
					} else {
						tv.setVisibility(View.GONE);
					}
				}
				// 设置显示内容
				tv = (TextView) win.findViewById(miContentResId);
				if (tv != null) {
					if (miLayoutResId > 0) {
						DisplayManager.scaleView(tv);
					}
					if (null != strMsg) {
						tv.setText(strMsg);
					} else {
						tv.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * A title id of 0 or less hides the title view in the layout dialog; the progress dialog
	 * passes the id to setTitle unchanged.
	 */
	public void showWaitDialog(int iTitleResID, String strMsg) {
		if (null != m_progressDialog) {
			m_progressDialog.setTitle(iTitleResID);
			m_progressDialog.setMessage(strMsg);
			m_progressDialog.show();
		} else if (miViewLayoutResId > 0) {
			mdlgWaitDialog.show();
			Window win = mdlgWaitDialog.getWindow();
			View view = win.getLayoutInflater().inflate(miViewLayoutResId, null);
			if (miLayoutResId > 0) {
				DisplayManager.scaleView(view);
			}
			win.setContentView(view);
			// 设置标题
			TextView tv = (TextView) win.findViewById(miTitleResId);
			if (tv != null) {
				if (miLayoutResId > 0) {
					DisplayManager.scaleView(tv);
					if (tv.getParent() instanceof LinearLayout) {
						LinearLayout viewTitleLayout = (LinearLayout) tv.getParent();
						DisplayManager.scaleView(viewTitleLayout);
					} else if (tv.getParent() instanceof RelativeLayout) {
						RelativeLayout viewTitleLayout = (RelativeLayout) tv.getParent();
						DisplayManager.scaleView(viewTitleLayout);
					}
				}
				if (0 < iTitleResID) {
					tv.setText(iTitleResID);
				} else {
					tv.setVisibility(View.GONE);
				}
			}
			// 设置显示内容
			tv = (TextView) win.findViewById(miContentResId);
			if (tv != null) {
				if (miLayoutResId > 0) {
					DisplayManager.scaleView(tv);
				}
				if (null != strMsg) {
					tv.setText(strMsg);
				} else {
					tv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Both ids are resolved with getString in the progress branch, so an id of 0 there throws
	 * Resources.NotFoundException; in the layout branch 0 or less hides the view instead.
	 */
	public void showWaitDialog(int iTitleResID, int iMsgResID) {
		if (null != m_progressDialog) {
			m_progressDialog.setTitle(m_progressDialog.getContext().getString(iTitleResID));
			m_progressDialog.setMessage(m_progressDialog.getContext().getString(iMsgResID));
			m_progressDialog.show();
		} else if (miViewLayoutResId > 0) {
			mdlgWaitDialog.show();
			Window win = mdlgWaitDialog.getWindow();
			View view = win.getLayoutInflater().inflate(miViewLayoutResId, null);
			if (miLayoutResId > 0) {
				DisplayManager.scaleView(view);
			}
			win.setContentView(view);
			// 设置标题
			TextView tv = (TextView) win.findViewById(miTitleResId);
			if (tv != null) {
				if (miLayoutResId > 0) {
					DisplayManager.scaleView(tv);
					if (tv.getParent() instanceof LinearLayout) {
						LinearLayout viewTitleLayout = (LinearLayout) tv.getParent();
						DisplayManager.scaleView(viewTitleLayout);
					} else if (tv.getParent() instanceof RelativeLayout) {
						RelativeLayout viewTitleLayout = (RelativeLayout) tv.getParent();
						DisplayManager.scaleView(viewTitleLayout);
					}
				}
				if (0 < iTitleResID) {
					tv.setText(iTitleResID);
				} else {
					tv.setVisibility(View.GONE);
				}
			}
			// 设置显示内容
			tv = (TextView) win.findViewById(miContentResId);
			if (tv != null) {
				if (miLayoutResId > 0) {
					DisplayManager.scaleView(tv);
				}
				if (0 < iMsgResID) {
					tv.setText(iMsgResID);
				} else {
					tv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The message id is resolved before any check in the progress branch; in the layout branch an
	 * id of 0 or less hides the content view.
	 */
	public void showWaitDialog(String strTitle, int iMsgResID) {
		if (null != m_progressDialog) {
			String resMsg = m_progressDialog.getContext().getString(iMsgResID);
			m_progressDialog.setTitle(strTitle);
			m_progressDialog.setMessage(resMsg);
			m_progressDialog.show();
		} else if (miViewLayoutResId > 0) {
			mdlgWaitDialog.show();
			Window win = mdlgWaitDialog.getWindow();
			View view = win.getLayoutInflater().inflate(miViewLayoutResId, null);
			if (miLayoutResId > 0) {
				DisplayManager.scaleView(view);
			}
			win.setContentView(view);
			// 设置标题
			TextView tv = (TextView) win.findViewById(miTitleResId);
			if (tv != null) {
				if (miLayoutResId > 0) {
					DisplayManager.scaleView(tv);
					if (tv.getParent() instanceof LinearLayout) {
						LinearLayout viewTitleLayout = (LinearLayout) tv.getParent();
						DisplayManager.scaleView(viewTitleLayout);
					} else if (tv.getParent() instanceof RelativeLayout) {
						RelativeLayout viewTitleLayout = (RelativeLayout) tv.getParent();
						DisplayManager.scaleView(viewTitleLayout);
					}
				}
				if (null != strTitle) {
					tv.setText(strTitle);
				} else {
					tv.setVisibility(View.GONE);
				}
			}
			// 设置显示内容
			tv = (TextView) win.findViewById(miContentResId);
			if (tv != null) {
				if (miLayoutResId > 0) {
					DisplayManager.scaleView(tv);
				}
				if (0 < iMsgResID) {
					tv.setText(iMsgResID);
				} else {
					tv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * In the progress branch the title is set only when its id is positive while the message id is
	 * always resolved; the layout branch runs whenever mdlgWaitDialog exists, without checking
	 * miViewLayoutResId.
	 */
	public void showWaitDialog(int iTitleResID, int iViewResID, int iMsgResID) {
		if (null != m_progressDialog) {
			String resMsg = m_progressDialog.getContext().getString(iMsgResID);
			if (iTitleResID > 0) {
				m_progressDialog.setTitle(iTitleResID);
			}
			m_progressDialog.setMessage(resMsg);
			m_progressDialog.show();
		} else if (null != mdlgWaitDialog) {
			mdlgWaitDialog.show();
			Window win = mdlgWaitDialog.getWindow();
			View view = win.getLayoutInflater().inflate(miViewLayoutResId, null);
			if (miLayoutResId > 0) {
				DisplayManager.scaleView(view);
			}
			// Content comes from iViewResID and the title and content views are looked up in it by
			// the stored ids; with 0 or less the dialog is shown with no content set here.
			if (iViewResID > 0) {
				win.setContentView(iViewResID);
				// 设置标题
				TextView tv = (TextView) win.findViewById(miTitleResId);
				if (tv != null) {
					if (miLayoutResId > 0) {
						DisplayManager.scaleView(tv);
						if (tv.getParent() instanceof LinearLayout) {
							LinearLayout viewTitleLayout = (LinearLayout) tv.getParent();
							DisplayManager.scaleView(viewTitleLayout);
						} else if (tv.getParent() instanceof RelativeLayout) {
							RelativeLayout viewTitleLayout = (RelativeLayout) tv.getParent();
							DisplayManager.scaleView(viewTitleLayout);
						}
					}
					if (0 < iTitleResID) {
						tv.setText(iTitleResID);
					} else {
						tv.setVisibility(View.GONE);
					}
				}
				// 设置显示内容
				tv = (TextView) win.findViewById(miContentResId);
				if (tv != null) {
					if (miLayoutResId > 0) {
						DisplayManager.scaleView(tv);
					}
					if (0 < iMsgResID) {
						tv.setText(iMsgResID);
					} else {
						tv.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Progress dialog first, otherwise the layout dialog; with neither, nothing happens.
	 */
	public void dismissWaitDialog() {
		if (null != m_progressDialog) {
			m_progressDialog.dismiss();
		} else if (null != mdlgWaitDialog) {
			mdlgWaitDialog.dismiss();
		}
	}

	/**
	 * Each constructor sets at most one of the two dialogs, so checking the layout dialog first
	 * does not change the result.
	 */
	public boolean isShowing() {
		if (null != mdlgWaitDialog) {
			return mdlgWaitDialog.isShowing();
		} else if (null != m_progressDialog) {
			return m_progressDialog.isShowing();
		}
		return false;
	}

	/**
	 * Skips a null ctx or text that StringUtil reports empty. Length picks the ToastEx variant: 41
	 * to 100 characters use getInstance(ctx, 1), anything else 0, so 60 characters gives 1 and 30
	 * or 150 give 0. Texts over 100 characters are shown three times through initToast; shorter
	 * ones once.
	 */
	public static void showToast(Context ctx, String strMsg) {
		if (null == ctx || StringUtil.isEmptyString(strMsg)) {
			LogEx.w(LOG_TAG, "ctxActivity is null or strMsg is null!");
			return;
		}
		int length = strMsg.length();

		if (null == mtoastEx || !strMsg.equals(lastMsg)) {
			if (length > 40 && length <= 100) {// 字数小于100 大于40
				mtoastEx = ToastEx.getInstance(ctx, 1);
			} else {
				mtoastEx = ToastEx.getInstance(ctx, 0);
			}
		}
		// The callback reads miBackgroundResource and miToastTextColor when ToastEx invokes it, so
		// the latest setter values apply.
		mtoastEx.setDetail(strMsg, new ToastEx.IToast() {
			@Override
			public void displayToastDetail(LinearLayout layout, TextView tv) {
				if (0 != miBackgroundResource) {
					tv.setBackgroundResource(miBackgroundResource);
				}
				if (0 != miToastTextColor) {
					tv.setTextColor(miToastTextColor);
				}
			}
		});
		// For 120 characters, initToast shows at about 0, 1.5 and 3 seconds.
		if (length > 100) {// 字数大于100
			initToast(mtoastEx, 0);
		} else {
			mtoastEx.show();
		}
		// Recorded after showing, so the next call with the same text reuses mtoastEx.
		lastMsg = strMsg;
	}

	/**
	 * The string is resolved only to measure its length and compare with lastMsg; setDetail
	 * receives the id itself. An id of 0 or less is rejected.
	 */
	public static void showToast(Context ctx, int iMsgResID) {
		if (null == ctx || 0 >= iMsgResID) {
			LogEx.w(LOG_TAG, "ctxActivity is null or iMsgResID is zero!");
			return;
		}
		String strMsg = ctx.getResources().getString(iMsgResID);

		int length = strMsg.length();

		if (null == mtoastEx || !strMsg.equals(lastMsg)) {
			if (length > 40 && length <= 100) {// 字数小于100 大于40
				mtoastEx = ToastEx.getInstance(ctx, 1);
			} else {
				mtoastEx = ToastEx.getInstance(ctx, 0);
			}
		}
		mtoastEx.setDetail(iMsgResID, new ToastEx.IToast() {
			@Override
			public void displayToastDetail(LinearLayout layout, TextView tv) {
				if (0 != miBackgroundResource) {
					tv.setBackgroundResource(miBackgroundResource);
				}
				if (0 != miToastTextColor) {
					tv.setTextColor(miToastTextColor);
				}
			}
		});
		if (length > 100) {// 字数大于100
			initToast(mtoastEx, 0);
		} else {
			mtoastEx.show();
		}
		lastMsg = strMsg;
	}

	/**
	 * Affects toasts shown afterwards; 0 restores the default background.
	 */
	public static void setToastBackgroundResource(int backgroundResource) {
		miBackgroundResource = backgroundResource;
	}

	/**
	 * Affects toasts shown afterwards; 0 keeps the default text colour.
	 */
	public static void setToastTextColor(int toastTextColor) {
		miToastTextColor = toastTextColor;
	}

	/**
	 * A fresh one-shot Timer per step; cancel inside run ends that timer's thread after its single
	 * task.
	 */
	private static void execToast(final ToastEx toastEx, final int index) {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				initToast(toastEx, index + 1);
			}
		};
		timer.schedule(task, 1500);// 1.5秒
	}

	/**
	 * index counts shows already made: 0, 1 and 2 each show and schedule the next step 1500 ms
	 * later, and 3 stops, giving three shows.
	 */
	static void initToast(ToastEx toast, int index) {
		if (index > 2) {// 弹出3次
			return;
		} else {
			toast.show();
			execToast(toast, index);
		}
	}

	/**
	 * Returning true consumes the back key; false leaves default handling.
	 */
	public interface IShowMsg {
		boolean onShowMsgKey(int keyCode, KeyEvent event);
	}
}

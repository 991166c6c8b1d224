/*
 * Inspects each URL the authorization WebView is about to load and turns redirects into outcomes
 * on its AuthDialog. Page starts and finishes toggle the dialog's loading spinner and reveal the
 * WebView, and any load error closes the dialog.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.b;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Handles the OAuth redirects shown in the authorization dialog.
 */
final class AuthWebViewClient extends WebViewClient {

	final AuthDialog dialog;

	private AuthWebViewClient(AuthDialog authDialog) {
		dialog = authDialog;
	}

	/**
	 * Package-level entry point used by AuthDialog; the byte argument is ignored.
	 */
	AuthWebViewClient(AuthDialog authDialog, byte unused) {
		this(authDialog);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Bundle values = AuthDialog.parseResponse(url);
		if (values != null && !values.isEmpty()) {
			String err = values.getString("error");

			if ("access_denied".equals(err)) {
				dialog.dismiss();
				return true;
			}
			
			String errDesc = values.getString("error_description");
			if (err != null && errDesc != null) {
				AuthException ex = new AuthException(err, 0, errDesc);
				dialog.dismiss();
				return true;
			}
			
			String code = values.getString("code");
			// Parameters with neither a handled error nor a code are treated as an ordinary page
			// and loaded.
			if (TextUtils.isEmpty(code))
				return false;
			dialog.listener.onComplete(values);
			dialog.loadingDialog.dismiss();
			dialog.dismiss();
			return true;
		} else {
			// When no parameters were found, the cancel URL is still recognised by checking the
			// raw string.
			if (url.startsWith("bdconnect://cancel")) {
				dialog.dismiss();
				return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		AuthException ex = new AuthException(description, errorCode, failingUrl);
		dialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
		super.onPageStarted(webView, url, bitmap);
		dialog.loadingDialog.show();
	}

	@Override
	public final void onPageFinished(WebView webView, String string) {
		super.onPageFinished(webView, string);
		dialog.loadingDialog.dismiss();
		dialog.container.setBackgroundColor(Color.TRANSPARENT);
		dialog.webView.setVisibility(View.VISIBLE);
	}
}

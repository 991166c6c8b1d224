/*
 * Full-screen translucent dialog that loads an authorization URL in a WebView and lets
 * AuthWebViewClient react to its redirects. The client reads this dialog's package-level fields:
 * it shows and hides loadingDialog around page loads, reveals webView once a page finishes, and
 * calls listener when a redirect carries a code. parseResponse turns a redirect URL into a Bundle
 * of its query and fragment parameters.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.b;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public final class AuthDialog extends Dialog {
	static final FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	AuthListener listener;
	FrameLayout container;
	ProgressDialog2 loadingDialog;

	private String url;

	WebView webView;
	

	public AuthDialog(Context context, String url, AuthListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		loadingDialog = new ProgressDialog2(getContext());
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		// The no-title feature is requested before addContentView, because Android requires window
		// features to be set before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		container = new FrameLayout(getContext());
		RelativeLayout layout = new RelativeLayout(getContext());
		
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient(this, (byte) 0));
		webView.loadUrl(url);
		webView.setLayoutParams(AuthDialog.FILL_PARAMS);
		// The WebView stays invisible until the client's onPageFinished makes it visible, so a
		// half-loaded page is never shown.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setSavePassword(false);
		layout.addView(webView);
		container.addView(layout, AuthDialog.FILL_PARAMS);
		addContentView(container, AuthDialog.FILL_PARAMS);
	}
	
	
	public static Bundle parseResponse(String response) {
        // The custom scheme is rewritten to http because java.net.URL rejects unknown protocols
        // with MalformedURLException; a cancel redirect in that scheme then parses as an http URL
        // with no query and yields an empty Bundle.
        response = response.replace("bdconnect", "http");
        
        Bundle b = null;
        try {
            URL u = new URL(response);
            b = parseQuery(u.getQuery());
            // Fragment parameters are merged after the query ones, so a key present in both keeps
            // the fragment value; for example "?code=a#code=b" gives code=b.
            b.putAll(parseQuery(u.getRef()));
        } catch (MalformedURLException e) {
            // A URL that still fails to parse yields an empty Bundle, never null.
            b = new Bundle();
        }
        return b;
    }
	
	private static Bundle parseQuery(String s) {
		Bundle b = new Bundle();
		if (s != null) {
            String s2[] = s.split("&");
            for (String s3 : s2) {
                String a[] = s3.split("=");
                // A pair without exactly one '=' is skipped: "a=" splits into one part and "a=b=c"
                // into three.
                if (a == null || a.length != 2) continue;
                String k = a[0];
                String v = a[1];
                // Pairs with an empty key or value are dropped; the rest are URL-decoded, and a
                // later duplicate key overwrites an earlier one.
                if (!(TextUtils.isEmpty(k) || TextUtils.isEmpty(v))) {
                	b.putString(URLDecoder.decode(k), URLDecoder.decode(v));
                }
            }
        }
        return b;
    }
}

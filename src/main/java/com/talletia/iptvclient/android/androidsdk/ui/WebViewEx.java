/*
 * A WebView set up for a full-screen, remote-controlled portal page: black background, no focus or
 * scrollbars, cache and history wiped on each construction, JavaScript and DOM storage on, and
 * cached content preferred over the network. syncCookie replaces the session cookies with one
 * given cookie for a URL. onKeyDown turns D-pad, Enter and digit keys into calls to the page's
 * document.onkeypress.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;


public class WebViewEx extends WebView {
	private Context mctxContext = null;

	public WebViewEx(final Context context) {
		super(context);
		this.mctxContext = context;

		initWebView();
	}

	
	public WebViewEx(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.mctxContext = context;
		
		initWebView();
	}

	public WebViewEx(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.mctxContext = context;
		
		initWebView();
	}
	
	public WebViewEx(final Context context, final AttributeSet attrs, final int defStyle, final boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		this.mctxContext = context;
		
		initWebView();
	}
	
	private void initWebView() {
		setBackgroundColor(0xFF000000);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		// Passing true also deletes the on-disk cache files, so every new instance starts from an
		// empty cache.
		clearCache(true);
		clearHistory();

		WebSettings websettings = getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDefaultTextEncodingName("utf-8");		
		websettings.setLoadsImagesAutomatically(true);
		websettings.setDomStorageEnabled(true);


		websettings.setAppCacheEnabled(true);
		// 10 MiB, that is 10,485,760 bytes.
		websettings.setAppCacheMaxSize(1024 * 1024 * 10);

		websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Cached copies are used even when expired; the network is used only when nothing is
		// cached.
		websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	public void syncCookie(String url, String cookie) {
		// Must run before CookieSyncManager.getInstance in the older branch below, which needs an
		// instance to exist.
		CookieSyncManager.createInstance(mctxContext);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final String cookieUrl = url;
			final String cookieValue = cookie;
			// On Lollipop and later the removal is asynchronous, so the cookie is set only in the
			// callback, after the session cookies are gone, and is then flushed to storage.
			CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					CookieManager.getInstance().setCookie(cookieUrl, cookieValue);
					CookieManager.getInstance().flush();
				}
			});
			return;
		}
		// Before Lollipop the removal is synchronous, and the sync pushes the new cookie to
		// storage.
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
	}
	
	// Remote-control keys are forwarded to the page's document.onkeypress handler
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		int nWebKeyCode = 0;
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			nWebKeyCode = 41;
			break;
		
		case KeyEvent.KEYCODE_DPAD_UP:
			nWebKeyCode = 38;
			break;
		
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nWebKeyCode = 40;
			break;
		
		case KeyEvent.KEYCODE_DPAD_LEFT:
			nWebKeyCode = 37;
			break;
		
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			nWebKeyCode = 39;
			break;
		
		case KeyEvent.KEYCODE_0:
			nWebKeyCode = 48;
			break;
		
		case KeyEvent.KEYCODE_1:
			nWebKeyCode = 49;
			break;
			
		case KeyEvent.KEYCODE_2:
			nWebKeyCode = 50;
			break;

		case KeyEvent.KEYCODE_3:
			nWebKeyCode = 51;
			break;

		case KeyEvent.KEYCODE_4:
			nWebKeyCode = 52;
			break;
			
		case KeyEvent.KEYCODE_5:
			nWebKeyCode = 53;
			break;
			
		case KeyEvent.KEYCODE_6:
			nWebKeyCode = 54;
			break;
			
		case KeyEvent.KEYCODE_7:
			nWebKeyCode = 55;
			break;
			
		case KeyEvent.KEYCODE_8:
			nWebKeyCode = 56;
			break;
			
		case KeyEvent.KEYCODE_9:
			nWebKeyCode = 57;
			break;
			
		case KeyEvent.KEYCODE_BACK:
			if(canGoBack()) {
				goBack();
				return true;
			}
			break;
		
		default:
			break;
		}
		
		// Example: DPAD_UP gives 38, and the page runs evt.which=38 through document.onkeypress;
		// mapped keys are consumed and never reach super. Back is consumed only when history
		// allows goBack; otherwise it, like every unmapped key, falls through to WebView's own
		// handling.
		if(nWebKeyCode > 0) {
			this.loadUrl("javascript:evt=new Object();evt.which="+nWebKeyCode+";document.onkeypress(evt);");
			bRet = true;
		}
		else
			bRet = super.onKeyDown(keyCode, event);
		
		return bRet;
	}
}

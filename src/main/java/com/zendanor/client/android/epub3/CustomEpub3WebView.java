package com.zendanor.client.android.epub3;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.reader.activity.EPUB3Reader;

import java.io.Serializable;

/**
 * A web view of the EPUB3 reader's layout (left page, right page, off-screen screenshot page). Each
 * page load runs the chain of Epub3WebViewClient: the page scripts (asset epub3.js, through
 * scriptInjector, bridge "EPUB3") are injected, then set up, then pageLoadListener is told.
 * Serializable only so the handlers can pass it in a message Bundle within the process.
 */
public class CustomEpub3WebView extends WebView implements Serializable {

	/**
	 * Fixed so a view passed in a message Bundle within the process deserializes as the same class
	 * version.
	 */
	private static final long serialVersionUID = 1L;

	/** URL of the page that finished loading last, in any of the views. */
	public static String currentUrl;

	public PageLoadListener pageLoadListener;

	/** The reader whose layout holds this view. */
	public EPUB3Reader epub3Reader;

	CustomEpub3WebView currentWebView;

	final ScriptInjector scriptInjector = new ScriptInjector();

	private final GestureDetector gestureDetector;

	public CustomEpub3WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only a view inflated in an EPUB3Reader works: any other context throws
		// ClassCastException here.
		epub3Reader = (EPUB3Reader) context;
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		setWebViewClient(new Epub3WebViewClient(this));
		setWebChromeClient(new Epub3ChromeClient(this));
		// The page scripts reach scriptInjector under this name; renaming it cuts them off from
		// the reader.
		addJavascriptInterface(scriptInjector, "EPUB3");
		gestureDetector = new GestureDetector(context, new Epub3GestureListener(this));
	}

	/**
	 * Runs script in the view's current page. From KitKat the result is dropped; earlier a
	 * javascript: URL is loaded instead.
	 */
	public static void executeJavaScript(String script, CustomEpub3WebView view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			view.evaluateJavascript(script, null);
		} else {
			view.loadUrl("javascript:" + script);
		}
	}

	public EPUB3Reader getEpub3Reader() {
		return epub3Reader;
	}

	public void setOnPageLoadListener(PageLoadListener listener) {
		pageLoadListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event but never consumes it, so the web view still handles the
		// touch.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

}

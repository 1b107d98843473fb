/*
 * Second step of the page-setup chain. It computes the usable page width and height from screen
 * metrics and frame dimension resources, runs the CSS, layout and swipe scripts on the finished
 * view, and then sends the same Bundle to PageLoadHandler after 500 ms. The getWebViewDimension
 * measurement runs only while the reader's dimensionsCalculated flag is false. setCss, initOnload
 * and registerSwipeListener run on every finished page.
 */
package com.zendanor.client.android.epub3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zendanor.client.android.bookstore.reader.ReaderDimens;

class PageFinishHandler extends Handler {

	final Epub3WebViewClient owner;

	PageFinishHandler(Epub3WebViewClient client) {

		super();
		owner = client;

	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {

		Bundle bundle = msg.getData();
		CustomEpub3WebView view = (CustomEpub3WebView) bundle
				.getSerializable("WebViewKey");
		String res_url = view.getUrl();

		Log.i("EPUB3 WebView", "executeJSHandler : view.getUrl() : "
				+ res_url);

		DisplayMetrics DISPLAY_SCREEN = new DisplayMetrics();
		owner.webView.epub3Reader.getWindowManager().getDefaultDisplay()
				.getMetrics(DISPLAY_SCREEN);
		Log.i("EPUB3 WebView", "DISPLAY_SCREEN =   "
				+ DISPLAY_SCREEN);

		int DISPLAY_SCREEN_WIDTH;
		int DISPLAY_SCREEN_HEIGHT;

		int frame_top_bar = (int) owner.webView.getResources()
				.getDimension(ReaderDimens.epub3_frame_top_bar);

		int mFrameLeftSideMargin = (int) owner.webView.getResources()
				.getDimension(ReaderDimens.epub3_frame_side_margin);

		int mFrameTopMargin = (int) owner.webView.getResources()
				.getDimension(ReaderDimens.epub3_frame_top_margin);

		int mFrameBottomMargin = (int) owner.webView.getResources()
				.getDimension(ReaderDimens.epub3_frame_bottom_margin);

		Log.i("EPUB3 WebView",
				"epub3Reader.isSpread() : " + owner.webView.epub3Reader.isSpread());

		// In spread mode each page gets half the screen width minus one side margin; otherwise a
		// margin is taken off both sides. Example: a 1280 px screen with a 20 px margin gives 620
		// in spread mode and 1240 otherwise.
		if (owner.webView.epub3Reader.isSpread()) {

			DISPLAY_SCREEN_WIDTH = (DISPLAY_SCREEN.widthPixels / 2)
					- (mFrameLeftSideMargin);
			Log.i("EPUB3 WebView", "DISPLAY_SCREEN_WIDTH =   "
					+ DISPLAY_SCREEN_WIDTH);

		} else {

			DISPLAY_SCREEN_WIDTH = DISPLAY_SCREEN.widthPixels
					- (mFrameLeftSideMargin * 2);

		}

		// Height loses the top bar plus the top and bottom margins. Example: 800 - 50 - (10 + 10)
		// = 730.
		DISPLAY_SCREEN_HEIGHT = DISPLAY_SCREEN.heightPixels - frame_top_bar
				- (mFrameTopMargin + mFrameBottomMargin);

		Log.i("EPUB3 WebView", "DISPLAY_SCREEN_HEIGHT =   "
				+ DISPLAY_SCREEN_HEIGHT);

		int len = res_url.lastIndexOf(".") + 1;
		String fileExt = res_url.substring(len);

		Log.i("EPUB3 WebView",
				"Page Finish Handler : width : " + DISPLAY_SCREEN_WIDTH
						+ " - height : " + DISPLAY_SCREEN_HEIGHT
						+ " - fileExt : " + fileExt
						+ " - dimesnionsCalculated : " 
						+ owner.webView.epub3Reader.isDimensionsCalculated());
		// The flag is set before the scripts are queued, so only the first page to reach this
		// point triggers measurement. That page receives setCss twice, once here and once just
		// below.
		if (!owner.webView.epub3Reader.isDimensionsCalculated()) {
			
			owner.webView.epub3Reader.setDimensionsCalculated(true);

			owner.webView.epub3Reader.loadJavaScript(view, "setCss()");

			owner.webView.epub3Reader.loadJavaScript(view, "getWebViewDimension('"
					+ fileExt + "', '" + DISPLAY_SCREEN_WIDTH + "', '"
					+ DISPLAY_SCREEN_HEIGHT + "', '1.0')");

		}

		owner.webView.epub3Reader.loadJavaScript(view, "setCss()");

		owner.webView.epub3Reader.loadJavaScript(view, "initOnload('"
				+ fileExt + "', '" + DISPLAY_SCREEN_WIDTH
				+ "', '" + DISPLAY_SCREEN_HEIGHT + "', '1.0')");

        owner.webView.epub3Reader.loadJavaScript(view, "registerSwipeListener()");

		// A new Message carries the same Bundle, so PageLoadHandler can read the view back under
		// "WebViewKey".
		int offset = 500;
		Message msgObj = new Message();
		msgObj.setData(bundle);
		owner.pageLoadHandler.sendMessageDelayed(msgObj, offset);

	}

}

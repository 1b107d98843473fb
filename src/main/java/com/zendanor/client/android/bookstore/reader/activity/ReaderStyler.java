/*
 * Pushes the per-book font family and text alignment preferences, plus three background mode
 * rules, into the reader's web view by running a page-side setCSSRule(selector, declaration) call
 * through JavaScript. The constructor captures the session, preference store and web view from the
 * reader once, so readerFragment.webView must already exist when a styler is made. Each apply
 * method reads the preference for the currently opened book every time it runs.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.commons.view.web.CustomWebView;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.entitlement.PreferenceStore;

/**
 * This is a helper class which provisions all styling operations which need to be
 * carried out for a given page.  
 *
 */
public class ReaderStyler {

	EPUPReader reader;
    private EpubManager settings;
    private PreferenceStore fontPrefs;
    private CustomWebView webView;

	/**
	 * The web view is captured here, so a styler keeps targeting this instance even if the
	 * fragment later swaps it.
	 */
	public ReaderStyler(EPUPReader reader) {
		this.reader = reader;
		settings = reader.readerSession;
		fontPrefs= PreferenceStore.getInstance(reader);
		webView = reader.readerFragment.webView;
	}

	/**
	 * Applies the font family to the document.
	 */
	public void applyFontFamily() {
		String fontType = fontPrefs.getReaderFontType(settings.getOpenedBook().getBookId());
		// A null preference means nothing is sent and the page keeps its current font.
		if (fontType!=null) {
			// Traced: "Georgia" sends setCSSRule('*','font-family: Georgia!important'). "Times New
			// Roman" also inserts a src pointing at the bundled times.ttf asset before the
			// !important marker.
			if(!fontType.equals("Times New Roman")) {
				String cssFontStyle = String.format("font-family: %s!important", fontType );
				String cssRuleSetter = "setCSSRule('*','" + cssFontStyle + "')";
				JavaScriptInterface.loadJavascript(cssRuleSetter,webView);
			}else {
				String cssFontStyle = String.format("font-family: %s!important", fontType +";src: url(file:///android_asset/fonts/times.ttf);");
				String cssRuleSetter = "setCSSRule('*','" + cssFontStyle + "')";
				JavaScriptInterface.loadJavascript(cssRuleSetter,webView);
			}
		}
	}

	/**
	 * Applies the text alignment to the document.
	 */
	public void applyTextAlign() {
		// Holds the alignment preference; "justify" yields setCSSRule('*','text-align:
		// justify!important'), and null sends nothing.
		String fontType = fontPrefs.getReaderAlignType(settings.getOpenedBook().getBookId());
		if (fontType!=null) {
			String cssFontStyle = String.format("text-align: %s!important", fontType );
			String cssRuleSetter = "setCSSRule('*','" + cssFontStyle + "')";
			JavaScriptInterface.loadJavascript(cssRuleSetter,webView);
		}
	}

	private final String[] highlightStyles = {".highlight { background-color: #ffffd6!important; }" ,
			".highlight1 { background-color: #f0ddff !important",
			".highlight2{ background-color: #dcebfb !important }",
			".highlight3 { background-color: #d5f9d1 !important }",
			".highlight4 {background-color: #ffffd6 !important }",
			".highlight5 { background-color: #ffdcdc !important }"};

	/**
	 * Applies the sepia, night and default background styles to the document.
	 */
	public void applyHighlightStyles() {
		// Three separate calls, each giving one mode class its own background colour.
		String setSepia = "setCSSRule('.sepiaMode',' background:#f9f0de !important; ')";
		JavaScriptInterface.loadJavascript(setSepia,webView);

		String setNight = "setCSSRule('.nightMode',' background:#000000 !important; ')";
		JavaScriptInterface.loadJavascript(setNight,webView);

		String setDefault = "setCSSRule('.defaultMode',' background:#ffffff !important; ')";
		JavaScriptInterface.loadJavascript(setDefault,webView);
	}

}

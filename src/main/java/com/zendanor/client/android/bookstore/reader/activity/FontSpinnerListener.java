/*
 * Handles a choice in the popup's font spinner. It stores the font type for the open book, mapping
 * the Default entry to null. It then applies the font according to the session's getFontSize
 * value: by injecting a font-family CSS rule, by scheduling a content reload, or both. Most paths
 * end by recording a tracking event.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;

/*
 * Applies the selected font family to the reader on item selection
 */

public class FontSpinnerListener implements OnItemSelectedListener {

	final ReaderSettingsPopup settingsPopUp;

	public FontSpinnerListener(ReaderSettingsPopup popup) {
		this.settingsPopUp = popup;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// The counter is zero only on the spinner's first callback, triggered by the popup's
		// initial selection, which is just counted.
		if (settingsPopUp.fontSelectionCount != 0) {

			String fontItem = settingsPopUp.fontNames.get(pos);

			if (fontItem.equals("Default"))
				fontItem = null;

			settingsPopUp.settingsStore.setReaderFontType(
					settingsPopUp.bookInfo.getBookId(), fontItem);

			// The popup sets session values 2 and 3 for horizontal single and double page. Here
			// the rule is injected in place, and getScrollwidth() is then run in the page.
			if (settingsPopUp.reader.readerSession.getFontSize() == 2
					|| settingsPopUp.reader.readerSession.getFontSize() == 3) {

				if (fontItem != null) {

					if (!fontItem.equals("Times New Roman")) {

						JavaScriptInterface
								.loadJavascript("setCSSRule('*','"
										+ String
												.format(ReaderSettingsPopup.fontFamilyCss,
														fontItem) + "')",
										settingsPopUp.reader.readerFragment.webView);
						JavaScriptInterface.loadJavascript("getScrollwidth()",
								settingsPopUp.reader.readerFragment.webView);
						settingsPopUp.reader.trackEvent(
								"fontTypeChange",
								"fontType", fontItem);
					} else {

						// Times New Roman gets an extra src declaration, pointing at a bundled
						// font file, inside the same CSS value.
						JavaScriptInterface
								.loadJavascript(
										"setCSSRule('*','"
												+ String
														.format(ReaderSettingsPopup.fontFamilyCss,
																fontItem
																		+ ";src: url(file:///android_asset/fonts/times.ttf);")
												+ "')", settingsPopUp.reader.readerFragment.webView);
						JavaScriptInterface.loadJavascript("getScrollwidth()",
								settingsPopUp.reader.readerFragment.webView);
					}

				} else {
					// With no font to inject, the stored null takes effect through a reload after
					// 50 ms.
					settingsPopUp.reloadHandler.scheduleReload(0, 50);

					settingsPopUp.reader
							.trackEvent("fontTypeChange",
									"fontType",
									"Default");
				}
			}
			else if (settingsPopUp.reader.readerSession.getFontSize() == 1) {
				if (fontItem == null) {
					settingsPopUp.reloadHandler.scheduleReload(0, 50);

					settingsPopUp.reader
							.trackEvent("fontTypeChange",
									"fontType",
									"Default");
				} else {
					JavaScriptInterface.loadJavascript(
							"setCSSRule('*','"
									+ String.format(
											ReaderSettingsPopup.fontFamilyCss,
											fontItem)
									+ "')", settingsPopUp.reader.readerFragment.webView);
					settingsPopUp.reloadHandler.scheduleReload(0, 50);

					settingsPopUp.reader.trackEvent(
							"fontTypeChange",
							"fontType", fontItem);
				}
			}

		}

		settingsPopUp.fontSelectionCount++;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}

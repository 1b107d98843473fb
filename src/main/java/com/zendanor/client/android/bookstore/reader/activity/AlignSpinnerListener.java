/*
 * Reacts to a choice in the popup's alignment spinner. It stores the chosen alignment for the open
 * book and then applies it: the Default entry triggers a content reload, and any other entry
 * injects a CSS text-align rule into the reader's web view. A tracking event is recorded either
 * way.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;

/*
 * Applies the selected text alignment to the reader on item selection
 */
public class AlignSpinnerListener implements OnItemSelectedListener {

	final ReaderSettingsPopup settingsPopUp;

	public AlignSpinnerListener(ReaderSettingsPopup popup) {
		this.settingsPopUp = popup;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// The counter is zero only on the first callback, which the spinner fires for the popup's
		// own initial selection. That call changes nothing and only increments the counter below.
		if (settingsPopUp.alignSelectionCount != 0) {

			String alignItem = settingsPopUp.alignNames.get(pos);

			// An item reading exactly Default stores null and reloads after 100 ms, so the page
			// renders without an injected alignment rule.
			if (alignItem.equals("Default")) {

				settingsPopUp.settingsStore.setReaderAlignType(
						settingsPopUp.bookInfo.getBookId(), null);
				settingsPopUp.reloadHandler.scheduleReload(0, 100);
				settingsPopUp.reader
						.trackEvent("textAlignChange",
								"align",
								"Default");
			} else {
				settingsPopUp.settingsStore.setReaderAlignType(
						settingsPopUp.bookInfo.getBookId(), alignItem);

				if (settingsPopUp.reader.readerSession.getFontSize() != 2
						&& settingsPopUp.reader.readerSession.getFontSize() != 3) {
					// The rule is injected in place for any session value; for example, Justify
					// gives setCSSRule('*','text-align: Justify!important').
					JavaScriptInterface
							.loadJavascript(
									"setCSSRule('*','"
											+ String.format(
													ReaderSettingsPopup.textAlignCss,
													alignItem) + "')",
									settingsPopUp.reader.readerFragment.webView);
					settingsPopUp.reader.trackEvent(
							"textAlignChange",
							"align", alignItem);
				} else {
					JavaScriptInterface.loadJavascript(
							"setCSSRule('*','"
									+ String.format(
											ReaderSettingsPopup.textAlignCss,
											alignItem)
									+ "')",
							settingsPopUp.reader.readerFragment.webView);
					settingsPopUp.reader.trackEvent(
							"textAlignChange",
							"align", alignItem);
				}

			}
		}

		settingsPopUp.alignSelectionCount++;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}

/*
 * Debounces content reloads for the settings popup. Scheduling drops any pending RELOAD message
 * before posting a new one, and a delivered RELOAD runs the reader's prepareReload, then
 * reloadContent.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the reader content when a RELOAD message is delivered.
 */
class ReloadHandler extends Handler {

	public static final int RELOAD = 0;

	final ReaderSettingsPopup settingsPopUp;

	ReloadHandler(ReaderSettingsPopup popup) {
		this.settingsPopUp = popup;
	}

	/**
	 * Only what 0 (RELOAD) triggers a reload. Because removeMessages targets RELOAD, repeated
	 * calls within the delay collapse into one.
	 */
	void scheduleReload(int what, long delay) {

		removeMessages(RELOAD);
		sendEmptyMessageDelayed(what, delay);

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RELOAD:
			this.settingsPopUp.reader.prepareReload();
			this.settingsPopUp.reader.reloadContent();
			break;
		}

		super.handleMessage(msg);
	}
}

/*
 * Drives screen brightness from the popup's seek bar. Each progress change is applied to the
 * window and stored a few milliseconds later, and releasing the bar records a tracking event with
 * the last stored level.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.HashMap;

class BrightnessListener implements
OnSeekBarChangeListener {
	final ReaderSettingsPopup settingsPopUp;
	EPUPReader reader;
	
	public BrightnessListener(ReaderSettingsPopup popup,EPUPReader context) {
		this.settingsPopUp = popup;
		this.reader=context;
		// Creates and fills the popup's level table, so this listener must be constructed before
		// the popup calls applyBrightness.
		this.settingsPopUp.brightnessLevels = new HashMap<Integer, Float>();
		this.settingsPopUp.fillBrightnessLevels();
	}

	/**
	 * Last level stored through setBrightnessValue, reported when tracking stops.
	 */
	int brightness;

	final void setBrightnessValue(int pos) {

		this.settingsPopUp.settingsStore
				.setReaderBrightness(pos);
		brightness = pos;
	}

	@SuppressLint("HandlerLeak")
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// fromUser is not checked, so programmatic setProgress calls from the popup also apply and
		// store the level. Each change posts its own 5 ms message on a new Handler bound to the
		// calling thread's looper.
		final int level = progress;
		// Applies and stores the level after a short delay
		@SuppressLint("HandlerLeak")
		Handler brightnessHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				settingsPopUp.applyBrightness(level);
				setBrightnessValue(level);
			}
		};
		brightnessHandler.sendEmptyMessageDelayed(0, 5);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.settingsPopUp.applyBrightness(seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("CHECK", "STOPPED");
		reader.trackEvent(
				"brightnessChange",
				"brightness",
				String.valueOf(brightness));
	}

}

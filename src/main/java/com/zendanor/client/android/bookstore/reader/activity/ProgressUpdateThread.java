/*
 * Calls updateFromSeekBar for one seek bar; the dialog posts it through runOnUiThread, so run
 * executes on the UI thread.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.widget.SeekBar;

class ProgressUpdateThread extends Thread {

	private SeekBar bar ;
	final HorizontalGoToDialog dialog ;
	
	public ProgressUpdateThread(HorizontalGoToDialog dialog, SeekBar bar) {
		super();
		this.dialog = dialog ;
		this.bar = bar ;
	}

	@Override
	public void run() {
		
		dialog.updateFromSeekBar(bar);
	}
	
	

}

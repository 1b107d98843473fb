/*
 * Holds an enabled flag and a label for the main activity; only the flag can be read from outside.
 */
package com.zendanor.client.android.bookstore.reader.activity;

class ReaderState {
	final SoldeBexMainActivity activity;

	public ReaderState(SoldeBexMainActivity activity, boolean enabled, String label) {
		this.activity = activity;
		this.enabled = enabled;
		this.label = label;
	}

	private boolean enabled;
	private String label;

	public boolean isEnabled() {
		return enabled;
	}
}

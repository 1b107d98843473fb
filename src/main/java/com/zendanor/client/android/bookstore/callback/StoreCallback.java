package com.zendanor.client.android.bookstore.callback;

/**
 * Progress of a catalogue sync: the total to fetch, how many are done so far and what is being
 * synced.
 */
public interface StoreCallback {

	/**
	 * E.g. (40, 10, message): 10 of the 40 items are done.
	 */
	void onProgress(int total, int current, String message);
}

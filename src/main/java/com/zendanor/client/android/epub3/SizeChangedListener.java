package com.zendanor.client.android.epub3;

/**
 * Minimal size change observer.
 */
public interface SizeChangedListener {
	/**
	 * Subject changed its size.
	 * @param width
	 * @param height
	 */
	void onSizeChanged(int width, int height);
}

/*
 * CurlRenderer calls these when a frame starts, the page size changes, and the surface becomes
 * ready.
 */
package com.zendanor.client.android.epub3;

public interface CurlRendererListener {

	void onFrameStart();

	void onSizeChanged(int w, int h);

	void onSurfaceReady();

}

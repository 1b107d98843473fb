/*
 * Keeps one screen brightness value in a static field, shared by every caller in the process.
 */
package com.zendanor.client.android.bookstore.reader.activity;

public class ScreenBrightness {
	public static float screenBrightness;

	public static float getScreenBrightness() {
		return screenBrightness;
	}

	public static void setScreenBrightness(float value) {
		screenBrightness = value;
	}
}

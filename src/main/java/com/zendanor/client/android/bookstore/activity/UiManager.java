package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;

/**
 * Helper to modify UI elements of an activity.
 */
public interface UiManager {

	/**
	 * Requests the window features for the indeterminate progress (cycle bar) of an activity.
	 * @param activity to modify.
	 * @param visible selects which window features are requested.
	 */
	void setProgressVisible( Activity activity, boolean visible );
	
    /**
     * Picked once when the interface is loaded; pre-Honeycomb MR2 gets UiManager1x, Honeycomb
     * through KitKat UiManager3x, anything newer UiManager4x.
     */
    static UiManager manager = (SdkVersion.IS_PRE_HONEYCOMB_MR2) ? new UiManager1x() : ((SdkVersion.IS_HONEYCOMB_TO_KITKAT) ? new UiManager3x() : new UiManager4x());
}

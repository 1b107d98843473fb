/*
 * Picked by UiManager.manager on devices before Honeycomb MR2, it requests window features for the
 * activity. False asks for the indeterminate progress feature, while true hides the title and
 * turns the indeterminate spinner on.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.view.Window;

public class UiManager1x implements UiManager
{

	@Override
	public void setProgressVisible( Activity activity, boolean visible )
	{
		// requestFeature throws if it is called after the content view is set; every Throwable is
		// swallowed, so a late call silently does nothing.
		try {
		System.out.print("UIManager1x  visible " + visible);
		Window window = activity.getWindow();
		if( !visible ) {
			window.requestFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
			System.out.print("UIManager1x  visible if " + visible);
		} else {
            window.requestFeature( Window.FEATURE_NO_TITLE );
            System.out.print("UIManager1x  visible else " + visible);
			activity.setProgressBarIndeterminate( true );
			activity.setProgressBarIndeterminateVisibility( true );
            window.setFeatureInt( Window.FEATURE_INDETERMINATE_PROGRESS, 1 );
		}
		}catch (Throwable e) {
			
		}
	}

	private boolean visible = false;
}

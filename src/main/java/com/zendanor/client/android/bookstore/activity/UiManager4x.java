/*
 * Fallback UiManager for devices outside both earlier SDK ranges. Here false requests the action
 * bar and indeterminate progress and shows the spinner, while true requests only the action bar;
 * failures are swallowed.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.view.Window;

public class UiManager4x implements UiManager
{

	
	@Override
	public void setProgressVisible( Activity activity, boolean visible )
	{
	// The flag is stored before the try, so it is kept even when requesting features fails.
	this.visible = visible;
	System.out.print("UIManager4x  visible " + visible);
	try {
	Window window = activity.getWindow();
	if( !visible ) {
            window.requestFeature( Window.FEATURE_ACTION_BAR );
            window.requestFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
            activity.setProgressBarIndeterminate( true );
			activity.setProgressBarIndeterminateVisibility( true );
            window.setFeatureInt( Window.FEATURE_INDETERMINATE_PROGRESS, 1 );
            System.out.print("UIManager4x  visible " + visible);
    }else{
    	 window.requestFeature( Window.FEATURE_ACTION_BAR );
         System.out.print("UIManager4x  visible " + visible);
    }
	}catch(Throwable e){
	}
	}

	
	
	private boolean active = false;
	private boolean visible;
	private boolean ready = false;
}

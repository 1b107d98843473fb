/*
 * Used by UiManager.manager on the Honeycomb-to-KitKat range. False requests a window without a
 * title, while true requests the action bar plus indeterminate progress and makes the spinner
 * visible at once.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.view.Window;

import java.util.concurrent.atomic.AtomicBoolean;

public class UiManager3x implements UiManager
{

	
	@Override
	public void setProgressVisible( Activity activity, boolean visible )
	{
	// Any Throwable, such as the one requestFeature raises after setContentView, is dropped.
	// Callers must therefore invoke this before setting content for it to take effect.
	try {
	System.out.print("UIManager3x  visible " + visible);
        Window window = activity.getWindow();
        if( !visible ) {
                window.requestFeature( Window.FEATURE_NO_TITLE );
        } else {
                window.requestFeature( Window.FEATURE_ACTION_BAR );
                window.requestFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
                activity.setProgressBarIndeterminate( true );
				activity.setProgressBarIndeterminateVisibility( true );
                window.setFeatureInt( Window.FEATURE_INDETERMINATE_PROGRESS, 1 );
               
                
        }
        }catch(Throwable e){ }
	}

	private boolean visibleFlag = false;
	private boolean pendingFlag = false;
    private final AtomicBoolean busy = new AtomicBoolean();
	private static final ComponentName systemUiService =
			new ComponentName( "com.android.systemui", "com.android.systemui.SystemUIService" );
}

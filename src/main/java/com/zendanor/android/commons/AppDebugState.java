package com.zendanor.android.commons;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.zendanor.android.commons.logging.Logger2;

/** Reports (in the log only) when the app is debuggable or a debugger is attached. */
public final class AppDebugState {

	private AppDebugState() {
	}

	public static void checkDebuggable(Activity activity) {
		// FLAG_DEBUGGABLE is set when the manifest marks the app debuggable, as debug builds do.
		boolean debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// Nothing but the log line depends on this; behaviour is the same either way.
		if (debuggable || Debug.isDebuggerConnected()) {
			Logger2.info(AppDebugState.class, "debuggable=" + debuggable + " debugger=" + Debug.isDebuggerConnected());
		}
	}
}

package com.zendanor.client.android.bookstore.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storeserver.StoreServer;

/**
 * The README's start command, not a test (the pom leaves it out of `mvn test`): starts the local
 * store server with its sample data on the port deviceconfig.properties names, starts the app
 * from its launcher intent, follows the screens it opens and prints each one's title and visible
 * texts. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Fixed port 8765 is the one deviceconfig.properties names; the sample folder is served in
		// place, not as a copy like in LocalStoreApp.
		StoreServer server = new StoreServer(8765, new File("stubs/server-data"));
		server.start();
		StringBuilder screens = new StringBuilder();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// Ends when a screen starts nothing within its wait.
			while (intent != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity screen = Robolectric.buildActivity(type, intent).setup().get();
				// The splash works in the background and finishes once it has opened the next screen.
				long end = System.currentTimeMillis() + (screen instanceof SplashScreen ? 60000 : 3000);
				intent = null;
				while (intent == null && System.currentTimeMillis() < end) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
					// Taking the intent off the queue ends the wait at the first screen started.
					intent = shadowOf(screen).getNextStartedActivity();
				}
				// Printed after the wait, so texts filled in by background work appear.
				screens.append("== ").append(type.getSimpleName()).append(": ").append(screen.getTitle()).append('\n');
				print(screen.getWindow().getDecorView(), screens);
			}
		} finally {
			server.stop();
		}
		// Skipped when a screen fails, since the exception leaves through the finally block first.
		System.out.print(screens);
	}

	private static void print(View view, StringBuilder screens) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView with text is printed as one entry; an empty one adds nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Newlines become " | " so each view stays on one output line.
			screens.append("   ").append(((TextView) view).getText().toString().replace("\n", " | ")).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), screens);
			}
		}
	}
}

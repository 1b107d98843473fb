package com.zendanor.client.android.bookstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.TestApp;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storeserver.StoreServer;

/** App start from the launcher against the local store server: splash, catalogue sync, store home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private File storeFile;
	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		File data = TestApp.copySampleData(tmp.newFolder("server-data"));
		storeFile = new File(data, "store.json");
		server = new StoreServer(0, data);
		server.start();
		TestApp.pointAppAt(app, server.getUrl());
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void launcherShowsTheServersCatalogueAndASecondStartShowsItsChange() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (String name : new String[] { "Birds of the Coast", "Mountain Trails", "Rivers of the North",
				"The Harbour Light", "The Lantern Road", "Winter Orchard" }) {
			titles.add(name);
		}
		assertEquals(titles, bookTitles(startFromLauncher()));

		// The server's catalogue gains a book whose title sorts first: it leads page 1 now.
		JSONObject store = new JSONObject(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8));
		JSONArray catalogue = store.getJSONArray("catalogue");
		catalogue.put(new JSONObject(catalogue.getJSONObject(0).toString()).put("bid", "1007")
				.put("bookname", "Autumn Fields").put("sortTitleName", "Autumn Fields"));
		Files.write(storeFile.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
		storeFile.setLastModified(storeFile.lastModified() + 2000);
		titles.remove("Winter Orchard");
		titles.add(0, "Autumn Fields");
		assertEquals(titles, bookTitles(startFromLauncher()));
	}

	@Test
	public void firstStartWithTheServerDownStillOpensTheEmptyStoreHome() throws Exception {
		server.stop();
		server = null;
		StoreHome home = startFromLauncher();
		assertEquals(Collections.emptyList(), bookTitles(home));
		assertEquals(home.getString(R.string.txt_showing),
				((TextView) home.findViewById(R.id.store_navigator_text2)).getText().toString());
	}

	/** Starts the app as a launcher does and returns the store home the splash opens. */
	private StoreHome startFromLauncher() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		Intent next = TestApp.nextStartedActivity(splash);
		assertEquals(StoreHome.class.getName(), next.getComponent().getClassName());
		StoreHome home = Robolectric.buildActivity(StoreHome.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static List<String> bookTitles(StoreHome home) {
		List<String> titles = new ArrayList<String>();
		collectTitles(home.findViewById(R.id.store_home_body_grid), titles);
		Collections.sort(titles);
		return titles;
	}

	private static void collectTitles(View view, List<String> titles) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view.getId() == R.id.store_home_book_title) {
			titles.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTitles(((ViewGroup) view).getChildAt(i), titles);
			}
		}
	}
}

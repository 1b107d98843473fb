/*
 * Starts the app from its launcher intent against the in-process store server and checks the store
 * home's grid. The first test lists the six sample titles, then adds a seventh book to the
 * server's store.json and starts again to see the grid change. The second test stops the server
 * before the first start and checks the home still opens, empty.
 */
package com.zendanor.client.android.bookstore.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zendanor.nahb.android.ebookstore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App start from the launcher against the local store server: splash, catalogue sync, store home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public LocalStoreApp store = new LocalStoreApp();

	@Test
	public void launcherShowsTheServersCatalogueAndASecondStartShowsItsChange() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (String name : new String[] { "Birds of the Coast", "Mountain Trails", "Rivers of the North",
				"The Harbour Light", "The Lantern Road", "Winter Orchard" }) {
			titles.add(name);
		}
		// The two lists are compared after sorting both, so the order the grid uses does not
		// matter here.
		assertEquals(titles, sortedTitles(store.startFromLauncher()));

		// The server's catalogue gains a book whose title sorts first: it leads page 1 now.
		JSONObject json = store.readStore();
		JSONArray catalogue = json.getJSONArray("catalogue");
		// Copying entry 0 keeps every other field that entry has, and the new bid makes it a
		// separate book.
		catalogue.put(new JSONObject(catalogue.getJSONObject(0).toString()).put("bid", "1007")
				.put("bookname", "Autumn Fields").put("sortTitleName", "Autumn Fields"));
		store.writeStore(json);
		// Seven books at six per page push Winter Orchard, the last in sorted order, off page 1.
		titles.remove("Winter Orchard");
		titles.add(0, "Autumn Fields");
		assertEquals(titles, sortedTitles(store.startFromLauncher()));
	}

	@Test
	public void firstStartWithTheServerDownStillOpensTheEmptyStoreHome() throws Exception {
		store.server.stop();
		// Nulling the field stops the rule's after() from stopping the server a second time.
		store.server = null;
		StoreHome home = store.startFromLauncher();
		assertEquals(Collections.emptyList(), LocalStoreApp.bookTitles(home));
		// With nothing synced, the navigator label is exactly the txt_showing string, with nothing
		// added to it.
		assertEquals(home.getString(R.string.txt_showing),
				((TextView) home.findViewById(R.id.store_navigator_text2)).getText().toString());
	}

	/**
	 * bookTitles builds a new list, so sorting it in place leaves the views untouched.
	 */
	private static List<String> sortedTitles(StoreHome home) {
		List<String> titles = LocalStoreApp.bookTitles(home);
		Collections.sort(titles);
		return titles;
	}
}

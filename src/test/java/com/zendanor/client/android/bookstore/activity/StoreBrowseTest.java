/*
 * Drives the store home over a catalogue of eight books: the arrows page through it, and the sort
 * and category dialogs filter it. It also checks an owned book after a sync, search delivered
 * through onNewIntent, a cover opening BookInfo, and the About and FAQ dialogs. Each test starts
 * from the launcher after startWithEightBooks has rewritten the server's store.json. The grid is
 * always read through titles(), which first runs pending main-looper work.
 */
package com.zendanor.client.android.bookstore.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.nahb.android.ebookstore.R;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing the store home (pages, sort, category, search), a book's details, About and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowseTest {

	/** Page 1 of the eight books by title (a page holds six). */
	private static final List<String> PAGE_1 = asList("Autumn Fields", "Birds of the Coast", "The Harbour Light",
			"The Lantern Road", "Mountain Trails", "Rivers of the North");

	@Rule
	public LocalStoreApp store = new LocalStoreApp();

	private StoreHome home;

	@Before
	public void startWithEightBooks() throws Exception {
		JSONObject json = store.readStore();
		JSONArray catalogue = json.getJSONArray("catalogue");
		// Cloning existing entries copies all their other fields; Autumn Fields copies entry 0 and
		// Summer Meadow copies entry 2, and each gets a new bid and title.
		catalogue.put(new JSONObject(catalogue.getJSONObject(0).toString()).put("bid", "1007")
				.put("bookname", "Autumn Fields").put("sortTitleName", "Autumn Fields").put("desc", "Harvest days."));
		// The desc text feeds the search test: "shepherd's" must match Summer Meadow alone.
		catalogue.put(new JSONObject(catalogue.getJSONObject(2).toString()).put("bid", "1008")
				.put("bookname", "Summer Meadow").put("sortTitleName", "Summer Meadow").put("desc", "A shepherd's year."));
		// writeStore also moves the file's time stamp forward, so the server reads the edited
		// catalogue before the launcher start syncs.
		store.writeStore(json);
		home = store.startFromLauncher();
	}

	@Test
	public void arrowsPageThroughTheCatalogue() {
		// PAGE_1 puts The Harbour Light after Birds and before Mountain, so the default order is
		// not a plain string sort of the titles.
		assertEquals(PAGE_1, titles());
		home.findViewById(R.id.store_page_rightnavigator).performClick();
		// Eight books at six per page leave exactly two on page 2.
		assertEquals(asList("Summer Meadow", "Winter Orchard"), titles());
		assertEquals("7 - 8 of 8", ((TextView) home.findViewById(R.id.store_navigator_text2)).getText().toString());
		home.findViewById(R.id.store_page_leftnavigator).performClick();
		assertEquals(PAGE_1, titles());
	}

	@Test
	public void aSortAndACategoryEachChangeTheListAndAllBooksKeepsTheSort() {
		shadowOf(home).clickMenuItem(R.id.sort_icon_new_cat);
		// tapItem reads the latest dialog, so it must come after the menu click that opens the
		// sort list.
		tapItem(R.id.store_sort_list, 1); // Title Z to A
		// In reverse order, page 1 ends at The Harbour Light, and Birds of the Coast and Autumn
		// Fields move to page 2.
		assertEquals(asList("Winter Orchard", "Summer Meadow", "Rivers of the North", "Mountain Trails",
				"The Lantern Road", "The Harbour Light"), titles());

		home.findViewById(R.id.store_category_button).performClick();
		Adapter categories = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.store_category_list)).getAdapter();
		// Fiction is found by name rather than by a fixed position; if no entry matches, nothing
		// is tapped and the next assertion fails.
		for (int i = 0; i < categories.getCount(); i++) {
			if ("Fiction".equals(((Entry) categories.getItem(i)).getName())) {
				tapItem(R.id.store_category_list, i);
			}
		}
		// The category list keeps the Z to A order chosen before it.
		assertEquals(asList("Winter Orchard", "The Lantern Road", "The Harbour Light", "Autumn Fields"), titles());

		// All books drops the category but keeps the sort, so Winter Orchard still leads a full
		// page of six.
		shadowOf(home).clickMenuItem(R.id.all_books_icon_new_cat);
		assertEquals("Winter Orchard", titles().get(0));
		assertEquals(6, titles().size());
	}

	@Test
	public void anOwnedBookKeepsItsPlaceInTheTitleSortAfterASync() throws Exception {
		// register returns null only when no alert answers, and in that case it has already waited
		// for the sync the registration starts.
		assertNull(store.register(home, "reader@example.org", "north-wind"));
		// After the grant, the next sync puts book 1005 on the new account's shelf, and the A to Z
		// sort must still produce PAGE_1.
		store.server.grant("reader@example.org", "1005");
		store.syncAndOpenShelf(home);
		shadowOf(home).clickMenuItem(R.id.sort_icon_new_cat);
		tapItem(R.id.store_sort_list, 0); // Title A to Z
		assertEquals(PAGE_1, titles());
	}

	@Test
	public void aSearchShowsOnlyMatchesAndOneWithNoMatchSaysSoAndShowsAllBooks() {
		search("walks"); // in two descriptions
		List<String> found = titles();
		// The two matches may come in either order, so they are sorted before the comparison.
		Collections.sort(found);
		assertEquals(asList("Mountain Trails", "Rivers of the North"), found);
		search("shepherd's");
		assertEquals(asList("Summer Meadow"), titles());

		// A query with no match shows the not-found toast and brings back the unfiltered page 1.
		search("no such words");
		assertEquals(home.getString(R.string.search_results_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE_1, titles());
	}

	@Test
	public void aCoverTapOpensTheBooksDetails() {
		// The title's grandparent is the book's cell, and the tap goes to that cell's left info
		// pane.
		View title = find(home.findViewById(R.id.store_home_body_grid), "Mountain Trails");
		((View) title.getParent().getParent()).findViewById(R.id.store_home_book_info_leftpane).performClick();
		// The click only records the intent; building BookInfo from it starts the details screen.
		BookInfo info = Robolectric.buildActivity(BookInfo.class, shadowOf(home).getNextStartedActivity()).setup().get();

		assertEquals("Mountain Trails", text(info, R.id.book_title_field));
		// The author line is shown in the view with the page-count id and ends in a newline.
		assertEquals("By (author): Ruth Calder\n", text(info, R.id.book_page_count_field));
		assertEquals("Published: 07-30-2022", text(info, R.id.publishedDate_field));
		// The web view's last loaded data is passed through Uri.decode before the description is
		// searched.
		assertTrue(Uri.decode(shadowOf((WebView) info.findViewById(R.id.book_discription)).getLastLoadData().data)
				.contains("Ten day walks in the high hills"));
		// Not signed in: the book can be bought.
		assertEquals("  Buy  ", text(info, R.id.bookinfo_button));
	}

	@Test
	public void aboutAndFaqShowTheirPagesInTheDevicesLanguage() throws Exception {
		shadowOf(home).clickMenuItem(R.id.aboutus_cat);
		assertPage(R.string.aboutus, "aboutus.html");
		Locale locale = Locale.getDefault();
		// With the default locale set to "hr", the FAQ loads faq_cr.html; the finally block
		// restores the old default so later tests see the usual locale.
		Locale.setDefault(new Locale("hr"));
		try {
			shadowOf(home).clickMenuItem(R.id.faq_cat);
			assertPage(R.string.faq, "faq_cr.html");
		} finally {
			Locale.setDefault(locale);
		}
	}

	private void assertPage(int title, String asset) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(title), text(dialog.findViewById(R.id.fullscreen_dialog_title)));
		WebView page = (WebView) dialog.findViewById(R.id.fullscreen_dialog_webview);
		assertEquals("file:///android_asset/" + asset, shadowOf(page).getLastLoadedUrl());
		// Opening the asset throws when it is missing, so this proves the URL points at a real
		// file.
		home.getAssets().open(asset).close();
	}

	/** Types the query into the store's SearchView and sends the search as the platform does. */
	private void search(String query) {
		// A PopupMenu supplies a real Menu, so onCreateOptionsMenu inflates and sets up the app's
		// own SearchView.
		Menu menu = new PopupMenu(home, null).getMenu();
		home.onCreateOptionsMenu(menu);
		SearchView view = (SearchView) menu.findItem(R.id.search_icon_new_cat).getActionView();
		// Submitting with true runs the view's query listener; the intent the platform would send
		// is then built by hand.
		view.setQuery(query, true);
		// The SearchView sends ACTION_SEARCH to its own searchable activity, and the platform gives a
		// singleTop activity on top the intent through onNewIntent.
		Intent search = new Intent(Intent.ACTION_SEARCH).setClassName(home, StoreHome.class.getName())
				.putExtra(SearchManager.QUERY, query);
		// GET_META_DATA returns the manifest entry, so the launch mode and the searchable metadata
		// can be checked before delivering by hand.
		ActivityInfo target = home.getPackageManager().resolveActivity(search, PackageManager.GET_META_DATA).activityInfo;
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.launchMode);
		assertTrue(target.metaData.getInt("android.app.searchable") != 0);
		// newIntent goes through the controller kept by startFromLauncher, so onNewIntent runs on
		// the same StoreHome the test reads.
		store.home.newIntent(search.setClassName(home, target.name));
	}

	private void tapItem(int listId, int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
		// The row is built by getView, and performItemClick gets it with both position and id set
		// to the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private List<String> titles() {
		// Moving the looper clock 100 ms ahead also runs delayed UI work before the grid is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return LocalStoreApp.bookTitles(home);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string, or null when none
	 * does.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(BookInfo info, int id) {
		return text(info.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}

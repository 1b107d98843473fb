/*
 * Drives the EPUB reader under Robolectric through highlights and notes. The page script never
 * runs, so the test makes the TextSelection bridge calls itself and compares the scripts the
 * reader evaluates or loads in return. Every test calls open() and then pageFinished() before it
 * selects anything, so the web view client has set up the page and the last-script checks start
 * from a known state. The notebook lists fill in the background and are polled with waitForRows.
 * The sync test posts to the local store server to act as a second device, then compares the
 * server's highlights with the device's records by their text.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.commons.view.web.CustomWebView;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.client.net.http.request.JsonPostRequest;
import com.zendanor.entitlement.PreferenceStore;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Highlights and notes made on a page of an open book, the notebook's lists of them and their sync.
 * The page's script does not run here: the test makes the bridge calls hilite.js makes and reads
 * the scripts the reader gives the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightsNotesTest {

	/**
	 * Chapter file, start XPath with offset 0 and end XPath with offset 11, joined by pipes. The
	 * offsets cover the 11 characters of "Tomas left ". The same string must come back unchanged
	 * in applyHighlightFromXpath.
	 */
	private static final String RANGE = "chapter1.xhtml|/html[1]/body[1]/p[1]:0|/html[1]/body[1]/p[1]:11";

	/**
	 * Supplies the app, the local store server and the wait helpers used throughout.
	 */
	@Rule
	public LocalStoreApp store = new LocalStoreApp();
	/**
	 * Kept so a test can pause, stop and destroy the reader, which is what starts a sync.
	 */
	private ActivityController<EPUPReader> opened;
	private EPUPReader reader;
	private CustomWebView page;
	/**
	 * Repository singleton that the assertions query for the annotations of book "1001".
	 */
	private BookstoreRepository records;

	@Before
	public void openTheBook() throws Exception {
		// Only shelves the book; opening is left to open() so the sync test can register an
		// account first.
		ShelfBook.putOnTheShelf(store);
		records = BookstoreSyncManager.getInstance(store.app);
	}

	private void open() throws Exception {
		opened = ShelfBook.open();
		reader = opened.get();
		// The reader draws the book into its fragment's web view, and all script checks read that
		// view's shadow.
		page = reader.readerFragment.webView;
		// Checking chapter 1's heading shows the chapter loaded before any script is compared.
		assertTrue(ShelfBook.shownText(page).contains("Chapter 1: Setting Out"));
	}

	/** The loaded page finishes (scripts, then the chapter's marks are put back); the last script it was given. */
	private String pageFinished() throws Exception {
		// Robolectric loads no page, so the test calls onPageFinished by hand to make the reader
		// inject its scripts and put the chapter's marks back.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///chapter1.xhtml");
		// Two seconds of looper time let delayed posts run, then the app's background work is
		// drained.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LocalStoreApp.idle();
		// Restoring marks comes last, so callers compare this value with the expected
		// applyHighlightFromXpath or gotoHighlightLink call.
		return shadowOf(page).getLastEvaluatedJavascript();
	}

	/** A selection in the page (the web view asks for an action mode: the reader's selection bar), then one of its items. */
	private void selectAndChoose(int item) throws Exception {
		// The web view returns the reader's selection bar as the action mode, and the item is
		// fired through its menu.
		ActionMode bar = page.startActionMode(null);
		bar.getMenu().performIdentifierAction(item, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotebookActivity openNotebook(int tab) throws Exception {
		// The menu click only records a start intent; nextStarted takes it so the notebook is
		// built with the reader's extras.
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_notebook);
		NotebookActivity notebook = Robolectric.buildActivity(NotebookActivity.class, LocalStoreApp.nextStarted(reader))
				.setup().get();
		((ViewPager) notebook.findViewById(ReaderViewIds.notebook_pager)).setCurrentItem(tab);
		// Idling lets the pager create the chosen tab's fragment (1 for highlights, 2 for notes in
		// these tests) before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return notebook;
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		// Adapter counts change only after background loads and filter runs, so the count is
		// polled rather than asserted at once.
		LocalStoreApp.waitUntil(rows + " rows", () -> list.getAdapter().getCount() == rows);
	}

	/** The selection highlighted from the selection bar, as the page reports it; its mark id. */
	private String highlight(String range, String text) throws Exception {
		// color_icon makes the page highlight the selection under page.selectedId in the default
		// colour, which the next assertion checks.
		selectAndChoose(ReaderViewIds.color_icon);
		String mark = page.selectedId;
		assertEquals("Hilite.makeHighlight('" + mark + "','#dfbdf9');", shadowOf(page).getLastEvaluatedJavascript());
		((JavaScriptInterface) shadowOf(page).getJavascriptInterface("TextSelection")).addHighLightToDatabase(range, text);
		return mark;
	}

	@Test
	public void aHighlightIsRecolouredRestoredListedInItsColourAndDeleted() throws Exception {
		open();
		pageFinished();
		String mark = highlight(RANGE, "Tomas left ");
		// Storing the highlight opens the colour popup for the new mark.
		assertTrue(reader.highlightPopup.popup.isShowing());
		reader.highlightPopup.popup.getContentView().findViewById(ReaderViewIds.hilight_color2).performClick();
		// A recolour reaches the page through loadUrl, not evaluateJavascript, so the last loaded
		// URL is checked.
		assertEquals("javascript:Hilite.updateHighlight('" + mark + "','#78b4f3');", shadowOf(page).getLastLoadedUrl());

		// the chapter opened again gets the mark back where it was, in its colour
		reader.readerFragment.loadNextChapter();
		reader.readerFragment.loadPreviousChapter();
		assertTrue(ShelfBook.shownText(page).contains("Chapter 1: Setting Out"));
		assertEquals("Hilite.applyHighlightFromXpath('" + RANGE + "','" + mark + "','#78b4f3');", pageFinished());

		NotebookActivity notebook = openNotebook(1);
		ListView list = (ListView) notebook.findViewById(ReaderViewIds.hlist);
		waitForRows(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tomas left ", ((TextView) row.findViewById(ReaderViewIds.H_title)).getText().toString());
		// The row's tab image is built from the blue drawable, which matches hilight_color2.
		assertEquals(DrawableRes.tab_highlight_blue,
				shadowOf(row.findViewById(ReaderViewIds.hlist_image).getBackground()).getCreatedFromResId());
		// Footer colour filters: colour 1 hides the blue highlight and colour 2 shows it again.
		NoteFooterHolder footer = HighlightsFragment.getHolder();
		footer.highlightColor1View.performClick();
		waitForRows(list, 0);
		footer.highlightColor2View.performClick();
		waitForRows(list, 1);

		// deleted from the notebook: gone from the book and from the page
		footer.editButton.performClick();
		list.getAdapter().getView(0, null, list).findViewById(ReaderViewIds.H_delete).performClick();
		footer.deleteButton.performClick();
		waitForRows(list, 0);
		assertEquals(0, records.getAnnotations("1001", 1).size());
		// Idling lets the deletion reach the open reader, which then takes the mark off the page.
		LocalStoreApp.idle();
		assertEquals("Hilite.removeHighlight('" + mark + "');", shadowOf(page).getLastEvaluatedJavascript());
	}

	@Test
	public void aNoteIsEditedFromItsMarkAndFoundByTheNotebookSearch() throws Exception {
		open();
		pageFinished();
		// action2 opens the note editor for the current selection.
		selectAndChoose(ReaderViewIds.action2);
		NoteHighlightMenu editor = reader.noteMenu;
		editor.noteEditText.setText("Bread for the road");
		editor.notePopupView.findViewById(ReaderViewIds.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String script = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(script, script.startsWith("Hilite.makeNote('dt"));
		// The mark id sits between the first quote and the first "',". For example,
		// "Hilite.makeNote('dt5','…')" gives "dt5".
		String mark = script.substring(script.indexOf("'") + 1, script.indexOf("',"));
		((JavaScriptInterface) shadowOf(page).getJavascriptInterface("TextSelection"))
				.addNoteToDatabase(RANGE, "a loaf of bread", mark);

		// a tap on the note's mark opens it in the editor
		shadowOf(page).getWebChromeClient().onJsAlert(page, "", "CLASS note " + mark, new JsResult(done -> { }));
		assertEquals("Bread for the road", editor.noteEditText.getText().toString());

		// read on in chapter 2; in the notebook a colour filter chosen before does not hide what the search finds
		reader.readerFragment.loadNextChapter();
		NotebookActivity notebook = openNotebook(2);
		ListView list = (ListView) notebook.findViewById(ReaderViewIds.notes_list);
		waitForRows(list, 1);
		// Colour 3 filters the note out before the search starts.
		NotesFragment.getHolder().highlightColor3View.performClick();
		waitForRows(list, 0);
		// The options menu is inflated into a bare PopupMenu menu so its SearchView can be reached
		// without an action bar.
		Menu menu = new PopupMenu(notebook, null).getMenu();
		notebook.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(ReaderViewIds.notebook_search).getActionView();
		// "Loaf" matches the stored selected text "a loaf of bread" despite the case and the
		// colour filter, and the row shows the note's own text.
		search.setQuery("Loaf", false);
		waitForRows(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bread for the road", ((TextView) row.findViewById(ReaderViewIds.N_content)).getText().toString());
		search.setQuery("kettle", false);
		waitForRows(list, 0);

		// a tap on the note leads back to it
		search.setQuery("", false);
		waitForRows(list, 1);
		// A tap on the note closes the notebook, reopens chapter 1 and, once the page finishes,
		// scrolls to the mark.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(notebook.isFinishing());
		assertTrue(ShelfBook.shownText(page).contains("Chapter 1: Setting Out"));
		assertEquals("gotoHighlightLink('" + mark + "')", pageFinished());
	}

	/** Note chosen from the selection bar, its popup closed by a touch outside it, then Note again: the editor shows again. */
	@Test
	public void aNotePopupClosedByATouchOutsideOpensAgainFromTheSelectionBar() throws Exception {
		open();
		pageFinished();
		selectAndChoose(ReaderViewIds.action2);
		View editor = reader.noteMenu.notePopupView;
		assertTrue(editor.isAttachedToWindow());
		// A touch outside the window dismisses the note popup and detaches its view.
		editor.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(editor.isAttachedToWindow());

		// The same popup view must attach again on a second Note from the selection bar.
		selectAndChoose(ReaderViewIds.action2);
		assertTrue(editor.isAttachedToWindow());
	}

	@Test
	public void closingTheBookSyncsItsHighlightsWithAnotherDeviceOfTheAccount() throws Exception {
		records.register("reader@example.com", "secret1");
		// The sync anchor appears once the account is set up; before that the uid and syncs are
		// not ready.
		LocalStoreApp.waitUntil("the account", () -> store.setting("app.bookshelf.syncanchor") != null);
		String user = PreferenceStore.getInstance(store.app).getUid();
		// another device of the account sent a green highlight in chapter 1
		String theirRange = "chapter1.xhtml|/html[1]/body[1]/p[2]:0|/html[1]/body[1]/p[2]:8";
		// A record in the shape another device uploads; server id 0 means the server has not yet
		// given it one.
		JSONObject theirs = new JSONObject().put("damsId", "1001").put("serverId", 0).put("offlineId", "77")
				.put("highlightValue", theirRange).put("highlightText", "The road").put("colorCode", "#91ec88")
				.put("opfId", "chapter1").put("type", "H").put("origin", "OFFLINE").put("createdDate", "1700000000000")
				.put("selectionTitle", "Chapter 1: Setting Out");
		new JsonPostRequest(store.server.getUrl() + "/api/v2.0/epub/syncOfflineHighlights", new JSONObject()
				.put("userId", user).put("lastSyncTime", "0")
				.put("highlights", new JSONObject().put("insertRecord", new JSONArray().put(theirs))), null).execute();

		open();
		pageFinished();
		String mine = highlight(RANGE, "Tomas left ");
		// Destroying the reader starts the sync of this device's highlights.
		opened.pause().stop().destroy();
		// each highlight is held once on both sides, under the same server id
		LocalStoreApp.waitUntil("the sync", () -> !serverIds().containsValue(0) && onServer(user).size() == 2);
		assertEquals(onServer(user), serverIds());

		// theirs is drawn in its place when the chapter opens again
		open();
		// Restored marks use "dt" plus the record's getStartPage; the other device's record is
		// found by its text.
		String mark = "dt" + records.getAnnotations("1001", 1).stream()
				.filter(record -> record.getCoverPath().equals("The road")).findFirst().get().getStartPage();
		assertEquals("Hilite.applyHighlightFromXpath('" + theirRange + "','" + mark + "','#91ec88');", pageFinished());

		// the reader takes his highlight off the page, the other device makes its one red; the next sync
		// deletes the one and recolours the other on both sides
		shadowOf(page).getWebChromeClient().onJsAlert(page, "", "CLASS highlight " + mine, new JsResult(done -> { }));
		reader.highlightPopup.popup.getContentView().findViewById(ReaderViewIds.hilight_nocolor).performClick();
		// The other device's change refers to the highlight by the server id this device recorded
		// for it.
		JSONObject red = new JSONObject().put("damsId", "1001").put("serverId", serverIds().get("The road"))
				.put("colorCode", "#ff5b3b").put("type", "H");
		new JsonPostRequest(store.server.getUrl() + "/api/v2.0/epub/syncOfflineHighlights", new JSONObject()
				.put("userId", user).put("lastSyncTime", "0")
				.put("highlights", new JSONObject().put("updateRecord", new JSONArray().put(red))), null).execute();
		opened.pause().stop().destroy();
		// Waits for exactly one local record with getTimeSpent 1 and a single highlight on the
		// server.
		LocalStoreApp.waitUntil("the next sync", () -> records.getHighlights("1001").stream()
				.filter(record -> record.getTimeSpent() == 1).count() == 1 && onServer(user).size() == 1);
		assertEquals(onServer(user), serverIds());
		// The colour of the highlight that is left is held in its record's note.
		assertEquals("#ff5b3b", records.getAnnotations("1001", 1).get(0).getNote());
	}

	/** The account's highlights the server holds: text to server id. */
	private Map<String, Integer> onServer(String user) throws Exception {
		// With lastSyncTime "0" the server returns all of the account's records; only type "H"
		// rows are kept.
		JSONArray held = new JSONObject(new JsonPostRequest(store.server.getUrl() + "/api/v2.0/epub/syncOnlineHighlights",
				new JSONObject().put("userId", user).put("lastSyncTime", "0"), null).execute().toString())
				.getJSONObject("data").getJSONArray("insertRecord");
		Map<String, Integer> ids = new TreeMap<String, Integer>();
		for (int i = 0; i < held.length(); i++) {
			if (held.getJSONObject(i).getString("type").equals("H")) {
				// put returns null only for new text, so this also asserts each highlight text is
				// held once.
				assertEquals(null, ids.put(held.getJSONObject(i).getString("highlightText"), held.getJSONObject(i).getInt("serverId")));
			}
		}
		return ids;
	}

	/** The book's highlights on this device: text to server id. */
	private Map<String, Integer> serverIds() {
		Map<String, Integer> ids = new TreeMap<String, Integer>();
		// getCoverPath holds the highlighted text and getLastPage the server id; the maps are
		// compared with onServer's, and duplicates fail as they do there.
		for (ReadingRecord record : records.getAnnotations("1001", 1)) {
			assertEquals(null, ids.put(record.getCoverPath(), record.getLastPage()));
		}
		return ids;
	}
}

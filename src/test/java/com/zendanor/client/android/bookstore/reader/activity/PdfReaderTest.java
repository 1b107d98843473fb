/*
 * Opens the PDF book 1002 in SoldeBexReaderActivity under Robolectric and checks its key, paging,
 * view modes, thumbnails, bookmarks, notebook, search, ink and free-text annotations, form filling
 * and bookmark sync with the local server. Some tests take the full path: shelvePdf registers,
 * grants the book, writes its row and file and stores the key the server returns, then tapOnShelf
 * and follow step from Bookshelf through SoldeBexMainActivity into the reader. Others call
 * reader() or open() to start the reader directly on a copy of the stub PDF next to the store
 * file, with the password in the intent. The reader's page view is reached through the static
 * SoldeBexReaderActivity.getViewCtrl(), and whatever the reader saves on pause is read back with
 * PDFBox.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.soldebex.pdfnet.viewer.CompleteReaderPDFViewCtrl;
import com.zendanor.b.a.a.crypto.AesEncryptor;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.activity.Bookshelf;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.response.parser.ResponseParser;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.client.net.http.request.JsonPostRequest;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import storeserver.StoreServer;

/** The PDF book from the shelf: its key, pages, go to page, thumbnails, user bookmarks, notebook and search. */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {
	/**
	 * Account that shelvePdf registers and grants the book to.
	 */
	private static final String USER = "reader@example.com";

	@Rule
	public LocalStoreApp local = new LocalStoreApp();

	/**
	 * Copied from the rule in setUp, so that helpers do not repeat local.app and local.server.
	 */
	private Application app;
	private StoreServer server;
	/** The last reader opened. */
	private ActivityController<SoldeBexReaderActivity> opened;
	/** The last opening screen a tap on the shelf started. */
	private ActivityController<SoldeBexMainActivity> opening;

	@Before
	public void setUp() throws Exception {
		app = local.app;
		server = local.server;
	}

	/**
	 * Book 1002 (The Harbour Light, a PDF with a user password) granted to a new account, on the
	 * shelf as the downloader leaves it: status 2, the file in the ebooks folder, the key the
	 * server gives for it in the row.
	 */
	private Store shelvePdf() throws Exception {
		// The sync anchor metadata appearing is taken as the sign that registration has finished.
		BookstoreRepository books = BookstoreSyncManager.getInstance(app);
		final Store store = StoreManager.getInstance(app).getStore();
		books.register(USER, "secret1");
		LocalStoreApp.waitUntil("the app", () -> store.loadMetadata("app.bookshelf.syncanchor") != null);
		server.grant(USER, "1002");
		LocalBook book = shelfRow(store);
		// Asks the server's bookdownloadurl endpoint for the book with the stored user id, and
		// ResponseParser then writes the key from the reply into the row.
		JSONObject request = new JSONObject().put("uid", store.loadMetadata("AuthSettings").get("AuthSettings"))
				.put("bid", "1002");
		String reply = new JsonPostRequest(server.getUrl() + "/v1/bookdownloadurl", request, null).execute().toString();
		new ResponseParser().parseDataWithBookKey(reply, store, book);
		return store;
	}

	/** The shelf row of the downloaded book 1002 and its file in the ebooks folder. */
	private static LocalBook shelfRow(Store store) throws Exception {
		// Inserts the row, copies the stub PDF into the ebooks folder under the row's own file
		// name, and records 2, 100 and the file's absolute path through addMarker.
		LocalBook book = new LocalBook();
		book.setBookId("1002");
		book.setDisplayTitle("The Harbour Light");
		book.setFormat(5);
		store.insertLocalBook(book);
		File file = new File(BookDownloader.EBOOK_DIR, book.getFileNameWithExtension());
		// Creates the ebooks folder in case it does not exist yet.
		file.getParentFile().mkdirs();
		Files.copy(new File("stubs/server-data/books/harbour-light.pdf").toPath(), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		store.addMarker("1002", 2, 100, file.getAbsolutePath());
		return book;
	}

	/** A tap on the book on the Bookshelf screen: the PDF book's opening screen it starts. */
	private SoldeBexMainActivity tapOnShelf() throws Exception {
		final Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
		// Waits until the shelf has drawn its first book item; that item is the only one tapped.
		LocalStoreApp.waitUntil("the app", () -> shelf.findViewById(R.id.bookshelf_item_booktemplate) != null);
		shelf.findViewById(R.id.bookshelf_item_booktemplate).performClick();
		Intent open = LocalStoreApp.nextStarted(shelf);
		assertEquals(SoldeBexMainActivity.class.getName(), open.getComponent().getClassName());
		// Kept in opening so a test can rebuild this screen.
		opening = Robolectric.buildActivity(SoldeBexMainActivity.class, open).setup();
		return opening.get();
	}

	private SoldeBexReaderActivity follow(SoldeBexMainActivity main) throws Exception {
		Intent read = LocalStoreApp.nextStarted(main);
		assertEquals(SoldeBexReaderActivity.class.getName(), read.getComponent().getClassName());
		return Robolectric.buildActivity(SoldeBexReaderActivity.class, read).setup().get();
	}

	/** The reader as SoldeBexMainActivity starts it for the downloaded book and its password. */
	private SoldeBexReaderActivity reader() throws Exception {
		// Copies the stub again on every call, replacing the file, so anything an earlier opening
		// saved into it is discarded; to reopen a saved file, tests call open directly.
		Files.copy(new File("stubs/server-data/books/harbour-light.pdf").toPath(), book().toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return open(book(), "harbour-light").get();
	}

	private File book() {
		// The working copy sits next to the store file, named 1002.pdf.
		return new File(local.storeFile.getParentFile(), "1002.pdf");
	}

	private ActivityController<SoldeBexReaderActivity> open(File file, String password) throws Exception {
		// Gives the reader the same extras the opening screen passes: the file as the data URI and
		// as "filepathbsa", the book id, and the password, which is null for an unencrypted file.
		Intent read = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, SoldeBexReaderActivity.class);
		read.putExtra("password", password);
		read.putExtra("ReaderConstants.BOOK_ID", "1002");
		read.putExtra("filepathbsa", file.getPath());
		opened = Robolectric.buildActivity(SoldeBexReaderActivity.class, read).setup();
		// Idles so that the document finishes loading before the caller goes on.
		LocalStoreApp.idle();
		return opened;
	}

	private static String pageNumber(SoldeBexReaderActivity reader) {
		return ((TextView) reader.findViewById(ReaderViewIds.page_number_indicator_current_page)).getText().toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth first, returning the first view of that type in pre-order, or null when there is
		// none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types into the latest alert dialog's field and presses its OK button. */
	private static void answerDialog(String text) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view tree is searched for its EditText, because the dialog builds it
		// without a known id.
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LocalStoreApp.idle();
	}

	@Test
	public void theGrantedPdfOpensFromTheShelfWithTheServersKeyAndGoesToPageTwo() throws Exception {
		shelvePdf();
		SoldeBexReaderActivity reader = follow(tapOnShelf());
		// The password the opening screen passes must be the key the server gave for the book.
		assertEquals("harbour-light", reader.getIntent().getStringExtra("password"));
		CompleteReaderPDFViewCtrl view = SoldeBexReaderActivity.getViewCtrl();
		assertNotNull(view.getDoc());
		// The stub PDF has two pages, and the indicator reads current page / page count.
		assertEquals(2, view.getPageCount());
		assertEquals("1 / 2", pageNumber(reader));

		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_goto);
		// The goto dialog takes a page number, and answering 2 must turn to the last page.
		answerDialog("2");
		assertEquals(2, view.getCurrentPage());
		assertEquals("2 / 2", pageNumber(reader));
	}

	@Test
	public void theChosenViewModeIsKeptForTheNextOpeningAndNightModeTurnsOnAndOff() throws Exception {
		SoldeBexReaderActivity reader = reader();
		// The page presentation mode starts at 1; entry 1 of the settings list changes it to 2,
		// and a reader opened again also starts at 2, so the choice outlives the activity.
		assertEquals(1, SoldeBexReaderActivity.getViewCtrl().getPagePresentationMode());
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_settings_tron);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getPagePresentationMode());
		SoldeBexReaderActivity again = reader();
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getPagePresentationMode());

		// Each press of the neutral button toggles night mode, so the first press gives colour
		// post-process mode 1 and the second gives 0 again.
		for (int night : new int[] { 1, 0 }) {
			shadowOf(again).clickMenuItem(ReaderViewIds.reader_mainmenu_settings_tron);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			LocalStoreApp.idle();
			assertEquals(night, SoldeBexReaderActivity.getViewCtrl().getColorPostProcessMode());
		}
	}

	@Test
	public void aWrongPasswordInTheDialogIsRefusedAndTheRightOneOpensTheBook() throws Exception {
		SoldeBexMainActivity main = passwordDialogForAWrongKey();

		// A wrong password starts nothing and leaves the password_dialog fragment showing.
		answerDialog("harbour");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(((android.support.v4.app.DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("password_dialog")).getDialog().isShowing());

		answerDialog("harbour-light");
		SoldeBexReaderActivity reader = follow(main);
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getPageCount());
	}

	/** A tap on the shelved PDF whose stored key is wrong; the opening screen once it shows the password dialog. */
	private SoldeBexMainActivity passwordDialogForAWrongKey() throws Exception {
		Store store = shelvePdf();
		LocalBook book = BookstoreSyncManager.getInstance(app).getBookById("1002");
		// Swaps the stored key for an encrypted wrong one and hands the row to purgeLocalBook, so
		// that the opening screen's own attempt fails and it asks the user.
		book.setMetadataJson(AesEncryptor.encryptBase64WithConfig("not-the-password"));
		store.purgeLocalBook(book);
		SoldeBexMainActivity main = tapOnShelf();
		LocalStoreApp.waitUntil("the app", () -> main.getSupportFragmentManager().findFragmentByTag("password_dialog") != null);
		return main;
	}

	/** The password dialog of a book whose key is wrong, shown again after its screen is rebuilt, takes the right password and opens the book. */
	@Test
	public void thePasswordDialogShownAgainAfterTheScreenIsRebuiltOpensTheBook() throws Exception {
		passwordDialogForAWrongKey();

		// The dialog fragment is found again by its tag after the rebuild; answering it there must
		// finish the rebuilt screen and start the reader.
		SoldeBexMainActivity rebuilt = opening.recreate().get();
		assertNotNull(rebuilt.getSupportFragmentManager().findFragmentByTag("password_dialog"));
		answerDialog("harbour-light");
		assertTrue(rebuilt.isFinishing());
		follow(rebuilt);
		// The old opening controller is torn down once the reader has been started.
		opening.pause().stop().destroy();
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getPageCount());
	}

	/** The shelf row of a PDF kept outside the ebooks folder: a tap on it opens the book at its place. */
	@Test
	public void aPdfKeptOutsideTheEbooksFolderOpensFromTheShelf() throws Exception {
		Store store = shelvePdf();
		Files.copy(new File("stubs/server-data/books/harbour-light.pdf").toPath(), book().toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Points the row at a copy outside the ebooks folder; the reader's data URI must be that
		// file.
		store.addMarker("1002", 2, 100, book().getAbsolutePath());
		SoldeBexReaderActivity reader = follow(tapOnShelf());
		assertEquals(Uri.fromFile(book()), reader.getIntent().getData());
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getPageCount());
		assertEquals("1 / 2", pageNumber(reader));
	}

	@Test
	public void aThumbnailShowsItsPageAndATapGoesThere() throws Exception {
		SoldeBexReaderActivity reader = reader();
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_thumnailview_tron);
		LocalStoreApp.idle();
		DialogFragment thumbnails = (DialogFragment) reader.getFragmentManager().findFragmentByTag("thumbnails_dialog");
		final AdapterView<?> grid = (AdapterView<?>) thumbnails.getDialog().findViewById(ReaderViewIds.thumbnails_view);
		assertEquals(2, grid.getCount());
		// Asks the adapter for the second item's view, which starts rendering its bitmap, then
		// polls that item's map until "item_image" is set.
		grid.getAdapter().getView(1, null, (ViewGroup) grid);
		LocalStoreApp.waitUntil("the app", () -> ((HashMap<?, ?>) grid.getAdapter().getItem(1)).get("item_image") != null);
		assertTrue(((Bitmap) ((HashMap<?, ?>) grid.getAdapter().getItem(1)).get("item_image")).getWidth() > 0);

		grid.performItemClick(null, 1, 1);
		LocalStoreApp.idle();
		// A tap on a thumbnail closes the dialog and turns to that page.
		assertFalse(thumbnails.getDialog() != null && thumbnails.getDialog().isShowing());
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getCurrentPage());
		assertEquals("2 / 2", pageNumber(reader));

		// The screen rebuilt (turned) with the thumbnails open: they show again over the new viewer.
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_thumnailview_tron);
		LocalStoreApp.idle();
		// recreate rebuilds the reader with the dialog open; the dialog is found by its tag in the
		// new activity and still lists both pages.
		SoldeBexReaderActivity rebuilt = opened.recreate().get();
		LocalStoreApp.idle();
		thumbnails = (DialogFragment) rebuilt.getFragmentManager().findFragmentByTag("thumbnails_dialog");
		assertEquals(2, ((AdapterView<?>) thumbnails.getDialog().findViewById(ReaderViewIds.thumbnails_view)).getCount());
	}

	private ListView openBookmarks(SoldeBexReaderActivity reader) throws Exception {
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_show_bookmark_tron);
		LocalStoreApp.idle();
		// the stored bookmarks load in an AsyncTask: after it, the list shows them
		final boolean[] loaded = { false };
		// A marker task on AsyncTask's serial executor runs only after the tasks queued before it,
		// so once it has run the bookmarks load has finished; idling afterwards lets the result
		// reach the list.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded[0] = true);
		LocalStoreApp.waitUntil("the app", () -> loaded[0]);
		LocalStoreApp.idle();
		DialogFragment bookmarks = (DialogFragment) reader.getFragmentManager().findFragmentByTag("bookmarks_dialog");
		return (ListView) bookmarks.getDialog().findViewById(ReaderViewIds.control_bookmark_listview);
	}

	@Test
	public void aUserBookmarkIsAddedRenamedAndGoesBackToItsPage() throws Exception {
		SoldeBexReaderActivity reader = reader();
		// Moves to page 2, so the added bookmark is named "Page 2".
		reader.findViewById(ReaderViewIds.floating_button_next).performClick();
		LocalStoreApp.idle();
		ListView list = openBookmarks(reader);
		list.getRootView().findViewById(ReaderViewIds.control_bookmark_add).performClick();
		LocalStoreApp.idle();
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Page 2", ((TextView) row.findViewById(ReaderViewIds.control_bookmark_listview_item_textview)).getText().toString());

		// rename, from the list's context menu
		View root = list.getRootView();
		// Measures and lays out the dialog's root at 480x800, so the list has child views to open
		// a context menu on.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		list.showContextMenuForChild(list.getChildAt(0));
		LocalStoreApp.idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Entry 0 of the context menu turns the row's name into an editable field.
		menu.getListView().performItemClick(null, 0, 0);
		LocalStoreApp.idle();
		row = list.getAdapter().getView(0, null, list);
		EditText name = (EditText) row.findViewById(ReaderViewIds.control_bookmark_listview_item_edittext);
		assertEquals(View.VISIBLE, name.getVisibility());
		name.setText("The keeper");
		// IME_ACTION_DONE commits the typed name.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		((DialogFragment) reader.getFragmentManager().findFragmentByTag("bookmarks_dialog")).dismiss();
		LocalStoreApp.idle();

		// Back on page 1, so that the bookmark tap can be seen to move to page 2.
		reader.findViewById(ReaderViewIds.floating_button_prev).performClick();
		LocalStoreApp.idle();
		assertEquals(1, SoldeBexReaderActivity.getViewCtrl().getCurrentPage());
		list = openBookmarks(reader);
		assertEquals(1, list.getCount());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("The keeper", ((TextView) row.findViewById(ReaderViewIds.control_bookmark_listview_item_textview)).getText().toString());
		// A tap on the bookmark turns to its page and removes the dialog.
		list.performItemClick(row, 0, 0);
		LocalStoreApp.idle();
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getCurrentPage());
		assertNull(reader.getFragmentManager().findFragmentByTag("bookmarks_dialog"));
	}

	/** A page bookmarked, then the bookmarks opened and the reader left before they show: the bookmark is there when the book opens again. */
	@Test
	public void aUserBookmarkIsKeptWhenTheReaderIsLeftWhileTheBookmarksLoad() throws Exception {
		SoldeBexReaderActivity reader = reader();
		ListView list = openBookmarks(reader);
		list.getRootView().findViewById(ReaderViewIds.control_bookmark_add).performClick();
		((DialogFragment) reader.getFragmentManager().findFragmentByTag("bookmarks_dialog")).dismiss();
		LocalStoreApp.idle();

		// the stored bookmarks' load waits behind a busy task until the reader is paused
		CountDownLatch busy = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<Boolean>(() -> busy.await(10, TimeUnit.SECONDS)));
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_show_bookmark_tron);
		LocalStoreApp.idle();
		opened.pause();
		busy.countDown();
		// reader() replaces the PDF with a fresh copy, so one entry here shows the added bookmark
		// was stored apart from the file.
		list = openBookmarks(reader());
		assertEquals(1, list.getCount());
	}

	@Test
	public void aBookmarkInTheNotebookGoesToItsPage() throws Exception {
		// The record's author holds the book id and its title the page, 2; the notebook is
		// expected to list it as a bookmark.
		ReadingRecord mark = new ReadingRecord();
		mark.setAuthor("1002");
		mark.setTimeSpent(3);
		mark.setPageTotal(1);
		mark.setBookmarked(true);
		mark.setTitle("2");
		mark.setIsbn(String.valueOf(System.currentTimeMillis()));
		BookstoreSyncManager.getInstance(app).bulkInsert(Collections.singletonList(mark));
		// Adds the shelf row for 1002 before the reader opens.
		shelfRow(StoreManager.getInstance(app).getStore());
		SoldeBexReaderActivity reader = reader();

		// The toc menu item starts PDFNotebookActivity, which is built from that started intent.
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_toc_tron);
		Intent open = LocalStoreApp.nextStarted(reader);
		final PDFNotebookActivity notebook = Robolectric.buildActivity(PDFNotebookActivity.class, open).setup().get();
		// Navigation item 2 shows the bookmarks tab; the poll waits until that fragment's list
		// holds the one record.
		notebook.getActionBar().setSelectedNavigationItem(2);
		LocalStoreApp.waitUntil("the app", () -> notebook.findViewById(ReaderViewIds.hlist) != null
				&& bookmarks(notebook) != null && bookmarks(notebook).getCount() == 1);
		ListView list = bookmarks(notebook);
		// A tap on the bookmark turns the reader's view to page 2 and finishes the notebook.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(2, SoldeBexReaderActivity.getViewCtrl().getCurrentPage());
		assertTrue(notebook.isFinishing());
	}

	private static ListView bookmarks(PDFNotebookActivity notebook) {
		// Returns null until a BookmarksFragment has a view, which lets the poll above keep
		// trying.
		for (Fragment f : notebook.getSupportFragmentManager().getFragments()) {
			if (f instanceof BookmarksFragment && f.getView() != null) {
				return (ListView) f.getView().findViewById(ReaderViewIds.hlist);
			}
		}
		return null;
	}

	@Test
	public void aSearchFindsAWordOnPageTwoAndPaintsIt() throws Exception {
		SoldeBexReaderActivity reader = reader();
		final CompleteReaderPDFViewCtrl view = SoldeBexReaderActivity.getViewCtrl();
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_search_tron);
		answerDialog("clockwork");
		// The view keeps the painted search highlight in a field named path, read by reflection
		// and polled until it is no longer empty.
		Field painted = CompleteReaderPDFViewCtrl.class.getDeclaredField("path");
		painted.setAccessible(true);
		final Path path = (Path) painted.get(view);
		LocalStoreApp.waitUntil("the app", () -> !path.isEmpty());
		assertEquals(2, view.getCurrentPage());
		// The match lies on page 2, so both the current page and the start of the selection must
		// be 2.
		assertEquals(2, view.getSelectionBeginPage());
		assertFalse(path.isEmpty());
	}

	/** A finger on the page view from page point (x1, y1) to (x2, y2) of page 1; the screen point where it ends. */
	private static double[] drag(double x1, double y1, double x2, double y2) throws Exception {
		CompleteReaderPDFViewCtrl view = SoldeBexReaderActivity.getViewCtrl();
		// Converts page 1's page points to screen points, then sends a down, ten evenly spaced
		// moves 30 ms apart and an up at 330 ms; for a screen drag from (0, 0) to (100, 50), the
		// third move is at (30, 15).
		double[] from = view.pagePtToScreenPt(x1, y1, 1);
		double[] to = view.pagePtToScreenPt(x2, y2, 1);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) from[0], (float) from[1], 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
					(float) (from[0] + (to[0] - from[0]) * i / 10), (float) (from[1] + (to[1] - from[1]) * i / 10), 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, (float) to[0], (float) to[1], 0));
		LocalStoreApp.idle();
		return to;
	}

	private static int inks(File file, String password) throws Exception {
		int n = 0;
		try (PDDocument pdf = Loader.loadPDF(file, password)) {
			// Counts only ink annotations on the first page whose ink list is not empty, and
			// checks that the saved file is still encrypted.
			for (PDAnnotation a : pdf.getPage(0).getAnnotations()) {
				n += a instanceof PDAnnotationInk && ((PDAnnotationInk) a).getInkList().length > 0 ? 1 : 0;
			}
			assertTrue(pdf.isEncrypted());
		}
		return n;
	}

	/** Picks a tool from the reader's menu; the pen and free text first show their style popup, which the test closes. */
	private void pick(SoldeBexReaderActivity reader, int tool) throws Exception {
		shadowOf(reader).clickMenuItem(tool);
		LocalStoreApp.idle();
		// Only the freehand tool's popup is dismissed here; other tools go straight on.
		if (tool == ReaderViewIds.controls_annotation_toolbar_tool_freehand) {
			shadowOf(app).getLatestPopupWindow().dismiss();
		}
	}

	/** A tap on the page view at page point (x, y) of page 1. */
	private static void tap(double x, double y) throws Exception {
		CompleteReaderPDFViewCtrl view = SoldeBexReaderActivity.getViewCtrl();
		double[] at = view.pagePtToScreenPt(x, y, 1);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) at[0], (float) at[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) at[0], (float) at[1], 0));
		LocalStoreApp.idle();
	}

	@Test
	public void aPenStrokeIsSavedInTheBookShownWhenItOpensAgainAndErased() throws Exception {
		pick(reader(), ReaderViewIds.controls_annotation_toolbar_tool_freehand);
		// Two strokes across page 1, the first from (100, 400) to (250, 450), the second 100
		// points lower.
		drag(100, 400, 250, 450);
		drag(100, 300, 250, 350);
		// the reader saves on pause: the strokes are in the book, which keeps its password
		opened.pause().stop().destroy();
		assertEquals(2, inks(book(), "harbour-light"));
		ActivityController<SoldeBexReaderActivity> again = open(book(), "harbour-light");
		// (175, 425) is the midpoint of the first stroke, so the reopened file must have an
		// annotation under that point.
		double[] onStroke = SoldeBexReaderActivity.getViewCtrl().pagePtToScreenPt(175, 425, 1);
		assertEquals(14, SoldeBexReaderActivity.getViewCtrl().getAnnotationAt((int) onStroke[0], (int) onStroke[1]).c());

		pick(again.get(), ReaderViewIds.controls_annotation_toolbar_tool_eraser);
		// The eraser drag covers the first stroke's box with a margin of a few points, and after
		// the pause one ink is left.
		drag(90, 397, 260, 453);
		again.pause();
		assertEquals(1, inks(book(), "harbour-light"));
	}

	@Test
	public void freeTextIsWrittenInTheColourChosenInTheStylePopup() throws Exception {
		SoldeBexReaderActivity reader = reader();
		shadowOf(reader).clickMenuItem(ReaderViewIds.controls_annotation_toolbar_tool_freetext);
		LocalStoreApp.idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		AdapterView<?> colours = (AdapterView<?>) popup.getContentView().findViewById(ReaderViewIds.color_stroke_grid);
		// Entry 4 of the colour grid must make the free text's default appearance end with "0.000
		// 0.000 1.000 rg", a pure blue fill in PDF notation.
		colours.performItemClick(null, 4, 4);
		popup.dismiss();
		// A tap on the page with the free-text tool asks for the text in a dialog.
		tap(150, 500);
		answerDialog("Low tide at six");
		opened.pause();
		try (PDDocument pdf = Loader.loadPDF(book(), "harbour-light")) {
			PDAnnotationFreeText text = (PDAnnotationFreeText) pdf.getPage(0).getAnnotations().get(0);
			assertEquals("Low tide at six", text.getContents());
			assertTrue(text.getDefaultAppearance().endsWith(" 0.000 0.000 1.000 rg"));
		}
	}

	/**
	 * A one-page form: a text field "name" (6 pt text) at (100, 600), a check box "agree" at (100, 500) and a
	 * combo box "vessel" at (100, 400) whose options show other labels than their export values.
	 */
	private File form() throws Exception {
		File file = new File(local.storeFile.getParentFile(), "form.pdf");
		try (PDDocument pdf = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			pdf.addPage(page);
			PDAcroForm form = new PDAcroForm(pdf);
			pdf.getDocumentCatalog().setAcroForm(form);
			form.setDefaultResources(new PDResources());
			// The Helv resource is what the fields' "/Helv 6 Tf 0 g" appearance strings name:
			// 6-point Helvetica in black.
			form.getDefaultResources().put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
			PDTextField name = new PDTextField(form);
			name.setPartialName("name");
			name.setDefaultAppearance("/Helv 6 Tf 0 g");
			PDCheckBox agree = new PDCheckBox(form);
			agree.setPartialName("agree");
			COSDictionary states = new COSDictionary();
			// Two appearance streams: Yes fills a 12x12 square at (4, 4), while Off fills a
			// zero-width rectangle, which draws nothing.
			for (String state : new String[] { "Yes", "Off" }) {
				PDAppearanceStream look = new PDAppearanceStream(pdf);
				look.setBBox(new PDRectangle(20, 20));
				try (PDPageContentStream draw = new PDPageContentStream(pdf, look)) {
					draw.addRect(4, 4, state.equals("Yes") ? 12 : 0, 12);
					draw.fill();
				}
				states.setItem(state, look);
			}
			PDComboBox vessel = new PDComboBox(form);
			vessel.setPartialName("vessel");
			vessel.setDefaultAppearance("/Helv 6 Tf 0 g");
			// Export values come first and display labels second, so the saved value can be told
			// apart from the label shown.
			vessel.setOptions(asList("dinghy", "trawler", "ketch"), asList("Sailing dinghy", "Fishing trawler", "Ketch"));
			PDField[] fields = { name, agree, vessel };
			PDRectangle[] places = { new PDRectangle(100, 600, 200, 20), new PDRectangle(100, 500, 20, 20),
					new PDRectangle(100, 400, 200, 20) };
			// Places each field's single widget on the page at its rectangle and adds the field to
			// the form.
			for (int i = 0; i < 3; i++) {
				PDAnnotationWidget widget = fields[i].getWidgets().get(0);
				widget.setRectangle(places[i]);
				widget.setPage(page);
				page.getAnnotations().add(widget);
				form.getFields().add(fields[i]);
			}
			agree.getWidgets().get(0).setAppearance(new PDAppearanceDictionary());
			agree.getWidgets().get(0).getAppearance().getCOSObject().setItem(COSName.N, states);
			// The check box starts unticked.
			agree.getWidgets().get(0).setAppearanceState("Off");
			pdf.save(file);
		}
		return file;
	}

	@Test
	public void aFilledTextFieldAndATickedCheckBoxAreSaved() throws Exception {
		File form = form();
		open(form, null);
		// Each tap falls inside a widget: (150, 610) in the text field, (110, 510) in the check
		// box and (150, 410) in the combo box.
		tap(150, 610);
		answerDialog("Ada Lovelace");
		tap(110, 510);
		tap(150, 410);
		// The combo's choice dialog holds radio buttons; the one with id 2 must carry the second
		// label.
		RadioButton trawler = (RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(2);
		assertEquals("Fishing trawler", trawler.getText().toString());
		trawler.performClick();
		opened.pause();
		try (PDDocument pdf = Loader.loadPDF(form)) {
			PDAcroForm filled = pdf.getDocumentCatalog().getAcroForm();
			assertEquals("Ada Lovelace", filled.getField("name").getValueAsString());
			assertTrue(((PDCheckBox) filled.getField("agree")).isChecked());
			// The combo saves the export value trawler, not its label.
			assertEquals(asList("trawler"), ((PDComboBox) filled.getField("vessel")).getValue());
		}
	}

	@Test
	public void openingThePdfSendsItsNewBookmarkAndBringsBackOneFromAnotherDevice() throws Exception {
		Store store = shelvePdf();
		String uid = store.loadMetadata("AuthSettings").get("AuthSettings");
		// another device of the account sent a bookmark on page 2; this one keeps a new one on page 1
		JSONObject theirs = new JSONObject().put("damsId", "1002").put("offlineId", "77").put("bookmarkPageNumber", "2")
				.put("origin", "OFFLINE").put("createdDate", "1700000000000").put("serverId", 0);
		new JsonPostRequest(server.getUrl() + "/webcall/syncofflineuserbookmarks", new JSONObject().put("uid", uid)
				.put("lastSyncTime", "0").put("bookmarks", new JSONObject().put("insertRecord", new JSONArray().put(theirs))), null).execute();
		ReadingRecord mine = new ReadingRecord();
		mine.setAuthor("1002");
		mine.setTimeSpent(3);
		mine.setPageTotal(1);
		mine.setLastPage(0);
		// The app's own record for page 1, with title "1" and content URI "88"; after the sync its
		// getLastPage must hold the server's id.
		mine.setBookId("Page 1");
		mine.setTitle("1");
		mine.setContentUri("88");
		mine.setIsbn(String.valueOf(System.currentTimeMillis()));
		BookstoreSyncManager.getInstance(app).bulkInsert(Collections.singletonList(mine));

		// the sync runs before the book opens
		follow(tapOnShelf());
		JSONObject onServer = new JSONObject(new JsonPostRequest(server.getUrl() + "/webcall/synconlineuserbookmarks",
				new JSONObject().put("uid", uid).put("lastsynctime", "0").put("IPCMODALBOOKID", "1002"), null).execute().toString());
		Map<String, Integer> serverPages = new TreeMap<String, Integer>();
		JSONArray held = onServer.getJSONObject("data").getJSONArray("insertRecord");
		for (int i = 0; i < held.length(); i++) {
			// serverPages maps page number to server id; appPages maps title to getLastPage, and
			// the assertNull on put fails if a page is stored twice.
			serverPages.put(held.getJSONObject(i).getString("bookmarkPageNumber"), held.getJSONObject(i).getInt("serverId"));
		}
		// the app keeps each bookmark once, its own with the id the server gave it
		Map<String, Integer> appPages = new TreeMap<String, Integer>();
		for (ReadingRecord mark : BookstoreSyncManager.getInstance(app).getAnnotations("1002", 3)) {
			assertNull(appPages.put(mark.getTitle(), mark.getLastPage()));
		}
		assertEquals(2, serverPages.size());
		// Two bookmarks on the server, and the same pages with the same ids in the app.
		assertEquals(serverPages, appPages);
	}
}

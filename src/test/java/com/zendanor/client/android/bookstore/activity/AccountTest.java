/*
 * Robolectric tests that drive the store app through its account dialog against the local server
 * provided by the LocalStoreApp rule. The first test checks the answers to registration, sign-out
 * and sign-in, and then the device-limit refusal after the stored deviceLimit is set to 0. The
 * second grants two books, syncs them onto the bookshelf and checks the download broadcasts their
 * covers send. It then signs out, checks that the shelf empties, and checks that a later start's
 * catalogue sync still ends. The helpers open the account dialog from the given menu, fill it in
 * and return what awaitAnswer gives, where null goes with success.
 */
package com.zendanor.client.android.bookstore.activity;

import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.awaitAnswer;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.covers;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.nextStarted;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.openAccount;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Account and sync as a user reaches them: register, sign in and out, sync granted books to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String USER = "reader@example.org";
	private static final String PASSWORD = "north-wind";

	/**
	 * JUnit makes a new instance of this class for each test method, so each test gets its own
	 * rule object and registers its own user.
	 */
	@Rule
	public LocalStoreApp store = new LocalStoreApp();

	@Test
	public void registerThenSignInAndOutShowTheServersAnswers() throws Exception {
		StoreHome home = store.startFromLauncher();
		// the server's refusals of a new account, each with the app's message
		assertEquals(home.getString(R.string.error_invalid_mail_address), register(home, "not-an-address"));
		// A name containing a space gets the white-space message, not the address message.
		assertEquals(home.getString(R.string.error_white_space), register(home, "a reader@example.org"));
		// A valid address registers with no error and leaves the user signed in, as the label
		// check on the next line shows.
		assertNull(register(home, USER));
		assertEquals(home.getString(R.string.txt_username_prefix) + " " + USER, accountLabel(home, R.id.account_icon_new_cat));
		assertEquals(home.getString(R.string.error_usename_already_exists), register(home, USER));

		signOut(home, R.id.account_icon_new_cat);
		assertEquals(home.getString(R.string.store_login_text), accountLabel(home, R.id.account_icon_new_cat));
		// A wrong password gets the server's own text and not a string resource.
		assertEquals("Invalid user credentials", signIn(home, R.id.account_icon_new_cat, "east-wind"));
		assertNull(signIn(home, R.id.account_icon_new_cat, PASSWORD));

		// signed in, the app opens the bookshelf with the account dialog naming the user
		Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class, nextStarted(home)).setup().get();
		assertEquals(home.getString(R.string.txt_username_prefix) + " " + USER,
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.store_login_label)).getText().toString());

		// the store now takes no device more for the account
		signOut(shelf, R.id.account_icon_new_shelf);
		JSONObject data = store.readStore();
		// The store's JSON is edited between sign-out and sign-in, so the next sign-in meets a
		// limit of zero devices.
		store.writeStore(data.put("deviceLimit", 0));
		assertEquals("Maximum device limit exceeded !", signIn(shelf, R.id.account_icon_new_shelf, PASSWORD));
	}

	@Test
	public void grantedBooksReachTheShelfBySyncReadyToDownloadAndSignOutClearsIt() throws Exception {
		StoreHome home = store.startFromLauncher();
		assertNull(register(home, USER));
		// The books are granted after registration, so they can only reach the shelf through the
		// sync.
		store.server.grant(USER, "1001");
		store.server.grant(USER, "1002");

		Bookshelf shelf = store.syncAndOpenShelf(home);
		// each cover offers its download: status 7, not downloaded, and the book's own format
		Map<String, String> offered = new TreeMap<String, String>();
		// Clicking every cover sends one download broadcast per book; the loop below collects them
		// from the app's sent broadcasts.
		for (View cover : covers(shelf)) {
			cover.performClick();
		}
		for (Intent sent : shadowOf(store.app).getBroadcastIntents()) {
			if (sent.getAction().equals("com.zendanor.nahb.android.bookstore.downloadbook")) {
				LocalBook book = (LocalBook) sent.getSerializableExtra("book.id");
				// A TreeMap keeps the entries in book-id order, so the string comparison does not
				// depend on the order the broadcasts were sent in.
				offered.put(book.getBookId(), book.getPageCount() + " " + (book.isPdf() ? "pdf" : book.isEpub() ? "epub" : "?"));
			}
		}
		assertEquals("{1001=7 epub, 1002=7 pdf}", offered.toString());

		signOut(shelf, R.id.account_icon_new_shelf);
		assertEquals(0, covers(shelf).size());
		assertEquals(shelf.getString(R.string.store_login_text), accountLabel(shelf, R.id.account_icon_new_shelf));

		// signed out, the catalogue has no sync anchor; the server has since dropped a book, and the
		// next start's catalogue sync still ends
		assertNull(store.setting("app.catlogs.syncanchor"));
		JSONObject data = store.readStore();
		// Removing the first catalogue entry means the next sync meets a book the server no longer
		// has.
		data.getJSONArray("catalogue").remove(0);
		store.writeStore(data);
		store.startFromLauncher();
		// The test passes once the anchor is written again, which marks the end of the sync.
		waitUntil("the catalogue sync", () -> store.setting("app.catlogs.syncanchor") != null);
	}

	private String register(Activity screen, String user) throws Exception {
		return store.register(screen, user, PASSWORD);
	}

	private String signIn(BookstoreBaseActivity screen, int accountMenu, String password) throws Exception {
		Dialog account = openAccount(screen, accountMenu);
		((TextView) account.findViewById(R.id.store_login_username)).setText(USER);
		((TextView) account.findViewById(R.id.store_login_password)).setText(password);
		account.findViewById(R.id.store_login_submit).performClick();
		// The answer is read only after the login task has finished, so awaitAnswer sees its
		// result.
		waitUntil("the sign-in", () -> screen.loginTask.getStatus() == AsyncTask.Status.FINISHED);
		return awaitAnswer();
	}

	private void signOut(Activity screen, int accountMenu) throws Exception {
		// While a user is signed in, the same submit button signs out.
		openAccount(screen, accountMenu).findViewById(R.id.store_login_submit).performClick();
		assertNull(awaitAnswer());
		// After sign-out, no stored credentials may remain.
		assertNull(store.setting("AuthSettings"));
	}

	private static String accountLabel(Activity screen, int accountMenu) {
		return ((TextView) openAccount(screen, accountMenu).findViewById(R.id.store_login_label)).getText().toString();
	}
}

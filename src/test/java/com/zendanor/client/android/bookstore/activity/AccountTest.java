package com.zendanor.client.android.bookstore.activity;

import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.nextStarted;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Account and sync as a user reaches them: register, sign in and out, sync granted books to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String USER = "reader@example.org";
	private static final String PASSWORD = "north-wind";

	@Rule
	public LocalStoreApp store = new LocalStoreApp();

	@Test
	public void registerThenSignInAndOutShowTheServersAnswers() throws Exception {
		StoreHome home = store.startFromLauncher();
		// the server's refusals of a new account, each with the app's message
		assertEquals(home.getString(R.string.error_invalid_mail_address), register(home, "not-an-address"));
		assertEquals(home.getString(R.string.error_white_space), register(home, "a reader@example.org"));
		assertNull(register(home, USER));
		assertEquals(home.getString(R.string.txt_username_prefix) + " " + USER, accountLabel(home, R.id.account_icon_new_cat));
		assertEquals(home.getString(R.string.error_usename_already_exists), register(home, USER));

		signOut(home, R.id.account_icon_new_cat);
		assertEquals(home.getString(R.string.store_login_text), accountLabel(home, R.id.account_icon_new_cat));
		assertEquals("Invalid user credentials", signIn(home, R.id.account_icon_new_cat, "east-wind"));
		assertNull(signIn(home, R.id.account_icon_new_cat, PASSWORD));

		// signed in, the app opens the bookshelf with the account dialog naming the user
		Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class, nextStarted(home)).setup().get();
		assertEquals(home.getString(R.string.txt_username_prefix) + " " + USER,
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.store_login_label)).getText().toString());

		// the store now takes no device more for the account
		signOut(shelf, R.id.account_icon_new_shelf);
		JSONObject data = store.readStore();
		store.writeStore(data.put("deviceLimit", 0));
		assertEquals("Maximum device limit exceeded !", signIn(shelf, R.id.account_icon_new_shelf, PASSWORD));
	}

	@Test
	public void grantedBooksReachTheShelfBySyncReadyToDownloadAndSignOutClearsIt() throws Exception {
		StoreHome home = store.startFromLauncher();
		assertNull(register(home, USER));
		store.server.grant(USER, "1001");
		store.server.grant(USER, "1002");

		shadowOf(home).clickMenuItem(R.id.store_home_sync);
		final Activity sync = Robolectric.buildActivity(SyncNotificationActivity.class, nextStarted(home)).setup().get();
		waitUntil("the sync", () -> sync.isFinishing());

		shadowOf(home).clickMenuItem(R.id.mybookshelf_cat);
		Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class, nextStarted(home)).setup().get();
		// each cover offers its download: status 7, not downloaded, and the book's own format
		Map<String, String> offered = new TreeMap<String, String>();
		for (View cover : covers(shelf)) {
			cover.performClick();
		}
		for (Intent sent : shadowOf(store.app).getBroadcastIntents()) {
			if (sent.getAction().equals("com.zendanor.nahb.android.bookstore.downloadbook")) {
				LocalBook book = (LocalBook) sent.getSerializableExtra("book.id");
				offered.put(book.getBookId(), book.getPageCount() + " " + (book.isPdf() ? "pdf" : book.isEpub() ? "epub" : "?"));
			}
		}
		assertEquals("{1001=7 epub, 1002=7 pdf}", offered.toString());

		signOut(shelf, R.id.account_icon_new_shelf);
		assertEquals(0, covers(shelf).size());
		assertEquals(shelf.getString(R.string.store_login_text), accountLabel(shelf, R.id.account_icon_new_shelf));
	}

	/** Registers through "new account"; the message of the alert that answers, null when none does. */
	private String register(Activity screen, String user) throws Exception {
		Dialog account = openAccount(screen, R.id.account_icon_new_cat);
		account.findViewById(R.id.store_login_newaccount).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.fullscreen_register_username)).setText(user);
		((TextView) form.findViewById(R.id.fullscreen_register_password)).setText(PASSWORD);
		((TextView) form.findViewById(R.id.fullscreen_confirm_password)).setText(PASSWORD);
		form.findViewById(R.id.fullscreen_register_submit).performClick();
		String answer = awaitAnswer();
		if (answer == null) {
			// the catalogue and shelf sync the registration starts in the background
			waitUntil("the sync after registration", () -> setting("app.bookshelf.syncanchor") != null);
		}
		return answer;
	}

	private String signIn(BookstoreBaseActivity screen, int accountMenu, String password) throws Exception {
		Dialog account = openAccount(screen, accountMenu);
		((TextView) account.findViewById(R.id.store_login_username)).setText(USER);
		((TextView) account.findViewById(R.id.store_login_password)).setText(password);
		account.findViewById(R.id.store_login_submit).performClick();
		waitUntil("the sign-in", () -> screen.loginTask.getStatus() == AsyncTask.Status.FINISHED);
		return awaitAnswer();
	}

	private void signOut(Activity screen, int accountMenu) throws Exception {
		openAccount(screen, accountMenu).findViewById(R.id.store_login_submit).performClick();
		assertNull(awaitAnswer());
		assertNull(setting("AuthSettings"));
	}

	private static Dialog openAccount(Activity screen, int accountMenu) {
		shadowOf(screen).clickMenuItem(accountMenu);
		return ShadowDialog.getLatestDialog();
	}

	private static String accountLabel(Activity screen, int accountMenu) {
		return ((TextView) openAccount(screen, accountMenu).findViewById(R.id.store_login_label)).getText().toString();
	}

	/** Waits out the task's progress dialog; the message of an alert it leaves (closed here), or null. */
	private static String awaitAnswer() throws Exception {
		waitUntil("the task", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert == null || alert instanceof ProgressDialog || !alert.isShowing()) {
			return null;
		}
		String message = shadowOf(alert).getMessage().toString();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	private String setting(String key) {
		Cursor row = store.app.getContentResolver().query(Uri.parse("content://com.zendanor.nahb.android.bsa/settings"),
				null, "key=?", new String[] { key }, null);
		try {
			return row.moveToFirst() ? row.getString(row.getColumnIndex("value")) : null;
		} finally {
			row.close();
		}
	}

	private static List<View> covers(Activity shelf) {
		List<View> covers = new ArrayList<View>();
		collectCovers(shelf.findViewById(R.id.mybookhelf_listview), covers);
		return covers;
	}

	private static void collectCovers(View view, List<View> covers) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view.getId() == R.id.bookshelf_item_booktemplate) {
			covers.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectCovers(((ViewGroup) view).getChildAt(i), covers);
			}
		}
	}
}

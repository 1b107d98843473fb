/*
 * Robolectric tests that open an entitlement file through the splash screen and follow it to the
 * bookshelf. A helper writes the file as XML, with each item field encrypted by AesEncryptor and
 * the end points pointing at the test server. The splash screen must pass on the launch key "ipef"
 * before the bookshelf is built from its next intent. For a matching publisher, another publisher
 * and a content link with no MIME type, the tests check the stored registration URL, the dialog or
 * toast shown, and that the shelf stays empty.
 */
package com.zendanor.client.android.bookstore.activity;

import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.covers;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zendanor.b.a.a.crypto.AesEncryptor;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** An entitlement file the user opens: the publisher check, then the licence server's answer on the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class IpefImportTest {

	@Rule
	public LocalStoreApp store = new LocalStoreApp();

	@Test
	public void theLicenceServerRefusesAFileOfThisPublisherAndTheShelfSaysSo() throws Exception {
		// Using the store's own site id lets the file pass the publisher check.
		Bookshelf shelf = open(store.setting("server.cp.siteId"));
		// the device registration went to the file's end point and was refused (ES_1006)
		assertEquals(store.server.getUrl() + "/api/1.0/device/register", urlPersist().getString("url_register", null));
		assertEquals(store.app.getString(R.string.app_upgrade), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(covers(shelf).isEmpty());
	}

	@Test
	public void aFileOfAnotherPublisherIsNotTakenUpAndNoServerIsAsked() throws Exception {
		// A site id that differs from the store's fails the publisher check before any server is
		// called.
		Bookshelf shelf = open("other-site");
		assertEquals(store.app.getString(R.string.not_belongs_publisher), ShadowToast.getTextOfLatestToast());
		// No register URL was stored, so the registration step was never reached.
		assertNull(urlPersist().getString("url_register", null));
		assertTrue(covers(shelf).isEmpty());
	}

	@Test
	public void aFileOpenedByAContentLinkWithoutATypeReachesTheLicenceServerToo() throws Exception {
		final File file = entitlementFile(store.setting("server.cp.siteId"));
		// a files app hands the file on as a content link of its own provider, with no MIME type
		ShadowContentResolver.registerProviderInternal("files.example", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor row = new MatrixCursor(columns);
				row.addRow(new Object[] { file.getPath() });
				return row;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		open(Uri.parse("content://files.example/documents/book.ipef"));
		assertEquals(store.app.getString(R.string.app_upgrade), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Opens an entitlement file of that site from the files app; the bookshelf the splash opens. */
	private Bookshelf open(String siteId) throws Exception {
		return open(Uri.fromFile(entitlementFile(siteId)));
	}

	private Bookshelf open(Uri link) throws Exception {
		// ACTION_VIEW with the link is the intent a files app sends when the user opens the file.
		Intent view = new Intent(Intent.ACTION_VIEW, link);
		Intent next = nextStarted(Robolectric.buildActivity(SplashScreen.class, view).setup().get());
		// Checks that the splash screen recognised the file as an entitlement before the shelf is
		// started.
		assertEquals("ipef", next.getStringExtra(SplashScreen.launchKey));
		return Robolectric.buildActivity(Bookshelf.class, next).setup().get();
	}

	private File entitlementFile(String siteId) throws Exception {
		StringBuilder xml = new StringBuilder("<ipcPreEntitlement>\n");
		String[][] fields = { { "itemSystemID", "2001" }, { "itemSiteID", siteId }, { "itemFormat", "epub" },
				{ "info1", "cp-user-1" }, { "info2", "institution-1" }, { "info6", "CP" }, { "nonce", "n-1" } };
		for (String[] field : fields) {
			// Each field value is stored encrypted and Base64-encoded; the two end points below
			// are written in plain text.
			xml.append(element(field[0], AesEncryptor.encryptBase64WithConfig(field[1])));
		}
		xml.append(element("entitlementEndPoint", store.server.getUrl()));
		// The portal end point is a bare host and port, unlike the full server URL used for the
		// entitlement end point.
		xml.append(element("portalEndPoint", "localhost:" + store.server.getPort()));
		// The file is written to the app's files directory, so the same path works for the file
		// URI and for the fake provider's row.
		File file = new File(store.app.getFilesDir(), "book.ipef");
		Files.write(file.toPath(), xml.append("</ipcPreEntitlement>\n").toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String element(String name, String value) {
		return "  <" + name + ">" + value + "</" + name + ">\n";
	}

	private android.content.SharedPreferences urlPersist() {
		// Mode 0 is Context.MODE_PRIVATE.
		return store.app.getSharedPreferences("urlpersist", 0);
	}
}

package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.SecurityProviderFactory;

/**
 * A table of the page on its own screen (JavaScriptInterface.showTables): the book's page
 * "TablePath" (a file:/// URL, stored encrypted like the chapters) under the title "TableCaption".
 */
public class EpubreaderTable extends Activity {

	WebView tableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.enhanced_table);
		setTitle(getIntent().getStringExtra("TableCaption"));
		// The same URL is the source that is decrypted and the base URL, so relative links and
		// images in the table resolve against the chapter's folder.
		String tablePath = getIntent().getStringExtra("TablePath");
		// the book's stored password, as the reader's internal links decrypt a page (ReaderWebViewClient)
		String password = SecurityProviderFactory.create(this, 0)
				.decrypt(PreferenceStore.getInstance(this).getStringValue(ReaderActivity.bookId));
		// Relies on ReaderActivity.bookId being set by the reader that opened this screen.
		tableView = (WebView) findViewById(ReaderViewIds.epubreader_table);
		// The decrypted XHTML is handed to the WebView as a string; the file on disk stays
		// encrypted.
		tableView.loadDataWithBaseURL(tablePath, AesCrypto.decryptUriWithPassword(tablePath, this, password),
				"application/xhtml+xml", "utf-8", null);
		findViewById(ReaderViewIds.backButton_table).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

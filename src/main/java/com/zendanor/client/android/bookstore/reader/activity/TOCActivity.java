/*
 * Lists the table of contents of the EPUB package held by the EpubManager singleton. A tap opens
 * EPUBReader for ReaderActivity's static current book at the tapped row, then this list finishes.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.LinkedList;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.TocAdapter;
import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.TocEntry;

public class TOCActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView tocList;
	
	protected BookstoreRepository bookStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.toc);
		
		bookStore = BookstoreSyncManager.getInstance(this);
		
		tocList = (ListView) findViewById(ReaderViewIds.toc_list);
		EpubManager appState = EpubManager.getInstance();
		Book bookPackage = appState.getEpubPackage();

		// The entries come straight from the package's TOC, so getEpubPackage must already hold
		// the opened book.
		LinkedList<TocEntry> listItems = bookPackage.getToc().getEntries();
		TocAdapter adapter = new TocAdapter(this, listItems);
		tocList.setAdapter(adapter);
		tocList.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EPUPReader.class);
		// The LocalBook from ReaderActivity's static field goes under the catalog key, and the row
		// position is sent unchanged as chapter_index.
		intent.putExtra("com.zendanor.nahb.android.bookstore.reader.catalog",
				ReaderActivity.getCurrentBook());
		System.out.println("Position::"+position);
		intent.putExtra("chapter_index", position);
		startActivity(intent);
		// Finishing removes this list from the back stack once the reader opens.
		finish();

	}

}

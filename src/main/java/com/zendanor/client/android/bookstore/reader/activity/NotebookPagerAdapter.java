/*
 * Supplies the notebook's three tabs in order (highlights, notes, bookmarks), each fragment
 * created with a bundle whose "bookid" comes from PDFNotebookActivity.bookId.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zendanor.client.android.bookstore.reader.StringIds;

public class NotebookPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final PDFNotebookActivity activity;

	public NotebookPagerAdapter(PDFNotebookActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment f = null;
		// A fresh bundle is built on each call, so every fragment gets the book id current at its
		// creation; an index outside 0 to 2 returns null.
		Bundle bundle = new Bundle();
		bundle.putString("bookid", PDFNotebookActivity.bookId);
		switch (index) {
		case 0:
			HighlightsFragment2 obj = new HighlightsFragment2();
			f = obj;
			obj.setArguments(bundle);
			break;
		case 1:
			NoteListFragment nlf = new NoteListFragment();
			f = nlf;
			nlf.setArguments(bundle);
			break;
		case 2:
			BookmarksFragment baf = new BookmarksFragment();
			baf.setArguments(bundle);
			f = baf;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		// Positions follow getItem's order; any position outside 0 to 2 yields a null title.
		switch (position) {
		case 0:
			title = activity.getResources().getString(StringIds.pdf_title_highlights);
			break;
		case 1:
			title = activity.getResources().getString(StringIds.pdf_title_notes);
			break;
		case 2:
			title = activity.getResources().getString(StringIds.pdf_title_bookmaers);
			break;
		}
		return title;
	}
}

/*
 * Builds content URIs for the epubSelections path: the whole collection, one book, a book with a
 * selection type, or a book with an opf id.
 */
package com.zendanor.client.android.bsa.data.model;

import android.net.Uri;

public class EpubSelectionUris {
	public static final Uri EPUB_SELECTIONS_URI = Uri.parse("content://"
			+ "com.zendanor.nahb.android.bsa" + "/epubSelections");

	/**
	 * bookId is appended unescaped, so "b1" yields .../epubSelections/bookId/b1, and a value
	 * containing a slash adds path segments.
	 */
	public static Uri bookUri(String bookId) {
		return Uri.parse("content://" + "com.zendanor.nahb.android.bsa" + "/epubSelections/"
				+ "bookId" + "/" + bookId);
	}

	public static Uri bookSelectionUri(String bookId, int selectionId) {
		return Uri.parse("content://" + "com.zendanor.nahb.android.bsa" + "/epubSelections/"
				+ "bookId" + "/" + bookId + "/" + "selectionType" + "/"
				+ selectionId);
	}

	public static Uri bookOpfUri(String bookId, String opfHintId) {
		return Uri.parse("content://" + "com.zendanor.nahb.android.bsa" + "/epubSelections/"
				+ "bookId" + "/" + bookId + "/" + "opfId" + "/" + opfHintId);
	}

}

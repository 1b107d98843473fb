/*
 * Mutable pair of a spine chapter and a page index inside it; both fields are public and start as
 * null and 0.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.epub.opf2.SpineItemRef;

public class PagePosition {
	public int pageIndex;
	public SpineItemRef chapter;

	public SpineItemRef getChapter() {
		return chapter;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setChapter(SpineItemRef currentChapter) {
		this.chapter = currentChapter;
	}
}

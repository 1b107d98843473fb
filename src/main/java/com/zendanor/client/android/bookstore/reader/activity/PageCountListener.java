/*
 * Progress callbacks for page counting: the run's start, each chapter's count with its spine item,
 * and the final total.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.epub.opf2.SpineItemRef;

public interface PageCountListener {
	public void onCountStarted(int total);
	public void onCountFinished(int total);
	public void onPageCounted(int page,SpineItemRef chapterData);

}

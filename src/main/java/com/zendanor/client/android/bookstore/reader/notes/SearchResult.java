/*
 * Value object for one search hit: chapter name, snippet, match count and a SpineItemRef, each set
 * by a setter. SearchResultAdapter displays only the chapter name and match count.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import com.zendanor.epub.opf2.SpineItemRef;

public class SearchResult {
	
	private String chapterName;
	private String snippet;		
	private int matchCount;
	private SpineItemRef note;
	
	public SpineItemRef getNote() {
		return note;
	}
	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}
	public void setNote(SpineItemRef note) {
		this.note = note;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	public int getMatchCount() {
		return matchCount;
	}
	
}

/*
 * Serializable holder for Entry chapters. getChapters creates and stores an empty list on first
 * access, so it never returns null.
 */
package com.zendanor.client.android.bookstore.response.parser;

import com.zendanor.client.android.bsa.data.model.Entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterList implements Serializable  {

	private List<Entry> chapters;

	public List<Entry> getChapters() {
		if (chapters == null) {
			return chapters = new ArrayList<Entry>();
		}

		return chapters;
	}
	
}

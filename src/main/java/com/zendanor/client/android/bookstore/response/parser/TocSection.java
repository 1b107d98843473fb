/*
 * Serializable titled section of LocalBook items. getItems creates and stores an empty list on
 * first access, so callers can add items directly.
 */
package com.zendanor.client.android.bookstore.response.parser;

import com.zendanor.client.android.bsa.data.model.LocalBook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TocSection  implements Serializable {
	private String title;
	private List<LocalBook> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<LocalBook> getItems() {
		if (items == null) {
			return items = new ArrayList<LocalBook>();
		}

		return items;
	}

}

/*
 * Serializable named group of books with a separate count. getEntries creates an empty list on
 * first access, and the count is set on its own, not taken from the list's size.
 */
package com.zendanor.client.android.bookstore.response.parser;

import com.zendanor.client.android.bsa.data.model.Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceGroup  implements Serializable {
	private int count;
	private String name;
	private List<Book> entries;

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public List<Book> getEntries() {
		if (entries == null) {
			return entries = new ArrayList<Book>();
		}

		return entries;
	}

	public int getCount() {
		return count;
	}
}

/*
 * A serializable holder of a book's descriptive details and page count, each set and read through
 * a plain accessor pair with no checks.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

public class BookInfo2 implements Serializable {

	/**
	 * These fields have package access, so classes in this package can read or write them without
	 * the accessors.
	 */
	String title;
	String author;
	String publisher;
	String language;
	String date;
	String rights;
	String description;
	/**
	 * Zero until setPageCount is called; nothing here rejects negative values.
	 */
	int pageCount;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

	public String getRights() {
		return rights;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}

/*
 * Checked exception for bookstore operations; the wrapping constructor copies the cause's message
 * and keeps the cause.
 */
package com.zendanor.client.android.bookstore;

public class BookstoreException extends Exception {

	public BookstoreException(Exception ex) {
		super(ex.getMessage(), ex);
	}
	
	public BookstoreException(String msg) {
		super(msg);
	}
}

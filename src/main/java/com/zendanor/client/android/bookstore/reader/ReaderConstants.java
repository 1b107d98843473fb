/*
 * Declares no constants: a final class with only a public no-argument constructor.
 */
package com.zendanor.client.android.bookstore.reader;

public final class ReaderConstants {

	public ReaderConstants(){
		
	}
}

/*
 * Holds a single fixed int id, pdfnet, as a compile-time constant.
 */
package com.zendanor.client.android.bookstore.reader;

public final class PdfNetIds {
	
    public static final int pdfnet = 2131099648;
}

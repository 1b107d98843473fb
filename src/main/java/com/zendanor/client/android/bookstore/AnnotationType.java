/*
 * Tells online and offline bookmark, highlight and note records apart, with separate constants for
 * PDF, plus NONE.
 */
package com.zendanor.client.android.bookstore;

enum AnnotationType {
    ONLINE_BOOKMARK,
    ONLINE_HIGHLITES,
    OFFLINE_BOOKMARK,
    OFFLINE_HIGHLITES,
    NONE,
    OFFLINE_PDF_BOOKMARK,
    ONLINE_PDF_BOOKMARK,
    ONLINE_PDF_HIGHLIGHTS,
    OFFLINE_PDF_HIGHLIGHTS,
    ONLINE_PDF_NOTES,
    OFFLINE_PDF_NOTES
}

package com.zendanor.client.android.bookstore.reader.activity;

/**
 * Marks the reader activity that the reading session reports to (EpubManager.setReaderListener);
 * no call goes through it.
 */
public interface ReaderListener {
}

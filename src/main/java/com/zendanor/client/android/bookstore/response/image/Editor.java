package com.zendanor.client.android.bookstore.response.image;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Edits the values for an entry.
 * 
 */
public final class Editor {
	final Entry entry;
	boolean hasErrors;
	final DiskLruCache cache;

	Editor(DiskLruCache diskCache, Entry entryEditor) {
		this.cache = diskCache;
		this.entry = entryEditor;
	}

	/**
	 * Returns a new unbuffered output stream to write the value at
	 * {@code index}.
	 * 
	 * @throws FileNotFoundException
	 *             if the file cannot be opened for writing.
	 */
	public OutputStream newOutputStream(int index) throws FileNotFoundException {
		// Holding the cache lock makes the editor check and the file open one step against other
		// code that locks the same cache.
		synchronized (cache) { /* synchronizing on the diskLRUCache */
			if (entry.currentEditor != this) /*
											 * only the entry's current editor
											 * may write
											 */
			{
				throw new IllegalStateException();
			}
			// Writes go to the ".tmp" dirty file. The wrapper swallows write failures and only
			// sets hasErrors, so callers learn of them through commit alone.
			return new FaultHidingOutputStream(this, new FileOutputStream(
					entry.getDirtyFile(index)));
		}
	}

	/**
	 * Commits this edit so it is visible to readers. If a write failed, the
	 * edit is completed as unsuccessful and the entry is removed.
	 */
	public void commit() throws IOException {
		/*
		 * hasErrors is set to true in FaultHidingOutputStream when writing to
		 * the underlying stream fails.
		 */
		if (hasErrors) {
			Log.d("DiskLruCache", "hasError is true");
			// A failed write is completed as unsuccessful first, and only then is the key removed.
			cache.completeEdit(this, false); // discard the written values
			cache.remove(entry.key); // drop the entry for this key
		} else {
			Log.d("DiskLruCache", "hasError is false");
			cache.completeEdit(this, true); // complete the edit for the entry
		}
	}

	/**
	 * Aborts this edit. This releases the edit lock so another edit may be
	 * started on the same key.
	 */
	public void abort() throws IOException {
		// Completes the edit as unsuccessful whether or not any write failed.
		cache.completeEdit(this, false);
	}

}

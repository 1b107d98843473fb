package com.zendanor.client.android.bookstore.response.image;

import java.io.Closeable;
import java.io.InputStream;

/**
 * A snapshot of the values for an entry.
 * 
 */
public final class Snapshot implements Closeable {

	private final String key;
	private final long sequenceNumber;
	/**
	 * One stream per value index. An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final InputStream[] inputStreams;
	final DiskLruCache cache;

	Snapshot(DiskLruCache diskCache, String key, long sequenceNumber,
			InputStream[] ins) {
		this.cache = diskCache;
		this.key = key;
		this.sequenceNumber = sequenceNumber;
		this.inputStreams = ins;
	}

	/**
	 * Returns the input stream for the file from the snapshot.
	 */
	public InputStream getInputStream(int index) {
		return inputStreams[index];
	}

	@Override
	public void close() {
		// Closes every stream, so none can be read after this.
		for (InputStream in : inputStreams) {
			DiskLruCache.closeQuietly(in);
		}
	}
}

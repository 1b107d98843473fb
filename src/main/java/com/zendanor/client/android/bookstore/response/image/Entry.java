package com.zendanor.client.android.bookstore.response.image;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * A cache entry with its key, value lengths and current editor.
 */
final class Entry {

	final String key;
	/*
	 * Lengths of this entry's files in bytes.
	 */
	final long[] lengths;

	// Whether this entry is readable
	boolean readable;
	/*
	 * The ongoing edit or null if this entry is not being edited.
	 */
	Editor currentEditor;
	/*
	 * The sequence number of the most recently committed edit to this entry.
	 */
	long sequenceNumber;

	final DiskLruCache cache;

	Entry(DiskLruCache diskCache, String key) {
		this.cache = diskCache;
		this.key = key;
		// One length slot per value index. readLengths demands exactly valueCount fields.
		lengths = new long[diskCache.valueCount];
	}

	/**
	 * A field count other than valueCount, or any non-numeric field, gives an IOException. On a
	 * parse failure, the slots before the bad field are already overwritten.
	 */
	void readLengths(String[] strings) throws IOException {
		if (strings.length != cache.valueCount) {
			throw invalidLengthsException(strings);
		}

		try {
			for (int i = 0; i < strings.length; i++) {
				lengths[i] = Long.parseLong(strings[i]);
			}
		} catch (NumberFormatException e) {
			throw invalidLengthsException(strings);
		}
	}

	/**
	 * This method throws the exception itself, so the throw statements at its call sites are never
	 * reached.
	 */
	private IOException invalidLengthsException(String[] strings)
			throws IOException {
		throw new IOException("unexpected journal line: "
				+ Arrays.toString(strings));
	}

	public File getCleanFile(int i) {
		return new File(cache.directory, key + "." + i);
	}

	/**
	 * Each length is prefixed by a space, e.g. {12, 340} gives " 12 340". With no values the
	 * result is empty.
	 */
	public String getLengths() {
		StringBuilder result = new StringBuilder();
		for (long size : lengths) {
			result.append(' ').append(size);
		}
		return result.toString();
	}

	/**
	 * Same directory and name as the clean file, with ".tmp" appended, e.g. key "a", index 0 gives
	 * "a.0.tmp".
	 */
	public File getDirtyFile(int i) {
		return new File(cache.directory, key + "." + i + ".tmp");

	}
}

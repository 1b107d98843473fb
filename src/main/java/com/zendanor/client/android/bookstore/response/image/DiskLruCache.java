package com.zendanor.client.android.bookstore.response.image;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache of files in one folder, bounded in size: each key holds valueCount values, each in its
 * own file ("key.index"; "key.index.tmp" while an Editor writes it). The journal file records the
 * edits, one line each, so the cache outlives the process: "DIRTY key" when an edit starts,
 * "CLEAN key length..." when it is committed, "REMOVE key" when it is dropped or aborted, "READ
 * key" when it is read. The least recently used entries are removed once the size passes maxSize.
 */
public final class DiskLruCache implements Closeable {

	static final String JOURNAL_FILE = "journal";
	static final String JOURNAL_FILE_TMP = "journal.tmp";
	/**
	 * Changing MAGIC or VERSION makes existing journals unreadable, so open empties their caches.
	 */
	static final String MAGIC = "bookstore.DiskLruCache";
	static final String VERSION = "1";
	private static final String CLEAN = "CLEAN";
	private static final String DIRTY = "DIRTY";
	private static final String REMOVE = "REMOVE";
	private static final String READ = "READ";

	final File directory;
	final int valueCount;
	private final File journalFile;
	private final File journalFileTmp;
	private final int appVersion;
	private final long maxSize;
	private long size = 0;
	private Writer journalWriter;
	/** In access order, so the first entry is the least recently used. */
	private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
	/** Journal lines that no longer describe an entry; the journal is rewritten when they pile up. */
	private int redundantOpCount;
	/**
	 * An entry gets the next number at each successful commit; a Snapshot carries the number it
	 * was read at.
	 */
	private long nextSequenceNumber = 0;

	private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
		this.directory = directory;
		this.appVersion = appVersion;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
		this.journalFile = new File(directory, JOURNAL_FILE);
		this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
	}

	/**
	 * Opens the cache in directory, reading its journal, or creates it. A journal that cannot be
	 * read, or one of another app version or value count, empties the cache.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		if (maxSize <= 0 || valueCount <= 0) {
			throw new IllegalArgumentException("maxSize and valueCount must be positive");
		}
		DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
		if (cache.journalFile.exists()) {
			try {
				cache.readJournal();
				cache.processJournal();
				// Appends to the existing journal instead of rewriting it.
				cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(cache.journalFile, true), "US-ASCII"));
				return cache;
			} catch (IOException journalIsCorrupt) {
				// Deletes every file in the folder, not only the cache's, so the folder must
				// belong to the cache alone. A fresh cache is built below.
				cache.delete();
			}
		}
		directory.mkdirs();
		// A new object, because the old one is closed and may hold entries that were only half
		// read.
		cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
		cache.rebuildJournal();
		return cache;
	}

	private void readJournal() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journalFile),
				"US-ASCII"));
		try {
			// Header lines: magic, version, app version, value count, then an empty line. For the
			// image cache: bookstore.DiskLruCache, 1, 1, 1, blank.
			String[] header = { reader.readLine(), reader.readLine(), reader.readLine(),
					reader.readLine(), reader.readLine() };
			if (!MAGIC.equals(header[0]) || !VERSION.equals(header[1])
					|| !String.valueOf(appVersion).equals(header[2])
					|| !String.valueOf(valueCount).equals(header[3]) || !"".equals(header[4])) {
				throw new IOException("unexpected journal header: " + Arrays.toString(header));
			}
			for (String line; (line = reader.readLine()) != null;) {
				readJournalLine(line);
			}
		} finally {
			closeQuietly(reader);
		}
	}

	private void readJournalLine(String line) throws IOException {
		// E.g. "CLEAN abc 4096" with one value splits into [CLEAN, abc, 4096], which is 2 +
		// valueCount parts.
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			throw new IOException("unexpected journal line: " + line);
		}
		String key = parts[1];
		// Later lines for a removed key start a new entry.
		if (parts[0].equals(REMOVE) && parts.length == 2) {
			entries.remove(key);
			return;
		}
		// Each lookup or put moves the key to the end of the access order, so replaying the lines
		// rebuilds the last-use order.
		Entry entry = entries.get(key);
		if (entry == null) {
			entry = new Entry(this, key);
			entries.put(key, entry);
		}
		if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
			entry.readable = true;
			entry.currentEditor = null;
			entry.readLengths(Arrays.copyOfRange(parts, 2, parts.length));
		} else if (parts[0].equals(DIRTY) && parts.length == 2) {
			// An entry whose last line is DIRTY is dropped by processJournal, even if it was CLEAN
			// before.
			entry.currentEditor = new Editor(this, entry);
		} else if (!(parts[0].equals(READ) && parts.length == 2)) {
			throw new IOException("unexpected journal line: " + line);
		}
	}

	/** Sums the sizes of the readable entries; edits the last process left open are dropped. */
	private void processJournal() throws IOException {
		// A leftover journal.tmp comes from a rebuild that never finished; the journal itself is
		// still whole.
		deleteIfExists(journalFileTmp);
		for (Iterator<Entry> i = entries.values().iterator(); i.hasNext();) {
			Entry entry = i.next();
			if (entry.currentEditor == null) {
				for (int t = 0; t < valueCount; t++) {
					// Lengths come from the CLEAN lines, not from the files.
					size += entry.lengths[t];
				}
			} else {
				entry.currentEditor = null;
				for (int t = 0; t < valueCount; t++) {
					// Both the clean and dirty files go, since an edit left open leaves the
					// entry's values in doubt.
					deleteIfExists(entry.getCleanFile(t));
					deleteIfExists(entry.getDirtyFile(t));
				}
				i.remove();
			}
		}
	}

	/** Writes a journal of the current entries alone, replacing the old one. */
	private synchronized void rebuildJournal() throws IOException {
		if (journalWriter != null) {
			journalWriter.close();
		}
		// Written to journal.tmp and then renamed over the journal, so a crash mid-write leaves
		// the old journal whole.
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), "US-ASCII"));
		try {
			writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
			for (Entry entry : entries.values()) {
				if (entry.currentEditor != null) {
					// An entry under edit is written as DIRTY, so the next open drops it if the
					// edit never ends.
					writer.write(DIRTY + ' ' + entry.key + '\n');
				} else {
					writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
				}
			}
		} finally {
			writer.close();
		}
		if (!journalFileTmp.renameTo(journalFile)) {
			throw new IOException("cannot replace " + journalFile);
		}
		journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), "US-ASCII"));
		// The new journal holds only the current entries, so the count of stale lines restarts at
		// 0.
		redundantOpCount = 0;
	}

	private static void deleteIfExists(File file) throws IOException {
		if (file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + file);
		}
	}

	/** A snapshot of the entry for key, or null if there is none readable. */
	public synchronized Snapshot get(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		Entry entry = entries.get(key);
		if (entry == null || !entry.readable) {
			return null;
		}
		InputStream[] ins = new InputStream[valueCount];
		try {
			for (int i = 0; i < valueCount; i++) {
				ins[i] = new FileInputStream(entry.getCleanFile(i));
			}
		} catch (FileNotFoundException removedBehindOurBack) {
			for (InputStream in : ins) {
				closeQuietly(in);
			}
			return null;
		}
		// READ lines count as redundant, since they carry nothing but order.
		redundantOpCount++;
		journalWriter.append(READ + ' ' + key + '\n');
		if (journalRebuildRequired()) {
			rebuildJournal();
		}
		// The snapshot holds the open streams, and the caller must close it.
		return new Snapshot(this, key, entry.sequenceNumber, ins);
	}

	/** An editor for the entry of key, or null if another edit of it is in progress. */
	public synchronized Editor edit(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		Entry entry = entries.get(key);
		if (entry == null) {
			entry = new Entry(this, key);
			entries.put(key, entry);
		} else if (entry.currentEditor != null) {
			// Only one edit per key at a time; the caller gets null and must not write.
			return null;
		}
		Editor editor = new Editor(this, entry);
		entry.currentEditor = editor;
		// DIRTY is flushed at once, so after a crash before the commit the next open discards the
		// half-written files.
		journalWriter.write(DIRTY + ' ' + key + '\n');
		journalWriter.flush();
		return editor;
	}

	/**
	 * Ends an edit: on success the written files replace the entry's values; otherwise they are
	 * dropped, and so is an entry that had no values before. A new entry must get every value.
	 */
	synchronized void completeEdit(Editor editor, boolean success) throws IOException {
		Entry entry = editor.entry;
		// An editor whose edit has already ended cannot complete it again.
		if (entry.currentEditor != editor) {
			throw new IllegalStateException();
		}
		if (success && !entry.readable) {
			for (int i = 0; i < valueCount; i++) {
				if (!entry.getDirtyFile(i).exists()) {
					success = false;
				}
			}
		}
		for (int i = 0; i < valueCount; i++) {
			File dirty = entry.getDirtyFile(i);
			if (success) {
				// An edit of an existing entry may rewrite only some values; an index with no
				// dirty file keeps its old file and length.
				if (dirty.exists()) {
					File clean = entry.getCleanFile(i);
					deleteIfExists(clean);
					dirty.renameTo(clean);
					long oldLength = entry.lengths[i];
					long newLength = clean.length();
					entry.lengths[i] = newLength;
					// E.g. a value growing from 4,000 to 6,500 bytes raises size by 2,500.
					size = size - oldLength + newLength;
				}
			} else {
				deleteIfExists(dirty);
			}
		}
		redundantOpCount++;
		entry.currentEditor = null;
		// An aborted edit of an existing entry still writes CLEAN with its unchanged lengths,
		// which cancels the DIRTY line.
		if (entry.readable | success) {
			entry.readable = true;
			journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
			if (success) {
				// Only a successful commit gives the entry a new sequence number.
				entry.sequenceNumber = nextSequenceNumber++;
			}
		} else {
			entries.remove(entry.key);
			journalWriter.write(REMOVE + ' ' + entry.key + '\n');
		}
		journalWriter.flush();
		// Trimming may itself rebuild the journal through remove; the check after it covers a
		// rebuild that is still due.
		if (size > maxSize || journalRebuildRequired()) {
			trimToSize();
			if (journalRebuildRequired()) {
				rebuildJournal();
			}
		}
	}

	private boolean journalRebuildRequired() {
		// Rebuilds once there are at least 2000 stale lines and at least as many as entries. With
		// 3000 entries it waits for 3000.
		return redundantOpCount >= 2000 && redundantOpCount >= entries.size();
	}

	/** Drops the entry of key unless it is being edited; true if it was dropped. */
	public synchronized boolean remove(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		Entry entry = entries.get(key);
		// An entry under edit is kept, so trimToSize passes over it.
		if (entry == null || entry.currentEditor != null) {
			return false;
		}
		for (int i = 0; i < valueCount; i++) {
			deleteIfExists(entry.getCleanFile(i));
			size -= entry.lengths[i];
			entry.lengths[i] = 0;
		}
		redundantOpCount++;
		// Appended without a flush; the line reaches disk at the next flush, rebuild or close.
		journalWriter.append(REMOVE + ' ' + key + '\n');
		entries.remove(key);
		if (journalRebuildRequired()) {
			rebuildJournal();
		}
		return true;
	}

	public synchronized long size() {
		return size;
	}

	public File getDirectory() {
		return directory;
	}

	public synchronized boolean isClosed() {
		return journalWriter == null;
	}

	private void checkNotClosed() {
		if (journalWriter == null) {
			throw new IllegalStateException("cache is closed");
		}
	}

	public synchronized void flush() throws IOException {
		checkNotClosed();
		trimToSize();
		journalWriter.flush();
	}

	/** Aborts the edits in progress and closes the journal. */
	@Override
	public synchronized void close() throws IOException {
		if (journalWriter == null) {
			return;
		}
		// Copied first, because aborting a new entry removes it from the map during the loop.
		for (Entry entry : new ArrayList<Entry>(entries.values())) {
			if (entry.currentEditor != null) {
				entry.currentEditor.abort();
			}
		}
		trimToSize();
		journalWriter.close();
		journalWriter = null;
	}

	/** Drops the least recently used entries (those not being edited) until the size fits. */
	private void trimToSize() throws IOException {
		// Keys are copied in least-recently-used order so remove can change the map during the
		// loop. It stops when the size fits or every key has been tried.
		Iterator<String> keys = new ArrayList<String>(entries.keySet()).iterator();
		while (size > maxSize && keys.hasNext()) {
			remove(keys.next());
		}
	}

	/** Closes the cache and deletes everything in its folder. */
	public void delete() throws IOException {
		// Closes first, so the journal is not open while its file is deleted.
		close();
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteIfExists(file);
			}
		}
	}

	private void validateKey(String key) {
		// Such characters would break the journal's space- and line-based format, or point outside
		// the folder.
		if (key.length() == 0 || key.contains(" ") || key.contains("\n") || key.contains("\r")
				|| key.contains("/")) {
			throw new IllegalArgumentException("keys must not be empty nor contain spaces, newlines or '/': \""
					+ key + "\"");
		}
	}

	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (RuntimeException rethrown) {
				throw rethrown;
			} catch (Exception ignored) {
			}
		}
	}
}

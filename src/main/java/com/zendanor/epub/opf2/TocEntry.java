package com.zendanor.epub.opf2;

import java.io.Serializable;

/**
 * One table-of-contents row, flattened from an NCX navPoint: its id, play order, label, content
 * src (with any #fragment) and depth.
 */
public class TocEntry implements Serializable {

	private final String checksum;
	private final String playOrder;
	private final String title;
	private final String href;
	private final int level;

	public TocEntry(String checksum, String playOrder, String title, String href, int level) {
		this.checksum = checksum;
		this.playOrder = playOrder;
		this.title = title;
		this.href = href;
		this.level = level;
	}

	/** The navPoint id. */
	public String getChecksum() {
		return checksum;
	}

	/**
	 * Kept as text: sorting by it compares strings, so "10" comes before "2".
	 */
	public String getPlayOrder() {
		return playOrder;
	}

	/** The navLabel text. */
	public String getTitle() {
		return title;
	}

	/** The content src, relative to the NCX. */
	public String getHref() {
		return href;
	}

	public int getLevel() {
		return level;
	}
}

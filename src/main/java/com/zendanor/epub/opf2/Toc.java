/*
 * Flattens a tree of sections into one ordered list of entries at construction, tagging each entry
 * with its depth. Lookups then search this flat list by href.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import com.zendanor.epub.model.ncx.Section;

public class Toc implements Serializable {

	private int selectedIndex = -1;
	private List<Section> sourceItems;
	private LinkedList<TocEntry> entries;

	public Toc(List<Section> sourceItems) {
		this.sourceItems = sourceItems;
		entries = new LinkedList<TocEntry>();
		buildEntries();
	}

	/**
	 * Takes the title, href and attribute value from the section, and the entity title of its
	 * first link when it has links, else null.
	 */
	private TocEntry createEntry(Section item, int level) {
		final String title = item.getTitle();
		final String href = item.getHref();
		final String attr = item.getAttribute().getValue();
		String entityHref = null;
		if (item.getLinks() != null && !item.getLinks().isEmpty()) {
			entityHref = item.getLinks().get(0).getEntityTitle();
		}
		final TocEntry entry = new TocEntry(title, href, entityHref, attr, level);
		return entry;
	}

	/**
	 * Depth-first: each section is added before its children, which get level plus one; for
	 * example, A with child B, which has child C, gives A at 0, B at 1 and C at 2.
	 */
	private void addEntries(List<Section> sourceItems, final int level) {
		for (final Section item : sourceItems) {
			final TocEntry entry = createEntry(item, level);
			this.entries.add(entry);

			if (item.getChildren() != null && item.getChildren().isEmpty() == false) {
				addEntries(item.getChildren(), level + 1);
			}
		}
	}

	private void buildEntries() {
		for (final Section item : sourceItems) {
			final TocEntry entry = createEntry(item, 0);
			this.entries.add(entry);
			if (item.getChildren() != null && item.getChildren().isEmpty() == false) {
				addEntries(item.getChildren(), 1);
			}
		}
	}

	/**
	 * Returns the position of the first entry whose href equals the argument, or 0 when none
	 * matches.
	 */
	public int indexOfEntry(String entry) {
		int index = 0;
		if (entries != null) {
			final int count = entries.size();
			for (int i = 0; i < count; i++) {
				final TocEntry item = entries.get(i);
				if (item.getHref().equals(entry)) {
					return i;
				}
			}
		}
		return index;
	}

	public LinkedList<TocEntry> getEntries() {
		return this.entries;
	}

}

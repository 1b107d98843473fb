/*
 * Keeps the listed resources in two lazily created lists and finds a navigation resource's href by
 * media type, scanning in order and returning the first match or null.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Manifest implements Serializable {

	private String id;
	private List<ManifestItem> items;
	private List<ManifestItem> extraItems;

	/**
	 * Created empty on first use, so callers never get null and can add to the returned list
	 * directly.
	 */
	public List<ManifestItem> getItems() {
		if (this.items == null) {
			this.items = new ArrayList<ManifestItem>();
		}
		return this.items;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ManifestItem> getExtraItems() {
		if (this.extraItems == null) {
			this.extraItems = new ArrayList<ManifestItem>();
		}
		return this.extraItems;
	}

	/**
	 * The comparison ignores case, so "APPLICATION/X-DTBNCX+XML" matches too; returns null when
	 * the list is empty or was never created.
	 */
	public String getNcxItem() {
		if (items != null && !items.isEmpty()) {
			for (Iterator<ManifestItem> i = items.iterator(); i.hasNext();) {
				final ManifestItem itemRef = i.next();
				if (itemRef.getMediaType().equalsIgnoreCase("application/x-dtbncx+xml")) {
					return itemRef.getHref();
				}
			}
		}
		return null;
	}

	public String getCncxItem() {
		if (items != null && !items.isEmpty()) {
			for (Iterator<ManifestItem> i = items.iterator(); i.hasNext();) {
				final ManifestItem itemRef = i.next();
				if ("application/x-ipcncx+xml".equalsIgnoreCase(itemRef.getMediaType())) {
					return itemRef.getHref();
				}
			}
		}
		return null;
	}

}

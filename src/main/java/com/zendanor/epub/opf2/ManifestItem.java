/*
 * Describes one listed resource: its id, href, media type and related strings, plus an optional
 * navigation map. Identity rests on the id alone: equals compares ids and hashCode hashes the id,
 * so items with equal ids collapse into one in sets and maps.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

import com.zendanor.android.commons.logging.Logger2;

public class ManifestItem implements Serializable {

	private String id;
	private String href;

	private String mediaType;
	private String properties;

	private String overlay;

	private String fallback;

	private NavMap navMap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the href only when the spine reference's idref equals this id, and null otherwise;
	 * the id must be set before this is called.
	 */
	public String getHrefFor(SpineItemRef itemRef) {
		if (id.equals(itemRef.getIdref())) {
			Logger2.debug(this.getClass(), "Href returned is" + href);
			return href;
		}
		return null;
	}

	public void setNavMap(NavMap navMap) {
		this.navMap = navMap;

	}

	public String getHref() {
		return this.href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getMediaType() {
		return this.mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getFallbackId() {
		return this.fallback;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public NavMap getNavMap() {
		return this.navMap;
	}

	public void setOverlay(String overlay) {
		this.overlay = overlay;
	}

	public void setFallback(String fallback) {
		this.fallback = fallback;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof ManifestItem) {
			final ManifestItem obj = (ManifestItem) other;
			return (this.id == null ? obj.id == null : this.id.equals(obj.id));
		}
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the id, matching equals, so the id must be set before the item goes into a
		// hash-based collection.
		return id.hashCode();
	}
}

package com.zendanor.epub.model.ncx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class NcxDocument.
 */
public class NcxDocument implements Serializable {

	/** The uid. */
	protected String uid;

	/** The spine. */
	protected List<EntityRef> spine;

	/** The manifest entry. */
	protected ResourceRef manifestEntry;

	/** The extras. */
	protected ObjectList extras;

	/** The toc. */
	protected SectionList toc;

	/**
	 * Gets the extras.
	 * 
	 * @return the extras
	 */
	public ObjectList getExtras() {
		// Unlike getSpine, this is not created on demand and stays null until setExtras is called.
		return extras;
	}

	/**
	 * Sets the manifest entry.
	 * 
	 * @param value
	 *            the new manifest entry
	 */
	public void setManifestEntry(ResourceRef value) {
		this.manifestEntry = value;
	}

	/**
	 * Sets the extras.
	 * 
	 * @param value
	 *            the new extras
	 */
	public void setExtras(ObjectList value) {
		this.extras = value;
	}

	/**
	 * Sets the toc.
	 * 
	 * @param value
	 *            the new toc
	 */
	public void setToc(SectionList value) {
		this.toc = value;
	}

	/**
	 * Sets the uid.
	 * 
	 * @param value
	 *            the new uid
	 */
	public void setUid(String value) {
		this.uid = value;
	}

	/**
	 * Gets the spine.
	 * 
	 * @return the spine
	 */
	public List<EntityRef> getSpine() {
		// Created on first access so callers can add to it directly. Every call returns the same
		// list.
		if (spine == null) {
			spine = new ArrayList<EntityRef>();
		}
		return this.spine;
	}

	/**
	 * Gets the toc.
	 * 
	 * @return the toc
	 */
	public SectionList getToc() {
		// Null until setToc is called.
		return toc;
	}

}

/*
 * Collects a package's metadata: identifiers, several lists of links, guides, a few single values
 * and a free-form attribute map. Every list is created empty on first access, so callers may add
 * to it directly, while the attribute map stays null until the first addAttribute.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Metadata implements Serializable {

	private List<Identifier> entries;
	private List<Link2> links;
	/**
	 * Backed by a HashMap, so the order in which attributes were added is not kept.
	 */
	private HashMap<String, String> attributes;
	private String uniqueId;
	private String language;
	private String rights;
	private List<Link2> references;
	private List<Link2> relations;
	private List<Link2> sources;
	private List<Link2> coverages;
	private List<Guide> guides;

	/**
	 * The first value wins and later calls with the same name are ignored; for example, adding
	 * "title"="A" and then "title"="B" keeps "A".
	 */
	public void addAttribute(final String name, final String value) {
		if (attributes == null) {
			attributes = new HashMap<String, String>();
		}
		if (!attributes.containsKey(name)) {
			attributes.put(name, value);
		}
	}

	public void setUniqueId(final String value) {
		this.uniqueId = value;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public void setRights(final String rights) {
		this.rights = rights;
	}

	public List<Identifier> getEntries() {
		if (entries == null) {
			entries = new ArrayList<Identifier>();
		}
		return entries;
	}

	public List<Link2> getLinks() {
		if (links == null) {
			links = new ArrayList<Link2>();
		}
		return links;
	}

	public List<Link2> getReferences() {
		if (references == null) {
			references = new ArrayList<Link2>();
		}
		return references;
	}

	public List<Link2> getRelations() {
		if (relations == null) {
			relations = new ArrayList<Link2>();
		}
		return relations;
	}

	public List<Link2> getSources() {
		if (sources == null) {
			sources = new ArrayList<Link2>();
		}
		return sources;
	}

	public List<Link2> getCoverages() {
		if (coverages == null) {
			coverages = new ArrayList<Link2>();
		}
		return coverages;
	}

	public List<Guide> getGuides() {
		if (guides == null) {
			guides = new ArrayList<Guide>();
		}
		return guides;
	}

	/**
	 * Returns the live map, or null when addAttribute has never run, so callers must check for
	 * null.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

}

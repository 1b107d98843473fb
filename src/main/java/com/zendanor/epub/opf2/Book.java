/*
 * Holds one parsed book: its root files, package document, navigation document and an optional
 * transient map of sections and media. Getters derive views from these parts, so setOpf must come
 * before getSpine or getExtraItems, and setContainer must come before getToc can build a table of
 * contents.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zendanor.epub.model.ncx.AttributeMap;
import com.zendanor.epub.model.ncx.NcxDocument;
import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.NavigationMap;
import com.zendanor.epub.model.ncx.nav.SpineItem;

public class Book implements Serializable {

	private List<RootFile> rootFiles;
	private OpfDocument opf;
	private NcxDocument container;
	private AttributeMap rendition;
	private Toc toc;
	private Flags flags;
	/** An enhanced book's sections and their media, as the navigation tables hold them. */
	private transient NavigationMap navigation;

	/**
	 * Only the first root file counts, and its directory may be null or empty; "/" is returned
	 * when there are no root files.
	 */
	public String getRootDirectory() {
		if (rootFiles != null && !rootFiles.isEmpty()) {
			final RootFile first = rootFiles.get(0);
			return first.getDirectory();
		}
		return "/";
	}

	public void setContainer(NcxDocument container) {
		this.container = container;
	}

	public void setOpf(OpfDocument document) {
		this.opf = document;
	}

	public List<RootFile> getRootFiles() {
		if (this.rootFiles == null) {
			this.rootFiles = new ArrayList<RootFile>();
		}
		return this.rootFiles;
	}

	public OpfDocument getOpf() {
		return opf;
	}

	public Spine getSpine() {
		return opf.getSpine();
	}

	public List<ManifestItem> getExtraItems() {
		return opf.getManifest().getExtraItems();
	}

	public AttributeMap getRendition() {
		return this.rendition;
	}

	/**
	 * Built once, on the first call that finds a container, then cached, so a later setContainer
	 * does not rebuild it; stays null while no container is set.
	 */
	public Toc getToc() {
		if (this.toc == null) {
			if (this.container != null) {
				this.toc = new Toc(container.getToc().getSections());
			}
		}

		return this.toc;
	}

	/**
	 * Null unless the package document, its metadata and at least one link all exist.
	 */
	public String getFirstLinkHref() {
		if (this.opf != null && this.opf.getMetadata() != null && this.opf.getMetadata().getLinks() != null
				&& !this.opf.getMetadata().getLinks().isEmpty()) {
			final Link2 link = this.opf.getMetadata().getLinks().get(0);
			return link.getHref();
		}
		return null;
	}

	public Flags getFlags() {
		return this.flags;
	}

	public NavigationMap getNavigation() {
		return navigation;
	}

	public void setNavigation(NavigationMap navigation) {
		this.navigation = navigation;
	}

	/** All media of an enhanced book: those of each section, in the sections' order. */
	public ArrayList<SpineItem> getMediaItems() {
		// A new list on each call; empty when no map is set, as after deserialization, since the
		// field is transient.
		ArrayList<SpineItem> items = new ArrayList<SpineItem>();
		if (navigation != null) {
			for (NavPoint section : navigation.getEntries()) {
				items.addAll(section.getChildren().contents);
			}
		}
		return items;
	}

}

/*
 * Holds the package document's parts: version, identifier, metadata, manifest, spine and a list of
 * meta entries. Getters return whatever was last set, null included, while the meta entry list is
 * created on first access.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpfDocument implements Serializable {

	private String version;
	private String identifier;
	private Metadata metadata;
	private Manifest manifest;
	private Spine spine;
	private List<MetaEntry> metaEntries;

	public String getVersion() {
		return this.version;
	}

	public void setManifest(Manifest manifest) {
		this.manifest = manifest;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public void setSpine(Spine spine) {
		this.spine = spine;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public Metadata getMetadata() {
		return this.metadata;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public Manifest getManifest() {
		return this.manifest;
	}

	public Spine getSpine() {
		return this.spine;
	}

	public List<MetaEntry> getMetaEntries() {
		if (this.metaEntries == null) {
			this.metaEntries = new ArrayList<MetaEntry>();
		}
		return this.metaEntries;
	}
	
	/**
	 * Uses each part's own toString and prints "null" for a part never set; the version,
	 * identifier and meta entries are left out.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Metadata=");
		builder.append(metadata);
		builder.append(",Manifest=");
		builder.append(manifest);
		builder.append(",Spine=");
		builder.append(spine);
		return builder.toString();
	}
}

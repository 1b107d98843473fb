/*
 * Mutable holder for one navigation item: a Target2 plus identifier, label, description and note
 * strings, each set on its own.
 */
package com.zendanor.epub.model.ncx.nav;

public class NavItem {
	
	/**
	 * Public, so callers can read or replace it directly as well as through setTarget.
	 */
	public Target2 target;
	
	private String identifier;
	
	private String description;
	
	private String label;
		
	private String note;
	
	
	public String getLabel() {
		return label;
	}

	public void setTarget(Target2 target) {
		this.target = target;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDescription() {
		return description;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}

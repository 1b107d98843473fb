/*
 * Holds the Caption whose value NavPoint lowercases for its text form.
 */
package com.zendanor.epub.model.ncx.nav;

public class Heading {

	private Caption caption;

	public Caption getCaption() {
		return caption;
	}

	public void setCaption(Caption caption) {
		this.caption = caption;
	}

}

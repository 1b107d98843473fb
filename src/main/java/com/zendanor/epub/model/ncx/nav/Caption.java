/*
 * Holds one string value, which NavPoint reads through its heading's caption.
 */
package com.zendanor.epub.model.ncx.nav;

public class Caption {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

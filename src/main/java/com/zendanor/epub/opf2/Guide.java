/*
 * A serializable pair of type and title strings, each stored and returned unchanged.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

public class Guide implements Serializable {

	private String type;
	private String title;

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String href) {
		this.title = href;
	}
}

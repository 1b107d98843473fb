/*
 * Holds one text string with a plain getter and setter.
 */
package com.zendanor.epub.model.ncx.nav;

public class Title {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	

}

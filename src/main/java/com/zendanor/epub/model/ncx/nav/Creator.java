/*
 * Holds one name string, with a plain getter and setter.
 */
package com.zendanor.epub.model.ncx.nav;

public class Creator {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

/*
 * Stores one url string through its only method, a setter.
 */
package com.zendanor.epub.model.ncx.nav;

public class Target2 {

	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

}

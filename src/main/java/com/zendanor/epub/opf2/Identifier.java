package com.zendanor.epub.opf2;

import java.io.Serializable;

/** A dc:identifier of the OPF metadata: its id attribute and its text. */
public class Identifier implements Serializable {

	private final String id;
	private final String value;

	/**
	 * Both values are stored as given; nothing checks them for null.
	 */
	public Identifier(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}

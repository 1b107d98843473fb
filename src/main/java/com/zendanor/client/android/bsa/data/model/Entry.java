/*
 * Plain holder for a name, value, type and position; type has no setter, so only the
 * three-argument constructor sets it.
 */
package com.zendanor.client.android.bsa.data.model;

public class Entry {

	private String name;
	private String value;
	private String type;
	private int position;

	public Entry() {

	}

	/**
	 * Takes value before name, the reverse of the field order; position stays 0 until setPosition
	 * is called.
	 */
	public Entry(String value, String name, String type) {
		this.name = name;
		this.value = value;
		this.type = type;

	}

	public String getName() {
		return name;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getPosition() {
		return position;
	}

	public String getType() {
		return type;
	}
}

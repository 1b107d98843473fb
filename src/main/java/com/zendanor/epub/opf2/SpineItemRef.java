/*
 * One spine entry: the manifest id it points to, its properties, linear flag, media type and
 * position index. Equality and hashing use only the idref, so it must be set before the object is
 * compared or hashed.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

import com.zendanor.android.commons.logging.Logger2;

public class SpineItemRef implements Serializable {

	private String idref;

	private String properties;

	private String linear;
	private String mediaType;

	/**
	 * Boxed, so it is null until setIndex runs; Spine.findItemByIndex2 compares it with an int.
	 */
	private Integer index;

	public String getIdref() {
		return this.idref;
	}

	/**
	 * Logs each value before storing it.
	 */
	public void setIndex(Integer index) {
		Logger2.debug(this.getClass(), "Inedx set is " + index);
		this.index = index;

	}

	public void setIdref(String idref) {
		this.idref = idref;
	}

	public String getProperties() {
		return this.properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getLinear() {
		return this.linear;
	}

	public void setLinear(String linear) {
		this.linear = linear;
	}

	public String getMediaType() {
		return this.mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public Integer getIndex() {
		return this.index;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof SpineItemRef) {
			SpineItemRef obj = (SpineItemRef) other;
			String id = obj.idref;
			return idref.equals(id);
		}
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		return idref.hashCode();
	}
}

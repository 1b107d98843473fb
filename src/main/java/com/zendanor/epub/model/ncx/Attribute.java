package com.zendanor.epub.model.ncx;

import java.io.Serializable;

/**
 * Key/value pair. Only the value has a getter, so the key can be set but not read back here.
 */
public class Attribute implements Serializable
{

	/** The value. */
	protected String value;

	/** The key. */
	protected String key;

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the key.
	 * 
	 * @param value
	 *            the new key
	 */
	public void setKey(String value)
	{
		this.key = value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the new value
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

}

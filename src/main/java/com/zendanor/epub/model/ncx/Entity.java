package com.zendanor.epub.model.ncx;

import java.io.Serializable;

/**
 * Named entity referenced by Link2, EntityRef and ResourceRef. The name may be null.
 */
public class Entity implements Serializable
{

	/** The name. */
	protected String name;

	
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param value
	 *            the new name
	 */
	public void setName(String value)
	{
		this.name = value;
	}

}

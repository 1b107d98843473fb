package com.zendanor.epub.model.ncx;

import java.io.Serializable;
import java.util.HashMap;

public class AttributeMap implements Serializable
{

	/** The attributes. */
	private HashMap<String, String> attributes;

	/**
	 * Gets the attributes.
	 * 
	 * @return the attributes
	 */
	public HashMap<String, String> getAttributes()
	{
		// No code in this class assigns the map, so this returns null.
		return attributes;
	}

}

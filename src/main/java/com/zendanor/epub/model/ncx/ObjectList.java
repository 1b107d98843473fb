package com.zendanor.epub.model.ncx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObjectList implements Serializable
{

	/** The items. */
	protected List<Object> items;

	/**
	 * Gets the items.
	 * 
	 * @return the items
	 */
	public List<Object> getItems()
	{
		// Created on first access so callers can add items without null checks.
		if (items == null)
		{
			items = new ArrayList<Object>();
		}
		return this.items;
	}

}

package com.zendanor.epub.model.ncx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionList implements Serializable
{

	/** The sections. */
	protected List<Section> sections;

	/**
	 * Gets the sections.
	 * 
	 * @return the sections
	 */
	public List<Section> getSections()
	{
		// Created on first access so callers can add sections directly.
		if (sections == null)
		{
			sections = new ArrayList<Section>();
		}
		return this.sections;
	}

}

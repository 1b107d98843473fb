/*
 * Wraps a public, mutable list of SpineItem entries that starts empty and prints as that list.
 */
package com.zendanor.epub.model.ncx.nav;

import java.util.ArrayList;
import java.util.List;

public class ContentList {
	
	
 	public List<SpineItem>	contents = new ArrayList<SpineItem>();
 	
	
	public String toString() 	{
		return contents.toString();
	}
	
}

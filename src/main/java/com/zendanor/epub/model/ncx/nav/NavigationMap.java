/*
 * Groups navigation points: children maps each NavPoint to its SpineItem list and references to
 * related NavPoints, while entries and index are set and read whole.
 */
package com.zendanor.epub.model.ncx.nav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NavigationMap {

	/**
	 * LinkedHashMap keeps the order in which points were added; keys match by NavPoint id.
	 */
	public LinkedHashMap<NavPoint, List<SpineItem>> children = new LinkedHashMap<NavPoint, List<SpineItem>>();
	
	public LinkedHashMap<NavPoint, List<NavPoint>> references = new LinkedHashMap<NavPoint, List<NavPoint>>();
   
	private ArrayList<NavPoint> entries;
	
	private HashMap<NavPoint,ArrayList<NavPoint>> index;
	
	public ArrayList<NavPoint> getEntries() {
		return entries;
	}
	public void setEntries(ArrayList<NavPoint> entries) {
		this.entries = entries;
	}
	public void setIndex(HashMap<NavPoint, ArrayList<NavPoint>> index) {
		this.index = index;
	}
	public HashMap<NavPoint, ArrayList<NavPoint>> getIndex() {
		return index;
	}	
}

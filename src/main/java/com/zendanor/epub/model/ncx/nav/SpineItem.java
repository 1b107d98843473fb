/*
 * Holds the attributes of one spine entry, an optional creator and a list of NavItem fragments
 * that grows through addFragment. The fragment getters read the element at index, which nothing in
 * the class changes, so they always return data from the first fragment. Equality and hash codes
 * depend on the creator alone.
 */
package com.zendanor.epub.model.ncx.nav;

import java.util.ArrayList;
import java.util.List;

public class SpineItem{

	private String identifier;

	private String title; 

	private String properties;

	private String fallback;

	private String language;

	private String href;
	
	private String mediaType;

	private Creator	creator;

	private String mediaOverlay;
	
	private List<NavItem> fragments;

	/**
	 * Stays 0; no method changes it.
	 */
	private int index = 0;

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Null when no fragment has been added; otherwise the first fragment's description.
	 */
	public String getFragmentDescription(){
		return fragments!=null?fragments.get(index).getDescription():null;
	}

	public void setCreator(Creator creator) {
		this.creator = creator;
	}

	/**
	 * The list is created on first use, so getFragments returns null until then.
	 */
	public void addFragment(NavItem fragment){
		if(fragments==null){
			fragments = new ArrayList<NavItem>();
		}
		this.fragments.add(fragment);
	}

	public Creator getCreator() {
		return creator;
	}

	public void setMediaOverlay(String mediaOverlay) {
		this.mediaOverlay = mediaOverlay;
	}

	public List<NavItem> getFragments() {
		return fragments;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getMediaOverlay() {
		return mediaOverlay;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}
	public String getProperties() {
		return properties;
	}

	public String getTitle() {
		return title;
	}

	public void setFallback(String fallback) {
		this.fallback = fallback;
	}

	public String getFallback() {
		return fallback;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getHref() { 
		return href;
	}	
	
	public String getFragmentIdentifier(){
		return fragments!=null?fragments.get(index).getIdentifier():null;
	}

	public String getCreatorName(){
		return creator!=null?creator.getName():null;
	}
	
	
	/**
	 * Two items with different ids and hrefs are equal when their creators are equal or both null;
	 * any object that is not a SpineItem falls to Object.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if( obj instanceof SpineItem){
			SpineItem i = (SpineItem)obj;
			return creator==null ? i.creator==null : creator.equals(i.creator);

		}
		return super.equals(obj);
	}

	/**
	 * Uses only the creator, matching equals; an item without a creator hashes to 0.
	 */
	@Override
	public int hashCode() {
		return creator!=null?creator.hashCode():0;
	}

	/**
	 * Fields are joined without a separator, as in "id:c1href:ch1.xhtml".
	 */
	@Override
	public String toString() {
		return "id:" + identifier + "href:" + href;
	}
}

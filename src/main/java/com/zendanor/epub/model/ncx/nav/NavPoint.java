/*
 * Describes one navigation entry: id, order, type, label, source and expanded flag, plus a
 * Heading, Title, SpineItem content and ContentList children. Equality and hashing rest on id
 * alone.
 */
package com.zendanor.epub.model.ncx.nav;

public class NavPoint {

	private String id;
	
	private int order;
	
	private String type;
	
		
	/**
	 * Package-private, like title, content and children, so classes in this package can reach them
	 * without accessors.
	 */
	Heading heading;
	
	Title     title;
	
 	SpineItem	content;
 	
 	ContentList children;
 		
 	
	private String label;
 		
	private boolean expanded;
	 
	public String getLabel() {
		return label;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	public void setHeading(Heading heading) {
		this.heading = heading;
	}

	public void setChildren(ContentList children) {
		this.children = children;
	}

	public void setContent(SpineItem content) {
		this.content = content;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param expanded the expanded to set
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public ContentList getChildren() {
		return children;
	}

	

	public void setSrc(String src) {
		this.src = src;
	}
		 

	private String src;

	public Heading getHeading() {
		return heading;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Title getTitle() {
		return title;
	}
	
	public String getId() {
		return id;
	}

	
	public String getSrc() {
		return src;
	}

	public String getType() {
		return type;
	}

		
	/**
	 * Two points are equal when their ids match, whatever their other fields; this point's id must
	 * be non-null or a NullPointerException is thrown.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if(obj instanceof NavPoint){
			NavPoint other = (NavPoint)obj;
			equals = id.equals(other.id);
		}
		return equals;
	}
	
	/**
	 * Matches equals by hashing only id; changing id while the point is a map key would leave its
	 * entry unreachable.
	 */
	@Override
	public int hashCode() {		
		return id.hashCode();
	}
	
	/**
	 * Needs heading and its caption value set; a caption of "Chapter One" yields "chapter one".
	 */
	@Override
	public String toString() {		
		return heading.getCaption().getValue().toLowerCase() ;
	}
}

/*
 * A serializable link record filled only through its constructor; href is the one value with a
 * getter, and the others stay protected fields.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

public class Link2 implements Serializable {
	
	
	protected String  id; 
	protected String  title;
	protected String type;
	protected String href;
	
	public Link2(String id,String title,String type,String href) { 
		this.id = id;
		this.title=title;
		 this.type=type;
		this.href=href;
		
	}
	public String getHref() { 
		return this.href;
	}
}

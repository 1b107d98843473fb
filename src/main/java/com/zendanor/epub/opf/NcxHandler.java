/*
 * Builds an NcxDocument from NCX XML through SAX callbacks that share mutable fields. startElement
 * resets the text buffer, copies attributes into the shared table and, when no section is active,
 * sets the state for head, docTitle, docAuthor, navMap, pageList or navList. characters
 * accumulates text, and endElement dispatches on the state, then resets it to -1 when the section
 * closes. Inside navMap, a stack of Section and Link2 objects mirrors element nesting, and getNcx
 * returns the result, which stays null until an ncx start tag is seen.
 */
package com.zendanor.epub.opf;

import com.zendanor.epub.model.ncx.Attribute;
import com.zendanor.epub.model.ncx.NcxDocument;
import com.zendanor.epub.model.ncx.BookInfo2;
import com.zendanor.epub.model.ncx.Entity;
import com.zendanor.epub.model.ncx.EntityRef;
import com.zendanor.epub.model.ncx.Link2;
import com.zendanor.epub.model.ncx.ObjectList;
import com.zendanor.epub.model.ncx.ResourceRef;
import com.zendanor.epub.model.ncx.Section;
import com.zendanor.epub.model.ncx.SectionList;
import com.zendanor.android.commons.StringUtils;
import com.zendanor.android.commons.logging.Logger2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NcxHandler extends DefaultHandler {
	
	private static final int DOC_TITLE_PROCESSING = 2;
	private static final int DOC_AUTHOR_PROCESSING = 3;
	private static final int NAV_MAP_PROCESSING = 4;
	private static final int PAGE_LIST_PROCESSING = 5;
	private static final int NAV_LIST_PROCESSING = 6;
	private static final int HEAD_PROCESSING = 1;
	
	private Stack<Object> stack;
	private StringBuilder textBuffer;
	/**
	 * Holds the attributes of start tags seen since the last end tag, keyed by qualified name, so
	 * an empty element such as content still finds its own attributes when it closes.
	 */
	private Hashtable<String, String> attributes;
	private List<String> tagNames;
	private NcxDocument ncx;
	private String text;
	/**
	 * Is zero before any tag and -1 after a section closes; startElement treats both values as no
	 * active section.
	 */
	private int state;
	
	/**
	 * Collects the top-level navPoints of the current navMap; it is created on navMap start and
	 * set as the table of contents on navMap end.
	 */
	private SectionList navMap;
	
	public NcxHandler(){
		this.stack = new Stack<Object>();
		this.textBuffer = new StringBuilder();
		this.attributes = new Hashtable<String, String>();
		this.tagNames = new ArrayList<String>();
		initTagNames();
	}
	
	private void initTagNames(){
		this.tagNames.add("meta");
		this.tagNames.add("text");
		this.tagNames.add("content");
	}
	
	/**
	 * Runs for every end tag inside head and copies the content, name and scheme attributes into
	 * the creator, title and publisher of a new BookInfo2, which is appended to the extras list;
	 * that list is created on first use.
	 */
	private void addMeta(String text){
		BookInfo2 meta = new BookInfo2();
		meta.setCreator(this.attributes.get("content"));
		meta.setTitle(this.attributes.get("name"));
		meta.setPublisher(this.attributes.get("scheme"));
		if(ncx.getExtras() == null){
			ncx.setExtras(new ObjectList());
		}
		ncx.getExtras().getItems().add(meta);
	}
	
	private void addDocText(String qName, String text){
		if(StringUtils.equalsNullSafe(qName, "text")){
			Entity entity  = new Entity();
			entity.setName(text);
			ResourceRef resoureRef = new ResourceRef();
			resoureRef.setEntity(entity);
			// Each text end tag inside docTitle replaces the previous manifest entry.
			ncx.setManifestEntry(resoureRef);
		}
	}
	
	private void addAuthorText(String qName, String text){
		if(StringUtils.equalsNullSafe(qName, "text")){
			Entity entity  = new Entity();
			entity.setName(text);
			EntityRef resoureRef = new EntityRef();
			resoureRef.setEntity(entity);
			ncx.getSpine().add(resoureRef);
		}
	}
	
	private void handleNavElement(String qName, String text){
		
		if(StringUtils.equalsNullSafe(qName, "navMap")){
			ncx.setToc(this.navMap);
		}else if(StringUtils.equalsNullSafe(qName, "navPoint")){
			// For example, with navPoint B inside navPoint A, B's end pops B and adds it to A's
			// children, and A's end empties the stack and adds A to the navMap's sections.
			Section currentElement = (Section) stack.pop();
			if(stack.size() > 0){
				Section parent = (Section) stack.peek();
				parent.getChildren().add(currentElement);
			}else{
				this.navMap.getSections().add(currentElement);
			}
		}else if(StringUtils.equalsNullSafe(qName, "navLabel")){
			// Popping the navLabel's Link2 leaves the enclosing navPoint's Section on top to
			// receive it.
			Link2 currentElement = (Link2) stack.peek();
			stack.pop();
			Section parent = (Section) stack.peek();
			parent.getLinks().add(currentElement);
		}else if(StringUtils.equalsNullSafe(qName, "content")){
			Section parent = (Section) stack.peek();
			Attribute attr = new Attribute();
			attr.setKey(this.attributes.get("id"));
			attr.setValue(this.attributes.get("src"));
			parent.setAttribute(attr);
		}else if(StringUtils.equalsNullSafe(qName, "text")){
			Link2 currentElement = (Link2) stack.peek();
			Entity entity  = new Entity();
			entity.setName(text);
			currentElement.setEntity(entity);
		}
	}

	public NcxDocument getNcx() {
		return ncx;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text run across several calls, so the pieces are appended.
		this.textBuffer = this.textBuffer.append(new String(ch, start, length));
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		this.text = this.textBuffer.toString();
		
		// Dispatch runs before the state reset below, so a section's own closing tag is still
		// handled inside that section; this is how navMap end stores the table of contents.
		switch(state){
		  case HEAD_PROCESSING: addMeta(this.text); break;
		  case DOC_TITLE_PROCESSING : addDocText(qName, this.text); break;
		  case DOC_AUTHOR_PROCESSING : addAuthorText(qName, this.text); break;
		  case NAV_MAP_PROCESSING : handleNavElement(qName, this.text); break;
		}
		if(StringUtils.equalsNullSafe("ncx", qName)){
			state = -1;
		}else
		if(StringUtils.equalsNullSafe("head", qName)){
			state = -1;
		}else
	    if(StringUtils.equalsNullSafe("docTitle", qName)){
			state = -1;
	    }else
	    if(StringUtils.equalsNullSafe("docAuthor", qName)){
			state = -1;
	    }else
	    if(StringUtils.equalsNullSafe("navMap", qName)){
			state = -1;
	    }else
	    if(StringUtils.equalsNullSafe("pageList", qName)){
			state = -1;
	    }else
	    if(StringUtils.equalsNullSafe("navList", qName)){
			state = -1;
	    }
		// Because the table is cleared here, a parent's end tag sees no attributes once any child
		// has closed.
		this.attributes.clear();
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		this.text = null;
		// Limits the buffer to text after the latest start tag, so at a text end tag it holds only
		// that element's content.
		this.textBuffer.delete(0, this.textBuffer.length());
		int len = atts.getLength();
		for(int i=0; i < len; i++){
			if(Logger2.isDebugEnabled()){
				Logger2.debug(getClass(), "Attributes :-" + atts.getQName(i)+" "+atts.getValue(i));
			}
			this.attributes.put(atts.getQName(i), atts.getValue(i));
		}
		// Section tags are recognised only while no section is active, and navMap children are
		// handled in the next branch.
		if(state <= 0){
			if(StringUtils.equalsNullSafe("ncx", qName)){
				// The document must be created here first, since the section handlers dereference
				// ncx.
				this.ncx = new NcxDocument();
				this.ncx.setUid(atts.getValue("version"));
			}else 
			if(StringUtils.equalsNullSafe("head", qName)){
				state = HEAD_PROCESSING;
			}else
			if(StringUtils.equalsNullSafe("docTitle", qName)){
				state = DOC_TITLE_PROCESSING;
			}else
			if(StringUtils.equalsNullSafe("docAuthor", qName)){
				state = DOC_AUTHOR_PROCESSING;
			}else
			if(StringUtils.equalsNullSafe("navMap", qName)){
				state = NAV_MAP_PROCESSING;
				navMap = new SectionList();
			}
			
			else if(StringUtils.equalsNullSafe("pageList", qName)){
				state = PAGE_LIST_PROCESSING;
			}
			else if(StringUtils.equalsNullSafe("navList", qName)){
				state = NAV_LIST_PROCESSING;
			}
		}else if(state == NAV_MAP_PROCESSING){
			if(StringUtils.equalsNullSafe(qName, "navPoint")){
				Section section = new Section(); 
				// The section stays on the stack until its end tag attaches it to a parent or to
				// the navMap.
				section.setTitle(atts.getValue("id"));
				section.setHref(atts.getValue("playOrder"));
				stack.push(section);
			}else
			    if(StringUtils.equalsNullSafe(qName, "navLabel")){
				Link2 link = new Link2();
				link.setTitle(atts.getValue("dir"));
				stack.push(link);
			}else
			if(StringUtils.equalsNullSafe(qName, "content")){
				
			}
		}
		super.startElement(uri, localName, qName, atts);
	}
	
}

/*
 * Builds an OpfDocument from an EPUB package file by running a state machine over the SAX events.
 * startElement gathers every attribute into a shared table and, when no section is open, opens
 * metadata, manifest, spine, guide or bindings by setting state and creating the matching holder.
 * endElement routes the closing element to the add method for the current state, attaches the
 * finished holder to the package when its section closes, and then clears the attribute table.
 * Character data is collected from the last start tag onward, so each add method sees the text of
 * the element just closed.
 */
package com.zendanor.epub.opf;

import com.zendanor.android.commons.StringUtils;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.epub.opf2.Guide;
import com.zendanor.epub.opf2.Identifier;
import com.zendanor.epub.opf2.Link2;
import com.zendanor.epub.opf2.Manifest;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.epub.opf2.MetaEntry;
import com.zendanor.epub.opf2.Metadata;
import com.zendanor.epub.opf2.OpfDocument;
import com.zendanor.epub.opf2.Spine;
import com.zendanor.epub.opf2.SpineItemRef;

import java.util.Hashtable;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OpfHandler extends DefaultHandler {
	
	/**
	 * State codes for the section being read; 0, the initial int value, means no section is open,
	 * and section start tags are only recognised then.
	 */
	private static final int METADATA_PROCESSING = 1;
	private static final int MANIFEST_PROCESSING = 2;
	private static final int SPINE_PROCESSING = 3;
	private static final int GUIDE_PROCESSING = 4;
	private static final int BINDINGS_PROCESSING = 5;
	
	private OpfDocument opfPackage;
	private String text;
	private Metadata metadata;
	private Manifest manifest;
	private Spine spine;
	private int state;
	/**
	 * Attribute values by qualified name, filled at each start tag and emptied at each end tag, so
	 * a lookup also sees values from enclosing start tags that no end tag has cleared yet, with an
	 * inner element's value winning on a shared name.
	 */
	private Hashtable<String, String> attributes;
	
	public OpfHandler(){
		this.attributes = new Hashtable<String, String>();
	}
	
	private void addToLinearSpine(Spine spine, SpineItemRef spineItemRef){
		// An itemref with no linear attribute, or with linear="yes", joins the reading order; the
		// linear value arrives here through setProperties.
		if(spineItemRef.getProperties() == null || spineItemRef.getProperties().equals("yes")){
			List<SpineItemRef> list = spine.getLinearItems();	
			Logger2.debug(this.getClass(), "adding to linear spine"+spineItemRef.getProperties() + spineItemRef.getIdref());
			// This index overwrites the one set in addSpineItem; for example, items a (no linear),
			// b (linear="no") and c (linear="yes") end with indices a=0, b=0, c=1.
			spineItemRef.setIndex(list.size());
			list.add(spineItemRef);
		}
	}

	/**
	 * Each element that closes while the guide section is open adds a MetaEntry to the package
	 * itself, with href as scheme, type as name and title as value; the text argument is not read.
	 */
	private void addGuideReference(String qName, String text){
		MetaEntry meta = new MetaEntry();
		meta.setScheme(attributes.get("href"));
		meta.setName(attributes.get("type"));
		meta.setValue(attributes.get("title"));
		this.opfPackage.getMetaEntries().add(meta);
	}
	
	private void addNonLinearItem(Spine spine, SpineItemRef spineItemRef){
		// Only linear="no" lands here; any other value, such as "false", joins neither list but
		// stays in the spine's items.
		if(spineItemRef.getProperties() != null && spineItemRef.getProperties().equals("no")){
			List<SpineItemRef> list = spine.getNonLinearItems();
			spineItemRef.setIndex(list.size());
			list.add(spineItemRef);;
		}
	}
	
	private void addSpineItem(String qName, String text){
		if(qName.equals("itemref")){
			SpineItemRef spineItemRef = new SpineItemRef();
			spineItemRef.setIdref(attributes.get("idref"));
			// Attributes are stored crosswise: linear into properties, id into linear, and
			// properties into mediaType; the two helpers below rely on linear being in properties.
			spineItemRef.setProperties(attributes.get("linear"));
			spineItemRef.setLinear(attributes.get("id"));
			spineItemRef.setMediaType(attributes.get("properties"));
			List<SpineItemRef> list = spine.getItems();
			spineItemRef.setIndex(list.size());
			list.add(spineItemRef);
			
			// Both helpers run for every itemref, and their conditions exclude each other, so at
			// most one of them adds it.
			addToLinearSpine(spine, spineItemRef);
			addNonLinearItem(spine, spineItemRef);
		}
	}
	
	private void addManifestItem(String qName, String text){
		if(!qName.equals("item")){
			return;
		}
		ManifestItem item = new ManifestItem();
		item.setId(attributes.get("id"));
		item.setHref(attributes.get("href"));
		// The fallback, properties and overlay setters receive media-overlay, fallback and
		// properties respectively, so readers of ManifestItem must use the same crossed names.
		item.setFallback(attributes.get("media-overlay"));
		item.setMediaType(attributes.get("media-type"));
		item.setProperties(attributes.get("fallback"));
		item.setOverlay(attributes.get("properties"));
		this.manifest.getItems().add(item);
		
		// XHTML items, matched case-insensitively, are also listed in the extra items, so they
		// appear in both lists.
		if(item.getMediaType() != null && item.getMediaType().equalsIgnoreCase("application/xhtml+xml")){
			manifest.getExtraItems().add(item);
		}
		
	}
	
	private void addMetadataElement(String qName, String text){
		
		
		
		// Each Dublin Core element is stored twice: as a typed entry in one of the metadata lists,
		// and as a plain name-to-text pair through addAttribute.
		if(StringUtils.equalsNullSafe("dc:identifier", qName)){
			this.metadata.getEntries().add(new Identifier(attributes.get("id"), text));
			this.metadata.addAttribute("Identifier", text);
		}
		if(StringUtils.equalsNullSafe("dc:title", qName)){
			String id = attributes.get("id");
			String lang =  attributes.get("xml:lang");
			String dir = attributes.get("dir");
			this.metadata.getLinks().add(new Link2(id, lang, dir, text));
			this.metadata.addAttribute("Title", text);
		}
		if(StringUtils.equalsNullSafe("dc:language", qName)){
			String id = attributes.get("id");
			String lang =  attributes.get("xml:lang");
			String dir = attributes.get("dir");
			this.metadata.getReferences().add(new Link2(id, lang, dir, text));
			this.metadata.addAttribute("Language", text);
		}
		// dc:date text goes into the language slot and dc:source text into the rights slot.
		if(StringUtils.equalsNullSafe("dc:date", qName)){
			this.metadata.setLanguage(text);
			this.metadata.addAttribute("Date", text);
		}
		if(StringUtils.equalsNullSafe("dc:source", qName)){
			this.metadata.setRights(text);
			this.metadata.addAttribute("Source", text);
		}
		if(StringUtils.equalsNullSafe("dc:subject", qName)){
			String id = attributes.get("id");
			String lang =  attributes.get("xml:lang");
			String dir = attributes.get("dir");
			this.metadata.getCoverages().add(new Link2(id, lang, dir, text));
			this.metadata.addAttribute("Subject", text);
		}
		if(StringUtils.equalsNullSafe("dc:rights", qName)){
			String id = attributes.get("id");
			String lang =  attributes.get("xml:lang");
			String dir = attributes.get("dir");
			this.metadata.getSources().add(new Link2(id, lang, dir, text));
			this.metadata.addAttribute("Rights", text);
		}
		if(StringUtils.equalsNullSafe("dc:publisher", qName)){
			String id = attributes.get("id");
			String lang =  attributes.get("xml:lang");
			String dir = attributes.get("dir");
			this.metadata.getRelations().add(new Link2(id, lang, dir, text));
			this.metadata.addAttribute("Publisher", text);
		}
		
		if(StringUtils.equalsNullSafe("dc:rights", qName)){
			String id = attributes.get("id");
			String lang =  attributes.get("xml:lang");
			String dir = attributes.get("dir");
			this.metadata.getSources().add(new Link2(id, lang, dir, text));
			this.metadata.addAttribute("Rights", text);
		}
		
		// Descriptions go into the same sources list as dc:rights entries.
		if(StringUtils.equalsNullSafe("dc:description", qName)){
			String id = attributes.get("id");
			String lang =  attributes.get("xml:lang");
			String dir = attributes.get("dir");
			this.metadata.getSources().add(new Link2(id, lang, dir, text));
			this.metadata.addAttribute("Description", text);
		}
		
		// Meta elements are read by package version: a version starting with "2" puts the content
		// attribute into uniqueId, otherwise a version containing "3" adds a Guide with the
		// property attribute as type and the text as title; startsWith is called on the version,
		// so the package tag must have set one.
		if(StringUtils.equalsNullSafe("meta", qName) 
				&& this.opfPackage.getVersion().startsWith("2")){
			
			String title = attributes.get("content");
			this.metadata.setUniqueId(title);
		}else if(StringUtils.equalsNullSafe("meta", qName) 
				&& this.opfPackage.getVersion().contains("3")) {
			
			Guide guide = new Guide();
			
			guide.setType(attributes.get("property"));
			guide.setTitle(text);
			
			this.metadata.getGuides().add(guide); 
		}
	}
	
	public OpfDocument getPackage() {
		return opfPackage;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String chunk = new String(ch, start, length);
		// SAX may split one text node over several calls, so chunks are joined; text stays null
		// for an element with no character data.
		this.text = this.text == null ? chunk : this.text + chunk;
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
			// The element is handled before a section's own end tag resets state, so the closing
			// section tag also passes through that section's add method.
			switch(state){
			  case METADATA_PROCESSING : addMetadataElement(qName, text); break;
			  case MANIFEST_PROCESSING : addManifestItem(qName, text); break;
			  case SPINE_PROCESSING : addSpineItem(qName, text); break;
			  case GUIDE_PROCESSING : addGuideReference(qName, text); break;
			}
		
			// Closing a section publishes its holder to the package and returns to state 0, so the
			// next section tag can be recognised.
			if(StringUtils.equalsNullSafe("metadata", qName)){
				this.opfPackage.setMetadata(metadata);
				state = 0;
			}else
			if(StringUtils.equalsNullSafe("manifest", qName)){
				this.opfPackage.setManifest(manifest);
				state = 0;
			}else if(StringUtils.equalsNullSafe("spine", qName)){
				this.opfPackage.setSpine(spine);
				state = 0;
			}else if(StringUtils.equalsNullSafe("guide", qName)){
				state = 0;
			}
	        else if(StringUtils.equalsNullSafe("bindings", qName)){
		    state = 0;
	        }

			// Clearing here keeps one element's attributes from reaching the next sibling's
			// lookups.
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
		// Text restarts at every start tag, so a container's end tag sees only text that came
		// after its last child began.
		this.text = null;
		int len = atts.getLength();
		for(int i=0; i < len; i++){
			if(Logger2.isDebugEnabled()){
				Logger2.debug(this.getClass(), "Attributes :-" + atts.getQName(i)+" "+atts.getValue(i));
			}
			this.attributes.put(atts.getQName(i), atts.getValue(i));
		}
		// Section tags are recognised only while no section is open; inside a section, start tags
		// only add attributes.
		if( state <= 0 ) {
			if(StringUtils.equalsNullSafe("package", qName)){
				this.opfPackage = new OpfDocument();
				// A package start tag creates a fresh document that every later add method writes
				// into, so the package element must come first.
				this.opfPackage.setIdentifier(attributes.get("unique-identifier"));
				this.opfPackage.setVersion(attributes.get("version"));
			}
			
			else if (StringUtils.equalsNullSafe("metadata", qName)) {
				state = METADATA_PROCESSING;
				this.metadata = new Metadata();
			} else if (StringUtils.equalsNullSafe("manifest", qName)) {
				state = MANIFEST_PROCESSING;
				this.manifest = new Manifest();
				this.manifest.setId(attributes.get("id"));
			} else if (StringUtils.equalsNullSafe("spine", qName)) {
				state = SPINE_PROCESSING;
				this.spine = new Spine();
			}else if(StringUtils.equalsNullSafe("guide", qName)){
				state = GUIDE_PROCESSING;
				// The guide section replaces the metadata field with an empty holder; the package
				// keeps the holder it was given when metadata closed.
				this.metadata = new Metadata();
			}else if(StringUtils.equalsNullSafe("bindings", qName)){
			     // Bindings has no add method, so its content is passed over until its end tag
			     // resets the state.
			     state = BINDINGS_PROCESSING;
			     }
		}
		super.startElement(uri, localName, qName, atts);
	}

}

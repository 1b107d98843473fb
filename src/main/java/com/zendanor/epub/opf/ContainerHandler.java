/*
 * Collects the container's root-file entries into the Book passed in. Each rootfile start tag adds
 * a RootFile, built from its full-path and media-type attributes, to the book's root-file list,
 * and the other callbacks only delegate to DefaultHandler.
 */
package com.zendanor.epub.opf;

import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.RootFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContainerHandler extends DefaultHandler {
	
	private Book container;
	
	public ContainerHandler(Book container){
		this.container = container;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
				super.endElement(uri, localName, qName);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Matching is on the qualified name, so a prefixed rootfile tag is not recognised, and an
		// absent attribute gives null in the RootFile.
		if("rootfile".equals(qName)){
			String fullPath = atts.getValue("full-path");
			String mediaType =  atts.getValue("media-type");
			container.getRootFiles().add(new RootFile(fullPath, mediaType));
		}
		super.startElement(uri, localName, qName, atts);
	}
	
}

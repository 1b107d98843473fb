/*
 * Parses XML from a file path or a string into a DOM document, then flattens its elements into a
 * map from element name to text. loadFile or loadString must run before parseNodes, because
 * parseNodes reads the document and root nodes that those methods set. The single shared instance
 * keeps that state between calls, so a load by one caller replaces the document another caller has
 * not yet parsed.
 */
package com.zendanor.entitlement.xml;

import android.util.Log;

import com.zendanor.android.commons.logging.Logger2;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This parses the XMl.
 * 
 */
public class XmlNodeParser {

	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static XmlNodeParser instance = null;

	private final static String TAG = XmlNodeParser.class.getSimpleName();

	private Document document = null;
	private Map<String, String> values = new HashMap<String, String>();
	private NodeList rootNodes = null;

	private XmlNodeParser() {

	}

	public static synchronized XmlNodeParser getInstance() {
		if (instance == null) {
			instance = new XmlNodeParser();
		}
		return instance;
	}

	/**
	 * This flattens out the document so that the map can refer to the values
	 * quickly.
	 */
	private Map<String, String> flattenNodes(Map<String, String> values,
			NodeList nodes, Document document) {

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				NodeList nodeList = node.getChildNodes();
				// An element with more than one child node is treated as a container, and its
				// children are flattened into the same map; an element with zero or one child is a
				// leaf.
				if (nodeList.getLength() > 1) {
					flattenNodes(values, nodeList, document);
				} else {

					// The value is taken from the first element in the whole document with this
					// name, not from this node, so repeated tag names all map to the first one's
					// text. Empty text is stored as the string "null".
					values.put(
							node.getNodeName(),
							document.getElementsByTagName(node.getNodeName())
									.item(0).getTextContent().equals("") ? "null"
									: document
											.getElementsByTagName(
													node.getNodeName()).item(0)
											.getTextContent());
					Logger2.debug(
							getClass(),
							node.getNodeName());
				}

			}
		}

		return values;
	}

	/**
	 * This loads the XML file from the file system.
	 * 
	 * @param xmlFilePath
	 */
	public void loadFile(String xmlFilePath) {
		try {
			File file = new File(xmlFilePath);

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.parse(file);
			// normalize merges adjacent text nodes, so a leaf's text counts as a single child in
			// flattenNodes.
			document.getDocumentElement().normalize();
			rootNodes = document.getDocumentElement().getChildNodes();

		} catch (Exception exception) {
			// A failure is only logged: the previous document and root nodes stay in place, or
			// remain null on first use.
			Log.e(TAG, "parse xml file " + exception);
		}
	}

	/**
	 * This parses the nodes of the loaded document.
	 */
	public Map<String, String> parseNodes() {
		// If no load has succeeded yet, rootNodes is null and this call throws
		// NullPointerException.
		Logger2.debug(getClass(), "ParseXmlNodes:: " + rootNodes.getLength());

		return flattenNodes(new HashMap<String, String>(), rootNodes, document);

	}

	public void loadString(String xml) {
		// Create DocumentBuilder with default configuration

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();

			// Parse the content to Document object
			InputSource is = new InputSource();
			// A StringReader lets the same DOM parser read XML held in memory.
			is.setCharacterStream(new StringReader(xml));
			document = builder.parse(is);

			document.getDocumentElement().normalize();
			rootNodes = document.getDocumentElement().getChildNodes();

		} catch (Exception exception) {
			Log.e(TAG, "String parser error  " + exception);
		}
	}
}

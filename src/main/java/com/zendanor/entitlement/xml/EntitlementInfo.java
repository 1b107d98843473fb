/*
 * Reads an entitlement XML file into a flat tag-to-text map through the shared XmlNodeParser, then
 * serves each field from that map. Most fields are decrypted with AesCrypto's configured key,
 * while the two endpoint values are returned as stored. Getters other than getCpUserType pass the
 * map value straight to decryption, so a missing tag reaches decryptBase64WithConfig as null.
 */
package com.zendanor.entitlement.xml;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.b.a.a.crypto.AesCrypto;

import java.util.Map;

public class EntitlementInfo {
	private XmlNodeParser parser = null;
	private Map<String, String> attributes;

	public EntitlementInfo(String path) {
		parser = XmlNodeParser.getInstance();
		parser.loadFile(path);
		// The parser is a single shared instance, so the map is captured here before any later
		// load replaces its document.
		this.attributes = parser.parseNodes();
	}

	public String getSystemId() {
		return AesCrypto.decryptBase64WithConfig(attributes.get("itemSystemID"));
	}

	public String getSiteId() {
		return AesCrypto.decryptBase64WithConfig(attributes.get("itemSiteID"));
	}

	public String getFormat() {

		return AesCrypto.decryptBase64WithConfig(attributes.get("itemFormat"));

	}

	public String getInfo1() {

		return AesCrypto.decryptBase64WithConfig(attributes.get("info1"));
	}

	public String getCpUserType() {
		String CPuser = attributes.get("info6");
		// Only info6 is checked before decrypting; when the tag is absent the method returns null
		// without calling AesCrypto.
		if (CPuser != null) {

			CPuser = AesCrypto.decryptBase64WithConfig(attributes.get("info6"));

			 Logger2.debug(getClass(), "book is CP or CPUSER"+CPuser);

		} else {
			CPuser = null;
		}
		return CPuser;

	}

	public String getInfo2() {

		return AesCrypto.decryptBase64WithConfig(attributes.get("info2"));
	}

	public String getNonce() {

		return AesCrypto.decryptBase64WithConfig(attributes.get("nonce"));
	}

	public String getEntitlementEndPoint() {

		// Endpoints come back exactly as stored in the XML, with no decoding.
		return attributes.get("entitlementEndPoint");
	}

	public String getPortalEndPoint() {

		return attributes.get("portalEndPoint");
	}

}

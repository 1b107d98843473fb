/*
 * Parses an item XML string into a tag map through the shared XmlNodeParser and decodes its
 * fields. Name, description and cover art are plain Base64. The system ID, content pack, expiry,
 * biv and bk values are decrypted, with the transactiontime value passed as the first argument.
 * Most getters call toString on the map entry, so a missing tag throws NullPointerException.
 */
package com.zendanor.entitlement.xml;

import com.zendanor.b.a.a.crypto.AesCrypto;

import java.util.Map;

public class ItemInfo {
	private XmlNodeParser parser = null;
	private Map<String, String> attributes;

	public ItemInfo(String xml) {
		parser = XmlNodeParser.getInstance();
		parser.loadString(xml);
		this.attributes = parser.parseNodes();
	}

	public String getDescription() {
		return AesCrypto
				.decodeBase64(attributes.get("itemDescription").toString());
	}

	public String getName() {
		String name = AesCrypto
				.decodeBase64(attributes.get("itemName").toString());
		// Only the &quot; entity is turned back into a double quote; for example, Say
		// &quot;Hi&quot; becomes Say "Hi", and other entities stay as written.
		if(name.toLowerCase().contains("&quot;")){	
			name = name.replace("&quot;", "\"");
			
		}
		return name;
	}

	public String getCoverArtUrl() {
		return AesCrypto
				.decodeBase64(attributes.get("itemCoverArtURL").toString());
	}

	public String getSystemId() {
		return AesCrypto.decryptBase64WithIv(getTransactionTime(), attributes
				.get("itemSystemID").toString());
	}

	public String getContentPackUrl() {

		String ItemUrl = AesCrypto.decryptBase64WithIv(getTransactionTime(),
				attributes.get("itemContentPack"));
		// When the padded decryption returns null, the no-padding variant is tried with the same
		// inputs.
		if (ItemUrl == null) {

			ItemUrl = AesCrypto.decryptBase64NoPadding(getTransactionTime(),
					attributes.get("itemContentPack"));
		}

		// Only a result that starts with http and ends with .ief is accepted; any other result,
		// including a null from both decryptions, yields null.
		if (ItemUrl != null && ItemUrl.startsWith("http")
				&& ItemUrl.endsWith(".ief")) {
			
			System.out.println("Item Url is"+ItemUrl);
			return ItemUrl;
		}
			return null;
			
	
	}

	public String getExpires() {
		return AesCrypto.decryptBase64WithIv(getTransactionTime(), attributes
				.get("expires").toString());
	}

	public String getBiv() {
		return AesCrypto.decryptBase64NoPadding(getTransactionTime(),
				attributes.get("biv").toString());
	}

	public String getBk() {
		return AesCrypto.decryptBase64NoPadding(getTransactionTime(),
				attributes.get("bk").toString());
	}

	public String getTransactionTime() {
		return attributes.get("transactiontime").toString();
	}
}

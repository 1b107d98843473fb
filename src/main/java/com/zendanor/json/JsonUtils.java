/*
 * toXml walks an object's keys and append writes each value, calling back into toXml for nested
 * objects. No root element or declaration is added, and element order follows the key iterator.
 */
package com.zendanor.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns a JSON object into XML elements: one element per key, nested objects as nested elements. */
public final class JsonUtils {

	private JsonUtils() {
	}

	public static String toXml(JSONObject object) {
		StringBuilder xml = new StringBuilder();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			append(xml, key, object.opt(key));
		}
		return xml.toString();
	}

	private static void append(StringBuilder xml, String key, Object value) {
		// An array repeats the key once per item, so {"a":[1,2]} becomes <a>1</a><a>2</a>.
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				append(xml, key, array.opt(i));
			}
			return;
		}
		xml.append('<').append(key).append('>');
		if (value instanceof JSONObject) {
			xml.append(toXml((JSONObject) value));
		} else if (value != null && value != JSONObject.NULL) {
			// "&" is replaced first so the ampersands of the other entities are not escaped twice.
			xml.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(key).append('>');
	}
}

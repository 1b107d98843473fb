/*
 * Loads the key/value pairs of a fixed ResourceBundle into a map held by one shared instance. Each
 * getConstants call reloads the bundle into that same map and returns it. Keys that are already
 * there are overwritten, and none are removed.
 */
package com.zendanor.config;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class ConstantsLoader {
	private static ConstantsLoader instance = null;
	private Map<String, String> constantsMap = new HashMap<String, String>();

	private ConstantsLoader() {
		
	}

	public synchronized static ConstantsLoader getInstance() {
		if (instance == null) {
			instance = new ConstantsLoader();
		}
		return instance;
	}
	
	private Map<String, String> loadBundle(String loadFile) {
		// Throws MissingResourceException when no bundle of this name can be found.
		ResourceBundle bundle = ResourceBundle.getBundle(loadFile);
		for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			constantsMap.put(key, bundle.getString(key));
		}
		return constantsMap;
	}

	public Map<String, String> getConstants() {

		return loadBundle("com.zendanor.client.android.bookstore.reader.constants.iOfflineConstants");
		
	}

}

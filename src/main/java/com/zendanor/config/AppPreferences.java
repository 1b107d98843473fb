/*
 * Keeps one process-wide instance that wraps Android SharedPreferences for whichever Context first
 * calls getInstance; Contexts passed in later are ignored. saveUrls builds full endpoint URLs by
 * putting a base URL in front of each fixed API path. Other code later reads them back through
 * openPreferences and getValue, for example from the "urlpersist" table. isTablet and
 * hasPreference read the same stored Context.
 */
package com.zendanor.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Map;

public class AppPreferences {
	private static AppPreferences instance = null;
	private SharedPreferences prefs;
	private Context context;

	private AppPreferences(Context context) {
		this.context = context;
	}

	public synchronized static AppPreferences getInstance(final Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}
	
	/**
	 * A new map is built on every call, so saveUrls builds it once for the loop and once per key.
	 */
	private Map<String, String> getDefaultUrls() {
		Map<String, String> defaultUrls = new HashMap<String, String>();
		defaultUrls.put("url_getentitlementfile", "/api/1.0/entitlement/getentitlementfile");
		defaultUrls.put("url_register", "/api/1.0/device/register");
		defaultUrls.put("url_verify", "/api/1.0/device/verify");
		defaultUrls.put("url_SyncBoodData", "/api/1.0/product/syncBookData");
		defaultUrls.put("url_upgrade", "/api/1.0/device/upgrade");
		return defaultUrls;
	}
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE. The returned table is also stored in the prefs field,
	 * replacing whichever table was opened last.
	 */
	public SharedPreferences openPreferences(String key) {
		prefs = context.getSharedPreferences(key, 0);
		return prefs;
	}
	
	public String getValue(SharedPreferences pref, String key) {
		// Returns null when the key is absent.
		return pref.getString(key, null);
	}
	
	public void putValue(Editor edit, String key, String value) {
		edit.putString(key, value);
		edit.commit();
	}

	public void saveUrls(String baseUrl, Editor prefs) {
		for(String key : getDefaultUrls().keySet()) {
			// Plain concatenation: base "B" and key url_verify store "B/api/1.0/device/verify", so
			// the base should not end with a slash.
			prefs.putString(key, baseUrl + getDefaultUrls().get(key)); 
		}
		prefs.commit();
	}
	
	public boolean isTablet() {
		// True for the large and xlarge size classes, since they sort above normal and small.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public boolean hasPreference(String table, String key) {
		SharedPreferences preferenceTable = context.getSharedPreferences(table, 0);
		// A key holding a non-null string counts as present.
		if(preferenceTable.getString(key, null) == null) {
			return false;
		}
		else {
			return true;
		}
	}
}

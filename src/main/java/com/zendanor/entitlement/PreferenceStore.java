/*
 * Keeps app-wide settings in the "googleplay_version" SharedPreferences behind one lazily created
 * shared instance. These cover entitlement values (app id, UID, stored version code), reader
 * settings kept per book by appending the book id to a key prefix, start-up and view flags, and a
 * generated master key. Getters return a fixed default when nothing is stored, and each setter
 * writes at once with commit. initMasterKey either creates a random key, stores it encrypted under
 * "randomUUID" and keeps the plain form in the static masterKey, or decrypts the stored one;
 * getMasterKey only reads that static field, so it gives null until initMasterKey has run.
 */
package com.zendanor.entitlement;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.b.a.a.crypto.AesEncryptor;

public class PreferenceStore {

	/**
	 * Set by initMasterKey, both when a stored key already exists and when the key is first
	 * generated.
	 */
	public static String masterKey = null;
	private static PreferenceStore instance;
	private Context context;
	private SharedPreferences versionPrefs, migratedPrefs;
	private PackageManager packageManager;
	
	// Application Id string - default
	private String defaultAppId = "YOUR_APP_ID";

	public String getCpBooksUid() {
		return (versionPrefs != null) ? versionPrefs.getString(
				"cpBooksUid",null) : null;
	}

	public void setCpBooksUid(String cpBooksUid) {

		// commit writes the change to disk before returning, on the calling thread; its boolean
		// result is not checked here or in the other setters.
		this.versionPrefs.edit()
				.putString("cpBooksUid", cpBooksUid).commit();
	}

	/**
	 * Later calls return the first instance whatever context they pass, so the store keeps the
	 * context of the first caller.
	 */
	public static PreferenceStore getInstance(Context context) {
		if (instance == null) {
			Log.d("GoogleVersionPreferences",
					"Create Google app version preferences");
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	/**
	 * Opens both preference sets in private mode and takes the package manager once; every getter
	 * and setter below reads versionPrefs.
	 */
	private PreferenceStore(Context context) {
		this.context = context;
		versionPrefs = context.getSharedPreferences(
				"googleplay_version", Context.MODE_PRIVATE);
		migratedPrefs = context.getSharedPreferences(
				"migrated_pdf", Context.MODE_PRIVATE);
		packageManager = context.getPackageManager();
	}

	private String getRandomUuid() {
		// Holds the encrypted master key, not the plain one; null means initMasterKey has never
		// stored a key.
		return versionPrefs.getString("randomUUID", null);
	}

	private String generateRandomUuid() {
		UUID uid = UUID.randomUUID();
		// Keeps only the high 64 bits of a random UUID, printed as unsigned hex without leading
		// zeros, so the key is at most 16 hex digits; a negative value, with its top bit set,
		// always gives all 16.
		String shortUUID = Long
				.toHexString(uid.getMostSignificantBits());
		return shortUUID;
	}

	public int getCurrentAppVersion() {
		// -1 means no version code has been stored yet, which VerifyCall treats as lower than the
		// installed package's code.
		int currentAppVersion = -1;
		if (versionPrefs != null) {
			Log.d("GoogleVersionPreferences", "getCurrentAppVersion::");
			currentAppVersion = versionPrefs.getInt(
					"googleplay_versioncode", -1);
		}
		return currentAppVersion;
	}

	public String getStringValue(String key) {
		String value = null;
		if (versionPrefs != null) {
			value = versionPrefs.getString(key, null);
		}
		return value;
	}

	public void setCurrentAppVersion(int versionCode) {
		if (versionPrefs != null) {
			Log.d("GoogleVersionPreferences", "setCurrentAppVersion::");
			versionPrefs.edit()
					.putInt("googleplay_versioncode",
							versionCode).commit();
		}
	}

	/**
	 * Per-book keys join the prefix and the book id with no separator, so book "7" gives
	 * "reader_layout_setting7"; a null id appends the text "null".
	 */
	public void setReaderLayoutSetting(String bookGuid, int layoutset) {
		versionPrefs
				.edit()
				.putInt("reader_layout_setting" + bookGuid,
						layoutset).commit();
	}

	public void setStringValue(String key, String value) {
		versionPrefs.edit().putString(key, value).commit();
	}

	public void setCatalogMigration(boolean isMigrated) {
		versionPrefs.edit()
				.putBoolean("catalog_migration", isMigrated)
				.commit();
	}

	/**
	 * Reads the installed package's own versionCode; -1 only if the package manager is missing or
	 * the lookup throws.
	 */
	public int getPackageVersionCode() {
		if (packageManager != null) {
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				return packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public void setReaderBrightness(int brightnesslevel) {
		versionPrefs.edit()
				.putInt("reader_brightness", brightnesslevel)
				.commit();
	}

	public void setReaderNavigationSetting(String bookGuid, int navigationset) {
		versionPrefs.edit()
				.putInt("reader_navigation_setting" + bookGuid,
						navigationset).commit();
	}

	/**
	 * A null value is skipped rather than stored, so any existing value stays; setNonNullValue
	 * behaves the same.
	 */
	public void setStringIfNotNull(String KEY, String value) {
		if (value != null) {
			versionPrefs.edit().putString(KEY, value).commit();
		}
	}

	public void setBookshelfsMigration(boolean isMigrated) {
		versionPrefs.edit()
				.putBoolean("bookshelfs_migration", isMigrated)
				.commit();
	}
	/**
	 * On the first run this stores the encrypted key and keeps the plain key in masterKey; later
	 * calls decrypt the stored key into masterKey.
	 */
	public synchronized void initMasterKey() {
		// A null "randomUUID" entry marks the first run; the encrypted key is committed before
		// masterKey is set, and later runs decrypt the stored entry instead of making a new key.
		if (getRandomUuid() == null) {
			String key = generateRandomUuid();
			String encKey = AesEncryptor.encryptBase64WithConfig(key);
			Logger2.debug(getClass(), "Master key is generated");
			versionPrefs.edit()
					.putString("randomUUID", encKey)
					.commit();
			masterKey = key;
		}else{
			masterKey = getDecryptedMasterKey();
 		}		
	}

	public void setUid(String uid) {
		versionPrefs.edit().putString("UID", uid).commit();
	}

	public void setReaderFontSize(String bookGuid, int fontsize) {
		versionPrefs
				.edit()
				.putInt("reader_font_size" + bookGuid,
						fontsize).commit();
	}

	public void setNonNullValue(String key, String value) {
		if (value != null) {
			versionPrefs.edit().putString(key, value).commit();
		}
	}

	public void setReaderBrightnessAuto(boolean brightnessauto) {
		versionPrefs.edit()
				.putBoolean("reader_brightness_auto", brightnessauto)
				.commit();
	}

	public String getDecryptedMasterKey() {
		// Decrypts whatever sits under "randomUUID", which initMasterKey writes in encrypted form,
		// so this expects a key to have been stored already.
		return AesCrypto.decryptBase64WithConfig(versionPrefs.getString(
				"randomUUID", null));
	}

	public void setAutoPageOpen(String pageopen) {
		versionPrefs.edit()
				.putString("auto_pageopen", pageopen)
				.commit();
	}

	public void setReaderFontType(String bookGuid, String fontType) {
		versionPrefs.edit()
				.putString("reader_font_type" + bookGuid,
						fontType).commit();
	}

	public void setCpStatus(boolean cpbooks) {
		versionPrefs.edit()
				.putBoolean("cpstatus", cpbooks)
				.commit();
	}

	public String getMasterKey() {

		return masterKey;
	}

	public void setReaderAutoPageChapter(String pageopen) {
		Logger2.debug(getClass(),"setReaderAutoPageChapter::"+pageopen);
		versionPrefs.edit()
				.putString("auto_pageopenchapter_no", pageopen)
				.commit();
	}

	public void setReaderAlignType(String alignType, String value) {
		versionPrefs
				.edit()
				.putString("reader_align_type" + alignType, value)
				.commit();
	}

	public void setLoadBookshelf(boolean loadbookshelf) {
		versionPrefs.edit()
				.putBoolean("loadbookshelf", loadbookshelf)
				.commit();
	}

	public void setReaderAutoPagePercent(String autopercent) {
		Logger2.debug(getClass(),"setReaderAutoPagePercent::"+autopercent);
		versionPrefs.edit()
				.putString("auto_pageopen_percent", autopercent)
				.commit();
	}

	public void setStatsEnable(boolean statsEnable) {
		versionPrefs.edit()
				.putBoolean("statsEnable", statsEnable)
				.commit();
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		// Null when setUid has never stored a value.
		return (versionPrefs != null) ? versionPrefs.getString(
				"UID", null) : null;
	}

	/**
	 * 
	 * Gives the stored string for the key, or "0" when none is stored.
	 * 
	 * @return the stored value or "0"
	 */
	public String getStringOrZero(String key) {
		// The "0" default is returned only when the key is absent; getStringOrZeroByKey behaves
		// the same.
		String value = "0";
		value = versionPrefs.getString(key,
				value);
		return value;
	}

	public void setSwipeMode(boolean swipemode) {
		versionPrefs.edit()
				.putBoolean("swipe_mode", swipemode)

				.commit();
		System.out.println("swipe mode:" + swipemode);
	}

	/**
	 * @return the readerBrightness
	 */
	public int getReaderBrightness() {
		// 10 is the level used until setReaderBrightness stores one.
		return versionPrefs.getInt("reader_brightness", 10);
	}

	/**
	 * 
	 * Gives the stored string for the key, or "0" when none is stored.
	 * 
	 * @return the stored value or "0"
	 */
	public String getStringOrZeroByKey(String key) {
		String value = "0";
		value = versionPrefs.getString(key, value);
		return value;
	}

	public void setSpreadView(boolean spreadView) {
		versionPrefs
				.edit()
				.putBoolean("spread_view", spreadView)

				.commit();
	}

	public int getReaderLayoutSetting(String bookGuid) {
		// Defaults for a book with no entry: layout 3 here, navigation 1 and font size 22 below;
		// the book id is joined to the prefix as in the setters.
		return versionPrefs.getInt(
				"reader_layout_setting" + bookGuid, 3);
	}

	public String getAutoPageOpen() {
		return versionPrefs.getString("auto_pageopen", null);
	}

	public void setFacingCover(boolean facingCover) {
		versionPrefs.edit()
				.putBoolean("facing_cover", facingCover)
				.commit();
	}

	public int getReaderNavigationSetting(String bookGuid) {
		return versionPrefs.getInt(
				"reader_navigation_setting" + bookGuid, 1);
	}

	public void setDayMode(boolean daymode) {
		versionPrefs.edit()
				.putBoolean("daymode", daymode).commit();

	}

	public boolean isCatalogMigrated() {
		return (versionPrefs != null) ? versionPrefs.getBoolean(
				"catalog_migration", false) : false;
	}

	public int getReaderFontSize(String bookGuid) {
		return versionPrefs.getInt(
				"reader_font_size" + bookGuid, 22);
	}

	public void setCatalogUpdate(boolean clearFirstTime) {
		versionPrefs
				.edit()
				.putBoolean("CATALOG_UPDATE", clearFirstTime)
				.commit();
	}

	public boolean isBookshelfsMigrated() {
		return (versionPrefs != null) ? versionPrefs.getBoolean(
				"bookshelfs_migration", false) : false;
	}

	public String getReaderFontType(String bookGuid) {
		// Null when no font type is stored for this book.
		return versionPrefs.getString("reader_font_type"
				+ bookGuid, null);
	}

	public boolean isReaderBrightnessAuto() {
		return versionPrefs.getBoolean("reader_brightness_auto", false);
	}
	
	/**
	 * @return the stored app id, or the default one
	 */
	public String getAppId() {

		// Falls back to defaultAppId both when nothing is stored and when versionPrefs is null.
		return (versionPrefs != null) ? versionPrefs.getString(
				"appId", defaultAppId) : defaultAppId;
	}

	/**
	 * @return the alignType
	 */
	public String getReaderAlignType(String bookCardGuid) {
		return versionPrefs.getString("reader_align_type"
				+ bookCardGuid, null);
	}

	public void setAppId(String appId) {

		if (versionPrefs != null) {
			versionPrefs.edit().putString("appId", appId)
					.commit();
		}
	}

	public boolean isStatsEnabled() {
		return (versionPrefs != null) ? versionPrefs.getBoolean(
				"statsEnable",false) : false;
	}

	public boolean isLoadBookshelf() {
		return (versionPrefs != null) ? versionPrefs.getBoolean(
				"loadbookshelf",false):false;
	}

	/**
	 * Start-up choices the splash reads, set from the settings "app.bookshelf.home",
	 * "app.store.sync" and "app.manual.sync" when the settings load: open the bookshelf instead of
	 * the store, and sync the catalogue before the store opens.
	 */
	public void setStartOptions(boolean bookshelfHome, boolean storeSync, boolean manualSync) {
		// All three flags go through one editor and one commit, so they are stored together.
		versionPrefs.edit().putBoolean("bookshelf_home", bookshelfHome)
				.putBoolean("store_sync", storeSync)
				.putBoolean("manual_sync", manualSync).commit();
	}

	public boolean isBookshelfHome() {
		return versionPrefs.getBoolean("bookshelf_home", false);
	}

	public boolean isStoreSync() {
		// Store sync defaults to true, unlike the other two start flags, so it stays on until
		// setStartOptions stores false.
		return versionPrefs.getBoolean("store_sync", true);
	}

	public boolean isManualSync() {
		return versionPrefs.getBoolean("manual_sync", false);
	}

	public boolean isSwipeMode() {
		// Swipe mode and day mode default to true; the other view flags default to false.
		return versionPrefs.getBoolean("swipe_mode", true);
	}

	public boolean isSpreadView() {
		return versionPrefs.getBoolean("spread_view", false);
	}

	public boolean isFacingCover() {
		return versionPrefs.getBoolean("facing_cover", false);
	}

	public boolean isDayMode() {
		return versionPrefs.getBoolean("daymode", true);
	}

	public boolean isCatalogUpdate() {
		return versionPrefs.getBoolean("CATALOG_UPDATE", false);
	}
	
}

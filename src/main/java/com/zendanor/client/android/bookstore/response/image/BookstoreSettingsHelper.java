package com.zendanor.client.android.bookstore.response.image;

import android.content.Context;

import java.io.File;

/** The store's image cache; init prepares its folder under the app's cache. */
public class BookstoreSettingsHelper {

	static File cacheDir;

	public static void init(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}
}

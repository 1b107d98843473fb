/*
 * Treats a book as free when its last-synced value, once trimmed, is the string "0".
 */
package com.zendanor.security;

import android.os.Environment;

import com.zendanor.client.android.bsa.data.model.LocalBook;

import java.io.File;

public class StorageUtil {

	private static String bookDirectory = Environment
			.getExternalStorageDirectory().getPath() + File.separatorChar
			+ "book";

	public static boolean isFree(LocalBook book) {
		// A null from getLastSyncedAt throws NullPointerException at trim.
		return book.getLastSyncedAt().trim().equals(Integer.toString(0));
	}
}

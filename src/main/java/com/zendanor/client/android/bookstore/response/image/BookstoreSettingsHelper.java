package com.zendanor.client.android.bookstore.response.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The app's image cache: bitmaps kept on disk (DiskLruCache, one value per key, under the app's
 * cache folder) across runs, and loadImage, which shows an image from the cache or else fetches it
 * (ImageLoadTask) and caches it.
 */
public class BookstoreSettingsHelper {

	static File cacheDir;
	private static DiskLruCache diskCache;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	private static final long CACHE_SIZE = 10 * 1024 * 1024;

	public static synchronized void init(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		// A cache from an earlier init is closed first, so calling init again does not leave two
		// journals open on the folder.
		DiskLruCache.closeQuietly(diskCache);
		try {
			// App version 1 and one value per key; a journal with other numbers empties the cache
			// on open.
			diskCache = DiskLruCache.open(cacheDir, 1, 1, CACHE_SIZE);
		} catch (IOException e) {
			// With no cache, getCachedBitmap returns null and cacheBitmap does nothing.
			diskCache = null;
		}
	}

	/** Shows the image of key on view: from the cache, else from pathOrUrl (a file path or URL). */
	public static void loadImage(ImageView view, String key, String pathOrUrl) {
		new ImageLoadTask(view, key, pathOrUrl).execute();
	}

	/** The cached bitmap of key, or null. */
	static synchronized Bitmap getCachedBitmap(String key) {
		Snapshot snapshot = null;
		try {
			snapshot = diskCache != null ? diskCache.get(fileName(key)) : null;
			// decodeStream gives null for data that is not an image.
			return snapshot != null ? BitmapFactory.decodeStream(snapshot.getInputStream(0)) : null;
		} catch (IOException e) {
			return null;
		} finally {
			// Closes the snapshot's stream after decoding, on every path.
			DiskLruCache.closeQuietly(snapshot);
		}
	}

	static synchronized void cacheBitmap(String key, Bitmap bitmap, Bitmap.CompressFormat format) {
		try {
			Editor editor = diskCache != null ? diskCache.edit(fileName(key)) : null;
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				// Quality 90 matters only for lossy formats; PNG ignores it.
				boolean written = bitmap.compress(format, 90, out);
				out.close();
				// Only a fully written bitmap is committed; abort drops the temporary file and,
				// for a new key, the entry.
				if (written) {
					editor.commit();
				} else {
					editor.abort();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Keys name files in the cache, so they are hashed into file-safe names. */
	private static String fileName(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// %032x keeps leading zeros, so the 16-byte digest is always 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// The fallback name is shorter and can collide between keys.
			return Integer.toHexString(key.hashCode());
		}
	}
}

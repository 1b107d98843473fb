package com.zendanor.client.android.bookstore.response.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Page thumbnails of the EPUB3 reader (JPEG files in its temp folder), decoded once and kept in
 * memory, the least recently used dropped first.
 */
public class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, Bitmap> bitmaps;

	private ImageCache() {
		// An eighth of the heap, counted in KB.
		bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String path, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Synchronized so that two threads asking at the same moment never build two caches.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the image of the file at path, or null while there is no such file (not cached, so a
	 * thumbnail written later is found).
	 */
	public Bitmap getBitmap(String path) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = bitmaps.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				bitmaps.put(path, bitmap);
			}
		}
		return bitmap;
	}

}

/*
 * Keeps one thumbnail bitmap per page; each method locks the cache, so threads can store and read
 * it at once.
 */
package soldebex.PDF;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * The page thumbnails the render callback received, by page number.
 */
final class ThumbCache {
	private final SparseArray<ThumbRequest> thumbs = new SparseArray<ThumbRequest>();

	synchronized ThumbRequest get(int page) {
		return thumbs.get(page);
	}

	/**
	 * Height comes before width here; a new thumbnail for a page replaces the one stored before.
	 */
	synchronized void putThumb(int page, int height, int width, int[] pixels) {
		ThumbRequest t = new ThumbRequest();
		t.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		thumbs.put(page, t);
	}

	synchronized void removeThumb(int page) {
		thumbs.remove(page);
	}

	synchronized void clear() {
		thumbs.clear();
	}
}

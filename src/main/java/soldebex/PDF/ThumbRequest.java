package soldebex.PDF;

import android.graphics.Bitmap;

/**
 * A page thumbnail kept for drawing while the page's tiles are missing.
 */
final class ThumbRequest {
	/**
	 * Set once by ThumbCache.putThumb as an ARGB_8888 bitmap.
	 */
	Bitmap bitmap;
}

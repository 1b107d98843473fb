package soldebex.PDF;

import android.graphics.Bitmap;

/**
 * A rendered cell and where its top left corner lies on the canvas.
 */
final class TileBitmap {
	Bitmap bitmap;
	/**
	 * left and top place the bitmap; its size comes from the bitmap itself.
	 */
	int left;
	int top;
}

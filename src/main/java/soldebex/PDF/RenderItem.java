package soldebex.PDF;

import android.graphics.Bitmap;

/**
 * A part of a tile that onDraw has queued for drawing: the source and destination rectangles.
 */
final class RenderItem {
	Bitmap bitmap;
	/**
	 * Source edges lie in the bitmap; destination edges are where that part is drawn.
	 */
	int srcLeft;
	int srcTop;
	int srcRight;
	int srcBottom;
	int dstLeft;
	int dstTop;
	int dstRight;
	int dstBottom;
}

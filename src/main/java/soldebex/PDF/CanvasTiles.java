package soldebex.PDF;

/**
 * The tile grid of one canvas: its size, the side of a square cell and the cells per row and
 * column.
 */
final class CanvasTiles {
	/**
	 * Set only by CanvasCache.setCanvas, which replaces an instance rather than editing it.
	 */
	int id;
	int width;
	int height;
	int cellSideLength;
	int cellsPerRow;
	int cellsPerCol;
}

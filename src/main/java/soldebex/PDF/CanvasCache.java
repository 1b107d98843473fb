package soldebex.PDF;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The rendered tiles of the view, by canvas and cell index (row * cellsPerRow + column), and
 * each canvas's tile grid. The render thread adds tiles while onDraw reads them.
 */
final class CanvasCache {
	/**
	 * Grids and tiles are kept apart so clear() can drop the tiles and keep the grids.
	 */
	private final SparseArray<CanvasTiles> canvases = new SparseArray<CanvasTiles>();
	private final SparseArray<Map<Long, TileBitmap>> tiles = new SparseArray<Map<Long, TileBitmap>>();

	synchronized CanvasTiles getCanvas(int id) {
		return canvases.get(id);
	}

	/** Sets a canvas's grid; its tiles are dropped when the grid changed. */
	synchronized void setCanvas(int id, int width, int height, int cellSideLength, int cellsPerRow, int cellsPerCol) {
		// An unchanged grid keeps its tiles; any change drops them and puts a new grid object in
		// place.
		CanvasTiles c = canvases.get(id);
		if (c == null || c.width != width || c.height != height || c.cellSideLength != cellSideLength
				|| c.cellsPerRow != cellsPerRow || c.cellsPerCol != cellsPerCol) {
			clearCanvas(id);
			c = new CanvasTiles();
			c.id = id;
			c.width = width;
			c.height = height;
			c.cellSideLength = cellSideLength;
			c.cellsPerRow = cellsPerRow;
			c.cellsPerCol = cellsPerCol;
			canvases.put(id, c);
		}
	}

	/**
	 * index is row * cellsPerRow + column: row 2, column 3 with 4 cells per row gives 11.
	 */
	synchronized TileBitmap getTile(int canvasId, int index) {
		Map<Long, TileBitmap> m = tiles.get(canvasId);
		// Widened to long because the keys are Long; an Integer key would never match.
		return m == null ? null : m.get((long) index);
	}

	/**
	 * pixels must hold at least width * height values; a tile already at this index is replaced.
	 */
	synchronized void addTile(int canvasId, long index, int left, int top, int height, int width, int[] pixels) {
		Map<Long, TileBitmap> m = tiles.get(canvasId);
		if (m == null) {
			m = new HashMap<Long, TileBitmap>();
			tiles.put(canvasId, m);
		}
		TileBitmap t = new TileBitmap();
		t.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		t.left = left;
		t.top = top;
		m.put(index, t);
	}

	synchronized void removeTile(int canvasId, long index) {
		Map<Long, TileBitmap> m = tiles.get(canvasId);
		if (m != null) {
			m.remove(index);
		}
	}

	synchronized void clearCanvas(int canvasId) {
		tiles.remove(canvasId);
	}

	/** Whether no tile is kept. */
	synchronized boolean isEmpty() {
		// Maps emptied by removeTile stay in place, so each one has to be checked.
		for (int i = 0; i < tiles.size(); i++) {
			if (!tiles.valueAt(i).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/** Drops every tile; the grids stay until they are set again. */
	synchronized void clear() {
		tiles.clear();
	}
}

package com.zendanor.client.android.epub3;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.0 renderer for CurlView. Renders a SurfaceView with OpenGL ES.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {

	private CurlRendererListener rendererListener;

	private Vector<CurlMesh> meshes;

	private int backgroundColor;

	private int viewWidth;

	private int viewHeight;

	private RectF margins = new RectF();

	private RectF pageRect = new RectF();

	private RectF leftRect;

	private RectF rightRect;

	// 1 = one page, 2 = two pages
	private int viewMode = 1;

	public CurlRenderer(CurlRendererListener listener) {
		rendererListener = listener;
		meshes = new Vector<CurlMesh>();
		leftRect = new RectF();
		rightRect = new RectF();
	}

	/**
	 * Sets the view mode (1 = one page, 2 = two pages); other values are
	 * ignored.
	 * 
	 * @param viewMode
	 */
	public synchronized void setViewMode(int viewMode) {
		if (viewMode == 1) {
			this.viewMode = viewMode;
			layoutPages();
		} else if (viewMode == 2) {
			this.viewMode = viewMode;
			layoutPages();
		}
	}

	/**
	 * Returns rectangle reserved for left (1) or right (2) page. Overlaps
	 * with other page's rectangle.
	 * 
	 * @param left
	 * @return
	 */
	public RectF getRect(int left) {
		// Any value other than 1 or 2 gives null. The returned rectangles are the live fields,
		// which change on every layout.
		if (left == 1) {
			return leftRect;
		} else if (left == 2) {
			return rightRect;
		}
		return null;
	}

	/**
	 * Recalculates page rectangles.
	 */
	private void layoutPages() {
		// Until onSurfaceChanged has set pageRect, there is nothing to lay out, and the size
		// ratios below would divide by a zero width or height.
		if (pageRect.width() == 0 || pageRect.height() == 0) {
			return;
		}

		if (viewMode == 1) {
			rightRect.set(pageRect);
			rightRect.left += pageRect.width() * margins.left;
			rightRect.right -= pageRect.width() * margins.right;
			rightRect.top += pageRect.height() * margins.top;
			rightRect.bottom -= pageRect.height() * margins.bottom;

			leftRect.set(rightRect);
			// In one-page mode the left page sits one full page width left of the right page,
			// outside the visible scene. For example, with a right page from -1.5 to 1.5, the left
			// page runs from -4.5 to -1.5.
			leftRect.offset(-leftRect.width(), 0);

			// Converts scene units to pixels. With pageRect 3 units wide, viewWidth 1200 and zero
			// margins, w is 3 * 1200 / 3 = 1200.
			int w = (int) (rightRect.width() * viewWidth / pageRect.width());
			int h = (int) (rightRect.height() * viewHeight / pageRect.height());

			rendererListener.onSizeChanged(w, h);
		} else if (viewMode == 2) {
			rightRect.set(pageRect);
			rightRect.left += pageRect.width() * margins.left;
			rightRect.right -= pageRect.width() * margins.right;
			rightRect.top += pageRect.height() * margins.top;
			rightRect.bottom -= pageRect.height() * margins.bottom;

			leftRect.set(rightRect);
			// Splits the area at its midpoint so the two pages share an edge. For example,
			// -1.5..1.5 becomes -1.5..0 and 0..1.5, and w is 1.5 * 1200 / 3 = 600.
			leftRect.right = (leftRect.right + leftRect.left) / 2;
			rightRect.left = leftRect.right;

			int w = (int) (rightRect.width() * viewWidth / pageRect.width());
			int h = (int) (rightRect.height() * viewHeight / pageRect.height());

			Log.d("CurlRenderer", "wid:+" + w + "hig:" + h);

			rendererListener.onSizeChanged(w, h);
		}
	}

	/**
	 * Translates screen coordinates into view coordinates.
	 */
	public void translateToScene(PointF point) {
		Log.d("CurlRenderer", "translate" + point.x + "+++++++" + point.y);
		// Pixel x runs from 0 to viewWidth and maps onto pageRect.left to pageRect.right. The
		// point is overwritten.
		point.x = pageRect.left + pageRect.width() * point.x / viewWidth;
		point.y = pageRect.top - -pageRect.height() * point.y / viewHeight;
	}

	/**
	 * Adds a mesh to this renderer.
	 */
	public synchronized void addMesh(CurlMesh mesh) {
		// Removing first keeps each mesh in the list at most once. A re-added mesh moves to the
		// end and is drawn last, on top, because depth testing is off.
		removeMesh(mesh);
		meshes.add(mesh);
	}

	/**
	 * Sets the background color.
	 * 
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Removes all occurrences of a mesh from this renderer.
	 */
	public synchronized void removeMesh(CurlMesh mesh) {
		// Vector.remove drops only the first match, so it is repeated until it returns false.
		while (meshes.remove(mesh))
			;
	}

	/**
	 * Synchronized with addMesh and removeMesh so the mesh list cannot change while a frame is
	 * being drawn.
	 */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// Draw background color
		rendererListener.onFrameStart();
		// Color components range from 0 to 255; OpenGL expects values from 0 to 1.
		gl.glClearColor(Color.red(backgroundColor) / 255f,
				Color.green(backgroundColor) / 255f,
				Color.blue(backgroundColor) / 255f,
				Color.alpha(backgroundColor) / 255f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		// Draw meshes
		for (int i = 0; i < meshes.size(); ++i) {
			meshes.get(i).draw(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		viewWidth = width;
		viewHeight = height;

		// The scene is always 2 units tall and 2 * ratio units wide. For example, 1200x800 gives
		// ratio 1.5, so x runs from -1.5 to 1.5.
		float ratio = (float) width / height;
		pageRect.top = 1.0f;
		pageRect.bottom = -1.0f;
		pageRect.left = -ratio;
		pageRect.right = ratio;

		// Must come after pageRect, viewWidth and viewHeight are set, because the layout reads all
		// three.
		layoutPages();

		// Select the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Reset the projection matrix
		gl.glLoadIdentity();

		// Orthographic projection over the page rectangle
		GLU.gluOrtho2D(gl, pageRect.left, pageRect.right, pageRect.bottom,
				pageRect.top);

		// Select the modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Reset the modelview matrix
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Set the background color
		gl.glClearColor(0, 0, 0, 1.0f);
		// Enable smooth shading
		gl.glShadeModel(GL10.GL_SMOOTH);
		// Set hints
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		// Enable antialiasing
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		// Disable depth test
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// Disable backface culling
		gl.glDisable(GL10.GL_CULL_FACE);

		// Called only after the GL state above has been set up.
		rendererListener.onSurfaceReady();
	}

}

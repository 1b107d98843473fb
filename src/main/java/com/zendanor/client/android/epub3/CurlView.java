package com.zendanor.client.android.epub3;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Page curl view: CurlRenderer draws the sheets the CurlPageProvider fills, and a drag turns them.
 * A drag that starts on the right half curls the current sheet over to the left (next page); one on
 * the left half curls the previous sheet back (previous page). Let go past the middle, the turn
 * completes; short of it, the sheet springs back. There is no turn before the first sheet or past
 * the last, nor while a page is loading. In view mode 2 the right page is sheet currentIndex, front
 * up, and the left page sheet currentIndex - 1, turned over; in view mode 1 only the right page
 * shows.
 */
public class CurlView extends GLSurfaceView implements CurlRendererListener {

	/** Told when a curl has settled, turned or sprung back, with the index then current. */
	public interface PageTurnListener {
		void onPageTurnFinished(int currentIndex);
	}

	private static final int CURL_NONE = 0;

	private static final int CURL_NEXT = 1;

	private static final int CURL_PREVIOUS = 2;

	private static final long ANIMATION_DURATION = 300;

	/** Cylinder radius as a share of the page width. */
	private static final float CURL_RADIUS = 0.1f;

	private CurlRenderer renderer;

	private CurlPageProvider pageProvider;

	private SizeChangedListener sizeChangedObserver;

	private PageTurnListener pageTurnListener;

	private final CurlMesh leftPage = new CurlMesh(1);

	private final CurlMesh rightPage = new CurlMesh(1);

	private final CurlMesh curlPage = new CurlMesh(20);

	private final CurlDragState dragState = new CurlDragState(this);

	/**
	 * Touch and finishCurl run on the main thread, and the renderer reads the meshes on the GL
	 * thread. Shared state is therefore changed under the renderer's lock.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private int viewMode = 1;

	private int currentIndex;

	private int curlState = CURL_NONE;

	private boolean pageLoading;

	private boolean animating;

	private boolean turning;

	private long animationStart;

	private float animationFrom;

	private float animationTo;

	private int pageWidth;

	private int pageHeight;

	private final Runnable finishCurl = new Runnable() {
		@Override
		public void run() {
			synchronized (renderer) {
				if (turning) {
					// Only a completed turn moves the index: +1 for next, -1 for previous.
					currentIndex += curlState == CURL_NEXT ? 1 : -1;
				}
				curlState = CURL_NONE;
				animating = false;
				updatePages();
			}
			requestRender();
			if (pageTurnListener != null) {
				pageTurnListener.onPageTurnFinished(currentIndex);
			}
		}
	};

	public CurlView(Context context) {
		super(context);
		init();
	}

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		renderer = new CurlRenderer(this);
		setRenderer(renderer);
		// Frames are drawn only on requestRender, so every change of state must call it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setPageProvider(CurlPageProvider pageProvider) {
		this.pageProvider = pageProvider;
		setCurrentIndex(0);
	}

	public void setSizeChangedObserver(SizeChangedListener observer) {
		sizeChangedObserver = observer;
	}

	public void setPageTurnListener(PageTurnListener listener) {
		pageTurnListener = listener;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Shows the given sheet, dropping any curl under way. */
	public void setCurrentIndex(int index) {
		handler.removeCallbacks(finishCurl);
		synchronized (renderer) {
			int count = pageProvider == null ? 0 : pageProvider.getPageCount();
			// For example, with 10 pages, index 12 gives 9 and -3 gives 0. With no pages, count -
			// 1 is -1, so the index becomes 0.
			currentIndex = Math.max(0, Math.min(index, count - 1));
			curlState = CURL_NONE;
			animating = false;
			updatePages();
		}
		requestRender();
	}

	/** 1 = one page, 2 = two pages side by side; other values are ignored. */
	public void setViewMode(int viewMode) {
		if (viewMode == 1 || viewMode == 2) {
			this.viewMode = viewMode;
			renderer.setViewMode(viewMode);
			requestRender();
		}
	}

	/** While a page loads, no new turn starts. */
	public void setPageLoading(boolean pageLoading) {
		this.pageLoading = pageLoading;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (pageLoading || animating || pageProvider == null) {
				return false;
			}
			// The right half turns forward only if a next sheet exists, and the left half turns
			// back only if an earlier one does.
			if (x >= getWidth() / 2f && currentIndex < pageProvider.getPageCount() - 1) {
				curlState = CURL_NEXT;
			} else if (x < getWidth() / 2f && currentIndex > 0) {
				curlState = CURL_PREVIOUS;
			} else {
				return false;
			}
			dragState.touchPoint.set(x, event.getY());
			// The radius starts at a tenth of the page width.
			dragState.curlFactor = CURL_RADIUS;
			synchronized (renderer) {
				updatePages();
				updateCurl(x);
			}
			requestRender();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (curlState == CURL_NONE || animating) {
				return false;
			}
			dragState.touchPoint.set(x, event.getY());
			synchronized (renderer) {
				updateCurl(x);
			}
			requestRender();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (curlState == CURL_NONE || animating) {
				return false;
			}
			// The turn completes when released past the middle in its own direction.
			turning = curlState == CURL_NEXT ? x < getWidth() / 2f : x > getWidth() / 2f;
			// The sheet settles on the left (turned over) or on the right (front up).
			float left = viewMode == 2 ? 0 : -getWidth();
			animationFrom = x;
			// A completed next turn, or a previous turn that springs back, settles on the left.
			// The other cases return to the right edge, where the sheet lies flat, front up.
			animationTo = (curlState == CURL_NEXT) == turning ? left : getWidth();
			animationStart = SystemClock.uptimeMillis();
			animating = true;
			// The index changes only when the animation time is up. finishCurl then lays out the
			// still pages again.
			handler.postDelayed(finishCurl, ANIMATION_DURATION);
			requestRender();
			return true;
		}
		return false;
	}

	/** Lays the still pages (and the curling sheet during a curl) into the renderer. */
	private void updatePages() {
		synchronized (renderer) {
			renderer.removeMesh(leftPage);
			renderer.removeMesh(rightPage);
			renderer.removeMesh(curlPage);
			if (pageProvider == null) {
				return;
			}
			// The lifted sheet is currentIndex - 1 on a previous turn and currentIndex on a next
			// turn. The still pages show what lies beneath it: currentIndex - 2 on the left,
			// currentIndex + 1 on the right.
			int left = curlState == CURL_PREVIOUS ? currentIndex - 2 : currentIndex - 1;
			int right = curlState == CURL_NEXT ? currentIndex + 1 : currentIndex;
			if (viewMode == 2) {
				showPage(leftPage, left, true);
			}
			showPage(rightPage, right, false);
			if (curlState != CURL_NONE) {
				showPage(curlPage, curlState == CURL_NEXT ? currentIndex : currentIndex - 1, curlState == CURL_PREVIOUS);
			}
		}
	}

	private void showPage(CurlMesh mesh, int index, boolean flipped) {
		// An index outside the book leaves this mesh out.
		if (index < 0 || index >= pageProvider.getPageCount()) {
			return;
		}
		mesh.getTexturePage().reset();
		pageProvider.updatePage(mesh.getTexturePage(), index, pageWidth, pageHeight);
		mesh.setRect(renderer.getRect(2));
		mesh.setFlipped(flipped);
		renderer.addMesh(mesh);
	}

	/**
	 * Folds the curling sheet so its free edge follows the given x (pixels). The edge of a sheet
	 * folded at f round radius r lies at 2f - right + pi r, so f = (x + right - pi r) / 2.
	 */
	private void updateCurl(float x) {
		RectF rect = renderer.getRect(2);
		if (rect.width() == 0 || getWidth() == 0) {
			return; // no GL surface yet
		}
		PointF point = new PointF(x, 0);
		renderer.translateToScene(point);
		float radius = rect.width() * dragState.curlFactor;
		// For example, with right 1 and radius 0.2, an edge at 0 gives f = (0 + 1 - 0.628) / 2 =
		// 0.186.
		curlPage.curl((point.x + rect.right - (float) Math.PI * radius) / 2, radius);
	}

	@Override
	public void onFrameStart() {
		if (animating) {
			// t runs from 0 to 1 over 300 ms, and the edge moves linearly from the release x to
			// the target.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - animationStart) / (float) ANIMATION_DURATION);
			updateCurl(animationFrom + (animationTo - animationFrom) * t);
			// Asks for frames until t reaches 1, since in when-dirty mode nothing else would draw
			// them.
			if (t < 1f) {
				requestRender();
			}
		}
	}

	@Override
	public void onSizeChanged(int width, int height) {
		pageWidth = width;
		pageHeight = height;
		updatePages();
		requestRender();
	}

	@Override
	public void onSurfaceReady() {
		// A new surface has no GL textures, so each mesh makes and loads them again on its next
		// draw.
		leftPage.resetTexture();
		rightPage.resetTexture();
		curlPage.resetTexture();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedObserver != null) {
			sizeChangedObserver.onSizeChanged(w, h);
		}
	}

}

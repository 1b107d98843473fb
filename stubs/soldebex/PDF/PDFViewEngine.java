// Stand-in for the native engine behind PDFViewCtrl; the engine's native library is not to be had.
package soldebex.PDF;

import android.util.Log;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Stand-in for the native engine behind PDFViewCtrl (its library is not to be had): each native
 * method of the control hands on to the method of the same name here. It lays the pages out
 * (single page, continuous, facing, cover), keeps zoom and scroll, converts between screen,
 * canvas and page points, renders the view's tiles and thumbnails with PDFBox on a worker
 * thread (java.awt, so on the JVM), searches and selects text, hit-tests annotations and links,
 * runs go-to actions, and sends what the native side sent: tiles, render begin/end, search
 * result and thumbnails through the control's RenderCallback, page changes to its page handler.
 * Canvas: the laid-out pages (all of them in the continuous modes, the current row otherwise),
 * centred when smaller than the view; scroll positions are canvas pixels at the view's corner.
 */
final class PDFViewEngine {
	private static final Map<Long, PDFViewEngine> engines = new ConcurrentHashMap<Long, PDFViewEngine>();
	private static final AtomicLong ids = new AtomicLong(1);
	private static final PDFViewEngine NONE = new PDFViewEngine(null);
	private static final Selection EMPTY = new Selection(0, 0, 0, new double[0], "");
	private static final int CELL = 256;
	private static final int THUMB = 256;
	private static final double GAP = 10;

	private final RenderCallback cb;
	private final ExecutorService worker;
	private final Object tileLock = new Object();

	private PDFDoc doc;
	// crop box (x, y, width, height) and rotation of each page, and its size in points as shown
	private double[][] box = new double[1][];
	private int[] pageRot = new int[1];
	private double[] pw = new double[1], ph = new double[1];
	private int n;

	private int viewW, viewH;
	private double zoom = 1;
	private int viewMode, presMode = 2, refViewMode, rotation, colorMode;
	private boolean fit = true, rtl, freeze, drawAnnots = true, antiAlias = true;
	private int pageColor = 0xFFFFFFFF;
	private int cur;
	private double scrollX, scrollY;
	private int[][] rows = new int[0][];
	private double[] px = new double[1], py = new double[1];
	private double canvasW, canvasH;
	private final LinkedList<Object[]> states = new LinkedList<Object[]>();

	private String tileKey = "";
	private int tileVersion, updates, thumbGeneration;
	private final Set<Integer> cellsDone = new HashSet<Integer>();
	private boolean renderQueued, rendering;

	private final Map<Integer, PageText> texts = new HashMap<Integer, PageText>();
	private Selection selection;
	private volatile boolean searchCancelled;
	private volatile double searchProgress;
	private Thread searchThread;
	private Object lastObject;
	private soldebex.PDF.OCG.Context ocg;

	private PDFViewEngine(RenderCallback cb) {
		this.cb = cb;
		worker = cb == null ? null : Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "PDFViewEngine");
			t.setDaemon(true);
			return t;
		});
	}

	private static PDFViewEngine e(long h) {
		PDFViewEngine v = engines.get(h);
		return v == null ? NONE : v;
	}

	/** Calls a callback of the RenderCallback by name, as the native side did. */
	private void call(String name, Object... args) {
		if (cb == null) {
			return;
		}
		for (Method m : RenderCallback.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				try {
					m.setAccessible(true);
					m.invoke(cb, args);
				} catch (Exception ex) {
					Log.w("PDFViewEngine", name, ex);
				}
				return;
			}
		}
	}

	private void pageChanged() {
		if (cb != null) {
			cb.viewCtrl.pageSlideHandler.sendEmptyMessage(0);
		}
	}

	// ---- layout

	private boolean continuous() {
		return presMode == 2 || presMode == 4 || presMode == 6;
	}

	private int rowOf(int page) {
		for (int r = 0; r < rows.length; r++) {
			for (int p : rows[r]) {
				if (p == page) {
					return r;
				}
			}
		}
		return 0;
	}

	private double rowW(int r) {
		double w = GAP * (rows[r].length - 1);
		for (int p : rows[r]) {
			w += pw[p] * zoom;
		}
		return w;
	}

	private double rowH(int r) {
		double h = 0;
		for (int p : rows[r]) {
			h = Math.max(h, ph[p] * zoom);
		}
		return h;
	}

	private void readSizes() {
		n = 0;
		if (doc != null) {
			doc.lock.lock();
			try {
				n = doc.open().getNumberOfPages();
				box = new double[n + 1][];
				pageRot = new int[n + 1];
				pw = new double[n + 1];
				ph = new double[n + 1];
				for (int p = 1; p <= n; p++) {
					PDPage page = doc.pd.getPage(p - 1);
					PDRectangle c = page.getCropBox();
					box[p] = new double[] { c.getLowerLeftX(), c.getLowerLeftY(), c.getWidth(), c.getHeight() };
					pageRot[p] = (((page.getRotation() / 90 + rotation) % 4) + 4) % 4;
					boolean turned = (pageRot[p] & 1) == 1;
					pw[p] = turned ? c.getHeight() : c.getWidth();
					ph[p] = turned ? c.getWidth() : c.getHeight();
				}
			} catch (Exception ex) {
				n = 0;
			} finally {
				doc.lock.unlock();
			}
		}
		cur = n == 0 ? 0 : Math.max(1, Math.min(cur, n));
		List<int[]> list = new ArrayList<int[]>();
		for (int p = 1; p <= n; ) {
			boolean two = presMode >= 3 && p < n && !((presMode == 5 || presMode == 6) && p == 1);
			list.add(two ? new int[] { p, p + 1 } : new int[] { p });
			p += two ? 2 : 1;
		}
		rows = list.toArray(new int[list.size()][]);
		texts.clear();
	}

	private void applyFit() {
		if (!fit || n == 0 || viewW <= 0 || viewH <= 0 || viewMode == 3) {
			return;
		}
		double w = 0, h = 0;
		for (int p : rows[rowOf(cur)]) {
			w += pw[p];
			h = Math.max(h, ph[p]);
		}
		zoom = viewMode == 1 ? viewW / w : viewMode == 2 ? viewH / h : Math.min(viewW / w, viewH / h);
	}

	private void layout() {
		px = new double[n + 1];
		py = new double[n + 1];
		Arrays.fill(px, Double.NaN);
		Arrays.fill(py, Double.NaN);
		int r0 = continuous() ? 0 : rowOf(cur), r1 = continuous() ? rows.length - 1 : Math.min(r0, rows.length - 1);
		double contentW = 0, contentH = 0;
		for (int r = r0; r <= r1; r++) {
			contentW = Math.max(contentW, rowW(r));
			contentH += rowH(r) + (r > r0 ? GAP : 0);
		}
		canvasW = Math.max(viewW, contentW);
		canvasH = Math.max(viewH, contentH);
		double y = (canvasH - contentH) / 2;
		for (int r = r0; r <= r1; r++) {
			double x = (canvasW - rowW(r)) / 2;
			for (int i = 0; i < rows[r].length; i++) {
				int p = rows[r][rtl ? rows[r].length - 1 - i : i];
				px[p] = x;
				py[p] = y + (rowH(r) - ph[p] * zoom) / 2;
				x += pw[p] * zoom + GAP;
			}
			y += rowH(r) + GAP;
		}
		clampScroll();
		checkTiles();
	}

	private void clampScroll() {
		scrollX = Math.max(0, Math.min(scrollX, canvasW - viewW));
		scrollY = Math.max(0, Math.min(scrollY, canvasH - viewH));
	}

	/** Drops the tiles when what they show changed (not while tiles are frozen). */
	private void checkTiles() {
		String key = (doc == null ? 0 : doc.getHandle()) + " " + zoom + " " + canvasW + " " + canvasH + " " + rotation
				+ " " + presMode + " " + (continuous() ? 0 : rowOf(cur)) + " " + rtl + " " + colorMode + " " + pageColor
				+ " " + drawAnnots + " " + updates;
		if (!freeze && !key.equals(tileKey)) {
			synchronized (tileLock) {
				tileKey = key;
				tileVersion++;
				cellsDone.clear();
				call("RemoveTileProc", -1, -1L, 0);
			}
		}
	}

	/** Shows the page at the top of the view (continuous) or as the canvas (other modes). */
	private void show(int page) {
		cur = page;
		if (continuous()) {
			layout();
			scrollY = py[page] - GAP / 2;
		} else {
			applyFit();
			layout();
			scrollX = (canvasW - viewW) / 2;
			scrollY = 0;
		}
		clampScroll();
	}

	/** In the continuous modes the current page is the one that fills most of the view. */
	private void updateCurrent() {
		if (!continuous() || n == 0) {
			return;
		}
		int best = cur;
		double most = -1;
		for (int p = 1; p <= n; p++) {
			double w = Math.min(px[p] + pw[p] * zoom, scrollX + viewW) - Math.max(px[p], scrollX);
			double h = Math.min(py[p] + ph[p] * zoom, scrollY + viewH) - Math.max(py[p], scrollY);
			if (w > 0 && h > 0 && w * h > most + 0.5) {
				most = w * h;
				best = p;
			}
		}
		if (best != cur) {
			cur = best;
			pageChanged();
		}
	}

	private synchronized boolean gotoPage(int page) {
		if (doc == null || page < 1 || page > n) {
			return false;
		}
		int old = cur;
		show(page);
		if (cur != old) {
			pageChanged();
		}
		return true;
	}

	private synchronized boolean zoomAt(double x, double y, double z) {
		if (n == 0 || z <= 0) {
			return false;
		}
		int p = pageAt(x, y);
		p = p > 0 ? p : cur;
		double[] pt = screenToPage(x, y, p);
		zoom = z;
		fit = false;
		layout();
		double[] s = pageToScreen(pt[0], pt[1], p);
		scrollX += s[0] - x;
		scrollY += s[1] - y;
		clampScroll();
		updateCurrent();
		return true;
	}

	// ---- coordinates

	private double[] pageToCanvas(double x, double y, int p) {
		if (p < 1 || p > n) {
			return new double[] { x, y };
		}
		double[] b = box[p];
		double u = x - b[0], v = b[1] + b[3] - y, cx, cy;
		switch (pageRot[p]) {
			case 1: cx = b[3] - v; cy = u; break;
			case 2: cx = b[2] - u; cy = b[3] - v; break;
			case 3: cx = v; cy = b[2] - u; break;
			default: cx = u; cy = v;
		}
		return new double[] { orZero(px[p]) + cx * zoom, orZero(py[p]) + cy * zoom };
	}

	private double[] canvasToPage(double x, double y, int p) {
		if (p < 1 || p > n) {
			return new double[] { x, y };
		}
		double[] b = box[p];
		double a = (x - orZero(px[p])) / zoom, c = (y - orZero(py[p])) / zoom, u, v;
		switch (pageRot[p]) {
			case 1: v = b[3] - a; u = c; break;
			case 2: u = b[2] - a; v = b[3] - c; break;
			case 3: v = a; u = b[2] - c; break;
			default: u = a; v = c;
		}
		return new double[] { u + b[0], b[1] + b[3] - v };
	}

	private static double orZero(double d) {
		return Double.isNaN(d) ? 0 : d;
	}

	private double[] pageToScreen(double x, double y, int p) {
		double[] c = pageToCanvas(x, y, p);
		return new double[] { c[0] - scrollX, c[1] - scrollY };
	}

	private double[] screenToPage(double x, double y, int p) {
		return canvasToPage(x + scrollX, y + scrollY, p);
	}

	private int pageAt(double x, double y) {
		double cx = x + scrollX, cy = y + scrollY;
		for (int p = 1; p <= n; p++) {
			if (cx >= px[p] && cx <= px[p] + pw[p] * zoom && cy >= py[p] && cy <= py[p] + ph[p] * zoom) {
				return p;
			}
		}
		return 0;
	}

	private double[] pageRects(double x1, double y1, double x2, double y2) {
		List<Double> out = new ArrayList<Double>();
		for (int p = 1; p <= n; p++) {
			double r = px[p] + pw[p] * zoom, b = py[p] + ph[p] * zoom;
			if (px[p] < x2 && r > x1 && py[p] < y2 && b > y1) {
				out.addAll(Arrays.asList((double) p, px[p], py[p], r, b));
			}
		}
		double[] d = new double[out.size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = out.get(i);
		}
		return d;
	}

	// ---- rendering

	private void scheduleRender() {
		synchronized (this) {
			if (renderQueued || doc == null || worker == null || worker.isShutdown()) {
				return;
			}
			renderQueued = true;
		}
		worker.execute(this::renderPass);
	}

	private void renderPass() {
		int version, perRow, canvasId;
		double z;
		double[] x, y, w, h;
		PDFDoc d;
		List<int[]> cells = new ArrayList<int[]>();
		synchronized (this) {
			renderQueued = false;
			if (doc == null || viewW <= 0 || viewH <= 0) {
				return;
			}
			rendering = true;
			version = tileVersion;
			perRow = (int) Math.ceil(canvasW / CELL);
			canvasId = continuous() ? 1 : rowOf(cur) + 1;
			int c0 = (int) (scrollX / CELL), c1 = (int) ((scrollX + viewW - 1) / CELL);
			int r0 = (int) (scrollY / CELL), r1 = (int) ((scrollY + viewH - 1) / CELL);
			for (int r = r0; r <= r1; r++) {
				for (int c = c0; c <= c1 && c < perRow; c++) {
					if (cellsDone.add(r * perRow + c)) {
						cells.add(new int[] { r * perRow + c, c * CELL, r * CELL });
					}
				}
			}
			z = zoom;
			x = px.clone();
			y = py.clone();
			w = pw.clone();
			h = ph.clone();
			d = doc;
		}
		boolean begun = false;
		try {
			if (cells.isEmpty()) {
				return;
			}
			begun = true;
			call("RenderBegin", cb.viewCtrl, true);
			int bx = Integer.MAX_VALUE, by = Integer.MAX_VALUE, bx2 = 0, by2 = 0;
			for (int[] c : cells) {
				bx = Math.min(bx, c[1]);
				by = Math.min(by, c[2]);
				bx2 = Math.max(bx2, c[1] + CELL);
				by2 = Math.max(by2, c[2] + CELL);
			}
			BufferedImage img = new BufferedImage(bx2 - bx, by2 - by, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			PDFRenderer renderer = new PDFRenderer(d.open());
			final boolean annots = drawAnnots;
			renderer.setAnnotationsFilter(a -> annots);
			for (int p = 1; p < x.length; p++) {
				double pwz = w[p] * z, phz = h[p] * z;
				if (Double.isNaN(x[p]) || x[p] > bx2 || x[p] + pwz < bx || y[p] > by2 || y[p] + phz < by) {
					continue;
				}
				Graphics2D pg = (Graphics2D) g.create();
				pg.translate(x[p] - bx, y[p] - by);
				pg.clip(new Rectangle2D.Double(0, 0, pwz, phz));
				pg.setBackground(new Color(pageColor, true)); // PDFBox clears the page with it
				pg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAlias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
				if (rotation != 0) {
					pg.translate(rotation == 3 ? 0 : pwz, rotation == 1 ? 0 : phz);
					pg.rotate(Math.PI / 2 * rotation);
				}
				d.lock.lock();
				try {
					renderer.renderPageToGraphics(p - 1, pg, (float) z);
				} finally {
					d.lock.unlock();
					pg.dispose();
				}
			}
			g.dispose();
			int[] all = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
			if (colorMode == 1) {
				for (int i = 0; i < all.length; i++) {
					all[i] = all[i] >>> 24 == 0 ? all[i] : all[i] ^ 0x00FFFFFF;
				}
			}
			for (int i = 0; i < cells.size(); i++) {
				int[] c = cells.get(i);
				int[] pixels = new int[CELL * CELL];
				for (int row = 0; row < CELL; row++) {
					System.arraycopy(all, (c[2] - by + row) * img.getWidth() + c[1] - bx, pixels, row * CELL, CELL);
				}
				boolean last = i == cells.size() - 1;
				synchronized (tileLock) {
					if (version != tileVersion) {
						return;
					}
					call("CreateTileProc", cb.viewCtrl, pixels, c[1], c[2], CELL, CELL, canvasId, (long) c[0], last, last,
							last ? 0 : 1, false, 0, 0, 0, 0, 0, 0);
				}
			}
		} catch (Throwable t) {
			Log.w("PDFViewEngine", "render", t);
			synchronized (tileLock) {
				if (version == tileVersion) {
					for (int[] c : cells) {
						cellsDone.remove(c[0]);
					}
				}
			}
		} finally {
			synchronized (this) {
				rendering = false;
			}
			if (begun) {
				call("RenderEnd", true);
			}
		}
	}

	private void thumb(int page, int generation) {
		PDFDoc d = doc;
		if (d == null || generation != thumbGeneration || page < 1 || page > n) {
			return;
		}
		try {
			BufferedImage img;
			d.lock.lock();
			try {
				img = new PDFRenderer(d.open()).renderImage(page - 1, (float) (THUMB / Math.max(pw[page], ph[page])), ImageType.RGB);
			} finally {
				d.lock.unlock();
			}
			int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
			if (generation == thumbGeneration) {
				call("ThumbAsyncHandlerProc", page, true, pixels, img.getWidth(), img.getHeight());
			}
		} catch (Exception ex) {
			Log.w("PDFViewEngine", "thumbnail", ex);
		}
	}

	// ---- text

	/** The text of a page, one character per position (null for the spaces between words and lines). */
	static final class PageText {
		final StringBuilder text = new StringBuilder();
		final List<TextPosition> pos = new ArrayList<TextPosition>();

		void add(char c, TextPosition p) {
			text.append(c);
			pos.add(p);
		}
	}

	/** A selected range of one page's text, with its quads in page points. */
	static final class Selection {
		final int page, start, end;
		final double[] quads;
		final String text;

		Selection(int page, int start, int end, double[] quads, String text) {
			this.page = page;
			this.start = start;
			this.end = end;
			this.quads = quads;
			this.text = text;
		}
	}

	private PageText text(PDFDoc d, int page) throws IOException, soldebex.Common.PDFNetException {
		synchronized (texts) {
			if (texts.containsKey(page)) {
				return texts.get(page);
			}
		}
		final PageText t = new PageText();
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void writeString(String s, List<TextPosition> positions) {
				for (TextPosition p : positions) {
					for (char c : p.getUnicode().toCharArray()) {
						t.add(c, p);
					}
				}
			}

			@Override
			protected void writeWordSeparator() {
				t.add(' ', null);
			}

			@Override
			protected void writeLineSeparator() {
				t.add(' ', null);
			}
		};
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		d.lock.lock();
		try {
			stripper.getText(d.open());
		} finally {
			d.lock.unlock();
		}
		synchronized (texts) {
			texts.put(page, t);
		}
		return t;
	}

	private static Selection select(PageText t, int page, int start, int end) {
		List<Double> q = new ArrayList<Double>();
		double x1 = 0, x2 = 0, base = 0, top = 0;
		boolean open = false;
		for (int i = start; i <= end; i++) {
			TextPosition p = i < end ? t.pos.get(i) : null;
			double x = 0, y = 0, w = 0, h = 0;
			if (p != null) {
				x = p.getTextMatrix().getTranslateX();
				y = p.getTextMatrix().getTranslateY();
				w = p.getWidthDirAdj();
				h = p.getHeightDir();
			}
			if (open && (i == end || (p != null && Math.abs(y - base) > h / 2))) {
				double down = (top - base) / 4;
				q.addAll(Arrays.asList(x1, base - down, x2, base - down, x2, top, x1, top));
				open = false;
			}
			if (p != null && !open) {
				x1 = x;
				x2 = x + w;
				base = y;
				top = y + h;
				open = true;
			} else if (p != null) {
				x1 = Math.min(x1, x);
				x2 = Math.max(x2, x + w);
				top = Math.max(top, y + h);
			}
		}
		double[] quads = new double[q.size()];
		for (int i = 0; i < quads.length; i++) {
			quads[i] = q.get(i);
		}
		return new Selection(page, start, end, quads, t.text.substring(start, end));
	}

	private void search(PDFDoc d, int pages, int startPage, Selection from, String pattern, boolean caseSensitive,
			boolean wholeWord, boolean regExp, boolean up) {
		Selection found = null;
		try {
			String re = regExp ? pattern : Pattern.quote(pattern);
			Pattern pat = Pattern.compile(wholeWord ? "\\b(?:" + re + ")\\b" : re,
					caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			int steps = from == null ? pages : pages + 1;
			for (int i = 0; i < steps && found == null && !searchCancelled; i++) {
				int page = ((startPage - 1 + (up ? -i : i)) % pages + pages) % pages + 1;
				PageText t = text(d, page);
				// on the start page: after (before) the current hit first, the rest when coming round again
				int lo = 0, hi = t.text.length();
				if (from != null && i == 0) {
					lo = up ? 0 : from.end;
					hi = up ? from.start : hi;
				} else if (from != null && i == pages) {
					lo = up ? from.end : 0;
					hi = up ? hi : from.start;
				}
				Matcher m = pat.matcher(t.text);
				int s = -1, e = -1;
				for (int at = lo; at <= hi && m.find(at) && m.end() <= hi && m.end() > m.start(); at = m.start() + 1) {
					s = m.start();
					e = m.end();
					if (!up) {
						break;
					}
				}
				if (s >= 0) {
					found = select(t, page, s, e);
				}
				searchProgress = (i + 1) / (double) steps;
			}
		} catch (Exception ex) {
			Log.w("PDFViewEngine", "search", ex);
		}
		found = searchCancelled ? null : found;
		lastObject = found;
		call("FindTextProcCallback", found != null, Handles.put(found));
	}

	private int nearest(PageText t, double[] pt) {
		int best = -1;
		double dist = Double.MAX_VALUE;
		for (int i = 0; i < t.pos.size(); i++) {
			TextPosition p = t.pos.get(i);
			if (p != null) {
				double dx = p.getTextMatrix().getTranslateX() + p.getWidthDirAdj() / 2 - pt[0];
				double dy = p.getTextMatrix().getTranslateY() + p.getHeightDir() / 2 - pt[1];
				if (dx * dx + dy * dy < dist) {
					dist = dx * dx + dy * dy;
					best = i;
				}
			}
		}
		return best;
	}

	// ---- the control's natives

	static long[] PDFViewCtrlCreate(RenderCallback callee) {
		long h = ids.getAndIncrement();
		engines.put(h, new PDFViewEngine(callee));
		return new long[] { h, h };
	}

	static void Destroy(long h) {
		PDFViewEngine v = engines.remove(h);
		if (v != null) {
			CancelFindText(h);
			v.worker.shutdownNow();
		}
	}

	static void DestroyRenderData(long renderDataHandle, long downloaderPointer, long progressiveRenderThread, long renderCallback, long tilePendingClass, long pduttonsCache) {
	}

	static void SetDoc(long h, long docHandle) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.doc = PDFDoc.create(docHandle);
			v.selection = null;
			v.cur = 1;
			v.fit = true;
			v.scrollX = v.scrollY = 0;
			v.ocg = soldebex.PDF.OCG.Context.create();
			v.readSizes();
			v.applyFit();
			v.layout();
		}
		v.pageChanged();
	}

	static long GetDoc(long h) {
		return e(h).doc == null ? 0 : e(h).doc.getHandle();
	}

	static void CloseDoc(long h) {
		PDFViewEngine v = e(h);
		CancelFindText(h);
		synchronized (v) {
			v.doc = null;
			v.selection = null;
			v.readSizes();
			v.layout();
		}
	}

	static int GetPagesCount(long h) {
		return e(h).n;
	}

	/**
	 * writeLock is ignored in this stub: a write lock is the same exclusive lock as a read lock,
	 * so two readers also wait for each other, unlike the engine, where read locks can be held
	 * side by side and only a write lock excludes the others.
	 */
	static void DocLock(long h, boolean writeLock) {
		DocLockRead(h);
	}

	static void DocUnlock(long h) {
		DocUnlockRead(h);
	}

	static void DocLockRead(long h) {
		if (e(h).doc != null) {
			e(h).doc.lock.lock();
		}
	}

	static void DocUnlockRead(long h) {
		if (e(h).doc != null) {
			e(h).doc.i();
		}
	}

	static boolean DocTryLock(long h, int ms) {
		try {
			return e(h).doc != null && e(h).doc.lock.tryLock(ms, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ex) {
			return false;
		}
	}

	static void OnSize(long h, int w, int height, int qual, boolean force) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.viewW = w;
			v.viewH = height;
			v.applyFit();
			v.layout();
			v.updateCurrent();
		}
	}

	static void OnScroll(long h, int x, int y, boolean direct) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.scrollX += x;
			v.scrollY += y;
			v.clampScroll();
			v.updateCurrent();
		}
	}

	static double GetHScrollPos(long h) {
		return e(h).scrollX;
	}

	static double GetVScrollPos(long h) {
		return e(h).scrollY;
	}

	static double GetCanvasWidth(long h) {
		return e(h).canvasW;
	}

	static double GetCanvasHeight(long h) {
		return e(h).canvasH;
	}

	static double GetZoom(long h) {
		return e(h).zoom;
	}

	static boolean SetZoom(long h, double zoom, boolean refreshed) {
		return e(h).zoomAt(e(h).viewW / 2.0, e(h).viewH / 2.0, zoom);
	}

	static boolean SetZoom(long h, int x, int y, double zoom, boolean force) {
		return e(h).zoomAt(x, y, zoom);
	}

	/** Zooms to the width of the page under the point, or doubles the zoom when it has that width. */
	static boolean SmartZoom(long h, int x, int y) {
		PDFViewEngine v = e(h);
		int p = v.pageAt(x, y);
		if (p <= 0) {
			return false;
		}
		double z = v.viewW / v.pw[p];
		return v.zoomAt(x, y, Math.abs(z - v.zoom) < 0.01 ? v.zoom * 2 : z);
	}

	static int GetPageViewMode(long h) {
		return e(h).viewMode;
	}

	static void SetPageViewMode(long h, int mode) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.viewMode = mode;
			v.fit = true;
			if (v.n > 0) {
				v.applyFit();
				v.show(v.cur);
			}
		}
	}

	static int GetPagePresentationMode(long h) {
		return e(h).presMode;
	}

	static void SetPagePresentationMode(long h, int mode) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.presMode = mode;
			v.readSizes();
			v.applyFit();
			v.show(v.cur);
		}
	}

	static int GetPageRefViewMode(long h) {
		return e(h).refViewMode;
	}

	static void SetPageRefViewMode(long h, int mode) {
		e(h).refViewMode = mode;
	}

	static boolean SetCurrentPage(long h, int page) {
		return e(h).gotoPage(page);
	}

	static int GetCurrentPage(long h) {
		return e(h).cur;
	}

	static boolean GotoFirstPage(long h) {
		return e(h).gotoPage(1);
	}

	static boolean GotoLastPage(long h) {
		PDFViewEngine v = e(h);
		return v.rows.length > 0 && v.gotoPage(v.rows[v.rows.length - 1][0]);
	}

	static boolean GotoNextPage(long h) {
		PDFViewEngine v = e(h);
		int r = v.rowOf(v.cur) + 1;
		return r < v.rows.length && v.gotoPage(v.rows[r][0]);
	}

	static boolean GotoPreviousPage(long h) {
		PDFViewEngine v = e(h);
		int r = v.rowOf(v.cur) - 1;
		return r >= 0 && v.n > 0 && v.gotoPage(v.rows[r][0]);
	}

	static int[] GetVisiblePages(long h) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			double[] r = v.pageRects(v.scrollX, v.scrollY, v.scrollX + v.viewW, v.scrollY + v.viewH);
			int[] pages = new int[r.length / 5];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = (int) r[5 * i];
			}
			return pages;
		}
	}

	static double[] GetPageRects(long h, double x1, double y1, double x2, double y2) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			return v.pageRects(x1, y1, x2, y2);
		}
	}

	static int GetPageNumberFromScreenPt(long h, double x, double y) {
		return e(h).pageAt(x, y);
	}

	static double[] ConvCanvasPtToScreenPt(long h, double x, double y) {
		return new double[] { x - e(h).scrollX, y - e(h).scrollY };
	}

	static double[] ConvScreenPtToCanvasPt(long h, double x, double y) {
		return new double[] { x + e(h).scrollX, y + e(h).scrollY };
	}

	static double[] ConvPagePtToScreenPt(long h, double x, double y, int pageNumber) {
		return e(h).pageToScreen(x, y, pageNumber);
	}

	static double[] ConvPagePtToCanvasPt(long h, double x, double y, int pageNumber) {
		return e(h).pageToCanvas(x, y, pageNumber);
	}

	static double[] ConvScreenPtToPagePt(long h, double x, double y, int pageNumber) {
		return e(h).screenToPage(x, y, pageNumber);
	}

	/** The page-to-screen transform of the page (the current page for -1). */
	static long GetDeviceTransform(long h, int page) {
		PDFViewEngine v = e(h);
		int p = page < 1 ? v.cur : page;
		double[] o = v.pageToScreen(0, 0, p), x = v.pageToScreen(1, 0, p), y = v.pageToScreen(0, 1, p);
		double[] m = { x[0] - o[0], x[1] - o[1], y[0] - o[0], y[1] - o[1], o[0], o[1] };
		v.lastObject = m;
		return Handles.put(m);
	}

	static int GetRotation(long h) {
		return e(h).rotation;
	}

	static void RotateClockwise(long h) {
		rotate(e(h), 1);
	}

	static void RotateCounterClockwise(long h) {
		rotate(e(h), 3);
	}

	private static void rotate(PDFViewEngine v, int quarters) {
		synchronized (v) {
			v.rotation = (v.rotation + quarters) % 4;
			v.readSizes();
			v.applyFit();
			v.show(v.cur);
		}
	}

	static void UpdatePageLayout(long h) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.updates++;
			v.readSizes();
			v.applyFit();
			v.layout();
		}
	}

	static void SetRightToLeftLanguage(long h, boolean rtl) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.rtl = rtl;
			v.layout();
		}
	}

	/**
	 * The body is empty in this stub: layout always centres the content on a canvas larger than
	 * it, whatever alignment is asked for, unlike the engine, which places the pages as the
	 * alignment says.
	 */
	static void SetVerticalAlign(long h, int align) {
	}

	static void SetHorizontalAlign(long h, int align) {
	}

	static void PushViewingStates(long h) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.states.push(new Object[] { v.zoom, v.scrollX, v.scrollY, v.viewMode, v.presMode, v.cur, v.fit });
		}
	}

	static void PopViewingStates(long h, boolean imposeDistRange) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			if (v.states.isEmpty()) {
				return;
			}
			Object[] s = v.states.pop();
			v.zoom = (Double) s[0];
			v.viewMode = (Integer) s[3];
			v.presMode = (Integer) s[4];
			v.cur = (Integer) s[5];
			v.fit = (Boolean) s[6];
			v.readSizes();
			v.layout();
			v.scrollX = (Double) s[1];
			v.scrollY = (Double) s[2];
			v.clampScroll();
		}
	}

	static void SetFreezeTile(long h, boolean freezeTile) {
		e(h).freeze = freezeTile;
	}

	static int GetTilingRegionWidth(long h) {
		return (int) Math.ceil(e(h).canvasW);
	}

	static int GetTilingRegionHeight(long h) {
		return (int) Math.ceil(e(h).canvasH);
	}

	static int GetCellSideLength(long h) {
		return CELL;
	}

	static int GetCellPerRow(long h) {
		return (int) Math.ceil(e(h).canvasW / CELL);
	}

	static int GetCellPerCol(long h) {
		return (int) Math.ceil(e(h).canvasH / CELL);
	}

	static int GetCurCanvasId(long h) {
		PDFViewEngine v = e(h);
		return v.continuous() ? 1 : v.rowOf(v.cur) + 1;
	}

	static int GetPrevCanvasId(long h, int canvasId) {
		return e(h).continuous() || canvasId <= 1 ? -1 : canvasId - 1;
	}

	static int GetNextCanvasId(long h, int canvasId) {
		return e(h).continuous() || canvasId >= e(h).rows.length ? -1 : canvasId + 1;
	}

	static void RequestRender(long h) {
		e(h).scheduleRender();
	}

	/**
	 * The body is empty in this stub, so a render pass already under way runs to its end, unlike
	 * the engine, which stops the render in progress; its tiles are still dropped when the tile
	 * version changed meanwhile.
	 */
	static void CancelRendering(long h) {
	}

	static boolean IsFinishedRendering(long h, boolean waitTiling) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			return !v.renderQueued && !v.rendering;
		}
	}

	/** Tiles arrive whole, so there is no partial picture to hand out early. */
	static void DoProgressiveRender(long h) {
	}

	static void SetupThumbnails(long h, boolean async, boolean generate, boolean buffer, int size, long downloader, double currentPage) {
	}

	static void GetThumbAsync(long h, long page, long renderDataHandle) {
		final PDFViewEngine v = e(h);
		final int generation = v.thumbGeneration;
		if (v.worker != null && !v.worker.isShutdown()) {
			v.worker.execute(() -> v.thumb((int) page, generation));
		}
	}

	static void CancelAllThumbRequests(long h) {
		e(h).thumbGeneration++;
	}

	private static void update(long h) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.updates++;
			v.checkTiles();
		}
		v.scheduleRender();
	}

	static void Update(long h, boolean redraw) {
		update(h);
	}

	static void Update(long h, long annot) {
		update(h);
	}

	/**
	 * The annotation and page are ignored in this stub: every tile is dropped and the whole view
	 * redrawn, where the engine redraws only the area of that annotation.
	 */
	static void Update(long h, long annot, int pageNum) {
		update(h);
	}

	static void UpdateField(long h, long field) {
		update(h);
	}

	static void PurgeMemory(long h) {
		update(h);
	}

	static void SetMemInfo(long h, double purgability, double memLimit) {
	}

	static void SetCaching(long h, boolean enabled) {
	}

	static void SetDefaultPageColor(long h, byte red, byte green, byte blue) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.pageColor = 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
			v.checkTiles();
		}
	}

	static void SetDrawAnnotations(long h, boolean drawAnnots) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.drawAnnots = drawAnnots;
			v.checkTiles();
		}
	}

	static void SetAntiAliasing(long h, boolean enabled) {
		e(h).antiAlias = enabled;
	}

	static void SetGamma(long h, double gamma) {
	}

	static void SetImageSmoothing(long h, boolean smoothing) {
	}

	static void SetPathHinting(long h, boolean hinting) {
	}

	static void SetOverprint(long h, int setting) {
	}

	static void SetHighlightFields(long h, boolean highlight) {
	}

	static void SetUrlExtraction(long h, boolean enabled) {
	}

	static void SetPageBorderVisibility(long h, boolean visible) {
	}

	static void SetPageTransparencyGrid(long h, boolean grid) {
	}

	static void SetTextSelectionMode(long h, int mode) {
	}

	/** 1 inverts the page colours (night mode). */
	static void SetColorPostProcessMode(long h, int mode) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			v.colorMode = mode;
			v.checkTiles();
		}
	}

	static int GetColorPostProcessMode(long h) {
		return e(h).colorMode;
	}

	static long GetOCGContext(long h) {
		return e(h).ocg == null ? 0 : e(h).ocg.getHandle();
	}

	static void SetOCGContext(long h, long context) {
		Object o = Handles.get(context);
		e(h).ocg = o instanceof soldebex.PDF.OCG.Context ? (soldebex.PDF.OCG.Context) o : null;
	}

	static void UpdateOCGContext(long h) {
		update(h);
	}

	// text search and selection

	static void FindTextAsync(long h, String pattern, boolean caseSensitive, boolean wholeWord, boolean regExp, boolean searchUp) {
		final PDFViewEngine v = e(h);
		synchronized (v) {
			final PDFDoc d = v.doc;
			final int pages = v.n, start = v.selection != null ? v.selection.page : Math.max(1, v.cur);
			final Selection from = v.selection;
			if (d == null || pages == 0) {
				v.call("FindTextProcCallback", false, 0L);
				return;
			}
			v.searchCancelled = false;
			v.searchProgress = 0;
			v.searchThread = new Thread(() -> v.search(d, pages, start, from, pattern, caseSensitive, wholeWord, regExp, searchUp), "PDFViewEngine search");
			v.searchThread.setDaemon(true);
			v.searchThread.start();
		}
	}

	static void CancelFindText(long h) {
		PDFViewEngine v = e(h);
		Thread t = v.searchThread;
		v.searchCancelled = true;
		if (t != null) {
			try {
				t.join(5000);
			} catch (InterruptedException ex) {
			}
		}
	}

	static double GetFindTextProgress(long h) {
		return e(h).searchProgress;
	}

	static boolean Select(long h, double x1, double y1, double x2, double y2) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			int p = v.pageAt(x1, y1);
			p = p > 0 ? p : v.pageAt(x2, y2);
			try {
				if (p > 0) {
					PageText t = v.text(v.doc, p);
					int a = v.nearest(t, v.screenToPage(x1, y1, p)), b = v.nearest(t, v.screenToPage(x2, y2, p));
					if (a >= 0) {
						v.selection = select(t, p, Math.min(a, b), Math.max(a, b) + 1);
						return true;
					}
				}
			} catch (Exception ex) {
				Log.w("PDFViewEngine", "select", ex);
			}
			return false;
		}
	}

	/** Selects a search hit and brings it into view. */
	static boolean SelectBySelection(long h, long selection) {
		PDFViewEngine v = e(h);
		Object o = Handles.get(selection);
		if (!(o instanceof Selection) || o == EMPTY) {
			return false;
		}
		Selection s = (Selection) o;
		synchronized (v) {
			v.selection = s;
			if (s.page != v.cur) {
				v.gotoPage(s.page);
			}
			if (s.quads.length >= 8) {
				double[] top = v.pageToScreen(s.quads[6], s.quads[7], s.page);
				if (top[1] < 0 || top[1] > v.viewH - 20) {
					v.scrollY += top[1] - v.viewH / 3.0;
					v.clampScroll();
				}
			}
		}
		return true;
	}

	static long GetSelection(long h, int page) {
		PDFViewEngine v = e(h);
		Selection s = v.selection != null && (page < 0 || v.selection.page == page) ? v.selection : EMPTY;
		return Handles.put(s);
	}

	static int GetSelectionBeginPage(long h) {
		return e(h).selection == null ? -1 : e(h).selection.page;
	}

	/**
	 * Selections never span pages in this stub, since Select and the search each build one from a
	 * single page's text, so the end page always equals the begin page; the engine's selections
	 * can run over several pages.
	 */
	static int GetSelectionEndPage(long h) {
		return GetSelectionBeginPage(h);
	}

	static boolean HasSelection(long h) {
		return e(h).selection != null;
	}

	static void ClearSelection(long h) {
		e(h).selection = null;
	}

	static double[] SelectionGetQuads(long selection) {
		Object o = Handles.get(selection);
		return o instanceof Selection ? ((Selection) o).quads.clone() : new double[0];
	}

	static String SelectionGetAsUnicode(long selection) {
		Object o = Handles.get(selection);
		return o instanceof Selection ? ((Selection) o).text : "";
	}

	// hit tests and actions

	private PDAnnotation annotAt(int x, int y, double tolerance, boolean linksOnly) {
		int p = pageAt(x, y);
		if (p <= 0 || doc == null) {
			return null;
		}
		double[] pt = screenToPage(x, y, p);
		double t = tolerance / zoom;
		doc.lock.lock();
		try {
			List<PDAnnotation> list = doc.open().getPage(p - 1).getAnnotations();
			for (int i = list.size() - 1; i >= 0; i--) {
				PDAnnotation a = list.get(i);
				PDRectangle r = a.getRectangle();
				if (r != null && !"Popup".equals(a.getSubtype()) && !a.isHidden() && (!linksOnly || a instanceof PDAnnotationLink)
						&& pt[0] >= r.getLowerLeftX() - t && pt[0] <= r.getUpperRightX() + t
						&& pt[1] >= r.getLowerLeftY() - t && pt[1] <= r.getUpperRightY() + t) {
					return a;
				}
			}
		} catch (Exception ex) {
			Log.w("PDFViewEngine", "hit test", ex);
		} finally {
			doc.lock.unlock();
		}
		return null;
	}

	static long GetAnnotationAt(long h, int x, int y, double hitTolerance, double lineTolerance) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			PDAnnotation a = v.annotAt(x, y, hitTolerance, false);
			if (a == null) {
				return 0;
			}
			Annot annot = new Annot(a, v.doc);
			v.lastObject = annot;
			return annot.handle;
		}
	}

	/** The link under the point: its URI, or the page it goes to; null when there is none. */
	static PDFViewCtrl.LinkInfo GetLinkAt(long h, int x, int y) {
		PDFViewEngine v = e(h);
		synchronized (v) {
			PDAnnotation a = v.annotAt(x, y, 0, true);
			if (a == null) {
				return null;
			}
			try {
				PDAction action = ((PDAnnotationLink) a).getAction();
				String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : "";
				int page = action instanceof PDActionGoTo ? v.pageOf(((PDActionGoTo) action).getDestination())
						: v.pageOf(((PDAnnotationLink) a).getDestination());
				PDRectangle r = a.getRectangle();
				Constructor<PDFViewCtrl.LinkInfo> c = PDFViewCtrl.LinkInfo.class.getDeclaredConstructor(String.class, int.class,
						double.class, double.class, double.class, double.class);
				c.setAccessible(true);
				return c.newInstance(uri, page, (double) r.getLowerLeftX(), (double) r.getLowerLeftY(),
						(double) r.getUpperRightX(), (double) r.getUpperRightY());
			} catch (Exception ex) {
				Log.w("PDFViewEngine", "link", ex);
				return null;
			}
		}
	}

	private int pageOf(PDDestination dest) throws IOException, soldebex.Common.PDFNetException {
		if (dest instanceof PDNamedDestination) {
			dest = doc.open().getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
		}
		return dest instanceof PDPageDestination ? ((PDPageDestination) dest).retrievePageNumber() + 1 : 0;
	}

	/** Runs go-to and named page actions; other actions are the app's to run. */
	static void ExecuteAction(long h, long action) {
		PDFViewEngine v = e(h);
		Object o = Handles.get(action);
		if (!(o instanceof Action) || v.doc == null) {
			return;
		}
		COSDictionary dict = ((Action) o).dict;
		try {
			String type = dict.getNameAsString(COSName.S);
			if ("GoTo".equals(type)) {
				v.gotoPage(v.pageOf(PDDestination.create(dict.getDictionaryObject(COSName.D))));
			} else if ("Named".equals(type)) {
				String name = dict.getNameAsString(COSName.N);
				if ("NextPage".equals(name)) {
					GotoNextPage(h);
				} else if ("PrevPage".equals(name)) {
					GotoPreviousPage(h);
				} else if ("FirstPage".equals(name)) {
					GotoFirstPage(h);
				} else if ("LastPage".equals(name)) {
					GotoLastPage(h);
				}
			}
		} catch (Exception ex) {
			Log.w("PDFViewEngine", "action", ex);
		}
	}

	// remote documents: the stand-in opens local files only

	static void DownloaderOpened(long h, long downloader) {
	}

	static void DownloaderFinishedDownload(long h, long downloader) {
	}

	static void DownloaderUpdateOutline(long h, long downloader) {
	}

	static boolean DownloaderUpdatePage(long h, long downloader, int page, int finished) {
		return false;
	}

	static boolean DownloaderIsCorrectDoc(long h, long downloader) {
		return false;
	}

	static void DownloaderUpdateThumb(long h, long downloader, int page, int success) {
	}
}

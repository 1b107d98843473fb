// Stand-in for the PDF engine's ink annotation; the engine's native library is not to be had.
package soldebex.PDF.Annots;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;
import soldebex.PDF.s;

/**
 * Stand-in for the PDF engine's ink annotation: a PDFBox ink annotation with its paths of
 * points, and the eraser that cuts out the points a stroke passes over.
 */
public class Ink extends Annot {
	public Ink(Annot annot) {
		super(annot);
	}

	private Ink(PDAnnotationInk ink, PDFDoc doc) {
		super(ink, doc);
	}

	/** A new ink annotation on the document, not yet on a page. */
	public static Ink a(PDFDoc doc, Rect rect) throws PDFNetException {
		PDAnnotationInk ink = new PDAnnotationInk();
		ink.setRectangle(rect(rect));
		ink.setInkList(new float[0][]);
		return new Ink(ink, doc);
	}

	private float[][] paths() {
		float[][] p = ((PDAnnotationInk) pd).getInkList();
		return p == null ? new float[0][] : p;
	}

	/** Sets point number point of path number path, adding paths and points as needed. */
	public void a(int path, int point, s pt) {
		float[][] p = paths();
		if (path >= p.length) {
			float[][] q = new float[path + 1][];
			System.arraycopy(p, 0, q, 0, p.length);
			for (int i = p.length; i <= path; i++) {
				q[i] = new float[0];
			}
			p = q;
		}
		if (2 * point + 1 >= p[path].length) {
			float[] q = new float[2 * point + 2];
			System.arraycopy(p[path], 0, q, 0, p[path].length);
			p[path] = q;
		}
		p[path][2 * point] = (float) pt.a;
		p[path][2 * point + 1] = (float) pt.b;
		((PDAnnotationInk) pd).setInkList(p);
	}

	/** The number of paths. */
	public int o() {
		return paths().length;
	}

	/**
	 * Erases the points lying within width of the segment p1-p2; a path is split where points go,
	 * and paths left empty are dropped. True when anything was erased.
	 */
	public boolean a(s p1, s p2, double width) {
		List<float[]> out = new ArrayList<float[]>();
		boolean erased = false;
		for (float[] path : paths()) {
			List<Float> part = new ArrayList<Float>();
			for (int i = 0; i + 1 < path.length; i += 2) {
				if (distance(path[i], path[i + 1], p1, p2) <= width) {
					erased = true;
					flush(part, out);
				} else {
					part.add(path[i]);
					part.add(path[i + 1]);
				}
			}
			flush(part, out);
		}
		if (erased) {
			((PDAnnotationInk) pd).setInkList(out.toArray(new float[out.size()][]));
		}
		return erased;
	}

	private static void flush(List<Float> part, List<float[]> out) {
		if (!part.isEmpty()) {
			float[] f = new float[part.size()];
			for (int i = 0; i < f.length; i++) {
				f[i] = part.get(i);
			}
			out.add(f);
			part.clear();
		}
	}

	private static double distance(double x, double y, s p1, s p2) {
		double dx = p2.a - p1.a, dy = p2.b - p1.b;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - p1.a) * dx + (y - p1.b) * dy) / len));
		return Math.hypot(x - (p1.a + t * dx), y - (p1.b + t * dy));
	}
}

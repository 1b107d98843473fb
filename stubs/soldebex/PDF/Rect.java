// Stand-in for the PDF engine's rectangle; the engine's native library is not to be had.
package soldebex.PDF;

import soldebex.Common.PDFNetException;

/**
 * Stand-in for the PDF engine's rectangle: two corners (x1, y1) and (x2, y2). handle is what
 * the view takes to update an area; the stand-in engine updates the whole view for it.
 */
public class Rect {
	long handle;
	double x1, y1, x2, y2;

	public Rect() throws PDFNetException {
	}

	public Rect(double x1, double y1, double x2, double y2) throws PDFNetException {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public double f() { return x1; }

	public double g() { return y1; }

	public double h() { return x2; }

	public double i() { return y2; }

	public void b(double v) { x1 = v; }

	public void c(double v) { y1 = v; }

	public void d(double v) { x2 = v; }

	public void e(double v) { y2 = v; }

	/** Orders the corners so that x1 <= x2 and y1 <= y2. */
	public void d() {
		double t;
		if (x1 > x2) { t = x1; x1 = x2; x2 = t; }
		if (y1 > y2) { t = y1; y1 = y2; y2 = t; }
	}

	/** Grows the rectangle by amount on each side. */
	public void a(double amount) {
		d();
		x1 -= amount; y1 -= amount; x2 += amount; y2 += amount;
	}

	public boolean a(double x, double y) {
		return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
	}
}

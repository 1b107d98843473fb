// Stand-in for the PDF engine's colour value; the engine's native library is not to be had.
package soldebex.PDF;

/**
 * Stand-in for the PDF engine's colour value: up to four components in 0..1.
 */
public class ColorPt {
	final double[] c;

	public ColorPt(double c0, double c1, double c2) {
		c = new double[] { c0, c1, c2, 0 };
	}

	public ColorPt(double c0, double c1, double c2, double c3) {
		c = new double[] { c0, c1, c2, c3 };
	}

	public double a(int i) {
		return c[i];
	}
}

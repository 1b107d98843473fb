// Stand-in for the PDF engine's point; the engine's native library is not to be had.
package soldebex.PDF;

/**
 * Stand-in for the PDF engine's point: x in a, y in b.
 */
public class s {
	public double a;
	public double b;

	public s() {
	}

	public s(double x, double y) {
		a = x;
		b = y;
	}
}

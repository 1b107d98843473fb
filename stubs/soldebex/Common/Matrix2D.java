// Stand-in for the PDF engine's 2D matrix; the engine's native library is not to be had.
package soldebex.Common;

import soldebex.PDF.Handles;

/**
 * Stand-in for the PDF engine's 2D matrix: the affine transform [a b c d h v] that the view
 * engine stand-in hands out by handle (page point to screen point).
 */
public class Matrix2D {
	public final double a, b, c, d, h, v;

	private Matrix2D(double[] m) {
		a = m[0]; b = m[1]; c = m[2]; d = m[3]; h = m[4]; v = m[5];
	}

	public static Matrix2D create(long handle) {
		Object m = Handles.get(handle);
		return m instanceof double[] ? new Matrix2D((double[]) m) : new Matrix2D(new double[] { 1, 0, 0, 1, 0, 0 });
	}
}

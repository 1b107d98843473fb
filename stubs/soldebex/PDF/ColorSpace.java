// Stand-in for the PDF engine's colour space; the engine's native library is not to be had.
package soldebex.PDF;

/**
 * Stand-in for the PDF engine's colour space (gray, RGB or CMYK by component count): converts a
 * colour to RGB with the plain formulas.
 */
public class ColorSpace {
	final int comps;

	ColorSpace(int comps) {
		this.comps = comps;
	}

	/** The CMYK colour space. */
	public static ColorSpace b() {
		return new ColorSpace(4);
	}

	/** The colour as RGB. */
	public ColorPt a(ColorPt p) {
		if (comps == 1) {
			return new ColorPt(p.c[0], p.c[0], p.c[0]);
		} else if (comps == 4) {
			double k = 1 - p.c[3];
			return new ColorPt((1 - p.c[0]) * k, (1 - p.c[1]) * k, (1 - p.c[2]) * k);
		}
		return new ColorPt(p.c[0], p.c[1], p.c[2]);
	}
}

// Stand-in for the PDF engine's annotation border style; the engine's native library is not to be had.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

/**
 * Stand-in for the PDF engine's annotation border style: a PDFBox border style dictionary
 * (style 0 solid, 1 dashed, 2 beveled, 3 inset, 4 underline).
 */
public class a_2 {
	final PDBorderStyleDictionary bs;

	a_2(PDBorderStyleDictionary bs) {
		this.bs = bs;
	}

	/** Sets the width. */
	public void a(double width) {
		bs.setWidth((float) width);
	}

	/** The style. */
	public int b() {
		return Math.max(0, "SDBIU".indexOf(bs.getStyle()));
	}

	/** The width. */
	public double c() {
		return bs.getWidth();
	}
}

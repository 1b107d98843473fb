// Stand-in for the PDF engine's free-text annotation; the engine's native library is not to be had.
package soldebex.PDF.Annots;

import java.util.Locale;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.ColorPt;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.Rect;

/**
 * Stand-in for the PDF engine's free-text annotation: a PDFBox free-text annotation; font size
 * and text colour go into its default appearance string (Helvetica).
 */
public class FreeText extends Annot {
	private int fontSize = 12;
	private double[] textColor = { 0, 0, 0 };

	private FreeText(PDAnnotationFreeText annot, PDFDoc doc) {
		super(annot, doc);
	}

	/** A new free-text annotation on the document, not yet on a page. */
	public static FreeText a(PDFDoc doc, Rect rect) throws PDFNetException {
		PDAnnotationFreeText annot = new PDAnnotationFreeText();
		annot.setRectangle(rect(rect));
		FreeText ft = new FreeText(annot, doc);
		ft.appearance();
		return ft;
	}

	private void appearance() {
		((PDAnnotationFreeText) pd).setDefaultAppearance(String.format(Locale.US, "/Helv %d Tf %.3f %.3f %.3f rg",
				fontSize, textColor[0], textColor[1], textColor[2]));
	}

	/** Sets the text. */
	public void a(String text) {
		pd.setContents(text);
	}

	/** Sets the font size. */
	public void a(int size) {
		fontSize = size;
		appearance();
	}

	/** Sets the text colour. */
	public void b(ColorPt c, int comps) {
		textColor = new double[] { c.a(0), c.a(1), c.a(2) };
		appearance();
	}
}

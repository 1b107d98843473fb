// Stand-in for the PDF engine's link annotation; the engine's native library is not to be had.
package soldebex.PDF.Annots;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Action;
import soldebex.PDF.Annot;

/**
 * Stand-in for the PDF engine's link annotation (also read on push-button widgets): its action.
 */
public class Link extends Annot {
	public Link(Annot annot) {
		super(annot);
	}

	/** The action, or null. */
	public Action o() throws PDFNetException {
		COSDictionary a = pd.getCOSObject().getCOSDictionary(COSName.A);
		return a == null ? null : new Action(a, doc);
	}
}

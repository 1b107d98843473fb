// Stand-in for the PDF engine's widget annotation; the engine's native library is not to be had.
package soldebex.PDF.Annots;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceCharacteristicsDictionary;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.Field;

/**
 * Stand-in for the PDF engine's widget annotation: a form field's widget on a page.
 */
public class Widget extends Annot {
	public Widget(Annot annot) {
		super(annot);
	}

	/** The field the widget belongs to. */
	public Field o() throws PDFNetException {
		return Field.of(doc, (PDAnnotationWidget) pd);
	}

	/** The rotation of the widget's appearance, in degrees. */
	public int p() {
		PDAppearanceCharacteristicsDictionary mk = ((PDAnnotationWidget) pd).getAppearanceCharacteristics();
		return mk == null ? 0 : mk.getRotation();
	}
}

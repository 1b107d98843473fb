// Stand-in for the PDF engine's page; the engine's native library is not to be had.
package soldebex.PDF;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import soldebex.Common.PDFNetException;
import soldebex.SDF.Obj;

/**
 * Stand-in for the PDF engine's page: a PDFBox page with its annotations and rotation.
 */
public class Page {
	final PDFDoc doc;
	final PDPage page;

	Page(PDFDoc doc, PDPage page) {
		this.doc = doc;
		this.page = page;
	}

	private List<PDAnnotation> annots() throws PDFNetException {
		try {
			return page.getAnnotations();
		} catch (IOException e) {
			throw new PDFNetException("", 0L, "Page.java", "annots", e.getMessage());
		}
	}

	/** The number of annotations. */
	public int d() throws PDFNetException {
		return annots().size();
	}

	/** The annotation at the index. */
	public Annot a(int index) throws PDFNetException {
		return new Annot(annots().get(index), doc);
	}

	/** Adds the annotation at the end of the page's list. */
	public void a(Annot annot) throws PDFNetException {
		List<PDAnnotation> list = annots();
		doc.modified = true;
		annot.pd.setPage(page);
		list.add(annot.pd);
		page.setAnnotations(list);
	}

	/** Removes the annotation. */
	public void b(Annot annot) throws PDFNetException {
		List<PDAnnotation> list = annots();
		doc.modified = true;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCOSObject() == annot.pd.getCOSObject()) {
				list.remove(i);
				break;
			}
		}
		page.setAnnotations(list);
	}

	/** The crop box: the page's area as shown. */
	public Rect getCropBox() throws PDFNetException {
		org.apache.pdfbox.pdmodel.common.PDRectangle r = page.getCropBox();
		return new Rect(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
	}

	/** The rotation, in quarter turns (0..3). */
	public int c() {
		return ((page.getRotation() % 360 + 360) % 360) / 90;
	}

	/** The page dictionary. */
	public Obj e() {
		return new Obj(page.getCOSObject());
	}
}

// Stand-in for the PDF engine's annotation; the engine's native library is not to be had.
package soldebex.PDF;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

import soldebex.Common.PDFNetException;
import soldebex.SDF.Obj;

/**
 * Stand-in for the PDF engine's annotation: a PDFBox annotation of a document. Types are
 * numbered in the order of the PDF specification's annotation table (14 is Ink). handle is
 * what the view passes to its engine; an annotation from a handle with nothing behind it is not
 * valid.
 */
public class Annot {
	private static final List<String> TYPES = Arrays.asList("Text", "Link", "FreeText", "Line", "Square",
			"Circle", "Polygon", "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret",
			"Ink", "Popup", "FileAttachment", "Sound", "Movie", "Widget", "Screen", "PrinterMark", "TrapNet",
			"Watermark", "3D", "Redact");

	long handle;
	protected PDAnnotation pd;
	protected PDFDoc doc;

	public Annot(long handle, PDFViewCtrl ctrl) {
		this.handle = handle;
		Object o = Handles.get(handle);
		if (o instanceof Annot) {
			pd = ((Annot) o).pd;
			doc = ((Annot) o).doc;
		}
	}

	protected Annot(PDAnnotation pd, PDFDoc doc) {
		this.pd = pd;
		this.doc = doc;
		handle = Handles.put(this);
	}

	/** The same annotation seen as one of the annotation types. */
	protected Annot(Annot other) {
		pd = other.pd;
		doc = other.doc;
		handle = other.handle;
	}

	/** Whether there is an annotation behind this object. */
	public boolean a() {
		return pd != null;
	}

	/** The type. */
	public int c() {
		return TYPES.indexOf(pd.getSubtype());
	}

	/** The annotation dictionary. */
	public Obj b() {
		return new Obj(pd.getCOSObject());
	}

	/** The border style. */
	public a_2 h() {
		COSDictionary bs = pd.getCOSObject().getCOSDictionary(COSName.BS);
		return new a_2(bs == null ? new PDBorderStyleDictionary() : new PDBorderStyleDictionary(bs));
	}

	/** Sets the border style. */
	public void a(a_2 border) {
		pd.getCOSObject().setItem(COSName.BS, border.bs);
	}

	/** Builds the appearance again from the annotation's values. */
	public void l() throws PDFNetException {
		doc.modified = true;
		pd.getCOSObject().setNeedToBeUpdated(true);
		pd.constructAppearances(doc.open());
	}

	public Rect f() throws PDFNetException {
		PDRectangle r = pd.getRectangle();
		return r == null ? new Rect() : new Rect(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
	}

	/** Sets the rectangle. */
	public void b(Rect r) {
		pd.setRectangle(rect(r));
	}

	/** Sets the colour (an ink's stroke, a free text's fill); 0 components means none. */
	public void a(ColorPt c, int comps) {
		if (comps == 0) {
			pd.getCOSObject().removeItem(COSName.C);
		} else {
			pd.setColor(new PDColor(new float[] { (float) c.a(0), (float) c.a(1), (float) c.a(2) }, PDDeviceRGB.INSTANCE));
		}
	}

	/** Sets the opacity. */
	public void b(float opacity) {
		pd.getCOSObject().setFloat(COSName.CA, opacity);
	}

	/** Sets the date of the last change. */
	public void setDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		pd.setModifiedDate(c);
	}

	protected static PDRectangle rect(Rect r) {
		float x = (float) Math.min(r.x1, r.x2), y = (float) Math.min(r.y1, r.y2);
		return new PDRectangle(x, y, (float) Math.abs(r.x2 - r.x1), (float) Math.abs(r.y2 - r.y1));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Annot && pd != null && ((Annot) o).pd != null && ((Annot) o).pd.getCOSObject() == pd.getCOSObject();
	}

	@Override
	public int hashCode() {
		return pd == null ? 0 : System.identityHashCode(pd.getCOSObject());
	}
}

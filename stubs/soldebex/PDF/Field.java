// Stand-in for the PDF engine's form field; the engine's native library is not to be had.
package soldebex.PDF;

import java.io.IOException;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import soldebex.Common.PDFNetException;

/**
 * Stand-in for the PDF engine's form field: the PDFBox field of a widget. Types: 0 push button,
 * 1 check box, 2 radio button, 3 text, 4 choice, 5 signature. Flags asked for: 0 read-only,
 * 7 multi-line, 8 password. Setting a value rebuilds the field's appearances.
 */
public class Field {
	long handle;
	private final PDFDoc doc;
	private final PDField field;
	private final PDAnnotationWidget widget;
	private final PDAcroForm form;

	private Field(PDFDoc doc, PDField field, PDAnnotationWidget widget, PDAcroForm form) {
		this.doc = doc;
		this.field = field;
		this.widget = widget;
		this.form = form;
	}

	/** The field a widget of the document belongs to. */
	public static Field of(PDFDoc doc, PDAnnotationWidget widget) throws PDFNetException {
		PDAcroForm form = doc.open().getDocumentCatalog().getAcroForm();
		if (form != null) {
			for (PDField f : form.getFieldTree()) {
				if (f instanceof PDTerminalField) {
					for (PDAnnotationWidget w : ((PDTerminalField) f).getWidgets()) {
						if (w.getCOSObject() == widget.getCOSObject()) {
							return new Field(doc, f, widget, form);
						}
					}
				}
			}
		}
		return new Field(doc, null, widget, form);
	}

	private static PDFNetException fail(Exception e) {
		return new PDFNetException("", 0L, "Field.java", "field", e.getMessage());
	}

	/** Whether there is a field behind this object. */
	public boolean b() throws PDFNetException {
		return field != null;
	}

	/** The flag. */
	public boolean a(int flag) {
		switch (flag) {
			case 0: return field.isReadOnly();
			case 7: return field instanceof PDTextField && ((PDTextField) field).isMultiline();
			case 8: return field instanceof PDTextField && ((PDTextField) field).isPassword();
			default: return false;
		}
	}

	/** The type. */
	public int c() {
		return field instanceof PDPushButton ? 0 : field instanceof PDCheckBox ? 1 : field instanceof PDRadioButton ? 2
				: field instanceof PDTextField ? 3 : field instanceof PDChoice ? 4 : field instanceof PDSignatureField ? 5 : -1;
	}

	/** The value of a check box or radio button: whether this widget is on. */
	public boolean f() {
		COSName as = widget.getAppearanceState();
		return as != null && !COSName.Off.equals(as);
	}

	/** Turns a check box or this radio button on or off. */
	public void a(boolean on) throws PDFNetException {
		doc.modified = true;
		try {
			if (field instanceof PDCheckBox) {
				if (on) {
					((PDCheckBox) field).check();
				} else {
					((PDCheckBox) field).unCheck();
				}
			} else if (field instanceof PDRadioButton) {
				String value = on ? onValue() : COSName.Off.getName();
				((PDButton) field).setValue(value);
			}
		} catch (IOException e) {
			throw fail(e);
		}
	}

	private String onValue() {
		for (COSName n : widget.getAppearance().getNormalAppearance().getSubDictionary().keySet()) {
			if (!COSName.Off.equals(n)) {
				return n.getName();
			}
		}
		return COSName.Off.getName();
	}

	/** Sets the text or choice value. */
	public void a(String value) throws PDFNetException {
		doc.modified = true;
		if (field instanceof PDChoice) {
			// an option is handed back as shown; the field keeps that option's export value
			PDChoice choice = (PDChoice) field;
			int shown = choice.getOptionsDisplayValues().indexOf(value);
			if (shown >= 0) {
				value = choice.getOptionsExportValues().get(shown);
			}
		}
		try {
			field.setValue(value);
		} catch (IOException e) {
			throw fail(e);
		}
	}

	/** The value as text. */
	public String e() {
		return field.getValueAsString();
	}

	/** The number of options of a choice field. */
	public int getOptCount() {
		return field instanceof PDChoice ? ((PDChoice) field).getOptionsDisplayValues().size() : 0;
	}

	/** The option (as shown) at the index. */
	public String getOpt(int index) {
		return ((PDChoice) field).getOptionsDisplayValues().get(index);
	}

	/** The maximum length of a text field, -1 for none. */
	public int k() {
		return field instanceof PDTextField ? ((PDTextField) field).getMaxLen() : -1;
	}

	/** The justification: 0 left, 1 centre, 2 right. */
	public int j() {
		return field instanceof PDVariableText ? ((PDVariableText) field).getQ() : 0;
	}

	/** The default appearance (font, size, colour), or null. */
	public GState i() throws PDFNetException {
		String da = field instanceof PDVariableText ? ((PDVariableText) field).getDefaultAppearance() : null;
		PDResources res = form == null ? null : form.getDefaultResources();
		return da == null ? null : new GState(da, res);
	}

	/** The area to redraw after a change: the widget's rectangle. */
	public Rect l() throws PDFNetException {
		PDRectangle r = widget.getRectangle();
		return new Rect(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
	}

	/** Rebuilds the appearance after a text change (setting the value already did). */
	public void h() {
		widget.getCOSObject().setNeedToBeUpdated(true);
	}

	/** Marks the field changed, for saving. */
	public void g() {
		field.getCOSObject().setNeedToBeUpdated(true);
	}
}

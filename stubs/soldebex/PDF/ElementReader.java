// Stand-in for the PDF engine's content reader; the engine's native library is not to be had.
package soldebex.PDF;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.util.Matrix;

import soldebex.Common.PDFNetException;
import soldebex.SDF.Obj;

/**
 * Stand-in for the PDF engine's content reader, over a form XObject (an appearance stream): it
 * reads the stream with PDFBox's parser and gives one text element per text-showing operator,
 * measured with the font's widths, in the form's outer space.
 */
public class ElementReader {
	private final LinkedList<Element> elements = new LinkedList<Element>();

	/** Begins reading the form. */
	public void a(Obj form) throws PDFNetException {
		elements.clear();
		try {
			PDFormXObject xo = new PDFormXObject((COSStream) form.base);
			PDResources res = xo.getResources();
			Matrix outer = xo.getMatrix();
			Matrix tm = new Matrix(), lm = new Matrix();
			PDFont font = null;
			float size = 12;
			List<COSBase> ops = new ArrayList<COSBase>();
			for (Object t : new PDFStreamParser(xo).parse()) {
				if (!(t instanceof Operator)) {
					ops.add((COSBase) t);
					continue;
				}
				String op = ((Operator) t).getName();
				if (op.equals("BT")) {
					tm = new Matrix();
					lm = new Matrix();
				} else if (op.equals("Tf") && ops.size() == 2) {
					font = res == null ? null : res.getFont((COSName) ops.get(0));
					size = ((COSNumber) ops.get(1)).floatValue();
				} else if ((op.equals("Td") || op.equals("TD")) && ops.size() == 2) {
					lm = Matrix.concatenate(Matrix.getTranslateInstance(num(ops, 0), num(ops, 1)), lm);
					tm = lm.clone();
				} else if (op.equals("Tm") && ops.size() == 6) {
					lm = new Matrix(num(ops, 0), num(ops, 1), num(ops, 2), num(ops, 3), num(ops, 4), num(ops, 5));
					tm = lm.clone();
				} else if (op.equals("T*") || op.equals("'") || op.equals("\"")) {
					lm = Matrix.concatenate(Matrix.getTranslateInstance(0, -size * 1.2f), lm);
					tm = lm.clone();
				}
				// Only text-showing operators make an element in this stub; the engine's reader
				// also gives paths, images and its other content elements.
				if (op.equals("Tj") || op.equals("'") || op.equals("\"") || op.equals("TJ")) {
					float w = 0;
					for (COSBase b : ops) {
						for (COSBase s : b instanceof COSArray ? ((COSArray) b).toList() : java.util.Collections.singletonList(b)) {
							if (s instanceof COSString) {
								w += width(font, ((COSString) s).getBytes()) * size;
							} else if (s instanceof COSNumber && b instanceof COSArray) {
								w -= ((COSNumber) s).floatValue() / 1000 * size;
							}
						}
					}
					Matrix m = Matrix.concatenate(tm, outer);
					Rect r = new Rect(m.getTranslateX(), m.getTranslateY() - 0.2 * size, m.getTranslateX() + w, m.getTranslateY() + size);
					elements.add(new Element(r));
					tm = Matrix.concatenate(Matrix.getTranslateInstance(w, 0), tm);
				}
				ops.clear();
			}
		} catch (IOException e) {
			throw new PDFNetException("", 0L, "ElementReader.java", "begin", e.getMessage());
		}
	}

	private static float num(List<COSBase> ops, int i) {
		return ((COSNumber) ops.get(i)).floatValue();
	}

	private static float width(PDFont font, byte[] bytes) throws IOException {
		if (font == null) {
			return bytes.length * 0.5f;
		}
		float w = 0;
		InputStream in = new ByteArrayInputStream(bytes);
		while (in.available() > 0) {
			w += font.getWidth(font.readCode(in)) / 1000;
		}
		return w;
	}

	/** The next element, or null at the end. */
	public Element b() {
		return elements.poll();
	}
}

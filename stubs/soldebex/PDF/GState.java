// Stand-in for the PDF engine's graphics state; the engine's native library is not to be had.
package soldebex.PDF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * Stand-in for the PDF engine's graphics state, as read from a form field's default appearance
 * string ("/Helv 12 Tf 0 0 1 rg"): font size, text colour and its colour space, font.
 */
public class GState {
	private double size;
	private double[] color = { 0 };
	private String fontName;
	private final PDResources resources;

	GState(String da, PDResources resources) {
		this.resources = resources;
		List<String> operands = new ArrayList<String>();
		for (String t : da.trim().split("\\s+")) {
			if (t.equals("Tf") && operands.size() >= 2) {
				fontName = operands.get(operands.size() - 2).replace("/", "");
				size = Double.parseDouble(operands.get(operands.size() - 1));
			} else if ((t.equals("g") || t.equals("rg") || t.equals("k")) && !operands.isEmpty()) {
				int n = t.equals("g") ? 1 : t.equals("rg") ? 3 : 4;
				color = new double[n];
				for (int i = 0; i < n; i++) {
					color[i] = Double.parseDouble(operands.get(operands.size() - n + i));
				}
			}
			if (t.matches("[A-Za-z*']+")) {
				operands.clear();
			} else {
				operands.add(t);
			}
		}
	}

	/** The font size; 0 means auto. */
	public double e() {
		return size;
	}

	/** The text colour. */
	public ColorPt c() {
		return new ColorPt(color[0], color.length > 1 ? color[1] : 0, color.length > 2 ? color[2] : 0, color.length > 3 ? color[3] : 0);
	}

	/** The colour space of the text colour. */
	public ColorSpace a() {
		return new ColorSpace(color.length);
	}

	/** The font, or null when the form's resources lack it. */
	public Font d() {
		try {
			PDFont f = resources == null || fontName == null ? null : resources.getFont(COSName.getPDFName(fontName));
			return f == null ? null : new Font(f);
		} catch (IOException e) {
			return null;
		}
	}
}

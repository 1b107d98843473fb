// Stand-in for the PDF engine's font; the engine's native library is not to be had.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * Stand-in for the PDF engine's font: a PDFBox font's name and family.
 */
public class Font {
	private final PDFont font;

	Font(PDFont font) {
		this.font = font;
	}

	/** The font name. */
	public String b() {
		return font.getName();
	}

	/** The font family, or the name when the font has no descriptor. */
	public String a() {
		return font.getFontDescriptor() != null && font.getFontDescriptor().getFontFamily() != null
				? font.getFontDescriptor().getFontFamily() : font.getName();
	}
}

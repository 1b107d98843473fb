// Stand-in for the PDF engine's action; the engine's native library is not to be had.
package soldebex.PDF;

import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

import soldebex.SDF.Obj;

/**
 * Stand-in for the PDF engine's action: a PDFBox action dictionary. Types are numbered in the
 * order of the PDF specification's action table (0 GoTo, 5 URI, 9 Named).
 */
public class Action {
	private static final List<String> TYPES = Arrays.asList("GoTo", "GoToR", "GoToE", "Launch", "Thread", "URI",
			"Sound", "Movie", "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState",
			"Rendition", "Trans", "GoTo3DView");

	final COSDictionary dict;
	final PDFDoc doc;
	private final long handle = Handles.put(this);

	public Action(COSDictionary dict, PDFDoc doc) {
		this.dict = dict;
		this.doc = doc;
	}

	/** The type. */
	public int b() {
		return TYPES.indexOf(dict.getNameAsString(COSName.S));
	}

	/** The action dictionary. */
	public Obj d() {
		return new Obj(dict);
	}

	public long getHandle() {
		return handle;
	}
}

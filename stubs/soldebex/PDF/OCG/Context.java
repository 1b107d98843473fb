// Stand-in for the PDF engine's optional-content (layer) context; the engine's native library is not to be had.
package soldebex.PDF.OCG;

import soldebex.PDF.Handles;
import soldebex.PDF.PDFViewCtrl;

/**
 * Stand-in for the PDF engine's optional-content (layer) context of a view: PDFBox draws the
 * layers as the document's default configuration says, so the context only carries its handle.
 */
public class Context {
	private long handle;

	private Context(long handle) {
		this.handle = handle;
	}

	public long getHandle() {
		return handle;
	}

	public static Context create(long handle, PDFViewCtrl ctrl) {
		Object o = Handles.get(handle);
		return o instanceof Context ? (Context) o : new Context(handle);
	}

	/** A new context, as the view engine makes one for each document. */
	public static Context create() {
		Context c = new Context(0);
		c.handle = Handles.put(c);
		return c;
	}
}

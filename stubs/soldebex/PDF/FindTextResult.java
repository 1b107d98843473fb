// Stand-in for the PDF engine's text selection; the engine's native library is not to be had.
package soldebex.PDF;

/**
 * Stand-in for the PDF engine's text selection (a search hit or a selected range): what the view
 * engine found, by handle, with its quads in page points (8 numbers per quad).
 */
public class FindTextResult {
	long handle;
	private final Object selection; // keeps the engine's selection alive while this result is

	FindTextResult(PDFViewCtrl ctrl, long handle, PDFViewCtrl owner, byte unused) {
		this.handle = handle;
		selection = Handles.get(handle);
	}

	public double[] getQuads() {
		return PDFViewCtrl.SelectionGetQuads(handle);
	}
}

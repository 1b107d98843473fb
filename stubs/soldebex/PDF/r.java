// Stand-in for the PDF engine's page iterator; the engine's native library is not to be had.
package soldebex.PDF;

/**
 * Stand-in for the PDF engine's page iterator: the page number it stands on.
 */
public class r {
	final int page;

	r(int page) {
		this.page = page;
	}
}

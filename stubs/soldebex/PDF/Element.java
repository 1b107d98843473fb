// Stand-in for the PDF engine's content element; the engine's native library is not to be had.
package soldebex.PDF;

/**
 * Stand-in for the PDF engine's content element, as ElementReader reads them: a text run (type
 * 3) and its bounding box.
 */
public class Element {
	private final Rect box;

	Element(Rect box) {
		this.box = box;
	}

	/** The type: 3 for text. */
	public int a() {
		// Always 3 in this stub, since its reader makes text elements only; the engine's elements
		// report their own type.
		return 3;
	}

	/** The bounding box. */
	public Rect c() {
		return box;
	}
}

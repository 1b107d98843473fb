package soldebex.PDF.tools;

/**
 * A listener for ink stroke creation
 */
public interface StrokeListener {
	/**
	 * Callback for stroke-added event.
	 */
	void onStrokeAdded();
}

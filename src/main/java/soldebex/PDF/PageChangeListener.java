package soldebex.PDF;

/**
 * Told when the current page of the view changes: the old page, the new page and the state
 * (0 for a change).
 */
public interface PageChangeListener {
	/**
	 * Also called with state -1 (old page twice) and state 1 (current page twice).
	 */
	void onPageChange(int oldPage, int newPage, int state);
}

package soldebex.PDF;

/**
 * Told once a document set into the view has been laid out.
 */
public interface DocLoadListener {
	void onDocumentLoaded();
}

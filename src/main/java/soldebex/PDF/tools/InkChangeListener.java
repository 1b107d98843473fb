package soldebex.PDF.tools;

/**
 * Listener notified when the tool has changed ink annotations on a page
 */
public interface InkChangeListener {
    /**
     * Called after a stroke that collected at least one ink annotation, before the view
     * re-renders.
     */
    public void onInkChanged();
}

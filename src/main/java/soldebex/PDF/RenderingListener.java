package soldebex.PDF;

/**
 * Told when the view starts and finishes rendering.
 */
public interface RenderingListener {
	/**
	 * Follows renderHandler message 0; onRenderingFinished follows any nonzero message.
	 */
	void onRenderingStarted();

	void onRenderingFinished();
}

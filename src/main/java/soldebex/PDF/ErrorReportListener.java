package soldebex.PDF;

/**
 * Told of an error the engine reports.
 */
public interface ErrorReportListener {
	/**
	 * Called from ErrorReportHandler with the first element of the message's Vector.
	 */
	void onErrorReported(String message);
}

// Stand-in for the PDF engine's exception; the engine's native library is not to be had.
package soldebex.Common;

/**
 * Stand-in for the PDF engine's exception (the engine's native library is not to be had): what
 * the engine stand-in throws when a document, page or object cannot be read or written.
 */
public class PDFNetException extends Exception {
	public PDFNetException(String cond, long line, String file, String function, String message) {
		super(message == null || message.isEmpty() ? cond : message);
	}
}

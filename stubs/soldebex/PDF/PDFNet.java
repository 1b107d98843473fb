// Stand-in for the PDF engine's library start-up; the engine's native library is not to be had.
package soldebex.PDF;

import android.content.Context;

import soldebex.Common.PDFNetException;

/**
 * Stand-in for the PDF engine's library start-up: the PDFBox stand-in needs no native library,
 * resource or licence key, so starting it does nothing.
 */
public class PDFNet {
	public static void a(Context context, int rawResId, String licenseKey) throws PDFNetException {
	}
}

/*
 * Holds one link's corner coordinates and URL, which start at zero and empty; getRect builds a new
 * Rect from them, or returns null if that throws.
 */
package soldebex.PDF;

import soldebex.Common.PDFNetException;

public class PDFViewCtrl$LinkInfo {
	private double mX1;
	private double mX2;
	private double mY1;
	private double mY2;
	private String mUrl;

	private PDFViewCtrl$LinkInfo()
	{
		mX1 = 0.0;
		mX2 = 0.0;
		mY1 = 0.0;
		mY2 = 0.0;
		mUrl = "";
	}

	public Rect getRect() {
		try {
			return new Rect(mX1, mY1, mX2, mY2);
		}
		catch (PDFNetException e) {
		}

		return null;
	}

	public String getURL() {
		return mUrl;
	}
}

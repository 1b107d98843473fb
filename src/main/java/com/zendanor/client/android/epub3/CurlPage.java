package com.zendanor.client.android.epub3;

import android.graphics.Bitmap;

/**
 * The two sides of one sheet the curl turns: side 1 is the front (seen before the turn), side 2
 * the back (seen once the sheet lies turned over). A CurlPageProvider fills them.
 */
public class CurlPage {

	public static final int SIDE_FRONT = 1;

	public static final int SIDE_BACK = 2;

	private Bitmap front;

	private Bitmap back;

	/** Set when a side changed and the mesh must load it into GL again. */
	boolean texturesChanged;

	/**
	 * Sets the image of side 1 (front) or 2 (back); other sides are ignored.
	 */
	public void addBitmap(Bitmap bitmap, int side) {
		if (side == SIDE_FRONT) {
			front = bitmap;
		} else if (side == SIDE_BACK) {
			back = bitmap;
		}
		// The flag is set for any side, so the next draw reloads both textures.
		texturesChanged = true;
	}

	public Bitmap getBitmap(int side) {
		return side == SIDE_FRONT ? front : side == SIDE_BACK ? back : null;
	}

	/** Empties both sides before the provider fills the page again. */
	public void reset() {
		front = null;
		back = null;
		texturesChanged = true;
	}

}

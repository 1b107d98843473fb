/*
 * Mutable data for one table-of-contents entry: an image path and title for each of a left and a
 * right slot, plus a page index. TocAdapter reads these values to build one row per entry.
 */
package com.zendanor.client.android.epub3;

public class BookmarkItem {

	private String leftImagePath;
	private String leftTitle;
	private String rightImagePath;
	private String rightTitle;
	/**
	 * Stays 0 unless setPageIndex is called.
	 */
	private int index;

	public BookmarkItem() {
		super();
	}

	public int getPageIndex() {
		return index;
	}

	public void setPageIndex(int index) {
		this.index = index;
	}

	public void setLeftImagePath(String leftImagePath) {
		this.leftImagePath = leftImagePath;
	}

	public String getLeftImagePath() {
		return leftImagePath;
	}

	public void setLeftTitle(String leftTitle) {
		this.leftTitle = leftTitle;
	}

	public String getLeftTitle() {
		return leftTitle;
	}

	/**
	 * When this stays null, TocAdapter shows the left image alone instead of a combined
	 * side-by-side thumbnail.
	 */
	public void setRightImagePath(String rightImagePath) {
		this.rightImagePath = rightImagePath;
	}

	public String getRightImagePath() {
		return rightImagePath;
	}

	public void setRightTitle(String rightTitle) {
		this.rightTitle = rightTitle;
	}

	public String getRightTitle() {
		return rightTitle;
	}

}

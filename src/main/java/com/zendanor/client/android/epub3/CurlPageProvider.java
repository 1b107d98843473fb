package com.zendanor.client.android.epub3;

/**
 * Interface for providing curl view with page contents.
 */
public interface CurlPageProvider {

	/**
	 * Update given page with page contents.
	 * @param page
	 * @param index
	 * @param width
	 * @param height
	 */
	void updatePage(CurlPage page, int index, int width, int height);
	
	/**
	 * Returns the number of pages provided by this provider.
	 * @return
	 */
	int getPageCount();
	
}

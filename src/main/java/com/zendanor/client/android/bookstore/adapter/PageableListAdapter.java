package com.zendanor.client.android.bookstore.adapter;

import android.widget.ListAdapter;

/**
 * Paging contract for list adapters whose rows are built from a window of items; callers move the
 * window with nextPage, previousPage or setPageOffset and then observe the change.
 */
public interface PageableListAdapter extends ListAdapter {

	void nextPage();
	void setPageOffset(int pageOffset);
	void setLayout(int iItemsPerPage, int nColumns, int nRowHeight);
	void setFilter(int iItemIndex, String sFilterValue);
	void setBookId(String bookId);
	void previousPage();
	void setPage(int page);
	void setFilterType(int iFilterType, String sFilterType, int category);
	void setErrorType(String string);
	void refresh();
	int  getCurrentPage();
	int getEndIndex();
	int getTotalCount();

	/**
	 * Sets filter parameters
	 * @param filterType type of filter to apply
	 * @param sFilterValue The text on which filter should be applied
	 * @param appliedFilter filter type used when filterType is 0
	 */
	void setFilterDetails(int filterType, String sFilterValue,
			int appliedFilter);

}

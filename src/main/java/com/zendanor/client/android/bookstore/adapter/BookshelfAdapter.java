/*
 * Pages a filtered list of locally stored books from the repository into rows of cover views for a
 * list, and handles removing them. Paging and filter calls update the offset and filter fields,
 * then loadItems reloads the total count and the current page's items, and observers registered
 * through the DataSetObservable are told to redraw. getView builds one row of columns covers per
 * list position, loading each thumbnail from disk or broadcasting a download request, and attaches
 * click and long-click listeners. Confirmation and error dialogs hand the chosen book to listener
 * classes that call back into removeItem and refresh.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.bowker.android.db.BookmarkDao;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.view.CoverAd;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.config.AppPreferences;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.DateUtils;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each list position is one shelf row, not one book: with 12 items per page in 3 columns the list
 * has 4 positions, and getItem and getItemId return fixed placeholder values.
 */
public class BookshelfAdapter implements PageableListAdapter {
	private static final String logTag = BookshelfAdapter.class.getSimpleName();
	/* Service used to fetch data */
	BookstoreRepository service;

	/* Current page shown */
	private int page = 1;

	/* Context in which adapter is desplayed */
	Context context;
	
	Activity activity;

	/* List of items to be shown in current page */
	public List<LocalBook> items;
	public Map<String, View> viewCache;


	/* Different filters to be applied on query */
	private String filterValue;
	/**
	 * Filter category code passed, with filterValue and filterName, to both repository queries in
	 * loadItems.
	 */
	private int filterType;
	private String filterName;

	/* How many toatl items at in currently populated table */
	private int totalItemCount;

	/**
	 * Index of the first item of the current page in the filtered result; nextPage and
	 * previousPage move it by itemsPerPage.
	 */
	private int pageOffset;

	/**
	 * Page size, used as the query limit and as the step for pageOffset.
	 */
	private int itemsPerPage;

	/* Number of items in current page */
	private int pageItemCount;

	public boolean clickable;

	/* Different observers that must be notified of change in data */
	public final DataSetObservable observable = new DataSetObservable();

	/* What is the columns in current page */
	private int columns;

	/* What is the number of rows in current view */
	private int rowCount;

	/**
	 * Height given to every cell's TableRow layout params in getView.
	 */
	private int rowHeight = -1;
	

	/* This field is used to store the bookId for showing error dialog. */
	private String bookId = "itemId12";
	/**
	 * Read by getView when the book whose id equals bookId is in state 6: "downloadnu" and
	 * "connection" pick the dialog text. getView then sets bookId to "error" and replaces this
	 * value, so the next redraw does not match again.
	 */
	private String errorType = "networkerror";

	
	
	

	final int maxItems = 20;

	List<LocalBook> unusedItems;

	/**
	 * Runs the first query through initialize, so service must be able to answer before
	 * construction finishes, and columns must be non-zero because initialize divides by it.
	 */
	public BookshelfAdapter(final Activity activity,final Context context, final BookstoreRepository service,
			final int itemsPerPage, final int columns, final int rowHeight, final boolean clickable) {
		this.activity = activity;
		this.service = service;
		this.context = context;
		this.columns = columns;
		this.itemsPerPage = itemsPerPage;
		this.rowHeight = rowHeight;
		this.downloadManager = PreferenceStore.getInstance(context);
		this.pendingPrefs = context.getSharedPreferences(
				"pending_download_url", 0);
		// getLatestDate reads the stored "Date" value through this store, so it must be set before
		// any getView call.
		this.secureStore = AppPreferences.getInstance(context);
		// Must come last: it queries the service and computes rowCount from the fields set above.
		initialize();
	}


	protected SharedPreferences pendingPrefs;
	/** This is used to fetch data from current page using the service passed to it */
	private void loadItems(int pageOffset) {

		// The count uses the same filter as the page, so nextPage can tell whether more items
		// exist.
		setTotalItemCount(this.service.getFilteredItemCount(this.filterType, this.filterValue, this.filterName));
		items = this.service.getBooksByFilter(pageOffset, itemsPerPage, filterType, filterValue, filterName);
		Log.d("items","items = "+items);
		// getView compares cell indexes against pageItemCount, so it must match the size of the
		// list just loaded.
		pageItemCount = items.size();
	}

	/** Called on construction */
	private void initialize() {

		// This offline count is replaced by the filtered count as soon as loadItems runs below.
		this.totalItemCount = this.service.getOfflineCount();
		// Integer division drops a partial row: 10 items per page in 3 columns gives 3 rows.
		this.rowCount = itemsPerPage / columns;

		loadItems(pageOffset);
		// refreshFileItems clears this list, so it has to exist before that method is called.
		fileItems = new ArrayList<LocalBook>();

		viewCache = new HashMap<String, View>();
	}

	/**
	 * Returns whichever is later, the current time or the stored "Date" value, both at minute
	 * precision; the current time if the stored value is missing or unparsable.
	 */
	private Date getLatestDate() {
		// The stored "Date" string has to follow this same pattern to parse.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy|HH:mm|z");


		Calendar now = Calendar.getInstance();
		// Formatting now and parsing it back drops the seconds, so it compares on equal terms with
		// the stored value.
		String date2 = formatter.format(now.getTime());


		SharedPreferences pref_Date = this.secureStore.openPreferences("uuid");
		String lastUpdatedTimeUri = pref_Date.getString("Date", "");

		Date date = null;
		Date d1, d2;
		try {
			d1 = formatter.parse(date2);
			d2 = formatter.parse(lastUpdatedTimeUri);

			// A tie takes the stored value, which is the same instant at minute precision.
			if (d1.compareTo(d2) > 0) {

				date =  formatter.parse(date2);
			} else {
				date =  formatter.parse(lastUpdatedTimeUri);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// Unlike the parsed branches, this fallback keeps seconds and milliseconds.
			date = now.getTime();
		}

		return date;
	}

	AppPreferences secureStore;
	/**
	 * Returns 0 or 3 when DateUtils.getExpiryStatus yields those values, otherwise 4; an item with no
	 * end date always gets 4.
	 */
	public  Integer getSubscriptionStatus(LocalBook item) throws ParseException
	{
		Integer status;
		if (item.getOpenedAt() != null) {

			Date compareDate = getLatestDate();
			Date subEndDate = DateUtils.parseDate(item.getOpenedAt());
			Logger2.debug(getClass(), "comparedDate::" + compareDate);
			Logger2.debug(getClass(), "subEndDate::" + subEndDate + "::"
					+ item.getOpenedAt());
			// The reference is the later of the device clock and the stored date, so setting the
			// clock back does not move it before the stored value.
			Integer diff = DateUtils.getExpiryStatus(compareDate, subEndDate);
			if (diff.compareTo(0) == 0) {
				status = 0;
			} else if (diff.compareTo(3) == 0) {
				status = 3;
			} else {
				status = 4;
			}

		} else {
			status = 4;
		}
		return status;
	}
	@Override
	public void nextPage() {
		// Advances only while the current page ends before the total: with 12 per page and 30
		// items, pages 1 and 2 advance, but page 3 does not because 12 * 3 = 36 is not below 30.
		if (page * this.itemsPerPage < this.totalItemCount) {
			this.pageOffset += this.itemsPerPage;
			// Reloads before incrementing page; loadItems also refreshes totalItemCount with the
			// current filter.
			this.loadItems(this.pageOffset);
			this.page++;

			observable.notifyChanged();
		}
	}
	@Override
	public void setPageOffset(int pageOffset)
	{
		// Changes only the offset: nothing reloads until refresh or a paging call, and page is not
		// updated to match.
		this.pageOffset = pageOffset;
	}

	@Override
	public void setLayout(int itemsPerPage, int columns, int rowHeight) {

		this.columns = columns;
		this.itemsPerPage = itemsPerPage;
		this.rowHeight = rowHeight;

		// Items are not reloaded here, so a new itemsPerPage takes effect on the next load;
		// columns must be non-zero.
		this.rowCount =itemsPerPage / this.columns;

	}

	@Override
	public void setFilter(int category, String filterText) {
		this.filterType = category;
		this.filterValue = filterText;
		// The checks run in order and each match overwrites filterName, so category 3 ends with
		// "four"; categories not listed in any check keep the previous filterName.
		if(category == 0 || category == 3 || category == 5 || category == 6)
		{
			this.filterName = null;
		}
		if(category == 1 || category == 3)
		{
			this.filterName = "one";
		}
		if(category  == 2 || category == 3)
		{
			this.filterName = "two";
		}
		if(category  == 20 || category == 3)
		{
			this.filterName = "three";
		}
		if(category  == 21 || category == 3)
		{
			this.filterName = "four";
		}
		// refresh reloads at the current pageOffset, which is not reset to the first page.
		this.refresh();
	}

	@Override
	public void setFilterDetails(int category, String filterText, int appliedFilter) {
		
		// For category 0 the query uses appliedFilter as its type, while filterName is still
		// cleared below.
		if(category == 0){
			this.filterType = appliedFilter;
		}else{
		this.filterType = category;
		}
		this.filterValue = filterText;
		// Same overwrite order as setFilter, but here only categories 0 and 3 clear filterName, so
		// 5 and 6 keep the previous one.
		if(category == 0 || category == 3)
		{
			this.filterName = null;
		}
		if(category == 1 || category == 3)
		{
			this.filterName = "one";
		}
		if(category  == 2 || category == 3)
		{
			this.filterName = "two";
		}
		if(category  == 20 || category == 3)
		{
			this.filterName = "three";
		}
		if(category  == 21 || category == 3)
		{
			this.filterName = "four";
		}
		this.refresh();
	
	}




	/**
	 * Deletes the book through the repository, broadcasts a UI refresh carrying its id, removes
	 * its bookmarks through saveToPending, then resets the item; deleteFromFile is passed to the
	 * repository as given.
	 */
	public void removeItem(LocalBook item, boolean deleteFromFile)	{

		try{
			// If any step throws, the remaining steps are skipped and the caller is not told.
			service.removeBook(item.getBookId(), item.getSourceUrl(), deleteFromFile);
			Intent broadcastIntent = new Intent("com.zendanor.nahb.android.bookstore.refresh.ui");
			broadcastIntent.putExtra("item", item.getBookId());
			context.sendBroadcast(broadcastIntent);	
			saveToPending(item.getBookId());
			item.reset();
		}
		catch(Exception e)
		{

		}

	}

	
	@Override 
	public void setBookId(String id){

		// getView shows the error dialog only for the book whose id matches this value.
		this.bookId = id;

	}

	/**
	 * Non-cancellable dialog whose only button dismisses it.
	 */
	public void showMessageDialog(String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(R.string.txt_ok, new DialogDismissListener( this));
		AlertDialog alert = builder.create();
		alert.show(); }


	/**
	 * Stores the screen name under bookUUID + "screenName" in the "analytics" preferences even
	 * when no analytics manager exists, then records a "bookDownloadClick" event with book,
	 * gesture, screen, format and common attributes only when one does.
	 */
	public void trackDownloadClick(String bookUUID, String scName, int format) {
		AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(context);
		SharedPreferences analyticsPreferences;
		analyticsPreferences = context.getSharedPreferences(
				"analytics",
				0);

		SharedPreferences.Editor prefEdit = analyticsPreferences.edit();
		prefEdit.putString(bookUUID + "screenName", scName);
		prefEdit.commit();
		if(analyticsTracker.getAnalyticsManager()!=null){
		AnalyticsEvent event1 = analyticsTracker.getAnalyticsManager().getEventClient()
				.createEvent("bookDownloadClick").withAttribute("screenName", scName);
		analyticsTracker.addBookId(event1, bookUUID);
		analyticsTracker.addGestureAttributes(event1,"null");
		analyticsTracker.addScreenAttributes(event1,context);
		analyticsTracker.addFormatAttribute(event1,format);
		analyticsTracker.addCommonAttributes(event1);				
		analyticsTracker.getAnalyticsManager().getEventClient().recordEvent(event1);
		Log.d("AWS", "bookDownloadClick bookid:  " + bookUUID);
		Log.d("AWS", "bookDownloadClick sName:"+scName);
		}
	}

	/**
	 * Non-cancellable dialog whose only button, the negative one, removes the book and its file
	 * through DeleteConfirmListener.
	 */
	public void showErrorDialog(String message, String title, final LocalBook curItem) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message)
		.setCancelable(false)
		.setNegativeButton(R.string.txt_ok, new DeleteConfirmListener( this, curItem ));
		AlertDialog alert = builder.create();
		alert.show(); }

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public void previousPage() {
		if (page > 1) {
			// Keeps the offset from going negative; page is decremented whenever it was above 1.
			if (this.pageOffset > 0) {
				this.pageOffset -= this.itemsPerPage;
			}
			this.loadItems(pageOffset);
			this.page--;
			observable.notifyChanged();
		}
	}

	/* (non-Javadoc)
	 * @see com.zendanor.client.android.bookstore.adapter.PageableListAdapter#setPage(int)
	 */
	public void setPage(int page)
	{
		// Sets only the counter that nextPage and previousPage test; pageOffset and items stay as
		// they are.
		this.page = page;
	}

	@Override
	public void setFilterType(int category, String filterText, int appliedFilter) {

	// Unlike setFilter, the text becomes filterName and filterValue is cleared; for category 0
	// both end up null.
	this.filterType = appliedFilter;
	this.filterValue = null;
	if(category == 0) {
	this.filterName = null;
	} else {
	this.filterName = filterText;
	}

	this.refresh();

	}

	@Override
	public void setErrorType(String error) {
		this.errorType=error;

	}

	public void showConfirmDialog(String message, String title, final LocalBook curItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(R.string.txt_ok, new RemoveItemListener( this, curItem ));
		builder.setNegativeButton(R.string.txt_cancle, new DialogCancelListener( this ));
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void refresh() {
		// Requeries at the current offset with the current filter, then notifies observers;
		// RemoveItemListener calls this after a removal.
		loadItems(pageOffset);
		observable.notifyChanged();

	}

	public void setTotalItemCount(int totalItemCount) {
		// loadItems overwrites this on every call, so a value set here lasts only until the next
		// load.
		this.totalItemCount = totalItemCount;
	}

	@Override
	public int getCurrentPage() {

		// With 12 per page, offset 0 returns 1 and offset 24 returns 25: past the first page the
		// result is the one-based index of the page's first item.
		return pageOffset >= itemsPerPage ? pageOffset + 1 : 1;

	}

	/** Broadcasts a request to download the shelf image for the specified book id
	 */
	public void requestImageDownload(String bookId )
	{
		
		Log.d("IMAGESHELF","BookshelfAdapter bookId = " + bookId);
		Intent intent = new Intent("com.zendanor.nahb.android.bookstore.downloadimageshelf");
		// The extra carries the repository's catalog entry for bookId, not the id string itself.
		intent.putExtra("book.id", service.getCatalogEntry(bookId));
		context.sendBroadcast(intent);
	}

	@Override
	public int getEndIndex() {
		// Exclusive end of the shown range: offset 12 with 7 items loaded gives 19.
		return pageOffset+pageItemCount;
	}

	@Override
	public int getTotalCount() {
		return totalItemCount;
	}

	public String getFilterValue() {
		
		return filterValue;
	}

	@Override
	public int getCount() {
		
		// Fixed at rowCount even on a short last page; getView fills missing cells with invisible
		// placeholders.
		return rowCount;
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public int getItemViewType(int arg0) {
		
		return 0;
	}

	/**
	 * Shared across getView calls and reassigned for every cell, so it refers only to the cell
	 * currently being built.
	 */
	RelativeLayout itemView;
	String unusedTextD;
	String unusedTextE;
	int index;
	/* Set when user starts editing ie. Trash icon will be shown on downloaded covers */
	boolean editMode;
	int readStoragePermission;

	@Override
	public View getView(int row, View v, ViewGroup arg2) {

		// A fresh row is inflated on every call; the recycled view v is not reused.
		LayoutInflater inflater = LayoutInflater.from(arg2.getContext());

		LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.store_bookshelf_row, null);
		LinearLayout ll = (LinearLayout) rowView.getChildAt(0);
		ll.setPadding(10, 10, 10, 10);

		for (int c = 0; c < this.columns; c++) {


			// Index within the current page: with 3 columns, row 2 column 1 is item 7.
			int curItemIndex = this.columns * row + c;

			itemView = (RelativeLayout) inflater.inflate(R.layout.bookshelf_item, null);

			CoverAd cover=(CoverAd) itemView.findViewById(R.id.bookshelf_item_booktemplate);
			// Every cover gets the same fixed 220 by 320 container size.
			cover.setContainerHeight(320);
			cover.setContainerWidth(220);

			// Cells left empty in the last row: 7 items in 3 columns leaves 1, so 2 placeholders;
			// when the count divides evenly, a whole row of placeholders is added.
			int remainingpgItemCnt = pageItemCount%columns;
			int emptyLayoutRemaining = columns - remainingpgItemCnt;

			// The first missing item ends the row: placeholders are added and the method returns
			// without visiting later columns.
			if (pageItemCount <= curItemIndex) {
				/* Fill the rest of the row with invisible placeholders */
				for (int m = 0; m < emptyLayoutRemaining; m++) { 
					cover.setCover(null);

					itemView = (RelativeLayout) inflater.inflate(R.layout.bookshelf_item, null);
					android.widget.TableRow.LayoutParams params = 
							new android.widget.TableRow.LayoutParams(0, rowHeight, 1.0f);
					params.setMargins(3, 3, 3, 3);
					itemView.setLayoutParams(params);
					// INVISIBLE keeps the cell's weight and space, so real covers in a short row
					// stay as wide as in a full row.
					itemView.setVisibility(View.INVISIBLE);
					ll.addView(itemView);

					// With no items on the page only one placeholder is added before returning.
					if(pageItemCount==0)
					{
						return rowView;
					}
				} 
				return rowView;
			}

			LocalBook curItem = items.get(curItemIndex);



			// Width 0 with weight 1 splits the row's width equally among the columns cells.
			android.widget.TableRow.LayoutParams params = 
					new android.widget.TableRow.LayoutParams(0, rowHeight, 1.0f);
			params.setMargins(3, 3, 3, 3);
			itemView.setLayoutParams(params);
			ll.addView(itemView);

			@SuppressWarnings("unused")
			int tag = itemView.getId();

			if (curItem.getThumbUri() != null) {
				// The stored thumbnail URI is read as a local file path and decoded on the calling
				// thread.
				Uri thumbnailUri = Uri.parse(curItem.getThumbUri());

				try {

					FileInputStream in = new FileInputStream(thumbnailUri.getPath());

					try {
						cover.setCover(BitmapFactory.decodeStream(in));
					} finally {
						// Closes the stream even when decoding throws.
						in.close();
					}
					System.gc();

				} catch (FileNotFoundException e) {

					// A missing file leaves the cover blank and sends no download request.
					e.printStackTrace();


				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				// Without a thumbnail URI this download broadcast goes out on every redraw of the
				// cell, with image type 1 and the remote thumbnail URL.
				Intent broadcastIntent = new Intent("com.zendanor.nahb.android.bookstore.downloadimage");
				broadcastIntent.putExtra("download.book.id", curItem.getBookId());
				broadcastIntent.putExtra("catalog.image.type", 1);
				broadcastIntent.putExtra("catalog.image.url", curItem.getThumbImageUrl());
				context.sendBroadcast(broadcastIntent);
			}

			if (!clickable) {

				cover.setOnClickListener(new BookshelfItemClickListener(this,1,curItem));

			}
			cover.setOnClickListener(new BookshelfItemClickListener(this,1,curItem));

			// The long-press listener decides which books may be removed and whether the press is
			// consumed.
			cover.setOnLongClickListener(new BookshelfLongClickListener(this,curItem));

			/* Item states: 3 shows download progress, 5 waits in queue, 2 is downloaded, 6 failed */
			if(curItem.getPageCount()==3)
			{
				// The item's getCurrentPage value is passed as the progress against a maximum of
				// 100.
				cover.setWaiting(false);
				cover.setShowDownloadProgressView(true);	        		    
				cover.setMaxDownloadProgress(100);
				cover.setMinDownloadProgress(curItem.getCurrentPage()); 

			}

			else if(curItem.getPageCount()==5)
			{
				cover.setWaiting(true);
				cover.setShowDownloadProgressView(false);	        		    
			}

			else if(curItem.getPageCount()==2)
			{
				cover.setWaiting(false);

			}
			else if (curItem.getPageCount() == 6 && getBookId().equals(curItem.getBookId())) {
				// Cleared before the dialog so later redraws of this row no longer match.
				setBookId("error");
				if(getErrorType().equals("downloadnu")) {
					cover.setWaiting(false);
					cover.setShowDownloadProgressView(false);
					showErrorDialog(context.getString(R.string.error_download), context.getString(R.string.error_alertbox_heading),curItem);
				}
				else if(getErrorType().equals("connection")) {
					showErrorDialog(context.getString(R.string.error_network), context.getString(R.string.error_alertbox_heading), curItem);
				}
				else if(getErrorType().equals("fileNotFoundException")) {
				}
				// Replaced after every match, including the "fileNotFoundException" case that
				// shows no dialog.
				setErrorType("xyzerror");
			}

			// State 3 keeps the progress view set above; every other state except 4 hides it.
			if(curItem.getPageCount()!=3 && curItem.getPageCount()!=4)
			{
				cover.setShowDownloadProgressView(false);
			}

			// Every state other than 2 is drawn dimmed.
			if(curItem.getPageCount()!=2)
			{
				cover.setAlpha(60);
			}

			// Starts as expired, so a ParseException below leaves the cover dimmed.
			boolean isSubscriptionExpired = true;
			try {
				// Only status 0 counts as expired; any other status leaves the cover as set above.
				if(getSubscriptionStatus(curItem) == 0)
					isSubscriptionExpired = true;
				else
					isSubscriptionExpired = false;




			} catch (ParseException e) {

				e.printStackTrace();
			}

			if(isSubscriptionExpired){
				cover.setAlpha(60);
			}

			ImageView imageView = (ImageView) itemView.findViewById(R.id.bookshelf_item_delete);
			// The delete icon appears only in edit mode and only for state 2 books; its listener
			// is built with 0 where the cover's gets 1.
			if (editMode && curItem.getPageCount() == 2) {
				imageView.setVisibility(View.VISIBLE);

				imageView.setOnClickListener(new BookshelfItemClickListener(this,0,curItem));

			} else {
				imageView.setVisibility(View.GONE);
			}


		}

		return rowView;
	}

	@Override
	public int getViewTypeCount() {

		return 1;
	}

	public void refreshFileItems() {
		fileItems.clear();
		List<LocalBook> downloadedItems;
		Log.i("file item ","items = " + items);
		Log.i("file item ","items = " + items.size());
		for (int i = 0; i < items.size(); i++) {
			try {
				LocalBook item  = items.get(i);

				if (item.getPageCount() == 2
						|| item.getPageCount() == 6) {
					downloadedItems = new ArrayList<LocalBook>();
					downloadedItems.add(item);
				}
			} catch (Exception e) {

			}
		}
	}

	private List<LocalBook> fileItems;

	private PreferenceStore downloadManager;



	@Override
	public boolean hasStableIds() {
		return false;
	}
	private String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private String[] permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, 
			Manifest.permission.READ_PHONE_STATE
	};
	/**
	 * True only when an active network exists and is connected or connecting; any exception is
	 * logged and yields false.
	 */
	boolean isNetworkAvailable() {
		boolean result = false;
		try {
			
			
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connMgr.getActiveNetworkInfo();

			if (mWifi != null) {
				result = mWifi.isConnectedOrConnecting();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;

	}


	@Override
	public boolean isEmpty() {
		// Based on rows, so it is true only when itemsPerPage is below columns, not when no books
		// match.
		return rowCount == 0;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return true;
	}



	public String getBookId() {
		return bookId;
	}

	public String getErrorType() {
		return errorType;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * Asks BookmarkDao to delete bookmarks for this book id, opening it before the call and
	 * closing it after.
	 */
	public void saveToPending(String sbookId) {

		BookmarkDao bookmarkDAO = new BookmarkDao(context);
		bookmarkDAO.open();
		bookmarkDAO.deleteByBookId(sbookId);
		bookmarkDAO.close();
	

	}
}

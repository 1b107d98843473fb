/*
 * Feeds a list view with rows of catalog books, a fixed number of columns per row and one page of
 * books at a time. Paging moves offset by pageSize, then reloads both the page and the filtered
 * total from the repository. The filter setters change the category fields and reload at the
 * current offset. Paging, filtering and setLayout notify registered observers through a
 * DataSetObservable, so the list asks again for getCount and getView. getView builds every row
 * fresh: it decodes cached thumbnails or requests them, labels each action button by the book's
 * state and login, and attaches BookItemClickListener instances to each cell.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.activity.StoreHome;
import com.zendanor.client.android.bookstore.view.RowLayout;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CatalogsAdapter implements PageableListAdapter{
	

	/**
	 * Holds only the current page and is replaced on each reload. getView indexes it by row times
	 * columnCount plus column.
	 */
	private List<Book> items;
	private Store downloadManager;
	private PreferenceStore settings;
	/**
	 * itemCount is the size of items. total is the filtered count across all pages, which nextPage
	 * uses as its bound.
	 */
	private int itemCount;
	/**
	 * Rows per page, equal to pageSize/columnCount. For example, pageSize 12 with 3 columns gives
	 * 4. isEmpty reports true only when this is 0.
	 */
	private int pageCount;
	private int rowHeight = -1;
	private int columnCount;
	private int pageSize;
	/**
	 * A one-based page number that nextPage and previousPage keep in step with offset. setPage and
	 * setPageOffset set them separately, so callers must set both.
	 */
	private int page = 1;
	private int total;

	private boolean disabled;
	private String category;
	private String subCategory;
	private int categoryType;
	/**
	 * Zero-based index, within the filtered list, of the first book on the page.
	 */
	public int offset;
	public StoreHome activity;
	Context context;
	private final DataSetObservable dataObservable = new DataSetObservable();
	 String pendingUrl;
	 String pendingKey;
	protected SharedPreferences pendingPrefs;
	private static final String TAG = CatalogsAdapter.class.getSimpleName();
	BookstoreRepository repository;

	
	
	
	public CatalogsAdapter(Context context, BookstoreRepository repository, int pageSize, int columnCount, int rowHight, StoreHome activity, boolean disabled) {
		this.repository = repository;
		this.context = context;
		this.downloadManager = StoreManager.getInstance(context).getStore();
		this.settings = PreferenceStore.getInstance(context);
		this.columnCount = columnCount;
		this.pageSize = pageSize;
		this.rowHeight = rowHight;
		this.activity=activity;
		this.disabled = disabled;
		pendingPrefs=context.getSharedPreferences("pending_download_url", 0);
		// pageSize, columnCount and repository must be set before this call. A columnCount of 0
		// would divide by zero in loadInitial.
		loadInitial();
	}
	
	/**
	 * Lets the catalog-update loop in getView run over a null result from the store.
	 */
	private List<LocalBook> orEmpty(List<LocalBook> changes) {
		return (changes == null) ? Collections.<LocalBook> emptyList()
				: changes;
	}
	
	/**
	 * The total uses the same filter as the page, so nextPage's bound matches what is listed.
	 */
	private void reload(int offset) {
				setTotal(repository.getFilteredTotal(categoryType, category,subCategory));
				items = repository.getBooksPage(offset, pageSize,categoryType, category,subCategory);
				itemCount = items.size();
	}
	
	private void loadInitial() {
		// reload replaces this unfiltered count with the filtered total straight away.
		total = repository.getCatalogCount();
		pageCount = pageSize/columnCount;
		reload(offset);
	}

	// one-based index of the first item on the current page
	@Override
	public int getCurrentPage() {
		// With pageSize 12, offset 0 gives 1 and offset 24 gives 25. Any offset below pageSize
		// gives 1.
		return offset >= pageSize ? offset + 1 : 1;
	}

	@Override
	public int getEndIndex() {
		// For example, offset 24 with 5 books loaded gives 29, the one-based index of the last
		// book shown.
		return offset+itemCount;
	}

	@Override
	public void nextPage() {
		// Advances only while the books covered so far are fewer than total. With pageSize 12 and
		// total 30, page 2 checks 24 < 30, moves offset to 24, and the new page shows books 25–30.
		// On page 3, 36 ≥ 30 stops it.
		if((page)*pageSize < total){
			offset=offset+pageSize; reload(offset); page++; dataObservable.notifyChanged();
		}
	}
	@Override
	public void previousPage() {
		if(page > 1){
			// Offset steps back only while it is positive, so page can drop while offset stays at
			// 0. The reload and notify still run.
			if(offset > 0)
	    		offset=offset-pageSize;
	    	reload(offset); page--; dataObservable.notifyChanged();
		}
	}
	@Override
	public void setPage(int page) {
		this.page=page;
	}
	

	@Override
	public void setPageOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public void setLayout(int pageSize, int columnCount, int rowHeight) {
		this.columnCount = columnCount;
		this.pageSize = pageSize;
		this.rowHeight = rowHeight;
		// Rows per page are recomputed, but nothing is reloaded. The current items stay until the
		// next reload.
		this.pageCount = pageSize/columnCount;
		dataObservable.notifyChanged();
	}
	
	@Override
	public void setFilter(int type, String category) {
		categoryType = type;
		this.category = category;
		
		// Type 3 passes all three checks and ends with "two". Types 0, 5 and 6 clear subCategory,
		// and types 1 and 2 set "one" and "two". Any other type keeps the previous subCategory.
		if(type == 0 || type == 3 || type == 5 || type == 6)
			subCategory = null;
		if(type == 1 || type == 3)
			subCategory = "one";
		if(type == 2 || type == 3)
			subCategory = "two";
		refresh();
	}

	@Override
	public void setFilterDetails(int filterType, String category, int bisacId) {
		if(filterType == 0){
			// Filter type 0 uses bisacId as the category type; every other type uses filterType
			// itself.
			this.categoryType = bisacId;
		}else{
			this.categoryType = filterType;
		}
		this.category = category;
		if(filterType == 0 || filterType == 3 || filterType == 5 || filterType == 6)
			subCategory = null;
		if(filterType == 1 || filterType == 3)
			subCategory = "one";
		if(filterType == 2 || filterType == 3)
			subCategory = "two";
		refresh();
	}
	
	
	@Override
	public void setFilterType(int type, String subCategory,int bisacId) {
		// Always takes bisacId as the category type and clears category. The given subCategory is
		// kept only when type is not 0.
		this.categoryType = bisacId;
		this.category = null;
		if(type== 0){
			this.subCategory = null;
		}else{
			this.subCategory = subCategory;
		}
		refresh();
	}
	

	@Override
	public void setBookId(String key) {
		
	}


	@Override
	public void setErrorType(String key) {
		
	}

	@Override
	public void refresh() {
		// Reloads at the current offset without resetting page, so after a filter change the list
		// stays at the same position.
		reload(offset);
		dataObservable.notifyChanged();
	}
	

	public void setTotal(int total) {
		this.total = total;
	}
	
	public void requestImage(String bookId) {
		Log.d("IMAGESHELF", "CatalogsAdapter bookId = " + bookId);

		 // Sends the repository's catalog entry for the id under "book.id" on the shelf-image
		 // action.
		 Intent downloadFileIntent = new Intent("com.zendanor.nahb.android.bookstore.downloadimageshelf");
	 
		 downloadFileIntent.putExtra("book.id", repository.getCatalogEntry(bookId));

		 context.sendBroadcast(downloadFileIntent);
	}
	
	public void trackDownloadClick(String bookId,String screenName,int contentMetadataType){
		final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(context);
	        
        // The screen name is saved under the book id plus "screenName" even when no analytics
        // manager exists. The event itself is recorded only when a manager is present.
        final SharedPreferences analyticsPrefs = context.getSharedPreferences("analytics",0);
        analyticsPrefs.edit().putString(bookId+"screenName", screenName).commit();
        
	    if(analyticsTracker.getAnalyticsManager() != null){
	    	AnalyticsEvent eventdownload = analyticsTracker.getAnalyticsManager().getEventClient()
					.createEvent("bookDownloadClick")
					.withAttribute("screenName", screenName);
	    	analyticsTracker.addBookId(eventdownload,bookId);
		    analyticsTracker.addGestureAttributes(eventdownload,"null");
		    analyticsTracker.addScreenAttributes(eventdownload,context);
		    analyticsTracker.addFormatAttribute(eventdownload,contentMetadataType);
		    analyticsTracker.addCommonAttributes(eventdownload);
			
	    	analyticsTracker.getAnalyticsManager().getEventClient().recordEvent(eventdownload);
	    	Log.d("CHECK","bookDownloadClick sName:"+screenName);
	    }
	}

	@Override
	public int getCount() {
		// Rounds up: 7 items in 3 columns give 3 rows, 6 give 2 and 0 give 0.
		return (itemCount%columnCount > 0) ? itemCount/columnCount+1 : itemCount/columnCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from items in getView, so no per-position object or id is
		// exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getTotalCount() {
		return total;
	}
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused.
		RowLayout row = (RowLayout) LayoutInflater.from(context).inflate(R.layout.store_catalogs_row, parent, false);
	      row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
	      LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	      for (int i = 0; i < columnCount; i++) {
	    	  // Every cell shares one LayoutParams with weight 1, so the cells split the row width
	    	  // equally.
	    	  final View cell = LayoutInflater.from(context).inflate(R.layout.catalog_item_layout, null);
	    	  cell.setLayoutParams(layoutParams);
	  		ImageView image =(ImageView) cell.findViewById(R.id.store_home_body_book_image);
	  		
		  	  // For example, row position 2 with 3 columns gives index 7 for column 1.
		  	  int idx = (columnCount*position) + i;
		  	  // The number of empty slots in a short last row: 7 items in 3 columns give 2. When
		  	  // itemCount is a multiple of columnCount this equals columnCount, but then no index
		  	  // ever reaches itemCount.
		  	  int col=columnCount-(itemCount%columnCount );
			  // At the first missing index, col invisible cells pad out the row and the column
			  // loop stops. The cell already inflated for that column is not added. With 7 items
			  // in 3 columns, row 2 gets one real cell and 2 invisible ones. If itemCount is 0,
			  // only one padding cell is added.
			  if (itemCount <= idx) {
				  // pad the last row with invisible cells
				  for(int j=0;j<col;j++){
					final View cell2 = LayoutInflater.from(context).inflate(R.layout.catalog_item_layout, null);
			    	  cell2.setLayoutParams(layoutParams);
					  cell2.setVisibility(View.INVISIBLE);  
                       row.addView(cell2);
                       if(itemCount==0){
                    	   break;
                       }
				  }
		  		break;
		  	  }
	  		final Book item = items.get(idx);
	  		
	  		// A cached thumbnail is decoded from the URI's path, and any failure is printed with
	  		// the image left unset. Without a cached thumbnail, a broadcast requests one, with
	  		// image type 1 and its URL.
	  		if(item.getThumbUri()!=null){
	  			 Uri imageUri = Uri.parse(item.getThumbUri());
				 try {
					FileInputStream imageStream = new FileInputStream (imageUri.getPath());
					Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);
					image.setImageBitmap(imageBitmap);
					imageStream.close();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
                
	  		}else{
	  			 Intent downloadFileIntent = new Intent("com.zendanor.nahb.android.bookstore.downloadimage");
				 downloadFileIntent.putExtra("download.book.id", item.getBookId());
				 downloadFileIntent.putExtra("catalog.image.type", 1);
				 downloadFileIntent.putExtra("catalog.image.url", item.getThumbImageUrl());
				 context.sendBroadcast(downloadFileIntent);
	  		}
	  		TextView bookTitle = (TextView) cell.findViewById(R.id.store_home_book_title);
			
			
			if (item.getBookName() != null) {
				bookTitle.setText(item.getBookName());
			}
			
			
			// Each additional-info entry becomes a "key: value" line in the first info view, and
			// the map must not be null.
			Map<String, String> bookInfo = item.getAdditionalInfo();
			String infos = "";
			
			for (String key : bookInfo.keySet()) {
				String info = key + ": " + bookInfo.get(key) + "\n";
				infos += info;
			}
			

			TextView info1 = (TextView) cell.findViewById(R.id.store_home_book_info_1);
			TextView info2 = (TextView) cell.findViewById(R.id.store_home_book_info_2);
			info1.setText(infos);
			
				
			// A tap on the left pane uses listener mode 2, and the button uses mode 1.
			View view = cell.findViewById(R.id.store_home_book_info_leftpane);
			view.setOnClickListener(new BookItemClickListener(CatalogsAdapter.this, 2, item));
		
			
			Button button = (Button) cell.findViewById(R.id.store_home_book_tap_text);
			button.setOnClickListener(new BookItemClickListener(CatalogsAdapter.this,1, item));
			
			// For logged-in users, the label follows the state: 2 reads, 3 shows downloading, 5
			// shows waiting, and 6 or 7 offer download. Everything else shows buy, which is
			// visible only while buying is enabled. Each label is stored on the item through
			// setFilePath and then read back as the button text.
			if (item.getPageCount() == 2 && repository.isLoggedIn()) { 
				button.setVisibility(View.VISIBLE);
				button.setBackgroundResource(R.drawable.store_read_button_selector);
				button.refreshDrawableState();
				item.setFilePath("  "+context.getResources().getString(R.string.btn_read)+"  " );
				button.setText(item.getFilePath());
				
			} else if (item.getPageCount() == 3 && repository.isLoggedIn()) {
				button.setVisibility(View.VISIBLE);
				button.setBackgroundResource(R.drawable.store_read_button_selector);
				item.setFilePath(context.getResources().getString(R.string.btn_downloading));
        		button.setText(item.getFilePath());
			}else if(item.getPageCount() == 5 && repository.isLoggedIn()){
				button.setVisibility(View.VISIBLE);
				button.setBackgroundResource(R.drawable.store_read_button_selector);
				item.setFilePath(context.getResources().getString(R.string.waiting));
				button.setText(item.getFilePath());
			} 
			else if((item.getPageCount() == 7 || item.getPageCount() == 6) && repository.isLoggedIn()){
				
				button.setVisibility(View.VISIBLE);				
				button.setBackgroundResource(R.drawable.store_button_selector);
				item.setFilePath(context.getResources().getString(R.string.txt_download));
				button.setText(item.getFilePath());
			}else{ 
				item.setFilePath("  "+context.getResources().getString(R.string.btn_buy)+"  " );
				button.setText(item.getFilePath());
				button.setText(item.getFilePath());
				button.setBackgroundResource(R.drawable.store_buy_button_selector);
				if (repository.isBuyEnabled()) {
					button.setVisibility(View.VISIBLE);
				} else {
					button.setVisibility(View.GONE);
				}
			}
			
			// When disabled, the mode-1 listener attached earlier stays, and only the background
			// changes.
			if (!disabled) {
				button.setOnClickListener(new BookItemClickListener(CatalogsAdapter.this, 1, item));
			} else {
				button.setBackgroundResource(R.drawable.disable_button_selector);

			}
			row.addView(cell);
			// A 1-pixel separator follows every column except the last.
			if (columnCount > 1 && ((columnCount-1) != i)) {
		        View seperator = new View(context);
		        LinearLayout.LayoutParams lLP = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		        seperator.setLayoutParams(lLP);
		        seperator.setBackgroundResource(R.color.grainsboro);
		        row.addView(seperator);
		      }
	      }
		
		// Apply the store's pending book entries to the catalog until the update flag is set
		if(!settings.isCatalogUpdate()){
			// Runs on each getView while the flag is unset. Each local book's id, name, format,
			// author, publisher, image URLs and sort title are copied into a Book and passed to
			// setBookDetails with 85 and false. Any non-null list, even an empty one, sets the
			// flag, and later calls then skip this while it stays set.
			final List<LocalBook> changes = downloadManager.listAllLocalBooks();	
			for (LocalBook localbook : orEmpty(changes)) {
				Book book = new Book();
				book.setBookId(localbook.getBookId());
				book.setBookName(localbook.getBookName());
				book.setFormat(localbook.getFormat());
				book.setAuthor(localbook.getAuthor());
				book.setPublisher(localbook.getPublisher());
				book.setThumbImageUrl(localbook.getThumbImageUrl());							
				book.setSortTitleName(localbook.getSortTitleName());
				book.setMediumImageUrl(localbook.getMediumImageUrl());
				downloadManager.setBookDetails(85, localbook.getFormat(), false, localbook.getBookId(), book);
				settings.setCatalogUpdate(true);
				Log.i(TAG,"getView------ : UPDATED SUCCESSFULLY "+localbook.getFormat());				
			}								
			if(changes != null){
				settings.setCatalogUpdate(true);
				Log.i(TAG,"getView------ : UPDATED SUCCESSFULLY ");
			}
		}
		return row;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public boolean isEmpty() {
		// Reflects rows per page, not loaded books, so a page with no books still counts as
		// non-empty.
		return (pageCount == 0);
	}


	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		 dataObservable.registerObserver(observer);
	}


	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		 dataObservable.unregisterObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		 return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows can't be selected themselves; each cell's views carry their own click listeners.
		return false;
	}


}

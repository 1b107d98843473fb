/*
 * Shows the user's downloaded books as a paged grid with a breadcrumb, page counter, search,
 * filter and sort menu, and buttons that move to the store. The adapter built by createAdapter
 * feeds the MultiPageListView and is also registered through setBookStore, so menu actions on
 * bookStore and page clicks on adapter change the same data. After each filter or page change,
 * refreshContent rewrites the counter and updateNavigation is called next. On every resume,
 * checkDeviceTimeStamp compares the clock with stored server and close times and rebuilds the
 * adapter with a deviceTimeAltered flag. onStop saves the close time only when that flag is clear.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.client.android.bookstore.adapter.BookshelfAdapter;
import com.zendanor.client.android.bookstore.reader.activity.PermissionChecker;
import com.zendanor.client.android.bookstore.view.MultiPageListView;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.nahb.android.ebookstore.R;

public class Bookshelf extends BookstoreBaseActivity {

    private static final String TAG2 = Bookshelf.class.getSimpleName();
    private MultiPageListView listView;
    private RelativeLayout bookshelfButtonLayout;
    private FrameLayout bookshelfButtonBorder;
    private ImageView bookshelfArrowImage;
    private ImageView bookshelfButtonImage;
    private ImageView storeButtonImage;
    private RelativeLayout storeButtonLayout;

    private FrameLayout storeButtonBorder;
    private ImageView storeButtonImageView;
    private TextView navigatorText1;
    private TextView navigatorText2;
    private int thumbWidthSmall;
    private int thumbWidthLarge;
    private int thumbHeight;
    private ImageView leftNavigator;
    private ImageView rightNavigator;
    private SharedPreferences pendingDownloadPrefs;
    private PreferenceStore appSettings;
    /**
     * Set by the clock check and passed into each new BookshelfAdapter; while true, onStop skips
     * saveCloseTime.
     */
    private boolean deviceTimeAltered = false;
    private AlertDialog timeAlertDialog;
    private Activity activityContext;
    private BookshelfAdapter adapter;
    public PermissionChecker readerHelper;
    WindowManager.LayoutParams windowAttributes;
    MenuItem syncMenuItem;
    /**
     * Cleared by updateNavigatorLabel but not read anywhere in this class.
     */
    boolean hasKeywordFilter;
    boolean hasSortFilter;
    /**
     * Set when a search is submitted and read by refreshContent, which uses it to fall back to all
     * books when the search finds nothing.
     */
    boolean searchSubmitted;
    final int PAGE_SIZE = 20;

    /**
     * Replaces any existing adapter with one sized from the list view's current page layout and
     * the current deviceTimeAltered value, then attaches it both as the book store and as the list
     * adapter so the two stay the same object.
     */
    final void createAdapter() {
        adapter = new BookshelfAdapter(activityContext, this, session, listView.getPageItemCount(), listView.getPageColumnCount(),
                listView.getMaxRowHeight(), deviceTimeAltered);
        setBookStore(adapter);
        listView.setAdapter(adapter);
    }

    @Override
    public void refreshContent() {
        // Builds the counter text from the adapter's current page, end index and total, for
        // example page 1, end 20 and total 45 give "1 - 20 of 45 ".
        final String vPageCount = adapter.getCurrentPage() + " - " + adapter.getEndIndex() + " "
                + getResources().getString(R.string.of) + " " + adapter.getTotalCount() + " ";
         if (adapter.getTotalCount() != 0) {
            navigatorText2.setText(vPageCount);
            // A search that found books needs no fallback, so the flag is cleared here.
            searchSubmitted=false;
        } else {
            navigatorText2.setText(R.string.txt_showing);
            // An empty result right after a search resets to the unfiltered list and toasts a
            // no-results message; the flag is cleared before the recursive refreshContent call, so
            // that call cannot take this branch again.
            if(searchSubmitted){
                searchSubmitted=false;
                breadcrumbLabel = " "+getResources().getString(R.string.all);
                // The offset is reset before the filter is changed so the unfiltered list starts
                // from its first page.
                bookStore.setPageOffset(0);
        		bookStore.setFilterDetails(0, null, sortType);
                navigatorText1.setText( breadcrumbLabel );
                refreshContent();
                updateNavigation();
				Toast.makeText(getApplicationContext(),R.string.search_results_not_found,Toast.LENGTH_LONG).show();
			}
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.mybookshelf);
        // Logs a bookshelfOpen event only when an analytics manager exists; an initialization
        // failure is logged and the screen still builds.
        if(analytics != null && analytics.getAnalyticsManager()!=null){
            AnalyticsEvent event;
            try {
                event = analytics.getAnalyticsManager().getEventClient().createEvent("bookshelfOpen")
                        .withAttribute("screenName", "Bookshelf");
                analytics.addCommonAttributes(event);
                analytics.addScreenAttributes(event, this);
                analytics.addGestureAttributes(event, "null");
                analytics.getAnalyticsManager().getEventClient().recordEvent(event);
                Log.d("AWS","bookshelfOpen");
            } catch (InitializationException e) {
                Log.e(getClass().getName(), "Failed to initialize Amazon Mobile Analytics", e);
            }
        }
        pendingDownloadPrefs = getSharedPreferences("pending_download_url", Context.MODE_PRIVATE);
        appSettings = PreferenceStore.getInstance(this);
        activityContext = this;
        readerHelper = new PermissionChecker(activityContext, this);
        windowAttributes = getWindow().getAttributes();
        navigatorText1 = (TextView) findViewById(R.id.store_navigator_text1);
        navigatorText2 = (TextView) findViewById(R.id.store_navigator_text2);
        bookshelfButtonLayout = (RelativeLayout) findViewById(R.id.bookshelf_button_layout);
        bookshelfButtonBorder = (FrameLayout) findViewById(R.id.bookshelf_button_border);
        storeButtonImage = (ImageView) findViewById(R.id.store_header_banner);
        // The header banner is hidden unless the settings ask for the bookshelf to load.
        if(!appSettings.isLoadBookshelf()){
        	storeButtonImage.setVisibility(View.GONE);
        }
        bookshelfArrowImage = (ImageView) findViewById(R.id.bookshelf_button_arrowimage);
        bookshelfButtonImage = (ImageView) findViewById(R.id.bookshelf_button_imageview);
        leftNavigator = (ImageView) findViewById(R.id.store_page_leftnavigator);
        // Hands the arrow views to the base class, which uses them as its previous and next page
        // controls.
        setPreviousButton(leftNavigator);
        
        rightNavigator = (ImageView) findViewById(R.id.store_page_rightnavigator);
        setNextButton(rightNavigator);
        storeButtonLayout = (RelativeLayout) findViewById(R.id.store_button_layout);
        storeButtonBorder = (FrameLayout) findViewById(R.id.store_button_border);
        storeButtonImageView = (ImageView) findViewById(R.id.store_button_imageview);
        listView = (MultiPageListView) findViewById(R.id.mybookhelf_listview);
        // An adapter kept from earlier is only re-laid-out for the new list view's page size,
        // columns and row height instead of being rebuilt.
        if (adapter == null) {
            adapter = new BookshelfAdapter(activityContext, this, session, listView.getPageItemCount(), listView.getPageColumnCount(),
                    listView.getMaxRowHeight(), deviceTimeAltered);
            setBookStore(adapter);
        } else {
            adapter.setLayout(listView.getPageItemCount(), listView.getPageColumnCount(), listView.getMaxRowHeight());
        }
        listView.setAdapter(adapter);
        listView.setSmoothScrollbarEnabled(true);
        listView.setAnimationCacheEnabled(false);
        listView.setBackgroundColor(Color.WHITE);
        navigatorText1.setText(breadcrumbLabel);
        // Counter, breadcrumb and arrow states are refreshed once the adapter is attached, so they
        // match its first page.
        refreshContent();
        updateNavigatorLabel();
        updateNavigation();
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts density-independent sizes to pixels with rounding, for example 120 at 320 dpi
        // gives 120 × 320 / 160 + 0.5 = 240.5, cast to 240.
        thumbWidthSmall = (int) (120.0f * displayMetrics.densityDpi / 160.0f + 0.5);
        thumbWidthLarge = (int) (250.0f * displayMetrics.densityDpi / 160.0f + 0.5);
        thumbHeight = (int) (200.0f * displayMetrics.densityDpi / 160.0f + 0.5);
    }

    @Override
    public void showAlert(String message, String title) {
        // A non-cancelable dialog with a single OK button that only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void loadOnResume() {
        // The status flag in the account preferences is a one-shot trigger: it is cleared and
        // committed before dialog 1 is shown, so the dialog appears once each time the flag is
        // set.
        final SharedPreferences pref = context.getSharedPreferences("account", 0);
        final SharedPreferences.Editor editor = pref.edit();
        if (pref.getBoolean(statusFlag, false)) {
            editor.putBoolean(statusFlag, false);
            editor.commit();
            showDialog(1);
        }

        // Applies the reader brightness setting to this window, then reloads the book store.
        windowAttributes.screenBrightness = appSettings.getReaderBrightness();
        getWindow().setAttributes(windowAttributes);
        bookStore.refresh();
        FlurryTracker.startFlurry(this);
    }

    @Override
    protected void releaseResources() {
        // Reports RESULT_OK to whichever activity started the shelf.
        setResult(RESULT_OK);
    }

    @Override
    public void initViews() {
        adapter.refreshFileItems();
    }



    @Override
    public void setupListeners() {
        // Check for network availability
        if (session.getCatalogCount() == 0 && session.getOfflineCount() == 0) {
            if (!isNetworkAvailable()) {
                showAlert(getResources().getString(R.string.network_not_available),
                        getResources().getString(R.string.network));
            }
        }
        // The splash's "app_upgrade": the licence server refused an entitlement file (ES_1006)
        if (getIntent().getBooleanExtra("app_upgrade", false)) {
            showAlert(getResources().getString(R.string.app_upgrade), getResources().getString(R.string.alert));
        }
    }

    @Override
    public void handleClickEvents(View clickedView) {
        // Both arrows and both counter labels page the adapter; each move is followed by
        // refreshContent and updateNavigation so the counter and arrow states match the new page.
        switch (clickedView.getId()) {
        case R.id.leftarrow:
        case R.id.store_navigator_text1:
        case R.id.store_page_leftnavigator:
            adapter.previousPage();
            refreshContent();
            updateNavigation();
            break;
        case R.id.rightarrow:
        case R.id.store_navigator_text2:
        case R.id.store_page_rightnavigator:
            adapter.nextPage();
            refreshContent();
            updateNavigation();
            break;
            
        case R.id.store_category_button:
            showDialog(7);
            break;
        case R.id.store_button_border:
        case R.id.store_button_imageview:
	        // Restyles both header buttons, opens the store and finishes the shelf, so Back from
	        // the store does not return here.
	        storeButtonImageView.setImageResource(R.drawable.button_store_normal);
	        storeButtonBorder.setBackgroundResource(R.drawable.button_bg);
	        storeButtonLayout.setSelected(true);
	        bookshelfArrowImage.setVisibility(View.VISIBLE);
	        bookshelfButtonBorder.setBackgroundResource(R.drawable.button_bg_highlighted);
	        bookshelfButtonImage.setImageResource(R.drawable.button_bookshelf_highlighted);
	        bookshelfButtonLayout.setSelected(true);
	        startActivity(new Intent(this, StoreHome.class));
	        closeShelf();
        	break;
        
        case R.id.bookshelf_button_border:
        case R.id.bookshelf_button_imageview:
	        // Tapping the bookshelf button only restyles the header because the shelf is already
	        // showing.
	        storeButtonImageView.setImageResource(R.drawable.button_store_normal);
	        storeButtonBorder.setBackgroundResource(R.drawable.button_bg);
	        storeButtonLayout.setSelected(false);
	        bookshelfArrowImage.setVisibility(View.VISIBLE);
	        bookshelfButtonImage.setImageResource(R.drawable.button_bookshelf_highlighted);
	        bookshelfButtonBorder.setBackgroundResource(R.drawable.button_bg_white);
	        bookshelfButtonLayout.setSelected(true);
	         break;

        default:
            break;
        }
    }

    @Override
    public void scrollToTop() {
        // Moves the list back to its first row after a filter change.
        listView.setSelectionAfterHeaderView();
    }

    /**
     * Shows the plain breadcrumb when no keyword filter is active, otherwise the "All>>" prefix
     * followed by the keyword, then disables and dims the left arrow.
     */
    public void updateNavigatorLabel() {
        if(adapter.getFilterValue() == null) {
        	Log.d("AWS","getKeyword 1 = "+adapter.getFilterValue());
        	navigatorText1.setText(breadcrumbLabel);
        } else {
        	Log.d("AWS","getKeyword 2 = "+adapter.getFilterValue());
        	navigatorText1.setText(getResources().getString(R.string.all) +">>"+adapter.getFilterValue());
        }
        navigationEnabled = false;
        leftNavigator.setEnabled(navigationEnabled);
        // ImageView.setAlpha(int) takes values from 0 to 255, so 50 makes the disabled arrow
        // faint.
        leftNavigator.setAlpha(50);
        hasKeywordFilter = false;
        hasSortFilter = false;
    }
    public void closeShelf() {
    	finish();
    }

    /**
     * Accepts the device clock only if it lies within 12 hours of the stored server time and, when
     * a close time was saved, within 12 hours of that too. For example, with a server time of
     * 1,000,000 seconds, the clock must be between 956,800,000 and 1,043,200,000 ms. If no server
     * time is stored, the method does nothing and leaves the adapter and flag as they were.
     */
    public void checkDeviceTimeStamp() {
        long localDeviceTimeStamp = accountPrefs.getLong("CloseDeviceTimeStamp", 0);
        String epochDateInSeconds = accountPrefs.getString("ServerTimeStamp", "");
        long currentDeviceTimeStamp = System.currentTimeMillis();
        final long twelveHoursInMS = 12 * 60 * 60 * 1000;
        long serverTmeStampInMS = 0;
        if (epochDateInSeconds != null && epochDateInSeconds.length() > 0) {
            serverTmeStampInMS = Long.parseLong(epochDateInSeconds);
            // The server time is stored in seconds while System.currentTimeMillis is in
            // milliseconds, hence the scaling by 1000.
            serverTmeStampInMS = serverTmeStampInMS * 1000;
            if (currentDeviceTimeStamp >= (serverTmeStampInMS - twelveHoursInMS)
                    && currentDeviceTimeStamp <= (serverTmeStampInMS + twelveHoursInMS)) {
                // A close time of zero means none has been saved, so only the server check
                // applies.
                if (localDeviceTimeStamp != 0) {
                    if ((localDeviceTimeStamp + twelveHoursInMS) >= currentDeviceTimeStamp
                            && currentDeviceTimeStamp >= (localDeviceTimeStamp - twelveHoursInMS)) {
                        deviceTimeAltered = false;
                        createAdapter();
                    } else {
                        showDeviceTimeAlteredDialog();
                    }
                } else {
                    deviceTimeAltered = false;
                    createAdapter();
                }
            } else {
                showDeviceTimeAlteredDialog();
            }
        }
    }

    /**
     * Marks the clock as altered, replaces any dialog still showing so only one is open, and
     * rebuilds the adapter when OK is pressed so it receives the altered flag.
     */
    public void showDeviceTimeAlteredDialog() {
        deviceTimeAltered = true;
        if (timeAlertDialog != null) {
            if (timeAlertDialog.isShowing()) {
                timeAlertDialog.dismiss();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Device Time Altered");
        String msg = "It appears that your device date is not set to the current time. Please correct the device date and try again";
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        createAdapter();
                    }
                });
        timeAlertDialog = builder.create();
        timeAlertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Sets the result and logs an appClose event, when analytics is available, before the
        // default back handling finishes the activity.
        setResult(RESULT_OK);
        if(analytics.getAnalyticsManager()!=null){
            final AnalyticsEvent event = analytics.getAnalyticsManager().getEventClient().createEvent("appClose");
            analytics.addCommonAttributes(event);
            analytics.getAnalyticsManager().getEventClient().recordEvent(event);
        }else{
            Log.e(getClass().getName(), "Failed to initialize Amazon Mobile Analytics");
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shelfmenu_cp, menu);
        // Kept so the search listeners below can show the sync item.
        syncMenuItem = menu.findItem(R.id.shelf_sync);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search widget is configured only from API level 11 on; older devices are handled in
        // onOptionsItemSelected by calling onSearchRequested instead.
        if (SdkVersion.readSdkVersion() >= 11) {
            SearchView searchView=(SearchView)menu.findItem(R.id.search_icon_new_shelf).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false); // Do not iconify the
                                                     // widget; expand it by
                                                     // default
            searchView.setSubmitButtonEnabled(true);
            searchView.setLayoutParams(new ActionBar.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));

            searchView.setPadding(10, 0, 0, 10);
            // The SearchView's inner text, close, go and magnifier views are looked up by their
            // framework id names to restyle them; the magnifier is shrunk to zero size and hidden.
            final int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

            TextView textView = (TextView) searchView.findViewById(id);
            textView.setTextColor(getResources().getColor(android.R.color.white));

            final int closeId = getResources().getIdentifier("android:id/search_close_btn", null, null);

            ImageView closeButton = (ImageView) searchView.findViewById(closeId);
            closeButton.setImageResource(R.drawable.header_close_icon);

            final int goId = getResources().getIdentifier("android:id/search_go_btn", null, null);

            ImageView goButton = (ImageView) searchView.findViewById(goId);
            goButton.setImageResource(R.drawable.ic_search_white);

            final int magId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
            ImageView mainIconView = (ImageView) searchView.findViewById(magId);
            LinearLayout.LayoutParams imageViewLayoutParams  = new LinearLayout.LayoutParams(0,0);
            mainIconView.setLayoutParams(imageViewLayoutParams);
            mainIconView.setVisibility(View.GONE);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    menu.findItem(R.id.search_icon_new_shelf).collapseActionView();
                    searchSubmitted=true;
                    syncMenuItem.setVisible(true);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

            MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search_icon_new_shelf),
                    new MenuItemCompat.OnActionExpandListener() {

                        public boolean onMenuItemActionExpand(MenuItem item) {
                            syncMenuItem.setVisible(true);
                            return true;
                        }

                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            syncMenuItem.setVisible(true);
                            return true;
                        }
                    });

        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a submitted search by showing the keyword in the breadcrumb and filtering the
        // adapter with filter code 3 from page 1 and offset 0.
        if ("android.intent.action.SEARCH".equalsIgnoreCase(intent.getAction())) {
            String cacheKey = intent.getStringExtra("query");
            if(navigatorText1 != null)
            {
            	navigatorText1.setText( getResources().getString(R.string.all) + ">>" + cacheKey);
            	this.cacheKey = cacheKey;	
            }else {
            	navigatorText1=(TextView)findViewById(R.id.store_navigator_text1);
            	navigatorText1.setText(cacheKey);
            }
            // Doubles each single quote, for example it's becomes it''s, after the label has been
            // set, so the breadcrumb shows the text as typed while the filter receives the escaped
            // form.
            cacheKey = cacheKey.replace("'", "''");
            adapter.setPage(1);
			adapter.setPageOffset(0);
			adapter.setFilter(3, cacheKey);
            refreshContent();
            updateNavigation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.search_icon_new_shelf: {
            // search icon
            if (SdkVersion.readSdkVersion() < 11) {
                onSearchRequested();
            }
            break;
        }
        case R.id.shelf_sync: {
        	logScreenEvent("fullSyncClick", null);
            // A full sync is started only when the network is available; otherwise the network
            // alert is shown.
            if(!isNetworkAvailable()) {
                showAlert(getResources().getString(R.string.network_not_available),getResources().getString(R.string.network));
            }
            else {
                startActivity(new Intent(this, SyncNotificationActivity.class));
            }
        }
            break;

        // Category Routine
        case R.id.category_icon_new_shelf: {
        	// category icon
        	showDialog(7);
        	refreshContent();
			Log.d("AWS","catagoryClick");
			// Records that the category dialog was opened from this screen before logging the
			// click.
			catFromCatalog = true;
			logCategoryClick("catagoryClick");
            break;
        }

        case R.id.all_books_icon_new_shelf: {
        	// allbook icon
            breadcrumbLabel = " "+getResources().getString(R.string.all);
            bookStore.setPageOffset(0);
    		bookStore.setFilterDetails(0, null, sortType);
            navigatorText1.setText( breadcrumbLabel );
            refreshContent();
            updateNavigation();
            scrollToTop();
            break;
        }
        case R.id.Show_institutional_icon_new_shelf: {
        	// show Institutional icon
            breadcrumbLabel = getResources().getString(R.string.Show_institutional);
            bookStore.setPageOffset(0);
    		bookStore.setFilterDetails(21, null, sortType);
            navigatorText1.setText( breadcrumbLabel );
            refreshContent();
            updateNavigation();
            scrollToTop();
            break;
        }

        case R.id.recent_download_icon_new_shelf:
            // recent download icon
            breadcrumbLabel = getResources().getString(R.string.recent_downloads_title);
            bookStore.setPageOffset(0);
    		bookStore.setFilterDetails(20, null, sortType);
            navigatorText1.setText( breadcrumbLabel );
            refreshContent();
            updateNavigation();
            scrollToTop();
            break;

        // Sort Routine
        case R.id.sort_icon_new_shelf: {
        	 // sort dialog
			showDialog(6);
			// Tags later sort events as coming from the bookshelf.
			sortEvent = "bookshelfSort";
            break;
        }

        // Manage Routine
        case R.id.account_icon_new_shelf:
        	showDialog(1);
        	break;

        case R.id.faq_shelf: {
            // Clears the category flag before opening the FAQ and about dialogs.
            categoryFlag = false;
            showDialog(4);
            logScreenEvent("faqClick", "Bookshelf");
            break;
        }

        case R.id.aboutus_shelf: {
            categoryFlag = false;
            showDialog(3);
            logScreenEvent("aboutUsClick", "Bookshelf");
            break;
        }
        case R.id.catalog_icon_new_shelf:
        	// Same restyling as the store header button, but the current sort order is passed to
        	// StoreHome as the sort_order extra.
        	storeButtonImageView.setImageResource(R.drawable.button_store_normal);
	        storeButtonBorder.setBackgroundResource(R.drawable.button_bg);
	        storeButtonLayout.setSelected(true);
	        bookshelfArrowImage.setVisibility(View.VISIBLE);
	        bookshelfButtonBorder.setBackgroundResource(R.drawable.button_bg_highlighted);
	        bookshelfButtonImage.setImageResource(R.drawable.button_bookshelf_highlighted);
	        bookshelfButtonLayout.setSelected(true);
	        Intent index = new Intent(this, StoreHome.class);
	        index.putExtra("sort_order", sortType);
	        startActivity(index);
	        closeShelf();
	        break;

        // Other items go to the super class
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    @Override 
    protected void onPause() 
    {	
        super.onPause();
        // Analytics tracking is paused along with the activity.
        analytics.pauseTracking();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the clock check on every resume, which rebuilds the adapter when the clock is
        // accepted or shows the altered-time dialog otherwise.
        checkDeviceTimeStamp();
    }

    @Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}
    @Override
	protected void onStop() {
		super.onStop();
		FlurryTracker.endFlurry(this);
		// The close time is not saved while the clock is flagged as altered, so the next check
		// keeps comparing against the last close time saved with an accepted clock.
		if(!deviceTimeAltered){
		saveCloseTime();
		}
	}


	
}
